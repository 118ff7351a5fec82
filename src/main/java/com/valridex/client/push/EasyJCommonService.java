package com.valridex.client.push;

import cn.jpush.android.service.JCommonService;

/**
 * @description ：Service 组件
 */
public class EasyJCommonService extends JCommonService {
}
