/*
 * Holds a response with string balance, credit and status fields, an int isSuccess that starts at
 * 2 and a nested UserInfo, each behind getter and setter pairs. The inner UserWalletInfo class
 * repeats six balance- and credit-related names. Values set on it are kept apart from both
 * WalletInfo's own fields and the held UserInfo, so nothing keeps the three in sync.
 */
package com.valridex.client.model;

public class WalletInfo {

    private String balance;
    private String bindAutoPayCredit;
    private String bindMotorCredit;
    private String credit;
    private String enableStatus;
    private String errorMSG;
    private String haveAutoPay;
    private String isBindMotor;
    /**
     * Starts at 2 rather than Java's default of 0, so getIsSuccess returns 2 until setIsSuccess
     * runs.
     */
    private int isSuccess = 2;
    private String maxCredit;
    private String timestamp;
    private String useCredit;
    /**
     * Null until setUserInfo is called. Once one is held, its getCreditLine still applies its own
     * "0.00" fallback, independent of this class's credit fields.
     */
    private UserInfo userInfo;

    public String getBalance() {
        return balance;
    }

    public String getBindAutoPayCredit() {
        return bindAutoPayCredit;
    }

    public String getBindMotorCredit() {
        return bindMotorCredit;
    }

    public String getCredit() {
        return credit;
    }

    public String getEnableStatus() {
        return enableStatus;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getHaveAutoPay() {
        return haveAutoPay;
    }

    public String getIsBindMotor() {
        return isBindMotor;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public String getMaxCredit() {
        return maxCredit;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUseCredit() {
        return useCredit;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBindAutoPayCredit(String bindAutoPayCredit) {
        this.bindAutoPayCredit = bindAutoPayCredit;
    }

    public void setBindMotorCredit(String bindMotorCredit) {
        this.bindMotorCredit = bindMotorCredit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setEnableStatus(String enableStatus) {
        this.enableStatus = enableStatus;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setHaveAutoPay(String haveAutoPay) {
        this.haveAutoPay = haveAutoPay;
    }

    public void setIsBindMotor(String isBindMotor) {
        this.isBindMotor = isBindMotor;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMaxCredit(String maxCredit) {
        this.maxCredit = maxCredit;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUseCredit(String useCredit) {
        this.useCredit = useCredit;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing WalletInfo and
     * must be created through one, as in wallet.new UserWalletInfo(). Its fields shadow the outer
     * class's balance and maxCredit, so inside it those names refer to its own fields.
     */
    public class UserWalletInfo {
        private String balance;
        private String luckyMoneyCount;
        private String score;
        private String useScore;
        private String maxCredit;
        private String creditLine;

        public String getBalance() {
            return balance;
        }

        /**
         * This is a plain accessor with no "0.00" fallback, unlike UserInfo.getCreditLine, so it
         * returns null while the field is unset.
         */
        public String getCreditLine() {
            return creditLine;
        }

        public String getLuckyMoneyCount() {
            return luckyMoneyCount;
        }

        public String getMaxCredit() {
            return maxCredit;
        }

        public String getScore() {
            return score;
        }

        public String getUseScore() {
            return useScore;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setCreditLine(String creditLine) {
            this.creditLine = creditLine;
        }

        public void setLuckyMoneyCount(String luckyMoneyCount) {
            this.luckyMoneyCount = luckyMoneyCount;
        }

        public void setMaxCredit(String maxCredit) {
            this.maxCredit = maxCredit;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setUseScore(String useScore) {
            this.useScore = useScore;
        }
    }
}
