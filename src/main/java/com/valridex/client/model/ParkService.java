package com.valridex.client.model;

import java.io.Serializable;

/**
 * 车场服务项(ParkInfo/OrderInfo 的 parkServices 列表元素); 调用方只用到类型本身
 */
public class ParkService implements Serializable {
}
