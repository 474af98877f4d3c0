/*
 * Holds one account as a name, a mobile number, an int icon id and a sex string, each stored and
 * returned unchanged with no checks.
 */
package com.lorvavio.hospital.entity;

/**
 * A user account as User stores it, keyed by mobile number.
 */
public class UserEntity {
    private String userName;
    private String mobile;
    /**
     * An Android resource id held as an int, 0 until set; Android never assigns 0 to a resource.
     */
    private int iconResId;
    private String sex;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
