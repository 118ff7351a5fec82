/*
 * Carries one rental package's terms (prices, purchase limits, audit and deposit flags, sale
 * window) as strings, with a getter and setter for each field. Most getters return the stored
 * value unchanged, so null stays null. getAuditTips, getBuyMinCount, getNeedAudit and getUnit turn
 * null into an empty string, and getAuditTips also trims. The two sale-window getters also write:
 * when the field is blank they build a value from the current date and store it, so the first read
 * fixes what later reads and serialization see.
 */
package com.valridex.client.model;

import util.DateUtils;
import util.StringUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape, and
 * adding or removing a member changes it.
 */
public class RentDetailVO implements Serializable {
	private String amount;// 套餐的当前价格
	private String auditTips;// 年卡申请的补充提示
	private String buyMaxCount;// 该套餐最多购买数量
	private String buyMinCount;// 该套餐最小购买数量
	private String canGiftDay;// 是否可以赠送天数（0 不能 1 可以）
	private String canPayEndDate;// 可以购买结束日期（格式：yyyyMMdd）
	private String canPayStartDate;// 可以购买开始日期
	private String canRenewCClient;// 客户端是否可以续费（0 不能 1 可以）
	private String content;// 套餐描述
	private String count;// 套餐的购买数量（默认是1）
	private String giftDay;// 赠送天数
	private String isAuditBeforePay;// 是否先审核后购买 或者 根据审核结果判断是否能够购买（true 审核后购买 false
									// 默认不需要审核直接购买）
	private String name;// 套餐名称
	private String needAudit;// 是否需要审核（true 需要 false 不需要）
	private String needPledge;// 该套餐是否需要押金（true 需要 false 不需要）
	private String originalAmount;// 该套餐的原始价格
	private String pledgeAmount;// 该套餐的最低金额
	private String remainderCount;// 套餐库存
	private String rentId;// 套餐ID
	private String unit;// 套餐的单位（次 日 年 天）
	private String versionId;

	public String getAmount() {
		return amount;
	}

	/**
	 * Trims surrounding whitespace, so "  text " comes back as "text"; null becomes "".
	 */
	public String getAuditTips() {
		return auditTips == null ? "" : auditTips.trim();
	}

	public String getBuyMaxCount() {
		return buyMaxCount;
	}

	public String getBuyMinCount() {
		return buyMinCount == null ? "" : buyMinCount;
	}

	public String getCanGiftDay() {
		return canGiftDay;
	}

	/**
	 * Reading can write. If StringUtils.isEmptyOrNull reports the field blank, it is replaced by a
	 * formatted date that DateUtils.addDate computes from now. A value exactly eight characters
	 * long is then rewritten in place. Because the result is stored, only setCanPayEndDate can
	 * change it afterwards, and the default depends on the clock at the first read.
	 */
	public String getCanPayEndDate() {
		if (StringUtils.isEmptyOrNull(canPayEndDate)) {
			canPayEndDate = DateUtils.formatDate(DateUtils.addDate(new Date(), 3, 0, 0), "");
		}
		// The length check runs after the fallback, so a generated default of eight characters
		// also passes through this rewrite.
		if (canPayEndDate.length() == 8) {
			canPayEndDate = String.format("", canPayEndDate);
		}
		return canPayEndDate;
	}

	/**
	 * Same steps as getCanPayEndDate, but it passes -3 instead of 3 to DateUtils.addDate, so the
	 * default lies on the other side of the current date; the result is stored in the same way.
	 */
	public String getCanPayStartDate() {
		if (StringUtils.isEmptyOrNull(canPayStartDate)) {
			canPayStartDate = DateUtils.formatDate(DateUtils.addDate(new Date(), -3, 0, 0), "");
		}
		if (canPayStartDate.length() == 8) {
			canPayStartDate = String.format("", canPayStartDate);
		}
		return canPayStartDate;
	}

	public String getCanRenewCClient() {
		return canRenewCClient;
	}

	public String getContent() {
		return content;
	}

	public String getCount() {
		return count;
	}

	public String getGiftDay() {
		return giftDay;
	}

	public String getIsAuditBeforePay() {
		return isAuditBeforePay;
	}

	public String getName() {
		return name;
	}

	public String getNeedAudit() {
		return needAudit == null ? "" : needAudit;
	}

	public String getNeedPledge() {
		return needPledge;
	}

	public String getOriginalAmount() {
		return originalAmount;
	}

	public String getPledgeAmount() {
		return pledgeAmount;
	}

	public String getRemainderCount() {
		return remainderCount;
	}

	public String getRentId() {
		return rentId;
	}

	public String getUnit() {
		return unit == null ? "" : unit;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAuditTips(String auditTips) {
		this.auditTips = auditTips;
	}

	public void setBuyMaxCount(String buyMaxCount) {
		this.buyMaxCount = buyMaxCount;
	}

	public void setBuyMinCount(String buyMinCount) {
		this.buyMinCount = buyMinCount;
	}

	public void setCanGiftDay(String canGiftDay) {
		this.canGiftDay = canGiftDay;
	}

	/**
	 * Stores the value as given and leaves filling and rewriting to the getter, so setting null or
	 * "" here makes the next read compute a fresh default.
	 */
	public void setCanPayEndDate(String canPayEndDate) {
		this.canPayEndDate = canPayEndDate;
	}

	public void setCanPayStartDate(String canPayStartDate) {
		this.canPayStartDate = canPayStartDate;
	}

	public void setCanRenewCClient(String canRenewCClient) {
		this.canRenewCClient = canRenewCClient;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setGiftDay(String giftDay) {
		this.giftDay = giftDay;
	}

	public void setIsAuditBeforePay(String isAuditBeforePay) {
		this.isAuditBeforePay = isAuditBeforePay;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedAudit(String needAudit) {
		this.needAudit = needAudit;
	}

	public void setNeedPledge(String needPledge) {
		this.needPledge = needPledge;
	}

	public void setOriginalAmount(String originalAmount) {
		this.originalAmount = originalAmount;
	}

	public void setPledgeAmount(String pledgeAmount) {
		this.pledgeAmount = pledgeAmount;
	}

	public void setRemainderCount(String remainderCount) {
		this.remainderCount = remainderCount;
	}

	public void setRentId(String rentId) {
		this.rentId = rentId;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
}
