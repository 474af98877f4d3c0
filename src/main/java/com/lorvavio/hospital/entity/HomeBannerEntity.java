/*
 * Plain bean holding one picture address, null until set.
 */
package com.lorvavio.hospital.entity;

/**
 * A home banner picture.
 */
public class HomeBannerEntity {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
