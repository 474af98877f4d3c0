package com.lorvavio.hospital.entity;

/**
 * The WeChat user info that WXEntryActivity parses from the user info reply and posts to the
 * sign-in screen. sex is 1 for male.
 */
public class WXUserInfo {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
