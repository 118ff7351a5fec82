/*
 * Holds a list of Adverts entries with an error message and an int success flag, each behind a
 * plain getter and setter.
 */
package com.valridex.client.model;

import java.util.List;

public class Advert {

	private List<Adverts> adverts;
	private String errorMSG;
	private int isSuccess;//是否成功处理本次请求; 1-是, 2-否

	/**
	 * Returns the stored list as is, so it is null until setAdverts is called, unlike
	 * AdvertsdData, which creates an empty list on demand.
	 */
	public List<Adverts> getAdverts() {
		return adverts;
	}

	public String getErrorMSG() {
		return errorMSG;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setAdverts(List<Adverts> adverts) {
		this.adverts = adverts;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

}
