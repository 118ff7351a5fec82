/*
 * Response of the order and payment calls, read only through getters, so every value comes from
 * deserialization. Which id field is filled depends on the call, as the field notes say, and any
 * field the response lacks stays null.
 */
package com.valridex.client.model;

/**
 * 下单/支付接口的应答(wallet/topup, order/cPay, rentV2/pay 等); secuParam 由调用方另行读取
 */
public class PayModel {

    /**
     * The result code, using the same values as ResponseCallback.getResultCode.
     */
    private String isSuccess;
    /**
     * The server's message, meant for the failure case.
     */
    private String errorMSG;
    private String payState;//支付状态
    private String prPayId;//支付单号(rentV2/pay)
    private String payOrderId;//支付单号(wallet/topup, 3048 查询用)
    private String prePayState;//预支付状态(order/cPay)
    private String prePayId;//预支付单号(order/cPay)
    private String unPayAmount;//待支付金额
    private String accountId;//账户id

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getPayState() {
        return payState;
    }

    public String getPrPayId() {
        return prPayId;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getPrePayState() {
        return prePayState;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public String getUnPayAmount() {
        return unPayAmount;
    }

    public String getAccountId() {
        return accountId;
    }
}
