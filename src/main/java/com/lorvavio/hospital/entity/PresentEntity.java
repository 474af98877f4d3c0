/*
 * Keeps one sent gift as four strings stored and returned as set. The amount stays text, so totals
 * or comparisons require the caller to parse it; the date is likewise unparsed, in whatever format
 * was set.
 */
package com.lorvavio.hospital.entity;

/**
 * A gift the user gave: to whom, the message, when and how much.
 */
public class PresentEntity {
    private String specialistName;
    private String content;
    private String insDate;
    private String money;

    public String getSpecialistName() {
        return specialistName;
    }

    public void setSpecialistName(String specialistName) {
        this.specialistName = specialistName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInsDate() {
        return insDate;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
