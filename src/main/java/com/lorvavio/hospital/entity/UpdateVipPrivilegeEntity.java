package com.lorvavio.hospital.entity;

/**
 * A VIP privilege; mark is its text (a written backslash-n breaks the line), position its place
 * in the list.
 */
public class UpdateVipPrivilegeEntity {
    private String img;
    private String description;
    private String mark;
    private int position;
    private boolean isSelect;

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

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /** The same flag, for callers that write it as select. */
    public boolean getSelect() {
        return isSelect;
    }
}
