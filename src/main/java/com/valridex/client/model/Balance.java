package com.valridex.client.model;

import java.util.List;

/**
 * Holds a balance string, a list of Detail entries, an error message and an int success flag.
 */
public class Balance {

	/**
	 * Starts at 2, so an object whose flag was never set reports 2, whereas the int flag in Advert
	 * starts at 0.
	 */
	private int isSuccess = 2;
	private String errorMSG;
	private String balance;
	private List<Detail> detail;

	public String getBalance() {
		return balance;
	}

	/**
	 * Returns null when no list was set; no empty list is created here.
	 */
	public List<Detail> getDetail() {
		return detail;
	}

	public String getErrorMSG() {
		return errorMSG;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setDetail(List<Detail> detail) {
		this.detail = detail;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}
}
