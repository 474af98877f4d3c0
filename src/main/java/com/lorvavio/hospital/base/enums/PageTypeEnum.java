/*
 * Names the list pages that can be told to refresh, each with an int code and a Chinese label.
 * Codes do not follow declaration order, so COLLECTION has ordinal 0 but pageType 2.
 */
package com.lorvavio.hospital.base.enums;

/**
 * @Desc: 页面格式
 */
public enum PageTypeEnum {
    COLLECTION(2,"收藏"),//刷新收藏列表
    FOLLOW(1,"关注"),//刷新关注列表
    EXPERTTALK(3,"专家说详情评论");//刷新专家说详情评论列表
    private int pageType;
    private String desc;

    PageTypeEnum(int pageType, String desc) {
        this.pageType = pageType;
        this.desc = desc;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
