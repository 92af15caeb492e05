/*
 * Mutable static server addresses, read each time a request or upload starts.
 */
package com.dorlaria.request;

/**
 * 服务器地址，由应用在启动时设置
 */
public class UrlConstants {

    /** The backend's base address, ending in "/". */
    public static String MP_HOST = "";

    public static String MP_UPLOAD_URL = "";
}
