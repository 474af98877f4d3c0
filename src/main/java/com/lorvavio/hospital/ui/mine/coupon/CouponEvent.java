package com.lorvavio.hospital.ui.mine.coupon;

import com.lorvavio.hospital.entity.CouponEntity;

/**
 * The coupon picked on SelectCouponActivity: type 1 is a gift coupon, type 2 a discount coupon.
 */
public class CouponEvent {

    private int type;
    private CouponEntity entity;

    public CouponEvent(int type, CouponEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CouponEntity getEntity() {
        return entity;
    }

    public void setEntity(CouponEntity entity) {
        this.entity = entity;
    }
}
