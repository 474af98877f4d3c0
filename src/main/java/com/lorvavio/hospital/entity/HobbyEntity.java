package com.lorvavio.hospital.entity;

/**
 * A hobby offered at sign-up; checked "1" means the server has it chosen, isCheck is the
 * choice on screen.
 */
public class HobbyEntity {
    private String id;
    private String name;
    private String img;
    private String checked;
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
