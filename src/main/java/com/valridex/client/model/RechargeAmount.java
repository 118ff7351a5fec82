/*
 * One selectable top-up amount, held as a string.
 */
package com.valridex.client.model;

/**
 * 可选的充值金额一项(RechargeAmountBean 的 rechargeAmounts)
 */
public class RechargeAmount {

    private String amount;//充值金额

    public String getAmount() {
        return amount;
    }
}
