/*
 * Holds one parking lot or charging station record as mostly string fields, plus a nested bean for
 * its entrances and exits. Many getters replace a null with "" or "0", and some also trim, so
 * callers get non-null text. toString prints the raw stored values instead. The list getters
 * create and store an empty list on first read. getParkId stores a generated id the first time it
 * is read while empty. Latitude and longitude are kept as text and parsed to double on each read.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Field declarations are split between the top of the class and a block after the accessors, so
 * check both when adding or renaming a property.
 */
public class ParkInfo implements Serializable {

    private String topic;
    private String openTime;
    private String closeTime;
    private String uid;
    private String parkId;
    private String count;

    /**
     * 可充电车位数，parkType 为 6 时返回空
     */
    private String canCharge;

    private String restCount;

    /**
     * Read through getIsSingle, which returns "0" for null but does not trim, unlike the night
     * variant.
     */
    private String isSingle;

    /**
     * Stored as received; getSingleAmount returns it passed through StringUtils.formatTwoDecimals,
     * so the getter and toString can show different text.
     */
    private String singleAmount;

    private String firstHour;

    /**
     * 首时段金额
     */
    private String dayFirstMinAmount;

    /**
     * 首时段对应小时
     */
    private String dayFirstMinTime;

    /**
     * 夜里首时段收费金额
     */
    private String nightFirstMinAmount;

    /**
     * 夜里首时段对应小时
     */
    private String nightFirstMinTime;

    /**
     * Read through getNightIsSingle, which defaults to "0" and trims.
     */
    private String nightIsSingle;

    private String nightSingleAmount;

    /**
     * 停车场名称
     */
    private String parkName;

    private String isTceasyPark;

    /**
     * 详细地址
     */
    private String address;

    private String pathHead;

    /**
     * Plain flag with the boolean default false; nothing in this class derives it from other
     * fields.
     */
    private boolean baidu;

    private String Img;

    /**
     * getCanCharge reads this through getParkType, so a stored value of " 6 " also blanks the
     * charge count.
     */
    private String parkType;

    /**
     * Returns "" for null so callers can display it directly; the backing field is declared just
     * after this setter.
     */
    public String getLowestPowerAmount() {
        return lowestPowerAmount == null ? "" : lowestPowerAmount;
    }

    public void setLowestPowerAmount(String lowestPowerAmount) {
        this.lowestPowerAmount = lowestPowerAmount;
    }

    /**
     * 最低计费金额
     */
    private String lowestPowerAmount;

    /**
     * 是否为充电站
     */
    private boolean isCharge;

    public String getNightFeeEndTime() {
        return nightFeeEndTime;
    }

    public void setNightFeeEndTime(String nightFeeEndTime) {
        this.nightFeeEndTime = nightFeeEndTime;
    }

    public String getNightIsSingle() {
        // Null becomes "0" and other values are trimmed, e.g. " 1 " becomes "1", so a plain
        // equals("1") check works.
        return nightIsSingle == null ? "0" : nightIsSingle.trim();
    }

    public void setNightIsSingle(String nightIsSingle) {
        this.nightIsSingle = nightIsSingle;
    }

    public String getNightSingleAmount() {
        return nightSingleAmount;
    }

    public void setNightSingleAmount(String nightSingleAmount) {
        this.nightSingleAmount = nightSingleAmount;
    }

    public String getDayFirstMinTime() {
        return dayFirstMinTime == null ? "" : dayFirstMinTime;
    }

    public void setDayFirstMinTime(String dayFirstMinTime) {
        this.dayFirstMinTime = dayFirstMinTime;
    }


    public String getNightFirstMinTime() {
        return nightFirstMinTime == null ? "" : nightFirstMinTime;
    }

    public void setNightFirstMinTime(String nightFirstMinTime) {
        this.nightFirstMinTime = nightFirstMinTime;
    }

    public String getNightFirstMinAmount() {
        return nightFirstMinAmount;
    }

    public void setNightFirstMinAmount(String nightFirstMinAmount) {
        this.nightFirstMinAmount = nightFirstMinAmount;
    }

    public String getFirstHour() {
        // Returns the formatted text, not the stored string; setFirstHour stores whatever it is
        // given unchanged.
        return StringUtils.formatTwoDecimals(firstHour);
    }

    public void setFirstHour(String firstHour) {
        this.firstHour = firstHour;
    }

    public String getDayFirstMinAmount() {
        return dayFirstMinAmount;
    }

    public void setDayFirstMinAmount(String dayFirstMinAmount) {
        this.dayFirstMinAmount = dayFirstMinAmount;
    }


    public boolean isBaidu() {
        return baidu;
    }

    public void setBaidu(boolean baidu) {
        this.baidu = baidu;
    }

    public String getPathHead() {
        return pathHead;
    }

    public void setPathHead(String pathHead) {
        this.pathHead = pathHead;
    }

    private List<ParkService> parkServices;

    private List<ParkExitListBean> parkExitList;

    public String getIsTceasyPark() {
        return isTceasyPark;
    }

    public void setIsTceasyPark(String isTceasyPark) {
        this.isTceasyPark = isTceasyPark;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getOpenTime() {
        return openTime == null ? "" : openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime == null ? "" : closeTime;
    }

    public String getCanCharge() {
        // The null check comes first, so parkType is not consulted when canCharge is null.
        // getParkType never returns null, so the equals call cannot throw. Example: canCharge " 12
        // " with parkType " 6 " gives ""; with parkType "2" it gives "12".
        return canCharge == null ? "" : getParkType().equals("6") ? "" : canCharge.trim();
    }

    public void setCanCharge(String canCharge) {
        this.canCharge = canCharge;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCount() {
        // Null becomes "0" and values are trimmed, e.g. " 30 " becomes "30".
        return count == null ? "0" : count.trim();
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIsSingle() {
        return isSingle == null ? "0" : isSingle;
    }

    public void setIsSingle(String isSingle) {
        this.isSingle = isSingle;
    }

    public String getSingleAmount() {
        // Formatting happens on every read; the field keeps the raw server value.
        return StringUtils.formatTwoDecimals(singleAmount);
    }

    public void setSingleAmount(String singleAmount) {
        this.singleAmount = singleAmount;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getAddress() {
        // Trimmed on read, so leading or trailing spaces in the stored address never reach
        // callers.
        return address == null ? "" : address.trim();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    /**
     * The created list is stored in the field, so items that callers add to the returned list
     * persist. Passing null to the setter makes the next read create a fresh empty list.
     */
    public List<ParkService> getParkServices() {
        if (parkServices == null) {
            parkServices = new ArrayList<>();
        }
        return parkServices;
    }

    public void setParkServices(List<ParkService> parkServices) {
        this.parkServices = parkServices;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getParkId() {
        // Runs when the stored id is empty or null, as judged by StringUtils.isEmptyOrNull.
        if (StringUtils.isEmptyOrNull(parkId)) {
            // Builds the id from a random int in 0..999 followed by the current epoch
            // milliseconds, e.g. 123 and 1000 give "1231000". It is assigned to the field, so
            // later reads return the same id. toString shows null until the first read.
            parkId = String.format("%s%s", (int)(Math.random() * 1000), new Date().getTime());
        }
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getRestCount() {
        return restCount;
    }

    public void setRestCount(String restCount) {
        this.restCount = restCount;
    }

    public String getParkType() {
        // Null becomes "" and values are trimmed; getCanCharge relies on this never being null.
        return parkType == null ? "" : parkType.trim();
    }

    public void setParkType(String parkType) {
        this.parkType = parkType;
    }

    public double getwLatitude() {
        return StringUtils.toDouble(wLatitude);
    }

    public void setwLatitude(String wLatitude) {
        this.wLatitude = wLatitude;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public double getwLongitude() {
        return StringUtils.toDouble(wLongitude);
    }

    public void setwLongitude(String wLongitude) {
        this.wLongitude = wLongitude;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getQuickNum() {
        // Null becomes "0" without trimming; getSlowNum follows the same rule.
        return quickNum == null ? "0" : quickNum;
    }

    public void setQuickNum(String quickNum) {
        this.quickNum = quickNum;
    }

    public String getSlowNum() {
        return slowNum == null ? "0" : slowNum;
    }

    public void setSlowNum(String slowNum) {
        this.slowNum = slowNum;
    }

    /**
     * Accessor pair for the isCharge field; the setter is named setCharge, not setIsCharge.
     */
    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getStationName() {
        return stationName == null ? "" : stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public List<ParkExitListBean> getParkExitList() {
        // Same lazy creation as getParkServices: the empty list is stored, so additions through
        // the returned reference are kept.
        if (parkExitList == null) {
            parkExitList = new ArrayList<>();
        }
        return parkExitList;
    }

    public void setParkExitList(List<ParkExitListBean> parkExitList) {
        this.parkExitList = parkExitList;
    }

    public String getIsLongRent() {
        // Null becomes "" and values are trimmed.
        return isLongRent == null ? "" : isLongRent.trim();
    }

    public void setIsLongRent(String isLongRent) {
        this.isLongRent = isLongRent;
    }

    /**
     * An ordinary instance String property. Because it is neither static nor a long, Java
     * serialization does not treat it as the class's version id.
     */
    public String getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setSerialVersionUID(String serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }

    public String getOnlinePayState() {
        return onlinePayState;
    }

    public void setOnlinePayState(String onlinePayState) {
        this.onlinePayState = onlinePayState;
    }

    public String getPmParkId() {
        return pmParkId;
    }

    public void setPmParkId(String pmParkId) {
        this.pmParkId = pmParkId;
    }

    public String getRealParkType() {
        return realParkType == null ? "" : realParkType;
    }

    public void setRealParkType(String realParkType) {
        this.realParkType = realParkType;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCpChargestationId() {
        return cpChargestationId;
    }

    public void setCpChargestationId(String cpChargestationId) {
        this.cpChargestationId = cpChargestationId;
    }

    public String getDayFeeStartTime() {
        return dayFeeStartTime;
    }

    public void setDayFeeStartTime(String dayFeeStartTime) {
        this.dayFeeStartTime = dayFeeStartTime;
    }

    public String getDayFeeEndTime() {
        return dayFeeEndTime;
    }

    public void setDayFeeEndTime(String dayFeeEndTime) {
        this.dayFeeEndTime = dayFeeEndTime;
    }

    public String getNightFeeStartTime() {
        return nightFeeStartTime;
    }

    public void setNightFeeStartTime(String nightFeeStartTime) {
        this.nightFeeStartTime = nightFeeStartTime;
    }

    /**
     * The province, city, district and region codes are returned as stored, with no null default.
     */
    private String cityCode;//市编码
    private String districtCode;//区编码
    private String regionCode;//区域编码
    /**
     * Both coordinates are text here; their getters parse them to double.
     */
    private String wLongitude;//经度
    private String wLatitude;//纬度
    private String state;//状态
    /**
     * The day and night fee start and end times are plain pass-through properties with no default
     * or trimming.
     */
    private String dayFeeStartTime;
    private String dayFeeEndTime;
    private String nightFeeStartTime;
    private String nightFeeEndTime;
    private String slowNum;
    private String quickNum;
    private String onlinePayState;
    private String serialVersionUID;
    private String cpChargestationId;
    private String stationName;
    private String pmParkId;
    private String realParkType;
    private String provinceCode;//省编码
    private String isLongRent;

    @Override
    public String toString() {
        // Concatenates the raw fields rather than the getters, so null prints as "null" and no
        // defaults or formatting apply. Only part of the fields appear: codes, fee times, charge
        // counts and several others are left out. The two lists print through their own toString.
        return "ParkInfo{" +
                "topic='" + topic + '\'' +
                ", openTime='" + openTime + '\'' +
                ", closeTime='" + closeTime + '\'' +
                ", uid='" + uid + '\'' +
                ", parkId='" + parkId + '\'' +
                ", restCount='" + restCount + '\'' +
                ", count='" + count + '\'' +
                ", isSingle='" + isSingle + '\'' +
                ", singleAmount='" + singleAmount + '\'' +
                ", dayFirstMinAmount='" + dayFirstMinAmount + '\'' +
                ", dayFirstMinTime='" + dayFirstMinTime + '\'' +
                ", nightFirstMinAmount='" + nightFirstMinAmount + '\'' +
                ", nightFirstMinTime='" + nightFirstMinTime + '\'' +
                ", nightIsSingle='" + nightIsSingle + '\'' +
                ", nightSingleAmount='" + nightSingleAmount + '\'' +
                ", parkName='" + parkName + '\'' +
                ", isTceasyPark='" + isTceasyPark + '\'' +
                ", address='" + address + '\'' +
                ", pathHead='" + pathHead + '\'' +
                ", baidu=" + baidu +
                ", Img='" + Img + '\'' +
                ", parkType='" + parkType + '\'' +
                ", wLatitude='" + wLatitude + '\'' +
                ", onlinePayState='" + onlinePayState + '\'' +
                ", wLongitude='" + wLongitude + '\'' +
                ", firstHour='" + firstHour + '\'' +
                ", parkServices=" + parkServices +
                ", parkExitList=" + parkExitList +
                '}';
    }

    /**
     * One entrance or exit of a park, all held as strings. Only the coordinate getters convert
     * their values, parsing them to double; every other accessor is a plain pass-through.
     */
    public static class ParkExitListBean implements Serializable {

        private String clientId;//商户号
        private String createDate;//创建日期
        private String createTime;//创建时间
        private String dropDt;//废弃时间
        private String dropUserid;//废弃用户
        private String exitNo;//出入口编号
        private String exitType;//出入口类型
        private String isDrop;//是否废弃
        private String isglobal;//是否全部开放
        private String ispre;//是否预约
        private String isvirtual;//是否为虚拟出口
        private String memo;//说明
        private String picture;//出入口图片
        private String pmParkExitId;//停车场出入口ID
        private String pmParkId;//停车场ID
        /**
         * Like the outer class's property of the same name, this is an instance String and not
         * Java serialization's version id.
         */
        private String serialVersionUID;//序列号
        private String state;//状态
        private String wLongitude;//经度
        private String wLatitude;//纬度

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDropDt() {
            return dropDt;
        }

        public void setDropDt(String dropDt) {
            this.dropDt = dropDt;
        }

        public String getDropUserid() {
            return dropUserid;
        }

        public void setDropUserid(String dropUserid) {
            this.dropUserid = dropUserid;
        }

        public String getExitNo() {
            return exitNo;
        }

        public void setExitNo(String exitNo) {
            this.exitNo = exitNo;
        }

        public String getExitType() {
            return exitType;
        }

        public void setExitType(String exitType) {
            this.exitType = exitType;
        }

        public String getIsDrop() {
            return isDrop;
        }

        public void setIsDrop(String isDrop) {
            this.isDrop = isDrop;
        }

        public String getIsglobal() {
            return isglobal;
        }

        public void setIsglobal(String isglobal) {
            this.isglobal = isglobal;
        }

        public String getIspre() {
            return ispre;
        }

        public void setIspre(String ispre) {
            this.ispre = ispre;
        }

        public String getIsvirtual() {
            return isvirtual;
        }

        public void setIsvirtual(String isvirtual) {
            this.isvirtual = isvirtual;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPmParkExitId() {
            return pmParkExitId;
        }

        public void setPmParkExitId(String pmParkExitId) {
            this.pmParkExitId = pmParkExitId;
        }

        public String getPmParkId() {
            return pmParkId;
        }

        public void setPmParkId(String pmParkId) {
            this.pmParkId = pmParkId;
        }

        public String getSerialVersionUID() {
            return serialVersionUID;
        }

        public void setSerialVersionUID(String serialVersionUID) {
            this.serialVersionUID = serialVersionUID;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public double getwLongitude() {
            return StringUtils.toDouble(wLongitude);
        }

        public void setwLongitude(String wLongitude) {
            this.wLongitude = wLongitude;
        }

        public double getwLatitude() {
            return StringUtils.toDouble(wLatitude);
        }

        public void setwLatitude(String wLatitude) {
            this.wLatitude = wLatitude;
        }
    }
}
