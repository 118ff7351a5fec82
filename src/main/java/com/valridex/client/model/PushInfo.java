/*
 * Holds the fields of one pushed message as strings, set through setters and read through getters.
 * Several getters shape their output. Content, repay, state and url return "" for null and are
 * otherwise trimmed. Title falls back to a fixed heading and is otherwise trimmed. The two
 * m-prefixed getters fill in fixed default text and write it into the field, so their first read
 * on a null field changes the object's state.
 */
package com.valridex.client.model;

public class PushInfo {
	public String getAmount() {
		return amount;
	}

	public String getBalance() {
		return balance;
	}

	public String getCarNum() {
		return carNum;
	}

	/**
	 * Trims on each read, while the stored value keeps its surrounding whitespace. The same rule
	 * applies to getRepay, getState and getUrl.
	 */
	public String getContent() {
		if (this.content == null) {
			return "";
		}
		return content.trim();
	}

	public String getCreditAmount() {
		return creditAmount;
	}

	public String getCreditline() {
		return creditline;
	}

	public String getDebtAmount() {
		return debtAmount;
	}

	public String getOnlineCar() {
		return onlineCar;
	}

	public String getParkAmount() {
		return parkAmount;
	}

	public String getParkName() {
		return parkName;
	}

	public String getParkOrderId() {
		return parkOrderId;
	}

	public String getParkTime() {
		return parkTime;
	}

	public String getPmParkId() {
		return pmParkId;
	}

	public String getPushMsgId() {
		return pushMsgId;
	}

	public String getRepay() {
		if (this.repay == null) {
			return "";
		}
		return repay.trim();
	}

	public String getState() {
		if (this.state == null) {
			return "";
		}
		return state.trim();
	}

	public String getTime() {
		return time;
	}

	/**
	 * A null title yields a fixed default heading string. A non-null title is trimmed, so a title
	 * of only spaces comes back as "".
	 */
	public String getTitle() {
		if (this.title == null) {
			return "泊易行温馨提示：";
		}
		return title.trim();
	}

	public String getTo() {
		return to;
	}

	public String getUrl() {
		if (this.url == null) {
			return "";
		}
		return url.trim();
	}

	public String getcTopic() {
		return cTopic;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreditAmount(String creditAmount) {
		this.creditAmount = creditAmount;
	}

	public void setCreditline(String creditline) {
		this.creditline = creditline;
	}

	public void setDebtAmount(String debtAmount) {
		this.debtAmount = debtAmount;
	}

	public void setOnlineCar(String onlineCar) {
		this.onlineCar = onlineCar;
	}

	public void setParkAmount(String parkAmount) {
		this.parkAmount = parkAmount;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public void setParkOrderId(String parkOrderId) {
		this.parkOrderId = parkOrderId;
	}

	public void setParkTime(String parkTime) {
		this.parkTime = parkTime;
	}

	public void setPmParkId(String pmParkId) {
		this.pmParkId = pmParkId;
	}

	public void setPushMsgId(String pushMsgId) {
		this.pushMsgId = pushMsgId;
	}

	public void setRepay(String repay) {
		this.repay = repay;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setcTopic(String cTopic) {
		this.cTopic = cTopic;
	}

	/**
	 * Unlike the other defaulting getters, this stores the default text into the field on the
	 * first null read. Later reads return that same text, and it is never trimmed.
	 */
	public String getmBody() {
		if (mBody == null) {
			mBody = "您的账号在其他手机上登录";
		}
		return mBody;
	}

	public void setmBody(String mBody) {
		this.mBody = mBody;
	}

	/**
	 * Same store-on-first-read default as getmBody, with a different fixed text.
	 */
	public String getmHead() {
		if (mHead == null) {
			mHead = "异地登录！";
		}
		return mHead;
	}

	public void setmHead(String mHead) {
		this.mHead = mHead;
	}

	/**
	 * Fields are declared after the accessors, and each is null until its setter runs.
	 */
	private String amount;
	private String balance;
	private String carNum;
	private String content;
	private String creditAmount;
	private String creditline;
	private String debtAmount;
	private String onlineCar;
	private String parkAmount;
	private String parkName;
	private String parkOrderId;
	private String parkTime;
	private String pmParkId;
	private String pushMsgId;
	private String repay;
	private String state;
	private String time;
	private String title;
	private String url;
	private String to;
	private String cTopic;
	private String mBody;
	private String mHead;

}
