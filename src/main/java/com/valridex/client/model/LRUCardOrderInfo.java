/*
 * Carries the detail of a single monthly card order, with nested pay and refund records and a list
 * of usage entries. Values arrive as strings through setters, and getters reshape them on read.
 * Amounts go through StringUtils.formatTwoDecimals, most times are turned into a Date from a
 * millisecond count, and several text fields fall back to an empty string, "0" or a fixed default
 * text when missing. Apart from the order data list, each getter recomputes its result from the
 * stored string.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 包月卡订单详情
 *
 */
@SuppressWarnings("serial")
public class LRUCardOrderInfo implements Serializable {
	private String amount;// 金额
	private String auditState;// 审核状态
	private String cancelDt;// 取消时间
	private String cardType;// 卡类型
	private String count;// 数量
	private String createDt;// 创建时间
	private String endDt;// 结束时间
	private String invoiceDrawable;// 是否可生成发票
	private String invoiceState;// 开票状态
	private String isAuditBeforePay;// 支付前是否需要审核
	private String lastAuditDt;// 最后审核时间
	/**
	 * Stays null until it is set or until getOrderData first creates it.
	 */
	private List<RentExtraInfoVo> orderData;// 使用时间
	private String orderId;// 订单id
	private String parkId;// 车场id
	private String payDeadline;// 支付截止日期
	private LRUCardOrderPayInfo payVO;// 支付状态VO
	private LRUCardOrderRefundInfo refundVO;// 退款状态VO
	private String remark;// 备注 退款等描述信息
	private String rentAmount;// 规定月租金
	private String rentContent;// 月租内容
	private String rentName;// 月租卡名称
	private String startDt;// 起始时间
	private String state;// 状态

	/**
	 * The stored text is left as given and formatting is applied only on read, so the serialized
	 * field keeps the original value.
	 */
	public String getAmount() {
		return StringUtils.formatTwoDecimals(amount);
	}

	public String getAuditState() {
		return auditState == null ? "" : auditState;
	}

	/**
	 * Reads cancelDt as milliseconds since the epoch, through StringUtils.toLong and the
	 * Date(long) constructor. getCancelDtStr gives the untouched text when the raw value is
	 * needed.
	 */
	public Date getCancelDt() {
		return new Date(StringUtils.toLong(cancelDt));
	}
	public String getCancelDtStr() {
		return cancelDt;
	}

	public String getCardType() {
		return cardType == null ? "" : cardType;
	}

	/**
	 * A missing count reads as "0" rather than null, so callers can show or parse it without a
	 * null check.
	 */
	public String getCount() {
		return count == null ? "0" : count;
	}

	public Date getCreateDt() {
		return new Date(StringUtils.toLong(createDt));
	}

	public Date getEndDt() {
		return new Date(StringUtils.toLong(endDt));
	}

	public String getInvoiceDrawable() {
		return invoiceDrawable == null ? "" : invoiceDrawable;
	}

	public String getInvoiceState() {
		return invoiceState == null ? "" : invoiceState;
	}

	public String getIsAuditBeforePay() {
		return isAuditBeforePay;
	}

	public Date getLastAuditDt() {
		return new Date(StringUtils.toLong(lastAuditDt));
	}
	
	public String getLastAuditDtStr() {
		return lastAuditDt;
	}	

	/**
	 * Creates and stores an empty list on first read when none was set, so items added to the
	 * returned list stay on this object.
	 */
	public List<RentExtraInfoVo> getOrderData() {
		if (orderData == null) {
			orderData = new ArrayList<RentExtraInfoVo>();
		}
		return orderData;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getParkId() {
		return parkId;
	}

	public String getPayDeadline() {
		return payDeadline;
	}
	
	/**
	 * Unlike the other time getters, this one parses through StringUtils.toDate instead of
	 * treating the text as a millisecond count. The deadline must therefore arrive in whatever
	 * form toDate accepts.
	 */
	public java.util.Date getPayDeadline_dt() {
		return util.StringUtils.toDate(getPayDeadline());
	}	

	public LRUCardOrderPayInfo getPayVO() {
		return payVO;
	}

	public LRUCardOrderRefundInfo getRefundVO() {
		return refundVO;
	}

	/**
	 * Falls back to a fixed default text when StringUtils.isEmptyOrNull reports the remark as null
	 * or empty; any other remark is returned trimmed.
	 */
	public String getRemark() {
		return StringUtils.isEmptyOrNull(remark) ? "具体原因请联系车场方" : remark
				.trim();
	}

	public String getRentAmount() {
		return StringUtils.formatTwoDecimals(rentAmount);
	}

	public String getRentContent() {
		return rentContent;
	}

	/**
	 * Same rule as getRemark: a null or empty name yields a fixed default text, and any other
	 * value is trimmed.
	 */
	public String getRentName() {
		return StringUtils.isEmptyOrNull(rentName) ? "停车场现场办理" : rentName
				.trim();
	}

	public Date getStartDt() {
		return new Date(StringUtils.toLong(startDt));
	}

	public String getState() {
		return state;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAuditState(String auditState) {
		this.auditState = auditState;
	}

	public void setCancelDt(String cancelDt) {
		this.cancelDt = cancelDt;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	public void setEndDt(String endDt) {
		this.endDt = endDt;
	}

	public void setInvoiceDrawable(String invoiceDrawable) {
		this.invoiceDrawable = invoiceDrawable;
	}

	public void setInvoiceState(String invoiceState) {
		this.invoiceState = invoiceState;
	}

	public void setIsAuditBeforePay(String isAuditBeforePay) {
		this.isAuditBeforePay = isAuditBeforePay;
	}

	public void setLastAuditDt(String lastAuditDt) {
		this.lastAuditDt = lastAuditDt;
	}

	public void setOrderData(List<RentExtraInfoVo> orderData) {
		this.orderData = orderData;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public void setPayDeadline(String payDeadline) {
		this.payDeadline = payDeadline;
	}

	public void setPayVO(LRUCardOrderPayInfo payVO) {
		this.payVO = payVO;
	}

	public void setRefundVO(LRUCardOrderRefundInfo refundVO) {
		this.refundVO = refundVO;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRentAmount(String rentAmount) {
		this.rentAmount = rentAmount;
	}

	public void setRentContent(String rentContent) {
		this.rentContent = rentContent;
	}

	public void setRentName(String rentName) {
		this.rentName = rentName;
	}

	public void setStartDt(String startDt) {
		this.startDt = startDt;
	}

	public void setState(String state) {
		this.state = state;
	}

}
