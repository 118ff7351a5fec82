/*
 * Serializable holder for an invoice query result: two lists of InvoiceInfo plus paging and status
 * strings. Some getters soften missing data: both lists are created empty on first read and
 * isSuccess reads as an empty string.
 */
package com.valridex.client.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvoiceData implements Serializable {
    private List<InvoiceInfo> records;
    private List<InvoiceInfo> orders;
    private String hasNext;
    private String errorMSG;
    private String timestamp;
    private String isSuccess;
    private String requestId;

    public String getErrorMSG() {
        return errorMSG;
    }

    public String getHasNext() {
        return hasNext;
    }

    public String getIsSuccess() {
        // A null field reads as "", so calling equals on the result cannot throw, while the field
        // itself stays null.
        return isSuccess == null ? "" : isSuccess;
    }

    public List<InvoiceInfo> getOrders() {
        // On a null field, creates and stores an empty ArrayList, so later reads return that same
        // list and additions to it persist; setOrders(null) brings this back.
        if (orders == null) {
            orders = new ArrayList<>();
        }
        return orders;
    }

    public List<InvoiceInfo> getRecords() {
        // Same lazy creation as getOrders, applied to records.
        if (records == null) {
            records = new ArrayList<>();
        }
        return records;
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

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setOrders(List<InvoiceInfo> orders) {
        this.orders = orders;
    }

    public void setRecords(List<InvoiceInfo> records) {
        this.records = records;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
