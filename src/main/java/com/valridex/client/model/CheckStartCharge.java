/*
 * Holds the results checked before a charge starts: a list of AllSigned entries, agreement and
 * prepay flags, a success flag, a message and a sub code.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 校验是否能开始充电
 */
public class CheckStartCharge {

    private List<AllSigned> allSigned;

    private String isAgree;

    private String isPrepay;

    private String errorMSG; //提示信息

    private String isSuccess; //true为可充电否则不可充电

    private String subCode;

    /**
     * 是否签约
     */
    public List<AllSigned> getAllSigned() {
        // Lazily creates and stores an empty list, so this getter never returns null and items
        // added to the returned list stay in this object; after setAllSigned(null), the next call
        // starts a fresh empty list.
        if (allSigned==null){
            allSigned=new ArrayList<>();
        }
        return allSigned;
    }

    public void setAllSigned(List<AllSigned> allSigned) {
        this.allSigned = allSigned;
    }

    /**
     * 是否同意
     */
    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public String getIsAgree() {
        // isAgree and isSuccess read as "" when null, but isPrepay and subCode can return null.
        return isAgree==null?"":isAgree;
    }

    public void setIsPrepay(String isPrepay) {
        this.isPrepay = isPrepay;
    }

    public String getIsPrepay() {
        return isPrepay;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getIsSuccess() {
        return isSuccess==null?"":isSuccess;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubCode() {
        return subCode;
    }
}
