/*
 * Response holding the owner's car services; the list getter may return null when the field is
 * absent.
 */
package com.valridex.client.model;

import java.util.List;

/**
 * ownerCarService/getValidInfo 的应答(车主服务列表)
 */
public class PersonOwnerCarService {

    private String isSuccess;
    private List<OwnerCarServices> ownerCarServices;//车主服务

    public String getIsSuccess() {
        return isSuccess;
    }

    public List<OwnerCarServices> getOwnerCarServices() {
        return ownerCarServices;
    }
}
