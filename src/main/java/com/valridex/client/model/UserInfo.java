/*
 * Holds eleven String fields describing a user, each with a getter and setter. Only getCreditLine
 * adds behaviour, by filling in a default, and toString prints just three of the fields.
 */
package com.valridex.client.model;

public class UserInfo {
    private String userid;
    private String portrait;
    private String score;
    private String balance;
    private String luckyMoneyCount;
    private String creditLine;
    private String loginType;
    private String useScore;
    private String realBalance;
    private String credit;
    private String maxCredit;

    public String getBalance() {
        return balance;
    }

    public String getCredit() {
        return credit;
    }

    /**
     * Stores "0.00" the first time it finds the field null, so this getter changes the object's
     * state. After one call, toString shows creditLine=0.00 instead of null. A later setCreditLine
     * call replaces the value, and if it sets null, the next read turns it into "0.00" again.
     */
    public String getCreditLine() {
        if (null == creditLine) {
            creditLine = "0.00";
        }
        return creditLine;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getLuckyMoneyCount() {
        return luckyMoneyCount;
    }

    public String getMaxCredit() {
        return maxCredit;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getRealBalance() {
        return realBalance;
    }

    public String getScore() {
        return score;
    }

    public String getUseScore() {
        return useScore;
    }

    public String getUserid() {
        return userid;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setCreditLine(String creditLine) {
        this.creditLine = creditLine;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setLuckyMoneyCount(String luckyMoneyCount) {
        this.luckyMoneyCount = luckyMoneyCount;
    }

    public void setMaxCredit(String maxCredit) {
        this.maxCredit = maxCredit;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRealBalance(String realBalance) {
        this.realBalance = realBalance;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUseScore(String useScore) {
        this.useScore = useScore;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Prints only userid, loginType and creditLine, leaving out fields such as balance and score.
     * creditLine shows as null unless it was set or getCreditLine has already run, because reading
     * the field here does not apply the "0.00" fallback.
     */
    @Override
    public String toString() {
        return "UserInfo [userid=" + userid + ", loginType=" + loginType + ", creditLine=" + creditLine + "]";
    }

}
