/*
 * Holds one choice as two ints and a flag; the ints default to 0 and the flag to false until set,
 * and nothing here ties the gold count to the price.
 */
package com.lorvavio.hospital.entity;

/**
 * A top-up choice: gold coins for a price in yuan.
 */
public class MyWalletEntity {
    private int gold;
    private int price;
    private boolean isSelected;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
