/*
 * Carries a failed request's id, the Volley error and that error's message.
 */
package com.dorlaria.request;

import com.android.volley.VolleyError;

/**
 * 请求失败事件
 */
public class RequestErrorEvent {

    public int what;

    public VolleyError exception;

    public String errMsg;
}
