/*
 * Refund record nested in an order detail, holding amount, application time, refund time and state
 * as strings. Reads format the amount, parse both times through StringUtils.toDate and turn a null
 * state into an empty string.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("serial")
public class LRUCardOrderRefundInfo implements Serializable {
	private String amount;// 金额
	private String createDt;// 申请时间
	private String refundSucDt;// 退款时间
	private String state;// 退款状态

	public String getAmount() {
		return StringUtils.formatTwoDecimals(amount);
	}

	public Date getCreateDt() {
		return StringUtils.toDate(createDt);
	}

	public Date getRefundSucDt() {
		return StringUtils.toDate(refundSucDt);
	}
	
	/**
	 * Raw refund time text, kept alongside the parsed Date from getRefundSucDt.
	 */
	public String getRefundSucDtStr(){
		return refundSucDt;
	}

	public String getState() {
		return state == null ? "" : state;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	public void setRefundSucDt(String refundSucDt) {
		this.refundSucDt = refundSucDt;
	}

	public void setState(String state) {
		this.state = state;
	}
}
