/*
 * Target type for the saveOrder reply's response object, holding only poNo.
 */
package com.belvafen.libybpay.bean;

/**
 * 保存的订单
 */
public class SaveOrderBean {

    private String poNo;
}
