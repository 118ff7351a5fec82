/*
 * Carries one charging-gun fee entry as string fields set and read through accessors, and only the
 * service amount getter alters what it returns.
 */
package com.valridex.client.model;

public class PowerFeeTollVo {
	private String chargeGunCode;
	private String chargeGunId;
	private String feeAmount;
	private String feeEnddt;
	private String feeStartdt;
	private String serviceAmount;

	public String getChargeGunCode() {
		return chargeGunCode;
	}

	public String getChargeGunId() {
		return chargeGunId;
	}

	public String getFeeAmount() {
		return feeAmount;
	}

	public String getFeeEnddt() {
		return feeEnddt;
	}

	public String getFeeStartdt() {
		return feeStartdt;
	}

	/**
	 * Substitutes "0.00" for a null service amount so displays and number parsing get a zero
	 * value. An empty string is returned as is, not replaced.
	 */
	public String getServiceAmount() {
		if (serviceAmount == null)
			return "0.00";
		return serviceAmount;
	}

	public void setChargeGunCode(String chargeGunCode) {
		this.chargeGunCode = chargeGunCode;
	}

	public void setChargeGunId(String chargeGunId) {
		this.chargeGunId = chargeGunId;
	}

	public void setFeeAmount(String feeAmount) {
		this.feeAmount = feeAmount;
	}

	public void setFeeEnddt(String feeEnddt) {
		this.feeEnddt = feeEnddt;
	}

	public void setFeeStartdt(String feeStartdt) {
		this.feeStartdt = feeStartdt;
	}

	public void setServiceAmount(String serviceAmount) {
		this.serviceAmount = serviceAmount;
	}
}
