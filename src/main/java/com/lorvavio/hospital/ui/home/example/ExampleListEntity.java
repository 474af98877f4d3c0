/*
 * A plain holder with a getter and setter for each of its six fields, with no checks or logic.
 */
package com.lorvavio.hospital.ui.home.example;

/**
 * An example (case) in the list: its picture, title, summary and counts.
 */
public class ExampleListEntity {
    private int id;
    /**
     * The string fields stay null until set.
     */
    private String img;
    private String title;
    private String abstractText;
    /**
     * The counts stay 0 until set, as on a newly created entity.
     */
    private int likeNum;
    private int readNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }
}
