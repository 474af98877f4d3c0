/*
 * Plain bean of one talk: author id, name and portrait, title, abstract, body, date, two counts
 * and three int flags, each with a getter and setter. The counts and flags are ints that default
 * to 0, so a field the data leaves out reads as zero reads or likes, and as not followed,
 * collected or liked.
 */
package com.lorvavio.hospital.entity;

/**
 * A talk in full. isConcern 1: the user follows the expert; isCollect nonzero: collected;
 * isLike 1: liked.
 */
public class DetailTalkEntity {
    private String specialistId;
    private String username;
    private String img;
    private String articleTitle;
    private String articleAbstract;
    private String articleBody;
    private String updDate;
    /**
     * readNum and likeNum are ints here but text in HomeExpertTalkEntity, so copying them from a
     * list row into this detail needs parsing.
     */
    private int readNum;
    private int likeNum;
    private int isConcern;
    /**
     * isConcern and isLike mean yes only at 1, but isCollect means yes at any nonzero value, so 2
     * reads as collected.
     */
    private int isCollect;
    private int isLike;

    public String getSpecialistId() {
        return specialistId;
    }

    public void setSpecialistId(String specialistId) {
        this.specialistId = specialistId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleAbstract() {
        return articleAbstract;
    }

    public void setArticleAbstract(String articleAbstract) {
        this.articleAbstract = articleAbstract;
    }

    public String getArticleBody() {
        return articleBody;
    }

    public void setArticleBody(String articleBody) {
        this.articleBody = articleBody;
    }

    public String getUpdDate() {
        return updDate;
    }

    public void setUpdDate(String updDate) {
        this.updDate = updDate;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getIsConcern() {
        return isConcern;
    }

    public void setIsConcern(int isConcern) {
        this.isConcern = isConcern;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
