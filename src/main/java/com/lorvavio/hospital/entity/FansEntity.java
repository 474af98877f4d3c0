/*
 * Plain bean of one fan: int id and fan count, and text name, date, grade name and phone, each
 * with a getter and setter and no checks.
 */
package com.lorvavio.hospital.entity;

/**
 * One of the user's fans, with the number of fans of their own.
 */
public class FansEntity {
    private int id;
    private String username;
    private String insDate;
    private String vipGradeName;
    /**
     * The phone is text, so leading zeros and a plus sign are kept as given.
     */
    private String phone;
    /**
     * Defaults to 0 when unset, so a missing count shows as 0.
     */
    private int fansCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInsDate() {
        return insDate;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }

    public String getVipGradeName() {
        return vipGradeName;
    }

    public void setVipGradeName(String vipGradeName) {
        this.vipGradeName = vipGradeName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }
}
