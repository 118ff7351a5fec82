/*
 * Holds one auto-pay flag; its getter turns null into an empty string so callers can compare it
 * directly.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class Switch implements Serializable {

	private String autoPay;

	public String getAutoPay() {
		return autoPay == null ? "" : autoPay;
	}

	public void setAutoPay(String autoPay) {
		this.autoPay = autoPay;
	}
}
