/*
 * Holds deposit fee settings: an occupy amount and a service amount as strings, and a list of
 * power amounts. None of them are checked or defaulted.
 */
package com.valridex.client.model;

import java.util.List;

public class DepositFeeConfig {
	private String serialVersionUID;
	private String occupyAmount;
	private String serviceAmount;
	/**
	 * The getter hands back this same list reference, so changes the caller makes to it also
	 * change this object. The list stays null until it is set.
	 */
	private List<String> powerAmount;


	public String getOccupyAmount() {
		return occupyAmount;
	}

	public List<String> getPowerAmount() {
		return powerAmount;
	}

	public String getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getServiceAmount() {
		return serviceAmount;
	}

	public void setOccupyAmount(String occupyAmount) {
		this.occupyAmount = occupyAmount;
	}

	public void setPowerAmount(List<String> powerAmount) {
		this.powerAmount = powerAmount;
	}

	public void setSerialVersionUID(String serialVersionUID) {
		this.serialVersionUID = serialVersionUID;
	}

	public void setServiceAmount(String serviceAmount) {
		this.serviceAmount = serviceAmount;
	}
}
