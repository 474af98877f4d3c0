/*
 * Plain bean of one talk list row with every field as text: ids, type, title, abstract, author
 * portrait, name and position, the two counts and two dates. Each field has a getter and setter
 * and no checks.
 */
package com.lorvavio.hospital.entity;

/**
 * A talk in a list; readNum and likeNum are counts as text.
 */
public class HomeExpertTalkEntity {
    /**
     * articleId and specialistId are text here, while HomeExpertEntity holds specialistId as an
     * int. Matching a talk to its expert needs a conversion, e.g. "7" to 7.
     */
    private String articleId;
    private String specialistId;
    /**
     * type is text and no value is checked, so comparing it against a code means comparing
     * strings, e.g. "1" rather than 1.
     */
    private String type;
    private String articleTitle;
    private String articleAbstract;
    private String img;
    private String username;
    private String position;
    private String readNum;
    private String likeNum;
    /**
     * Both dates stay text, so sorting by them as strings matches time order only when every value
     * has the same format.
     */
    private String updDate;
    private String insDate;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getSpecialistId() {
        return specialistId;
    }

    public void setSpecialistId(String specialistId) {
        this.specialistId = specialistId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getUpdDate() {
        return updDate;
    }

    public void setUpdDate(String updDate) {
        this.updDate = updDate;
    }

    public String getInsDate() {
        return insDate;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }
}
