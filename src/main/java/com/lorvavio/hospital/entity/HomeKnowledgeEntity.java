/*
 * Plain bean of one article list row: all eight fields are text, with a getter and setter each and
 * no checks.
 */
package com.lorvavio.hospital.entity;

/**
 * An article in a list; field is a comma separated list of topics.
 */
public class HomeKnowledgeEntity {
    private String articleId;
    /**
     * specialistId is text here but an int in HomeExpertEntity, so linking an article to its
     * expert needs a conversion.
     */
    private String specialistId;
    private String img;
    private String articleTitle;
    private String username;
    private String position;
    /**
     * field is a single string, so showing its topics separately means splitting on commas. For
     * example, "a,b" gives two topics. Check for null before splitting, since the field stays null
     * when unset.
     */
    private String field;
    private String updDate;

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

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getUpdDate() {
        return updDate;
    }

    public void setUpdDate(String updDate) {
        this.updDate = updDate;
    }
}
