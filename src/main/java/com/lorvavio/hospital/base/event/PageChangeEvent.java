/*
 * Event object naming which list page to refresh, with an optional string parameter held in public
 * fields.
 */
package com.lorvavio.hospital.base.event;

import com.lorvavio.hospital.base.enums.PageTypeEnum;

/**
 * @Desc: 刷新列表
 */
public class PageChangeEvent {
    public PageTypeEnum pageTypeEnum;
    /**
     * Starts empty, and only the two-argument constructor replaces it.
     */
    public String param = "";

    public PageChangeEvent() {
    }

    public PageChangeEvent(PageTypeEnum pageTypeEnum) {
        this.pageTypeEnum = pageTypeEnum;
    }

    public PageChangeEvent(PageTypeEnum pageTypeEnum, String param) {
        this.pageTypeEnum = pageTypeEnum;
        this.param = param;
    }
}
