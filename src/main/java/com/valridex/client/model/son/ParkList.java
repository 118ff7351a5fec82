/*
 * Holds one roadside space, public lot or free lot, mostly as strings, and turns several of them
 * into numbers on read, with 0 as the fallback for missing or unparsable text. Equality and
 * hashing depend only on pmParkId. getIsTceasyPark writes back to its field, and getRestCount logs
 * a warning each time restCount cannot be parsed. Because the class is Serializable, an instance
 * that holds exits also needs the held list and its ParkExit entries to be serializable.
 */
package com.valridex.client.model.son;

import util.StringUtils;

import java.io.Serializable;
import java.util.List;

import app.Logger;

/**
 * 路侧停车位、公共停车场、免费车位的Bean
 */
public class ParkList implements Serializable {

    /**
     * 停车场id
     */
    private String parkId;
    /**
     * 路侧停车路名
     */
    private String stationname;
    /**
     * 停车场名
     */
    private String parkName;
    /**
     * 停车场地址
     */
    private String address;
    /**
     * 路侧停车状态实时状态
     */
    private String count;
    /**
     * 经度
     */
    private String wLongitude;

    /**
     * 是否为百度sdk获取的数据
     */
    private boolean isBaidu;

    /**
     * 纬度
     */
    private String wLatitude;
    /**
     * 剩余车位数
     */
    private String restCount;
    /**
     * 首小时费用
     */
    private String firstHour;
    /**
     * 主题
     */
    private String topic;

    /**
     * 停车场ID
     */
    private String pmParkId;

    /**
     * 停车场可用优惠劵数量
     */
    private String couponCount;

    /**
     * 驶入车位数
     */
    private String equipnum1;

    /**
     * 驶出车位数
     */
    private String equipnum2;

    /**
     * 路侧停车场空闲车位数
     */
    private String freecount2;

    /**
     * 停车场出入口信息
     */
    private List<ParkExit> parkExitList;

    /**
     * 是否为专属停车场
     */
    private String isTceasyPark;

    /**
     * 实际总车位数
     */
    private String realCount;

    /**
     * 停车场类型
     */
    private int parkType;

    /**
     * 免费停车场 停车场名-等同于 parkName
     */
    private String companyname;

    /**
     * 停车场图片链接
     */
    private String img;

    /**
     * 路侧停车场图片链接
     */
    private String stationimage;

    /**
     * 路侧停车场地址
     */
    private String stationaddr;

    /**
     * 路侧停车场编号
     */
    private String stationno;


    /**
     * Equality depends only on pmParkId; a null pmParkId on this object matches no other object.
     * A match also copies the other object's count into this one.
     * Any equals-based lookup, such as List.contains or indexOf, can therefore change count on the
     * object equals is called on.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParkList parkList = (ParkList) o;
        if (pmParkId != null && pmParkId.equals(parkList.pmParkId)) {
            this.count = parkList.count;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: objects equal by pmParkId share its hash, and every object with
        // a null pmParkId hashes to 0, though equals treats each of those as equal only to itself.
        return pmParkId == null ? 0 : pmParkId.hashCode();
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyname() {
        return companyname;
    }

    /**
     * Parses the raw count text and returns 0 for null, empty or unparsable input;
     * Integer.parseInt does not trim, so "12" gives 12 but " 12" or "12a" give 0.
     */
    public int getCount() {
        if (count == null || count.equals("")) {
            return 0;
        } else {
            try {
                return Integer.parseInt(count);
            } catch (Exception ex) {
                return 0;
            }
        }
    }

    /**
     * Null or blank text becomes "0"; any other value is returned untrimmed, so " 3" comes back as
     * " 3".
     */
    public String getCouponCount() {
        if (couponCount == null || couponCount.trim().equals("")) {
            return "0";
        } else {
            return couponCount;
        }
    }

    public String getEquipnum1() {
        return equipnum1;
    }

    public String getEquipnum2() {
        return equipnum2;
    }

    /**
     * A parkType of 0 short-circuits to 0 whatever firstHour holds: with parkType 0 and firstHour
     * "5.5" the result is 0, while parkType 1 gives 5.5. Null, empty and the literal text "null"
     * also give 0, as does any value Double.parseDouble rejects.
     */
    public double getFirstHour() {
        if (parkType == 0) {
            return 0d;
        }
        if (firstHour == null || firstHour.equals("") || firstHour.equals("null")) {
            return 0d;
        } else {
            try {
                return Double.parseDouble(firstHour);
            } catch (Exception ex) {
                return 0d;
            }
        }
    }

    public String getFreecount2() {
        return freecount2;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    /**
     * A null field is overwritten with "" before use, so this getter changes state; the trimmed
     * result is not written back, so the field keeps any surrounding spaces.
     */
    public String getIsTceasyPark() {
        if (isTceasyPark == null) {
            isTceasyPark = "";
        }
        return isTceasyPark.trim();
    }

    public List<ParkExit> getParkExitList() {
        return parkExitList;
    }

    public String getParkId() {
        return parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public int getParkType() {
        return parkType;
    }

    public String getPmParkId() {
        return pmParkId;
    }

    public String getRealCount() {
        return realCount;
    }

    /**
     * There is no null or empty check before parsing: a null, empty or non-numeric restCount
     * throws inside the try, logs a warning naming parkId and parkName, and yields 0, so each call
     * on such a value logs again.
     */
    public int getRestCount() {
        try {
            return Integer.parseInt(restCount);
        } catch (Exception ex) {
            Logger.logWarn("异常停车场--parkId---" + parkId + "---parkName----" + parkName);
            return 0;
        }
    }

    /**
     * Returns the raw restCount text without parsing, null included.
     */
    public String getRestCountStr() {
        return restCount;
    }

    public String getStationaddr() {
        return stationaddr;
    }

    public String getStationimage() {
        return stationimage;
    }

    public String getStationname() {
        return stationname;
    }

    public String getStationno() {
        return stationno;
    }

    public String getTopic() {
        return topic;
    }

    public double getwLatitude() {
        return StringUtils.toDouble(wLatitude);
    }

    public double getwLongitude() {
        return StringUtils.toDouble(wLongitude);
    }

    public boolean isBaidu() {
        return isBaidu;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBaidu(boolean baidu) {
        isBaidu = baidu;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public void setEquipnum1(String equipnum1) {
        this.equipnum1 = equipnum1;
    }

    public void setEquipnum2(String equipnum2) {
        this.equipnum2 = equipnum2;
    }

    public void setFirstHour(String firstHour) {
        this.firstHour = firstHour;
    }

    public void setFreecount2(String freecount2) {
        this.freecount2 = freecount2;
    }

    /**
     * Writes the same isBaidu field as setBaidu and setIsBaidu, so whichever of the three runs
     * last decides what isBaidu returns.
     */
    public void setGaoDe(boolean isGaoDe) {
        this.isBaidu = isGaoDe;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsBaidu(boolean isBaidu) {
        this.isBaidu = isBaidu;
    }

    public void setIsTceasyPark(String isTceasyPark) {
        this.isTceasyPark = isTceasyPark;
    }

    public void setParkExitList(List<ParkExit> parkExitList) {
        this.parkExitList = parkExitList;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    /**
     * Until this is called, parkType stays 0, which makes getFirstHour return 0.
     */
    public void setParkType(int parkType) {
        this.parkType = parkType;
    }

    public void setPmParkId(String pmParkId) {
        this.pmParkId = pmParkId;
    }

    public void setRealCount(String realCount) {
        this.realCount = realCount;
    }

    public void setRestCount(String restCount) {
        this.restCount = restCount;
    }

    public void setStationaddr(String stationaddr) {
        this.stationaddr = stationaddr;
    }

    public void setStationimage(String stationimage) {
        this.stationimage = stationimage;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public void setStationno(String stationno) {
        this.stationno = stationno;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setwLatitude(String wLatitude) {
        this.wLatitude = wLatitude;
    }

    public void setwLongitude(String wLongitude) {
        this.wLongitude = wLongitude;
    }
}
