/*
 * Holds thirty-two String fields describing one record, each exposed through a getter placed
 * directly before its setter, and implements Serializable. No method parses, validates or converts
 * a value, so values such as fine, point and time stay the strings they were set with, and any
 * numeric or date handling happens in the caller. Every field defaults to null, so a fresh
 * instance returns null from each getter until the matching setter is called.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class ViolationDetailsBean  implements Serializable{

    /**
     * This is an instance String property, not the static final long that Java serialization
     * reads. It is serialized along with the other fields, and the runtime still computes the
     * class's serialization version from its structure. As a result, adding, removing or retyping
     * a field changes that computed version, and previously serialized instances then fail to
     * deserialize.
     */
    private String serialVersionUID;
    private String excutedepartment;
    private String archive;
    private String fine;
    private String proxyId;
    private String recordType;
    private String proxyType;
    /**
     * location, locationid, locationName and excutelocation are four independent fields. No setter
     * keeps them consistent with one another.
     */
    private String location;
    /**
     * uniqueCode and secondaryUniqueCode are stored separately, and nothing here checks that
     * either is non-null or unique.
     */
    private String uniqueCode;
    private String category;
    private String latefine;
    private String cooperPoundge;
    private String secondaryUniqueCode;
    private String department;
    private String dataSourceId;
    /**
     * canprocessMsg and canProcess are separate fields. Setting one leaves the other unchanged, so
     * callers must set both when both matter.
     */
    private String canprocessMsg;
    private String code;
    private String poundage;
    private String canProcess;
    private String time;
    private String locationid;
    private String telephone;
    private String punishmentaccording;
    private String point;
    private String status;
    private String proxyRule;
    private String locationName;
    private String degreePoundage;
    private String reason;
    private String degree;
    private String illegalentry;
    private String excutelocation;

    public String getExcutedepartment() {
        return excutedepartment;
    }

    /**
     * Stores the reference exactly as given, with no trimming, null check or format check. Every
     * other setter in this class behaves the same way.
     */
    public void setExcutedepartment(String excutedepartment) {
        this.excutedepartment = excutedepartment;
    }

    public String getArchive() {
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public String getFine() {
        return fine;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public String getProxyId() {
        return proxyId;
    }

    public void setProxyId(String proxyId) {
        this.proxyId = proxyId;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLatefine() {
        return latefine;
    }

    public void setLatefine(String latefine) {
        this.latefine = latefine;
    }

    public String getCooperPoundge() {
        return cooperPoundge;
    }

    public void setCooperPoundge(String cooperPoundge) {
        this.cooperPoundge = cooperPoundge;
    }

    public String getSecondaryUniqueCode() {
        return secondaryUniqueCode;
    }

    public void setSecondaryUniqueCode(String secondaryUniqueCode) {
        this.secondaryUniqueCode = secondaryUniqueCode;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getCanprocessMsg() {
        return canprocessMsg;
    }

    public void setCanprocessMsg(String canprocessMsg) {
        this.canprocessMsg = canprocessMsg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPoundage() {
        return poundage;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    /**
     * Returns the raw string, not a boolean, so callers must compare it against whatever text the
     * producer used.
     */
    public String getCanProcess() {
        return canProcess;
    }

    public void setCanProcess(String canProcess) {
        this.canProcess = canProcess;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocationid() {
        return locationid;
    }

    public void setLocationid(String locationid) {
        this.locationid = locationid;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPunishmentaccording() {
        return punishmentaccording;
    }

    public void setPunishmentaccording(String punishmentaccording) {
        this.punishmentaccording = punishmentaccording;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProxyRule() {
        return proxyRule;
    }

    public void setProxyRule(String proxyRule) {
        this.proxyRule = proxyRule;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getDegreePoundage() {
        return degreePoundage;
    }

    public void setDegreePoundage(String degreePoundage) {
        this.degreePoundage = degreePoundage;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getIllegalentry() {
        return illegalentry;
    }

    public void setIllegalentry(String illegalentry) {
        this.illegalentry = illegalentry;
    }

    public String getExcutelocation() {
        return excutelocation;
    }

    public void setExcutelocation(String excutelocation) {
        this.excutelocation = excutelocation;
    }

    /**
     * These accessors expose the serialVersionUID property described at its field. They sit at the
     * end of the class but behave like every other pair.
     */
    public String getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setSerialVersionUID(String serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }
}
