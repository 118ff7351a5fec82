/*
 * A plain holder for an invoice's mailing details: recipient name, mobile number, the province,
 * city and district, and the street address, each stored as a nullable String with no checks in
 * the setters. Implementing Serializable is what lets it be passed whole as an Intent extra.
 */
package com.valridex.client.model;

import java.io.Serializable;

/**
 * 发票邮寄信息：收件人、手机号、省市区与地址（随 DetailBean 作为 extra 传递，需可序列化）
 */
public class InvoicePostInfo implements Serializable {

    private String userName;
    private String userMobile;
    /**
     * The detailed address, kept apart from the province, city and district fields below.
     */
    private String postAddress;
    /**
     * Paired with getProvinnce and setProvinnce under this exact spelling.
     */
    private String provinnce;
    private String city;
    private String district;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getPostAddress() {
        return postAddress;
    }

    public void setPostAddress(String postAddress) {
        this.postAddress = postAddress;
    }

    public String getProvinnce() {
        return provinnce;
    }

    public void setProvinnce(String provinnce) {
        this.provinnce = provinnce;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
