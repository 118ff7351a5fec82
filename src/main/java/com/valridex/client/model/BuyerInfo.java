/*
 * Holds invoice buyer details as eleven String properties: title, name, taxpayer id, bank account,
 * address, email, mobile and region. Only getBillType and getBuyerName turn null into ""; the
 * other nine getters return null when unset. It implements Serializable, and all its fields are
 * Strings.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class BuyerInfo  implements Serializable {

	private String billType;//发票抬头
	private String buyerAccountName;//开户银行
	private String buyerAccountNo;//银行账号
	private String buyerAddress;//地址
	private String buyerEmail;//电子邮箱
	private String buyerMobile;//手机号
	private String buyerName;//名称
	private String buyerTaxpayerId;//纳税人识别号
	private String city;
	private String district;
	/**
	 * Field, getter and setter all use the name provinnce, so any name-based mapping must match
	 * that spelling exactly.
	 */
	private String provinnce;

	/**
	 * Null becomes "", so a fresh BuyerInfo, such as the one BuyerInfoData.getInfo creates, yields
	 * "" rather than null for the title and the name.
	 */
	public String getBillType() {
		return billType == null ? "" : billType;
	}

	public String getBuyerAccountName() {
		return buyerAccountName;
	}

	public String getBuyerAccountNo() {
		return buyerAccountNo;
	}

	public String getBuyerAddress() {
		return buyerAddress;
	}

	public String getBuyerEmail() {
		return buyerEmail;
	}

	public String getBuyerMobile() {
		return buyerMobile;
	}

	public String getBuyerName() {
		return buyerName == null ? "" : buyerName;
	}

	public String getBuyerTaxpayerId() {
		return buyerTaxpayerId;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getProvinnce() {
		return provinnce;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public void setBuyerAccountName(String buyerAccountName) {
		this.buyerAccountName = buyerAccountName;
	}

	public void setBuyerAccountNo(String buyerAccountNo) {
		this.buyerAccountNo = buyerAccountNo;
	}

	public void setBuyerAddress(String buyerAddress) {
		this.buyerAddress = buyerAddress;
	}

	public void setBuyerEmail(String buyerEmail) {
		this.buyerEmail = buyerEmail;
	}

	public void setBuyerMobile(String buyerMobile) {
		this.buyerMobile = buyerMobile;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public void setBuyerTaxpayerId(String buyerTaxpayerId) {
		this.buyerTaxpayerId = buyerTaxpayerId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setProvinnce(String provinnce) {
		this.provinnce = provinnce;
	}

}
