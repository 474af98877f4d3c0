/*
 * Collects one order's values in mutable fields whose names, and so whose accessor names, keep the
 * snake_case keys the request uses. Nothing here checks a value or links one to another; each
 * setter stores what it gets. It implements Serializable, so an instance can be written with Java
 * serialization, which every field type here supports.
 */
package com.lorvavio.hospital.entity;

import java.io.Serializable;

/**
 * An order on its way to orderlist/create; ConvertMapUtils sends the fields by these names.
 * isnormal: 1 a listed time, 2 a time of the user's own; order_type: 1 online, 2 offline.
 */
public class TakeOrderEntity implements Serializable {
    private String product_no;
    private String expert_userid;
    private String expert_uid;
    private String user_uid;
    private String user_userid;
    private String address;
    private String remark;
    /**
     * Defaults to 0, which is neither of the two coded values, so an order whose isnormal was
     * never set carries 0.
     */
    private int isnormal;
    /**
     * Same as isnormal: 0 until set, matching neither coded value.
     */
    private int order_type;
    /**
     * A double, so amounts carry binary rounding: 0.1 plus 0.2 gives 0.30000000000000004, so
     * compare or print it with that in mind.
     */
    private double order_money;
    private String release_date;
    /**
     * duration, stime and etime are plain ints defaulting to 0; the class keeps no relation
     * between them, so any rule such as etime after stime is the caller's to keep.
     */
    private int duration;
    private int stime;
    private int etime;
    /**
     * coupon_id and gift_id stay null unless set.
     */
    private String coupon_id;
    private String gift_id;

    public String getProduct_no() {
        return product_no;
    }

    public void setProduct_no(String product_no) {
        this.product_no = product_no;
    }

    public String getExpert_userid() {
        return expert_userid;
    }

    public void setExpert_userid(String expert_userid) {
        this.expert_userid = expert_userid;
    }

    public String getExpert_uid() {
        return expert_uid;
    }

    public void setExpert_uid(String expert_uid) {
        this.expert_uid = expert_uid;
    }

    public String getUser_uid() {
        return user_uid;
    }

    public void setUser_uid(String user_uid) {
        this.user_uid = user_uid;
    }

    public String getUser_userid() {
        return user_userid;
    }

    public void setUser_userid(String user_userid) {
        this.user_userid = user_userid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsnormal() {
        return isnormal;
    }

    public void setIsnormal(int isnormal) {
        this.isnormal = isnormal;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public double getOrder_money() {
        return order_money;
    }

    public void setOrder_money(double order_money) {
        this.order_money = order_money;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStime() {
        return stime;
    }

    public void setStime(int stime) {
        this.stime = stime;
    }

    public int getEtime() {
        return etime;
    }

    public void setEtime(int etime) {
        this.etime = etime;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }
}
