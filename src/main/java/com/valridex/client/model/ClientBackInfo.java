/*
 * Serializable holder for one response, with every field kept as a string. Several getters turn a
 * null field into a default, so callers can compare or show the value without a null check.
 * Setters store values unchanged, which means the defaults exist only on read.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class ClientBackInfo  implements Serializable {
    /**
     * The state, requestId, timestamp, resultInfo, omPrOrderId and drawable fields have no default
     * on read, so their getters return null when unset.
     */
    private String state;
    private String requestId;
    private String timestamp;
    private String omPrOrderId;// 停车订单ID
    private String subCode;// 剩余时间
    private String resultInfo;
    private String waitingTime;// 超时时间
    private String errorMSG;
    private String isSuccess;// 0失败 1成功
    private String isHave;// 0 在等待队列 1确认抬杆 2未在等待队列 3取消抬杆
    private String drawable;// 0left 1right
    private String rentSetTips;// 租赁相关提示信息
    private String canRenew;// 是否显示续租按钮,Y显示,N不显示
 
    public String getCanRenew() {
        // A missing value reads as the empty string, so an equals check against a flag such as "Y"
        // is false rather than throwing.
        return canRenew==null?"":canRenew;
    }
 
    public String getDrawable() {
        return drawable;
    }
 
    public String getErrorMSG() {
        return errorMSG==null?"":errorMSG;
    }
 
    public String getIsHave() {
        // Null reads as empty, which matches none of the codes listed on the field.
        return isHave==null?"":isHave;
    }
 
    public String getIsSuccess() {
        return isSuccess==null?"":isSuccess;
    }
 
    public String getOmPrOrderId() {
        return omPrOrderId;
    }
 
    public String getRentSetTips() {
        return rentSetTips==null?"":rentSetTips;
    }
 
    public String getRequestId() {
        return requestId;
    }
 
    public String getResultInfo() {
        return resultInfo;
    }
 
    public String getState() {
        return state;
    }
 
    public String getSubCode() {
        return subCode==null?"":subCode;
    }
 
    public String getTimestamp() {
        return timestamp;
    }
 
    public String getWaitingTime() {
        // Null reads as "0" rather than empty, so code that parses this as a number gets zero for
        // a missing value.
        return waitingTime==null?"0":waitingTime;
    }
 
    public void setCanRenew(String canRenew) {
        this.canRenew = canRenew;
    }
 
    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }
 
    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }
 
    public void setIsHave(String isHave) {
        this.isHave = isHave;
    }
 
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
 
    public void setOmPrOrderId(String omPrOrderId) {
        this.omPrOrderId = omPrOrderId;
    }
 
    public void setRentSetTips(String rentSetTips) {
        this.rentSetTips = rentSetTips;
    }
 
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
 
    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }
 
    public void setState(String state) {
        this.state = state;
    }
 
    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }
 
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
 
    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }
}
