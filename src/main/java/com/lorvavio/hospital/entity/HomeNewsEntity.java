/*
 * Keeps one news item as plain mutable state: an int id and four strings, stored by each setter
 * and returned by each getter as given, with no checks.
 */
package com.lorvavio.hospital.entity;

/**
 * A news item.
 */
public class HomeNewsEntity {
    /**
     * Stays 0 until setId is called, so an unset id looks the same as a real id of 0.
     */
    private int id;
    private String title;
    private String img;
    private String insUser;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getInsUser() {
        return insUser;
    }

    public void setInsUser(String insUser) {
        this.insUser = insUser;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
