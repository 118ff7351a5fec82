/*
 * Holds a response whose isSuccess is a primitive int, plus an error message, a request id, a
 * timestamp and a nested Param object with eleven String fields. Callers set each part through
 * setters and read it back through getters, and the sign value is only stored and returned, never
 * computed or checked here. Param keeps its own timestamp, separate from the outer one, so the two
 * values can differ.
 */
package com.valridex.client.model;

public class WXSigne {

    private String errorMSG;
    /**
     * Because this is a primitive int, an instance whose setter was never called reports 0 rather
     * than null, and callers cannot tell an unset flag from an explicit 0.
     */
    private int isSuccess;
    private String requestId;
    private String timestamp;
    /**
     * Null until setParam is called, because getParam does not create a default.
     */
    private Param param;

    public String getErrorMSG() {
        return errorMSG;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public Param getParam() {
        return param;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setErrorMSG(String errorMSG) {
        this.errorMSG = errorMSG;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The class is static, so it can be built on its own and attached with setParam. Its
     * underscored field names carry through to the JavaBeans property names, so getMch_id maps to
     * the property mch_id.
     */
    public static class Param {

        private String appid;
        private String sign;
        /**
         * This timestamp belongs to Param and is unrelated to the outer WXSigne timestamp field.
         */
        private String timestamp;
        private String contract_code;
        private String contract_display_account;
        private String version;
        private String plan_id;
        private String request_serial;
        private String mch_id;
        private String notify_url;
        private String return_app;

        public String getAppid() {
            return appid;
        }

        public String getContract_code() {
            return contract_code;
        }

        public String getContract_display_account() {
            return contract_display_account;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getPlan_id() {
            return plan_id;
        }

        public String getRequest_serial() {
            return request_serial;
        }

        public String getReturn_app() {
            return return_app;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getVersion() {
            return version;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setContract_code(String contract_code) {
            this.contract_code = contract_code;
        }

        public void setContract_display_account(String contract_display_account) {
            this.contract_display_account = contract_display_account;
        }

        public void setMch_id(String mch_id) {
            this.mch_id = mch_id;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public void setPlan_id(String plan_id) {
            this.plan_id = plan_id;
        }

        public void setRequest_serial(String request_serial) {
            this.request_serial = request_serial;
        }

        public void setReturn_app(String return_app) {
            this.return_app = return_app;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
