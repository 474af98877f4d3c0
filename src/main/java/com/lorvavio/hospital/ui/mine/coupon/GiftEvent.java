/*
 * Wraps one CouponEntity so it can be passed around as an event object; the setter can replace the
 * wrapped entity.
 */
package com.lorvavio.hospital.ui.mine.coupon;

import com.lorvavio.hospital.entity.CouponEntity;

public class GiftEvent {

    private CouponEntity entity;

    public GiftEvent(CouponEntity entity) {
        this.entity = entity;
    }

    public CouponEntity getEntity() {
        return entity;
    }

    public void setEntity(CouponEntity entity) {
        this.entity = entity;
    }
}
