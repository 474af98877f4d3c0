/*
 * Plain bean of one expert list row: int ids, level, flags and status codes, and text portrait,
 * name, position, city, field, advice count and positive rate. Each field has a getter and setter
 * and no checks.
 */
package com.lorvavio.hospital.entity;

/**
 * An expert in a list. lev is the level code, isAppointment 1 means a time can still be
 * booked; status and showStatus go on to the detail screen.
 */
public class HomeExpertEntity {
    /**
     * id and specialistId are separate ints, and nothing here ties them together or makes them
     * equal.
     */
    private int id;
    private int specialistId;
    private String img;
    private String username;
    private String position;
    private String city;
    private String field;
    /**
     * adviceCount and positiveRate are text and shown as given. Sorting experts by them needs
     * parsing first, since as strings "9" sorts after "10".
     */
    private String adviceCount;
    private String positiveRate;
    private int lev;
    /**
     * Defaults to 0 when unset, so a missing value reads as not bookable.
     */
    private int isAppointment;
    /**
     * No range is checked for status or showStatus; whatever value arrives is kept.
     */
    private int status;
    private int showStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSpecialistId() {
        return specialistId;
    }

    public void setSpecialistId(int specialistId) {
        this.specialistId = specialistId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getAdviceCount() {
        return adviceCount;
    }

    public void setAdviceCount(String adviceCount) {
        this.adviceCount = adviceCount;
    }

    public String getPositiveRate() {
        return positiveRate;
    }

    public void setPositiveRate(String positiveRate) {
        this.positiveRate = positiveRate;
    }

    public int getLev() {
        return lev;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public int getIsAppointment() {
        return isAppointment;
    }

    public void setIsAppointment(int isAppointment) {
        this.isAppointment = isAppointment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }
}
