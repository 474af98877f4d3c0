/*
 * Matches the spending record field for field, but the two classes share no supertype, so code
 * that shows both lists handles each type separately; point again needs parsing before any
 * arithmetic.
 */
package com.lorvavio.hospital.entity;

/**
 * A points income: what for, when, how many.
 */
public class IntegralIncomeEntity {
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
