package com.lorvavio.hospital.entity;

/**
 * A coupon of the list shown in the coupon dialog. No caller reads a field yet.
 */
public class CouponListEntity {
}
