/*
 * Holds one query result's flags, count, search time and list of violation details as settable
 * properties, each returned exactly as stored. Because the class is Serializable, Java
 * serialization of an instance also writes the violation list and its elements, which must then be
 * serializable as well.
 */
package com.valridex.client.model;

import java.io.Serializable;
import java.util.List;

/**
 * 查询数据记录
 */

public class QueryDataBean implements Serializable {

	private String hasData;
	private String lastSearchTime;
	private String serialVersionUID;
	private String vioCount;
	private List<ViolationDetailsBean> violationDetails;

	public String getHasData() {
		return hasData;
	}

	public String getLastSearchTime() {
		return lastSearchTime;
	}

	public String getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getVioCount() {
		return vioCount;
	}

	/**
	 * Returns null when no list was set. Unlike some sibling models, no empty list is substituted,
	 * so check before iterating.
	 */
	public List<ViolationDetailsBean> getViolationDetails() {
		return violationDetails;
	}

	public void setHasData(String hasData) {
		this.hasData = hasData;
	}

	public void setLastSearchTime(String lastSearchTime) {
		this.lastSearchTime = lastSearchTime;
	}

	public void setSerialVersionUID(String serialVersionUID) {
		this.serialVersionUID = serialVersionUID;
	}

	public void setVioCount(String vioCount) {
		this.vioCount = vioCount;
	}

	public void setViolationDetails(List<ViolationDetailsBean> violationDetails) {
		this.violationDetails = violationDetails;
	}

}
