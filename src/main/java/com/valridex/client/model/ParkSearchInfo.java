/*
 * One search hit, either a car park or a charging station, carrying its name, address,
 * coordinates, charging flags and day and night fee rules as strings. Most fields only have
 * getters, so they are filled when the object is deserialized; only name, address, coordinates and
 * the two flags can be set in code, which is all a map-hint entry provides. The station flag tells
 * which kind of hit it is, and getParkList copies the location part into a ParkList for the map
 * and list screens.
 */
package com.valridex.client.model;

import com.valridex.client.model.son.ParkList;

import java.io.Serializable;

/**
 * 车场/充电站搜索结果(park/queryParksByName 的 parks, chargeStation/queryStation 的 stations),
 * 也是搜索历史(Gson 存文件)的一项。高德输入提示只填名称、地址和坐标(gaoDe)。
 */
public class ParkSearchInfo implements Serializable {

    private String parkId;//停车场id
    private String parkName;//停车场名
    private String stationName;//充电站名
    private String cpChargestationId;//充电站id
    private String address;//地址
    /**
     * The latitude and longitude have setters but no getters here; they are read only through
     * getParkList.
     */
    private String wLatitude;//纬度
    private String wLongitude;//经度
    /**
     * Flags here and below are strings compared with "0" or "1", not booleans.
     */
    private String isCharge;//是否可充电, "0" 可充
    private String isLongRent;//是否支持长租, "0" 支持
    private String lowestPowerAmount;//最低电费
    private String quickNum;//快充桩数
    private String slowNum;//慢充桩数
    private String dayFeeStartTime;//日间收费开始时间
    private String dayFeeEndTime;//日间收费结束时间
    private String isSingle;//日间是否按次收费, "1" 按次
    private String singleAmount;//日间按次金额
    private String dayFirstMinAmount;//日间首段金额
    private String dayFirstMinTime;//日间首段分钟数
    private String nigthIssSingle;//夜间是否按次收费, "1" 按次
    private String nigthSingleAmount;//夜间按次金额
    private String nightFirstMinAmount;//夜间首段金额
    private String nightFirstMinTime;//夜间首段分钟数
    /** 高德输入提示得来的位置 */
    private boolean gaoDe;
    /** 充电站(ParkSearchData.getStations 设置) */
    private boolean station;

    public String getParkId() {
        return parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getStationName() {
        return stationName;
    }

    public String getCpChargestationId() {
        return cpChargestationId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Setter names keep the lowercase w of the field names.
     */
    public void setwLatitude(String wLatitude) {
        this.wLatitude = wLatitude;
    }

    public void setwLongitude(String wLongitude) {
        this.wLongitude = wLongitude;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public String getIsLongRent() {
        return isLongRent;
    }

    public String getLowestPowerAmount() {
        return lowestPowerAmount;
    }

    public String getQuickNum() {
        return quickNum;
    }

    public String getSlowNum() {
        return slowNum;
    }

    public String getDayFeeStartTime() {
        return dayFeeStartTime;
    }

    public String getDayFeeEndTime() {
        return dayFeeEndTime;
    }

    public String getIsSingle() {
        return isSingle;
    }

    public String getSingleAmount() {
        return singleAmount;
    }

    public String getDayFirstMinAmount() {
        return dayFirstMinAmount;
    }

    public String getDayFirstMinTime() {
        return dayFirstMinTime;
    }

    public String getNigthIssSingle() {
        return nigthIssSingle;
    }

    public String getNigthSingleAmount() {
        return nigthSingleAmount;
    }

    public String getNightFirstMinAmount() {
        return nightFirstMinAmount;
    }

    public String getNightFirstMinTime() {
        return nightFirstMinTime;
    }

    public boolean isGaoDe() {
        return gaoDe;
    }

    public void setGaoDe(boolean gaoDe) {
        this.gaoDe = gaoDe;
    }

    public boolean isStation() {
        return station;
    }

    public void setStation(boolean station) {
        this.station = station;
    }

    /**
     * 地图/列表页读取的位置(intent 的 parkInfo)
     */
    public ParkList getParkList() {
        // Copies only id, name, address and the two coordinates; the fee fields, charging data and
        // the gaoDe and station flags are not carried over, and a map-hint entry passes a null
        // park id.
        ParkList parkList = new ParkList();
        parkList.setParkId(parkId);
        parkList.setParkName(parkName);
        parkList.setAddress(address);
        parkList.setwLatitude(wLatitude);
        parkList.setwLongitude(wLongitude);
        return parkList;
    }
}
