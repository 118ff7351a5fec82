/*
 * Holds one bound bank card record as ten String properties with plain getters and setters. Only
 * getState and getStatus change what they return, turning null into "".
 */
package com.valridex.client.model;

/**
 * 显示已开通的银联协议
 */
public class AllSigned {
	private String amPayBindId;
	private String bankId;		//工商银行（农业银行，中国银行，建设银行，招商银行，兴业银行，交通银行，中信银行
	private String bankName;
	/**
	 * cardNo and storableCardNo are separate fields, and this class keeps no link between them, so
	 * setting one does not change the other.
	 */
	private String cardNo;
	private String serialVersionUID;
	private String state;		// 未签约(0) 收费期(1) 自由期(2) 保证金收缴期(3) 罚款收缴期(4) 账户锁定期(5) 持续停车期(6) 推荐期(7)
	private String status;
	private String storableCardNo;
	private String switchState;
	private String type;

	public String getAmPayBindId() {
		return amPayBindId;
	}

	public String getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Null becomes "" so callers can compare against the state codes listed at the field without a
	 * null check; any other value, including one outside that list, passes through unchanged.
	 */
	public String getState() {
		return state == null ? "" : state;
	}

	/**
	 * status follows the same null-to-"" rule, while switchState and type return null when unset.
	 */
	public String getStatus() {
		return status == null ? "" : status;
	}

	public String getStorableCardNo() {
		return storableCardNo;
	}

	public String getSwitchState() {
		return switchState;
	}

	public String getType() {
		return type;
	}

	public void setAmPayBindId(String amPayBindId) {
		this.amPayBindId = amPayBindId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setSerialVersionUID(String serialVersionUID) {
		this.serialVersionUID = serialVersionUID;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStorableCardNo(String storableCardNo) {
		this.storableCardNo = storableCardNo;
	}

	public void setSwitchState(String switchState) {
		this.switchState = switchState;
	}

	public void setType(String type) {
		this.type = type;
	}
}
