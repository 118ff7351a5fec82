/*
 * Holds a result flag, a message and a list of signed bank cards. SignInfos is an inner class, and
 * each instance of it carries one card's bank id, bank name and card numbers.
 */
package com.valridex.client.model;

import java.util.List;

public class CreditCardInfo {

    /**
     * Returns 2 until it is set, because the field starts at 2 rather than int's default of 0.
     */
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

    public List<SignInfos> getSignInfos() {
        return signInfos;
    }

    public void setSignInfos(List<SignInfos> signInfos) {
        this.signInfos = signInfos;
    }

    /**
     * isSuccess	int	结果标识码
     errorMSG	string	描述信息
     signInfos	订单签约详情
     bankId	    银行ID
     bankName	银行名称
     cardNo	String	银行卡号
     */
    private int isSuccess=2;
    private String errorMSG;
    private List<SignInfos> signInfos;


    @Override
    public String toString() {
        // The list is printed through its own toString. SignInfos does not override toString, so
        // each element shows only its class name and hash.
        return "CreditCardInfo{" +
                "errorMSG='" + errorMSG + '\'' +
                ", isSuccess=" + isSuccess +
                ", signInfos=" + signInfos +
                '}';
    }

    /**
     * This is a non-static inner class, so every instance needs an enclosing CreditCardInfo and
     * cannot be created from a static context with a plain new SignInfos().
     */
    public class SignInfos {
        private String bankId;
        private String bankName;
        private String cardNo;
        /**
         * Kept alongside cardNo, and nothing here ties the two values together.
         */
        private String storableCardNo;

        public String getStorableCardNo() {
            return storableCardNo;
        }

        public void setStorableCardNo(String storableCardNo) {
            this.storableCardNo = storableCardNo;
        }

        public String getBankId() {
            return bankId;
        }

        public void setBankId(String bankId) {
            this.bankId = bankId;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }


    }
}
