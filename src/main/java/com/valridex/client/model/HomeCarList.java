/*
 * Holds a vehicle-list reply with a result status, a message, the list of CarList entries and the
 * car limit as text. getCarList returns the field as is, so it can be null and callers must check
 * it before looping.
 */
package com.valridex.client.model;

import java.util.List;

public class HomeCarList {
    /**
     * errorMSG : 响应信息
     * isSuccess : 结果状态
     * carList : 车辆列表
     * carLimit : 车辆增加上限
     */

    private String errorMSG;
    private String isSuccess;
    private String carLimit;
    private List<CarList> carList;

    /**
     * The limit is kept as a string, so comparing it with the list size means the caller must
     * parse it first.
     */
    public String getCarLimit() {
        return carLimit;
    }

    public List<CarList> getCarList() {
        return carList;
    }

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setCarLimit(String carLimit) {
        this.carLimit = carLimit;
    }

    public void setCarList(List<CarList> carList) {
        this.carList = carList;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
