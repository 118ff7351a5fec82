/*
 * Holds one agreement's title, content and sign-off text as serializable string properties, each
 * read and written through a plain getter and setter with no defaults.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class RentAgreement implements Serializable{
	private String content;
	private String signsOff;
	private String title;
	public String getContent() {
		return content;
	}
	public String getSignsOff() {
		return signsOff;
	}
	public String getTitle() {
		return title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setSignsOff(String signsOff) {
		this.signsOff = signsOff;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
