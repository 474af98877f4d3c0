/*
 * String keys naming the kinds of web pages the app can open: mall, business, service, agreement,
 * invite and activity pages plus their detail variants. The class holds only constants.
 */
package com.lorvavio.hospital.ui.mine.mall;

public class WebIntentType {
    public static final String MALL = "mall";
    public static final String BUSINESS = "business";
    public static final String BUSINESS_DETAIL = "business_detail";
    public static final String SERVICE = "service";
    public static final String AGREEMENT = "agreement";
    public static final String INVITE = "invite";
    public static final String ACTIVITY = "activity";
    public static final String ACTIVITY_DETAIL = "activity_detail";
    public static final String SERVICE_DETAIL = "service_detail";
}
