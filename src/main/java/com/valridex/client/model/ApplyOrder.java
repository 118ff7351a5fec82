/*
 * Holds the four values of an invoice request as plain Strings: invoice type, order id, order type
 * and park id. It implements Serializable, and every field is a String, so an instance can be
 * written with standard Java serialization.
 */
package com.valridex.client.model;

import java.io.Serializable;

/**
 * 申请发票
 */
public class ApplyOrder implements Serializable{

	private String invoiceType;		//发票类型 0 纸质；1 电子
	private String orderId;		//订单号
	private String orderType;		//订单类型 0 临停；1 会员支付；2 会员充值
	private String parkId;		//场ID


	public String getInvoiceType() {
		return invoiceType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getParkId() {
		return parkId;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
}
