/*
 * Describes one VIP grade as an int id, strings for image, text, price and privilege list, an int
 * payment mode and a selection flag, each set and returned unchanged.
 */
package com.lorvavio.hospital.entity;

/**
 * A VIP grade to upgrade to. isOnlinePay 0 means it is bought through customer service;
 * privilegeIds lists its privileges, comma separated.
 */
public class UpdateVipEntity {
    private int id;
    private String img;
    private String description;
    /**
     * The price is text; parse it before any arithmetic.
     */
    private String money;
    /**
     * Only 0 carries a stated meaning; as an int it also reads 0 when never set.
     */
    private int isOnlinePay;
    /**
     * Not split here; a caller splitting on commas gets, for example, three ids from "2,5,7".
     */
    private String privilegeIds;
    private boolean isSelected;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getIsOnlinePay() {
        return isOnlinePay;
    }

    public void setIsOnlinePay(int isOnlinePay) {
        this.isOnlinePay = isOnlinePay;
    }

    public String getPrivilegeIds() {
        return privilegeIds;
    }

    public void setPrivilegeIds(String privilegeIds) {
        this.privilegeIds = privilegeIds;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
