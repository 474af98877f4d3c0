/*
 * Holds one comment's author name, author picture, creation time and text as strings, each behind
 * a getter and setter pair that bean-style serializers match by property name.
 */
package com.lorvavio.hospital.ui.home.example.detail;

/**
 * A comment on an example (case): who wrote it, when, and what.
 */
public class ExampleCommentEntity {

    private String userName;
    private String userImg;
    /**
     * The creation time is kept as text in whatever form it arrives; nothing here parses it.
     */
    private String createTime;
    private String content;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
