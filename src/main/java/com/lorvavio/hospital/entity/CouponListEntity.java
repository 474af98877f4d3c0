package com.lorvavio.hospital.entity;

/**
 * A coupon the user has just received, as the coupon dialog lists it: its name and face value.
 */
public class CouponListEntity {
    private String coupName;
    private String denomination;

    public String getCoupName() {
        return coupName;
    }

    public void setCoupName(String coupName) {
        this.coupName = coupName;
    }

    public String getDenomination() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }
}
