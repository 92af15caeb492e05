package com.dorlaria.beans.gen;

/**
 * 消息历史
 */
public class MpMsgHis {
}
