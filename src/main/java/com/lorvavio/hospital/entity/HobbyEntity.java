package com.lorvavio.hospital.entity;

/**
 * A hobby (interest tag) on the choose-hobby screen. checked is "1" when the user has chosen it
 * before; isCheck is the choice on screen and is not sent by the server.
 */
public class HobbyEntity {
    private int id;
    private String name;
    private String img;
    private String checked;
    private boolean isCheck;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
