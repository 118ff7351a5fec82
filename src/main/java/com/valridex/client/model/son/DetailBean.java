/*
 * Holds one invoice application's details: time, buyer and mailing info, amount, content, status,
 * courier data, and success, failure and in-progress counts for paper and electronic invoices,
 * with all counts kept as strings. Most accessors pass values straight through. getBuyerInfo and
 * getBuyerPostInfo create and keep empty objects instead of returning null, and getInvoiceAmount
 * hands back a formatted amount rather than the stored text. The bean can nest another DetailBean
 * as its history, and because it is Serializable, serializing it also requires the held BuyerInfo,
 * InvoicePostInfo and any nested DetailBean to be serializable.
 */
package com.valridex.client.model.son;

import com.valridex.client.model.BuyerInfo;
import com.valridex.client.model.InvoicePostInfo;

import util.StringUtils;

import java.io.Serializable;

public class DetailBean implements Serializable {

    /**
     * An ordinary String property with its own accessors; Java serialization only takes a version
     * id from a static final long field, so this value is carried as plain data.
     */
    private String serialVersionUID;

    /**
     * 申请时间
     */
    private String applyTime;
    /**
     * 开票信息
     */
    private BuyerInfo buyerInfo;
    /**
     * 邮寄地址信息
     */
    private InvoicePostInfo buyerPostInfo;
    /**
     * 失败原因
     */
    private String failMsg;
    /**
     * 本次申请开票总金额
     */
    private String invoiceAmount;
    /**
     * 发票内容（发票抬头）
     */
    private String invoiceContent;
    /**
     * 纸质发票申请正在进行的次数
     */
    private String paperDoingCount;
    /**
     * 纸质发票申请失败的次数
     */
    private String paperFailCount;
    /**
     * 是否可以申请开具纸质发票
     */
    private String paperHave;
    /**
     * 纸质发票申请成功的次数
     */
    private String paperSuccessCount;
    /**
     * 邮寄快递公司名称
     */
    private String postCompanyName;
    /**
     * 邮寄快递单号
     */
    private String postTradeno;
    /**
     * 申请记录序列号
     */
    private String serialno;
    /**
     * 申请状态
     */
    private String status;
    /**
     * 电子发票申请正在进行的次数
     */
    private String eDoingCount;
    /**
     * 电子发票申请失败的次数
     */
    private String eFailCount;
    /**
     * 是否可以申请开具电子发票
     */
    private String eHave;
    /**
     * 电子发票申请成功的次数
     */
    private String eSuccessCount;
    /**
     * 开票记录
     */
    private DetailBean userInvoiceHistory;

    public String getApplyTime() {
        return applyTime;
    }

    /**
     * Never returns null: a missing buyerInfo is replaced by a new empty BuyerInfo that is stored
     * in the field, so changes a caller makes to the returned object stay on this bean.
     */
    public BuyerInfo getBuyerInfo() {
        if (buyerInfo == null) {
            buyerInfo = new BuyerInfo();
        }
        return buyerInfo;
    }

    /**
     * Same lazy pattern as getBuyerInfo: a null buyerPostInfo becomes a stored empty
     * InvoicePostInfo, so repeated calls return the same instance.
     */
    public InvoicePostInfo getBuyerPostInfo() {
        if (buyerPostInfo == null) {
            buyerPostInfo = new InvoicePostInfo();
        }
        return buyerPostInfo;
    }

    public String getFailMsg() {
        return failMsg;
    }

    /**
     * Returns the stored amount passed through StringUtils.formatTwoDecimals, so the raw text
     * given to setInvoiceAmount cannot be read back through this class.
     */
    public String getInvoiceAmount() {
        return StringUtils.formatTwoDecimals(invoiceAmount);
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public String getPaperDoingCount() {
        return paperDoingCount;
    }

    public String getPaperFailCount() {
        return paperFailCount;
    }

    public String getPaperHave() {
        return paperHave;
    }

    public String getPaperSuccessCount() {
        return paperSuccessCount;
    }

    public String getPostCompanyName() {
        return postCompanyName;
    }

    public String getPostTradeno() {
        return postTradeno;
    }

    public String getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getSerialno() {
        return serialno;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Unlike the two info getters, returns the field as stored, so it may be null when no history
     * was set.
     */
    public DetailBean getUserInvoiceHistory() {
        return userInvoiceHistory;
    }

    public String geteDoingCount() {
        return eDoingCount;
    }

    public String geteFailCount() {
        return eFailCount;
    }

    public String geteHave() {
        return eHave;
    }

    public String geteSuccessCount() {
        return eSuccessCount;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    /**
     * Setting null here does not last for readers: the next getBuyerInfo call creates and stores a
     * fresh empty BuyerInfo.
     */
    public void setBuyerInfo(BuyerInfo buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public void setBuyerPostInfo(InvoicePostInfo buyerPostInfo) {
        this.buyerPostInfo = buyerPostInfo;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public void setPaperDoingCount(String paperDoingCount) {
        this.paperDoingCount = paperDoingCount;
    }

    public void setPaperFailCount(String paperFailCount) {
        this.paperFailCount = paperFailCount;
    }

    public void setPaperHave(String paperHave) {
        this.paperHave = paperHave;
    }

    public void setPaperSuccessCount(String paperSuccessCount) {
        this.paperSuccessCount = paperSuccessCount;
    }

    public void setPostCompanyName(String postCompanyName) {
        this.postCompanyName = postCompanyName;
    }

    public void setPostTradeno(String postTradeno) {
        this.postTradeno = postTradeno;
    }

    public void setSerialVersionUID(String serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserInvoiceHistory(DetailBean userInvoiceHistory) {
        this.userInvoiceHistory = userInvoiceHistory;
    }

    public void seteDoingCount(String eDoingCount) {
        this.eDoingCount = eDoingCount;
    }

    public void seteFailCount(String eFailCount) {
        this.eFailCount = eFailCount;
    }

    public void seteHave(String eHave) {
        this.eHave = eHave;
    }

    public void seteSuccessCount(String eSuccessCount) {
        this.eSuccessCount = eSuccessCount;
    }
}
