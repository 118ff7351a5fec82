/*
 * Holds a user's car numbers as a list together with phone, park id, user id and name, all set and
 * read through plain accessors.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

public class LRUserCarInfoData {
	private List<String> carNum;
	private String phone;
	private String pmParkId;
	private String rentUserId;
	private String userName;

	/**
	 * The getter never returns null: when the list is unset, or was set to null, it creates and
	 * keeps a new empty list on the next read.
	 */
	public List<String> getCarNum() {
		if (carNum == null) {
			carNum = new ArrayList<String>();
		}
		return carNum;
	}

	public String getPhone() {
		return phone;
	}

	public String getPmParkId() {
		return pmParkId;
	}

	public String getRentUserId() {
		return rentUserId;
	}

	/**
	 * Null reads as an empty string, and any other name comes back trimmed.
	 */
	public String getUserName() {
		return userName == null ? "" : userName.trim();
	}

	public void setCarNum(List<String> carNum) {
		this.carNum = carNum;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPmParkId(String pmParkId) {
		this.pmParkId = pmParkId;
	}

	public void setRentUserId(String rentUserId) {
		this.rentUserId = rentUserId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
