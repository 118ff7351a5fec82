/*
 * Response envelope for an order detail request. Besides the success flag, error text, request id
 * and timestamp, it carries the order detail, the pay way list as unparsed JSON text, the
 * available balance, the rent agreements and a tip text. Every getter returns its field as stored,
 * so any of them may be null, including the order detail and the agreement list. Unlike the order
 * detail it carries, this class is not Serializable.
 */
package com.valridex.client.model;

import java.util.List;

public class LRUOrderDetail {
	private String errorMSG;// 错误
	private String isSuccess;// 请求是否成功
	private String requestId;

	private String timestamp;

	private LRUCardOrderInfo orderDetailVO;// 订单VO
	/**
	 * Kept as raw JSON text; turning it into pay ways is left to the caller.
	 */
	private String payWayListJson;// 支付方式
	private String realBalance;// 可用红包
	private List<RentAgreement> rentAgreements;// 规定
	private String rentSetTips;// 规定提示

	public String getErrorMSG() {
		return errorMSG;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public LRUCardOrderInfo getOrderDetailVO() {
		return orderDetailVO;
	}

	public String getPayWayListJson() {
		return payWayListJson;
	}

	public String getRealBalance() {
		return realBalance;
	}

	public List<RentAgreement> getRentAgreements() {
		return rentAgreements;
	}

	public String getRentSetTips() {
		return rentSetTips;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setOrderDetailVO(LRUCardOrderInfo orderDetailVO) {
		this.orderDetailVO = orderDetailVO;
	}

	public void setPayWayListJson(String payWayListJson) {
		this.payWayListJson = payWayListJson;
	}

	public void setRealBalance(String realBalance) {
		this.realBalance = realBalance;
	}

	public void setRentAgreements(List<RentAgreement> rentAgreements) {
		this.rentAgreements = rentAgreements;
	}

	public void setRentSetTips(String rentSetTips) {
		this.rentSetTips = rentSetTips;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
