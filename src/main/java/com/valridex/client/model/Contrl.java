/*
 * Holds a status string and a control key as a plain pair with no checks or defaults, so unset
 * fields read as null.
 */
package com.valridex.client.model;

public class Contrl {
	private String status;
	private String controlKey;

	public String getControlKey() {
		return controlKey;
	}

	public void setControlKey(String controlKey) {
		this.controlKey = controlKey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
