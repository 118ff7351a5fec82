package com.valridex.client.model;

import java.io.Serializable;

/**
 * 发票邮寄信息(invoice_getPostInfo 的 info, invoice/batchInvoice 的 postInfo)
 */
public class InvoicePostInfo implements Serializable {

    private String userName;//收件人
    private String userMobile;//手机号
    private String postAddress;//详细地址
    private String provinnce;//省(网关字段即此拼写)
    private String city;//市
    private String district;//区县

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
