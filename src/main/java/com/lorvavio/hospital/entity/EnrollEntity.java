/*
 * Plain bean of one enrolled event: an int id and count, and eight text fields for picture, title,
 * place, dates, name, phone and company. Each field has a getter and setter and no checks.
 */
package com.lorvavio.hospital.entity;

/**
 * An event the user enrolled in.
 */
public class EnrollEntity {
    private int id;
    private String img;
    private String title;
    private String location;
    /**
     * insDate, beginTime and endTime are all text, and nothing here parses them. Ordering or
     * comparing by time means parsing first, since plain string order matches time order only when
     * every value has the same format.
     */
    private String insDate;
    private String beginTime;
    private String endTime;
    private String userName;
    private String phone;
    private String joinCompany;
    /**
     * Defaults to 0 when unset, so a missing count shows as 0 rather than blank.
     */
    private int enrollNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getInsDate() {
        return insDate;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJoinCompany() {
        return joinCompany;
    }

    public void setJoinCompany(String joinCompany) {
        this.joinCompany = joinCompany;
    }

    public int getEnrollNum() {
        return enrollNum;
    }

    public void setEnrollNum(int enrollNum) {
        this.enrollNum = enrollNum;
    }
}
