package com.lorvavio.hospital.entity;

/**
 * What appointment/init returns: the expert's portrait and name shown above the booking form.
 */
public class AppointmentInfoEntity {
    private String img;
    private String username;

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
}
