/*
 * Holds one transaction detail as strings. Only the date and time getters add logic: they replace
 * missing or too-short values with zero-filled placeholders of fixed length.
 */
package com.valridex.client.model;

public class Detail {
	
	private String date;
	private String payType;
	private String tradingType;
	private String time;
	private String tradingPlatform;
	private String detailId;
	private String amount;

	public String getAmount() {
		return amount;
	}

	public String getDate() {
		// Returns the date only when it has at least 8 characters. Null or anything shorter reads
		// as "00000000"; for example, "1234567" (7 characters) gives the placeholder. Longer
		// values pass through untouched.
		return date != null && date.length() > 7 ? date : "00000000";
	}

	public String getDetailId() {
		return detailId;
	}

	public String getPayType() {
		return payType;
	}

	public String getTime() {
		// Returns the time only when it has at least 6 characters. Null or anything shorter reads
		// as "000000"; for example, "12345" gives the placeholder, while "123456" is returned as
		// is.
		return time != null && time.length() > 5 ? time : "000000";
	}

	public String getTradingPlatform() {
		return tradingPlatform;
	}

	public String getTradingType() {
		return tradingType;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTradingPlatform(String tradingPlatform) {
		this.tradingPlatform = tradingPlatform;
	}

	public void setTradingType(String tradingType) {
		this.tradingType = tradingType;
	}
}
