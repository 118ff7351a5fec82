/*
 * Pay record nested in an order detail, holding amount, channel and success time as strings. The
 * amount is formatted and the time parsed through StringUtils only when read.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("serial")
public class LRUCardOrderPayInfo implements Serializable {
	private String amount;// 金额
	private String channel;// 支付方式
	private String paySucDt;// 支付时间

	public String getAmount() {
		return StringUtils.formatTwoDecimals(amount);
	}

	public String getChannel() {
		return channel;
	}

	public Date getPaySucDt() {
		return StringUtils.toDate(paySucDt);
	}
	
	/**
	 * Returns the raw time text for callers that need it unparsed.
	 */
	public String getPaySucDtStr(){
		return paySucDt;
	}	

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setPaySucDt(String paySucDt) {
		this.paySucDt = paySucDt;
	}
}
