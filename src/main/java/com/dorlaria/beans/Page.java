/*
 * Request window; CityShareActivity passes its count of loaded contacts as begin, so each call
 * asks for the next page.
 */
package com.dorlaria.beans;

import java.io.Serializable;

/**
 * 分页：从第 begin 条起取 length 条，count 为服务器给出的总数
 */
public class Page implements Serializable {

    public int begin;
    public int length;
    public int count;

    public Page() {
    }

    public Page(int begin, int length) {
        this.begin = begin;
        this.length = length;
    }
}
