/*
 * Wraps a fee-calculation reply: a result flag, error text and two separate FeeTollVo references,
 * feeTollVo and feeToll, each with its own getter and setter and never copied into each other.
 */
package com.valridex.client.model;

public class FeeTollVoData {
    //费用计算信息对象
    private FeeTollVo feeTollVo;
    //错误信息
    private String errorMSG;
    //调用结果
    private String isSuccess;
    //费用计算信息对象
    private FeeTollVo feeToll;
    public String getErrorMSG() {
        return errorMSG;
    }

    public FeeTollVo getFeeToll() {
        return feeToll;
    }

    public FeeTollVo getFeeTollVo() {
        return feeTollVo;
    }

    /**
     * Returns "" instead of null when no result flag was set, so callers can compare the value
     * without a null check.
     */
    public String getIsSuccess() {
        return isSuccess == null ? "" : isSuccess;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setFeeToll(FeeTollVo feeToll) {
        this.feeToll = feeToll;
    }

    public void setFeeTollVo(FeeTollVo feeTollVo) {
        this.feeTollVo = feeTollVo;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
