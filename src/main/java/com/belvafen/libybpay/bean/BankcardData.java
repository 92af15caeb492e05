/*
 * Holds one bank card from the server. Account number, type, bank name and card name have only
 * getters, so they are filled by Gson deserialization, as YibaoDialog does. Holder name, phone and
 * certificate id can also be set by callers. Being Serializable, it can be put in a Bundle.
 */
package com.belvafen.libybpay.bean;

import java.io.Serializable;

/**
 * 银行卡: accType "01" 借记卡, "02" 信用卡, "03" 医保卡, "-00" 未绑定.
 */
public class BankcardData implements Serializable {

    private String accNo;
    /**
     * YibaoDialog shows "(未绑定)" instead of the last four card digits when this is "-00".
     */
    private String accType;
    private String bankName;
    private String cardName;
    private String name;
    private String phoneNo;
    private String certifId;

    public String getAccNo() {
        return accNo;
    }

    public String getAccType() {
        return accType;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardName() {
        return cardName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCertifId() {
        return certifId;
    }

    public void setCertifId(String certifId) {
        this.certifId = certifId;
    }
}
