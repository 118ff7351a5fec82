/*
 * Holds one entry of a monthly card order list as plain string fields filled through setters.
 * Channel, refund state and state read back as an empty string when unset, while amount and order
 * id come back exactly as stored. The creation time is stored as text and parsed into a Date only
 * when read.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 包月卡所有订单列表 
 *
 */
@SuppressWarnings("serial")
public class LRUCardOrder implements Serializable {
	private String amount;// 金额
	private String channel;// 支付方式
	private String createDt;// 时间
	private String orderId;// 订单号
	private String refundState;// 退款状态
	
	private String state;// 包月卡状态
	
	public String getAmount() {
		return amount;
	}

	public String getChannel() {
		return channel == null ? "" : channel;
	}

	/**
	 * The text is parsed through StringUtils.toDate on each call, and the class offers no getter
	 * for the unparsed string.
	 */
	public Date getCreateDt() {
		return util.StringUtils.toDate(createDt);
	}

	public String getOrderId() {
		return orderId;
	}

	public String getRefundState() {
		return refundState == null ? "" : refundState;
	}

	public String getState() {
		return state == null ? "" : state;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setRefundState(String refundState) {
		this.refundState = refundState;
	}

	public void setState(String state) {
		this.state = state;
	}

}
