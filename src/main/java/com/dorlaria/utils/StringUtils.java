/*
 * True for null or zero length; a string of spaces counts as non-empty.
 */
package com.dorlaria.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
