package com.dorlaria.chat.util;

/**
 * 消息请求：保存与发送消息
 */
public class MsgRequestManager {
}
