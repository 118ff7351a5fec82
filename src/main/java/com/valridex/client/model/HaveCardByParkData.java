/*
 * Holds a reply about whether a user has a card for a park: request ID, timestamp, result status
 * and message, plus a nested UserStateVOBean holding the card flag and rent user ID. Both classes
 * implement Serializable, so the nested bean can be serialized along with its parent.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class HaveCardByParkData implements Serializable {

	/**
	 * errorMSG : 响应信息
	 * isSuccess : 结果状态
	 */
	private String requestId;
	private String timestamp;
	private String errorMSG;
	private String isSuccess;
	private UserStateVOBean userStateVO;

	public String getErrorMSG() {
		return errorMSG;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public UserStateVOBean getUserStateVO() {
		return userStateVO;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserStateVO(UserStateVOBean userStateVO) {
		this.userStateVO = userStateVO;
	}

	/**
	 * Static nested, so it can be created without an enclosing HaveCardByParkData instance.
	 */
	public static class UserStateVOBean implements Serializable {
		private String isHaveCard;
		private String rentUserId;

		public String getIsHaveCard() {
			return isHaveCard;
		}

		/**
		 * Maps a missing rent user ID to an empty string, while isHaveCard is returned unchanged
		 * and may be null.
		 */
		public String getRentUserId() {
			return rentUserId == null ? "" : rentUserId;
		}

		public void setIsHaveCard(String isHaveCard) {
			this.isHaveCard = isHaveCard;
		}

		public void setRentUserId(String rentUserId) {
			this.rentUserId = rentUserId;
		}
	}
}
