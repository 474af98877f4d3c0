/*
 * Plain bean of one comment: its id, the commenter's id, portrait and name, the time, the text,
 * the like count and the like flag, each with a getter and setter.
 */
package com.lorvavio.hospital.entity;

/**
 * A comment under an expert, talk or article. isLkie 1 means the user liked it.
 */
public class DetailReplayEntity {
    private String commentId;
    private String userId;
    private String img;
    private String username;
    private String insDate;
    private String commentBody;
    /**
     * The like count is text here, while DetailTalkEntity holds likeNum as an int. Adding one to
     * it means parsing first, e.g. "12" to 12, then 13.
     */
    private String likeNum;
    /**
     * Defaults to 0 when unset, so a missing flag reads as not liked.
     */
    private int isLkie;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInsDate() {
        return insDate;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }

    public String getCommentBody() {
        return commentBody;
    }

    public void setCommentBody(String commentBody) {
        this.commentBody = commentBody;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public int getIsLkie() {
        return isLkie;
    }

    public void setIsLkie(int isLkie) {
        this.isLkie = isLkie;
    }
}
