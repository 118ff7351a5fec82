/*
 * Holds three String fields with getters and setters and implements Serializable, so instances can
 * be written with Java serialization.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class ViolateNeeds  implements Serializable{

    private String trafficMb;
    private String isMotorNum;
    private String isViNum;


    /**
     * The explicit no-argument constructor only calls Object's constructor. It leaves every field
     * null until a setter runs.
     */
    public ViolateNeeds() {
        super();
    }

    public String getIsMotorNum() {
        return isMotorNum;
    }

    public String getIsViNum() {
        return isViNum;
    }

    public String getTrafficMb() {
        return trafficMb;
    }

    public void setIsMotorNum(String isMotorNum) {
        this.isMotorNum = isMotorNum;
    }

    public void setIsViNum(String isViNum) {
        this.isViNum = isViNum;
    }

    public void setTrafficMb(String trafficMb) {
        this.trafficMb = trafficMb;
    }
}
