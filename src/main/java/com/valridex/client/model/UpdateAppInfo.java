/*
 * Holds a response made of three status strings, a timestamp and one nested VersionInfoBean, each
 * reached through plain getter and setter pairs. Callers fill it through the setters and read it
 * back through the getters, and no method checks or converts a value. The exception is
 * getIsSuccess: it returns an empty string for null and otherwise trims surrounding whitespace, so
 * callers can compare its result without a null check. The nested bean carries thirteen String
 * fields and a toString that prints all of them.
 */
package com.valridex.client.model;

public class UpdateAppInfo {

    private String errorMSG;
    private String isSuccess;
    private String limitNum;
    private String timestamp;


    public String getErrorMSG() {
        return errorMSG;
    }

    /**
     * Normalises only the returned value: null becomes "" and " 1 " becomes "1". The field itself
     * keeps whatever setIsSuccess stored, including surrounding whitespace.
     */
    public String getIsSuccess() {
        return isSuccess == null ? "" : isSuccess.trim();
    }

    public String getLimitNum() {
        return limitNum;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Returns null until setVersionInfo has been called, because there is no default here as there
     * is in getIsSuccess.
     */
    public VersionInfoBean getVersionInfo() {
        return versionInfo;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersionInfo(VersionInfoBean versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * This is an ordinary instance field even though it is declared after the accessors, and it
     * starts as null.
     */
    private VersionInfoBean versionInfo;


    /**
     * The class is static, so it can be created without an enclosing UpdateAppInfo and then
     * attached through setVersionInfo.
     */
    public static class VersionInfoBean {

        private String startDate;
        private String appVersionId;
        private String state;
        private String endDate;
        private String endTime;
        private String version;
        private String startTime;
        private String versiontype;
        private String address;
        private String name;
        private String newforceversion;
        /**
         * This is an ordinary String property despite its name. It is not static, final or long,
         * so Java serialization does not read it as a version identifier, and this nested class
         * does not implement Serializable anyway.
         */
        private String serialVersionUID;
        private String isUpdate;

        public String getAddress() {
            return address;
        }

        public String getAppVersionId() {
            return appVersionId;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getIsUpdate() {
            return isUpdate;
        }

        public String getName() {
            return name;
        }

        public String getNewforceversion() {
            return newforceversion;
        }

        public String getSerialVersionUID() {
            return serialVersionUID;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getState() {
            return state;
        }

        public String getVersion() {
            return version;
        }

        public String getVersiontype() {
            return versiontype;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAppVersionId(String appVersionId) {
            this.appVersionId = appVersionId;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setIsUpdate(String isUpdate) {
            this.isUpdate = isUpdate;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNewforceversion(String newforceversion) {
            this.newforceversion = newforceversion;
        }

        public void setSerialVersionUID(String serialVersionUID) {
            this.serialVersionUID = serialVersionUID;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVersiontype(String versiontype) {
            this.versiontype = versiontype;
        }

        @Override
        public String toString() {
            // Lists every field in declaration order, each wrapped in single quotes. A null field
            // prints as the text null inside the quotes, for example startDate='null', so the
            // output never throws on unset fields.
            return "VersionInfoBean{" +
                    "startDate='" + startDate + '\'' +
                    ", appVersionId='" + appVersionId + '\'' +
                    ", state='" + state + '\'' +
                    ", endDate='" + endDate + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", version='" + version + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", versiontype='" + versiontype + '\'' +
                    ", address='" + address + '\'' +
                    ", name='" + name + '\'' +
                    ", newforceversion='" + newforceversion + '\'' +
                    ", serialVersionUID='" + serialVersionUID + '\'' +
                    ", isUpdate='" + isUpdate + '\'' +
                    '}';
        }
    }
}
