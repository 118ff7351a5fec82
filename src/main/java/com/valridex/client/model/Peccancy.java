/*
 * Response of the traffic-violation query: a result code and the query data, both read-only.
 */
package com.valridex.client.model;

/**
 * carOperation/queryPeccancyByApi 的应答
 */
public class Peccancy {

    private String isSuccess;
    private QueryDataBean queryData;//违章查询数据

    public String getIsSuccess() {
        return isSuccess;
    }

    public QueryDataBean getQueryData() {
        return queryData;
    }
}
