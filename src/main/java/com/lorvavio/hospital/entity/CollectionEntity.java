/*
 * Plain data holder for one collection list entry: article id and title, an image string, an
 * insertion date string, a specialist id and an int icon resource id, each behind a getter and
 * setter.
 */
package com.lorvavio.hospital.entity;

/**
 * @Desc: 收藏列表数据
 */
public class CollectionEntity {

    private String articleId;
    /**
     * The only primitive field, so it reads 0 when never set, while the String fields read null.
     */
    private int iconResId;
    private String img;
    private String articleTitle;
    /**
     * Kept as a raw string; nothing here parses it.
     */
    private String insDate;
    private String specialistId;

    public String getSpecialistId() {
        return specialistId;
    }

    public void setSpecialistId(String specialistId) {
        this.specialistId = specialistId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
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

    public String getInsDate() {
        return insDate;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }
}
