package com.lorvavio.hospital.base.enums;

/**
 * @Desc: web页面分类
 */
public enum WebTypeEnum {
    /**
     * These values carry no codes, so reordering them changes ordinal().
     */
    MALL,//商城
    BUSINESS,//商务服务
    BUSINESS_DETAIL,//商务服务详情
    ACTIVITY,//活动列表
    ACTIVITY_DETAIL;//活动详情
}
