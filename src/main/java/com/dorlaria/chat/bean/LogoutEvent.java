package com.dorlaria.chat.bean;

/**
 * 退出登录事件：打开的页面收到后关闭
 */
public class LogoutEvent {
}
