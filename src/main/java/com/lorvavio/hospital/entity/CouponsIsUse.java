/*
 * Holds two independent boolean flags, isCoupons and isGiftCoupons, each false until its setter is
 * called. The setters drop the is prefix, as setCoupons and setGiftCoupons.
 */
package com.lorvavio.hospital.entity;

/**
 * @Desc: 训练营活动绑定优惠券
 */
public class CouponsIsUse {
    private boolean isCoupons = false;
    private boolean isGiftCoupons = false;

    public boolean isCoupons() {
        return isCoupons;
    }

    public void setCoupons(boolean coupons) {
        isCoupons = coupons;
    }

    public boolean isGiftCoupons() {
        return isGiftCoupons;
    }

    public void setGiftCoupons(boolean giftCoupons) {
        isGiftCoupons = giftCoupons;
    }
}
