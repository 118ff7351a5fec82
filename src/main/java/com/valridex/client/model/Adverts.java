/*
 * Pairs an advert image address with the address it links to, as two plain String properties with
 * getters and setters.
 */
package com.valridex.client.model;

public class Adverts {

	private String advertImgUrl;
	private String advertUrl;

	public String getAdvertImgUrl() {
		return advertImgUrl;
	}

	public String getAdvertUrl() {
		return advertUrl;
	}

	public void setAdvertImgUrl(String advertImgUrl) {
		this.advertImgUrl = advertImgUrl;
	}

	public void setAdvertUrl(String advertUrl) {
		this.advertUrl = advertUrl;
	}
}
