/*
 * Wraps a list of AdvertsInfo entries with an error message and a String success flag.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

public class AdvertsdData {

	private List<AdvertsInfo> adverts;

	private String errorMSG;
	private String isSuccess;

	/**
	 * Replaces a null list with a new empty ArrayList and keeps it, so repeated calls return the
	 * same list and items added to it stay in this object.
	 */
	public List<AdvertsInfo> getAdverts() {
		if (adverts == null){
			adverts = new ArrayList<>();
		}

		return adverts;
	}

	public String getErrorMSG() {
		return errorMSG;
	}

	/**
	 * Null reads as "", so equals can be called on the result directly.
	 */
	public String getIsSuccess() {
		return isSuccess == null ? "" : isSuccess;
	}


	public void setAdverts(List<AdvertsInfo> adverts) {
		this.adverts = adverts;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
}
