/*
 * Bean for one example's detail: strings plus three int fields, each exposed through a getter and
 * setter pair. A bean-style JSON parser can fill it by property name.
 */
package com.lorvavio.hospital.ui.home.example.detail;

/**
 * An example (case) in full: picture, title, summary, field, counts, whether the user likes it, and its HTML body.
 */
public class ExampleDetailEntity {
    private String img;
    private String title;
    /**
     * A property-based parser matches this through getAbstractText and setAbstractText, so the
     * JSON key must be abstractText.
     */
    private String abstractText;
    private String fieldName;
    /**
     * The counters are primitive ints, so a missing value reads as 0 rather than null.
     */
    private int likeNum;
    /**
     * isLike is an int flag, not a boolean, so callers compare it as a number.
     */
    private int isLike;
    private int readNum;
    /**
     * body holds the full text as one string, which callers render.
     */
    private String body;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstractText() {
        return abstractText;
    }

    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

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

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
