/*
 * Plain bean of one article with its author: six text fields and one int flag, each with a getter
 * and setter and no checks.
 */
package com.lorvavio.hospital.entity;

/**
 * An article in full, with its author and whether the user follows the author (isConcern 1).
 */
public class DetailKnowledgeEntity {
    /**
     * The author's id is text here, whereas HomeExpertEntity holds specialistId as an int, so
     * passing it between the two needs a conversion.
     */
    private String specialistId;
    private String img;
    private String username;
    private String updDate;
    private String articleTitle;
    /**
     * The body is kept as given; nothing here trims or alters it.
     */
    private String articleBody;
    /**
     * Defaults to 0 when unset, so a missing value reads as not followed.
     */
    private int isConcern;

    public String getSpecialistId() {
        return specialistId;
    }

    public void setSpecialistId(String specialistId) {
        this.specialistId = specialistId;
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

    public String getUpdDate() {
        return updDate;
    }

    public void setUpdDate(String updDate) {
        this.updDate = updDate;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleBody() {
        return articleBody;
    }

    public void setArticleBody(String articleBody) {
        this.articleBody = articleBody;
    }

    public int getIsConcern() {
        return isConcern;
    }

    public void setIsConcern(int isConcern) {
        this.isConcern = isConcern;
    }
}
