/*
 * Describes one parking lot with its id, name, address, sale flag and coordinates. The coordinates
 * are kept as text and turned into numbers only when read.
 */
package com.valridex.client.model;

import util.StringUtils;

public class LRParkInfo {
    private String parkId;
    private String address;
    private String latitude;
    private String longitude;
    private String isInSale;
    private String parkName;

    public String getAddress() {
        return address;
    }

    public String getIsInSale() {
        return isInSale;
    }

    public double getLatitude() {
        return StringUtils.toDouble(latitude);
    }

    public double getLongitude() {
        return StringUtils.toDouble(longitude);
    }

    public String getParkId() {
        return parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsInSale(String isInSale) {
        this.isInSale = isInSale;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }
}
