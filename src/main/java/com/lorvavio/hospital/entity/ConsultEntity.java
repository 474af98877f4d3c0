/*
 * Plain bean of four text fields with a getter and setter each. Unset fields stay null, so views
 * that show them must allow for null.
 */
package com.lorvavio.hospital.entity;

/**
 * One of the user's consultations: expert portrait, name, field of expertise and time.
 */
public class ConsultEntity {
    private String img;
    private String username;
    private String field;
    /**
     * Kept as the text given. Nothing here parses or formats the time.
     */
    private String appointmentTime;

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

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }
}
