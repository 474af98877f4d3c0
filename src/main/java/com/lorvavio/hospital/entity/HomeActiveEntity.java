/*
 * Plain bean of one home page entry: an int id and text picture, title, place and price, each with
 * a getter and setter.
 */
package com.lorvavio.hospital.entity;

/**
 * An activity or service shown on the home page; feeStr is its price as text.
 */
public class HomeActiveEntity {
    private int id;
    private String img;
    private String title;
    private String location;
    /**
     * The price is text, so it is shown as given and cannot be summed or compared without parsing.
     */
    private String feeStr;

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

    public String getFeeStr() {
        return feeStr;
    }

    public void setFeeStr(String feeStr) {
        this.feeStr = feeStr;
    }
}
