/*
 * Holds the wallet auto-pay results as three SmsRemindSwitch objects, one each for switching on,
 * switching off and checking support, together with a result flag, an error message and a request
 * id. All of these are plain getters and setters.
 */
package com.valridex.client.model;

public class DataModel {
    /**
     * wallet_autoPaySwitchOn	钱包自动绑定银行卡支付开关,开启
     wallet_autoPaySwitchOff	钱包自动绑定银行卡支付开关,关闭
     wallet_getAllAutoPay	是否支持自动绑定支付卡
     */
    private SmsRemindSwitch wallet_autoPaySwitchOn;
    private SmsRemindSwitch wallet_autoPaySwitchOff;
    private SmsRemindSwitch wallet_getAllAutoPay;

    /**
     * Starts at 2 rather than int's default of 0, so getIsSuccess returns 2 until setIsSuccess is
     * called.
     */
    private int isSuccess=2;
    /**
     * Both fields start null, and their getters return them without any default.
     */
    private String errorMSG,requestId;

    public SmsRemindSwitch getWallet_autoPaySwitchOn() {
        return wallet_autoPaySwitchOn;
    }

    public void setWallet_autoPaySwitchOn(SmsRemindSwitch wallet_autoPaySwitchOn) {
        this.wallet_autoPaySwitchOn = wallet_autoPaySwitchOn;
    }

    public SmsRemindSwitch getWallet_autoPaySwitchOff() {
        return wallet_autoPaySwitchOff;
    }

    public void setWallet_autoPaySwitchOff(SmsRemindSwitch wallet_autoPaySwitchOff) {
        this.wallet_autoPaySwitchOff = wallet_autoPaySwitchOff;
    }

    public SmsRemindSwitch getWallet_getAllAutoPay() {
        return wallet_getAllAutoPay;
    }

    public void setWallet_getAllAutoPay(SmsRemindSwitch wallet_getAllAutoPay) {
        this.wallet_getAllAutoPay = wallet_getAllAutoPay;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
