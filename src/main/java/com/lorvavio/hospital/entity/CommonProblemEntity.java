package com.lorvavio.hospital.entity;

/**
 * A config entry (commonConfig/findListByType): mark is the title, or a flag/image address
 * where a screen uses it so; note is the text. isSelect nonzero shows the row expanded.
 */
public class CommonProblemEntity {
    private String mark;
    private String note;
    private int isSelect;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
