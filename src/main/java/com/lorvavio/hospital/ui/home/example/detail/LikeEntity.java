package com.lorvavio.hospital.ui.home.example.detail;

/**
 * The answer to liking an example: the new like count and whether the user now likes it (1).
 */
public class LikeEntity {
    private int likeNum;
    private int isLike;

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
