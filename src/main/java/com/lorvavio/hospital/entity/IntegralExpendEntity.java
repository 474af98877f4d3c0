/*
 * Three strings, stored and returned unchanged; point is text rather than a number, so a caller
 * summing or comparing spendings must parse it and handle null or non-numeric values.
 */
package com.lorvavio.hospital.entity;

/**
 * A points spending: what for, when, how many.
 */
public class IntegralExpendEntity {
    private String name;
    private String time;
    private String point;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
