/*
 * Holds one rental card's name, renewal link, start and end dates and remaining days, all as
 * unparsed strings with plain accessors; only getRentRemainDays alters its value, turning null
 * into an empty string.
 */
package com.valridex.client.model.son;

import java.io.Serializable;

public class RentCardInfo implements Serializable {
    /**
     * An ordinary String property with accessors, not the static final long that Java
     * serialization reads as a version id.
     */
    private String serialVersionUID;

    /**
     * 租卡续租链接
     */
    private String canRenewUrl;
    /**
     * 租赁结束
     */
    private String endDate;
    /**
     * 租卡名称
     */
    private String rentName;

    /**
     * 剩余天数
     */
    private String rentRemainDays;
    /**
     * 租赁开始
     */
    private String startDate;

    public String getCanRenewUrl() {
        return canRenewUrl;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getRentName() {
        return rentName;
    }

    /**
     * Null becomes an empty string; any other value, including a blank one, passes through
     * unchanged.
     */
    public String getRentRemainDays() {
        return rentRemainDays == null ? "" : rentRemainDays;
    }

    public String getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setCanRenewUrl(String canRenewUrl) {
        this.canRenewUrl = canRenewUrl;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRentName(String rentName) {
        this.rentName = rentName;
    }

    public void setRentRemainDays(String rentRemainDays) {
        this.rentRemainDays = rentRemainDays;
    }

    public void setSerialVersionUID(String serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
