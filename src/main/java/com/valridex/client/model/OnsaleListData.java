/*
 * Wraps a listing response made of status strings (error message, success flag, request id,
 * timestamp) and a list of RentVOSBean entries. Each entry describes one item with its amount,
 * original amount, minimum buy count, remaining count, id and unit. Values stay strings exactly as
 * set, and no amount is formatted. Only the nested bean's getBuyMinCount and getUnit substitute
 * defaults.
 */
package com.valridex.client.model;

import util.StringUtils;

import java.util.List;

public class OnsaleListData {

    private String errorMSG;
    private String isSuccess;
    private String requestId;
    private String timestamp;
    private List<RentVOSBean> rentVOS;

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * Returns the stored list reference, which is null until setRentVOS is called; changes made
     * through the returned list change this object.
     */
    public List<RentVOSBean> getRentVOS() {
        return rentVOS;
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

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setRentVOS(List<RentVOSBean> rentVOS) {
        this.rentVOS = rentVOS;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public static class RentVOSBean {

        private String amount;
        private String buyMinCount;
        private String name;
        private String originalAmount;
        private String remainderCount;
        private String rentId;
        private String unit;

        public String getAmount() {
            return amount;
        }

        public String getBuyMinCount() {
            // Null reads as "" rather than a number, so any caller that parses this value must
            // handle the empty string.
            return buyMinCount == null ? "" : buyMinCount;
        }

        public String getName() {
            return name;
        }

        public String getOriginalAmount() {
            return originalAmount;
        }

        public String getRemainderCount() {
            return remainderCount;
        }

        public String getRentId() {
            return rentId;
        }

        // falls back to "0" when the unit is missing or negative
        public String getUnit() {
            // The null test runs first so StringUtils.toInt never receives null; when the check
            // passes, the stored text itself is returned rather than the parsed int, e.g. "3"
            // gives "3" while "-2" gives "0".
            return unit!=null&&StringUtils.toInt(unit)>=0?unit:"0";
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBuyMinCount(String buyMinCount) {
            this.buyMinCount = buyMinCount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOriginalAmount(String originalAmount) {
            this.originalAmount = originalAmount;
        }

        public void setRemainderCount(String remainderCount) {
            this.remainderCount = remainderCount;
        }

        public void setRentId(String rentId) {
            this.rentId = rentId;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
