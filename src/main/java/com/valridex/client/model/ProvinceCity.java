/*
 * One node of the province, city and county tree; each node's children are of this same type.
 */
package com.valridex.client.model;

import java.util.List;

/**
 * 省市区县(assets/province_city_county.json): 每级一个 name, 下级放在 list 里
 */
public class ProvinceCity {

    private String name;
    private List<ProvinceCity> list;

    public String getName() {
        return name;
    }

    public List<ProvinceCity> getList() {
        return list;
    }
}
