/*
 * Carries the non-null fields of a successful reply, tagged with its request id.
 */
package com.dorlaria.request;

import java.util.HashMap;

/**
 * 请求完成事件：what 为请求号，response 为返回的字段
 */
public class RequestCompleteEvent {

    public int what;

    public HashMap<String, Object> response;
}
