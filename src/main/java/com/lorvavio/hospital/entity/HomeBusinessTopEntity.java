package com.lorvavio.hospital.entity;

/**
 * A business tile of the home page; width (1 to 3) picks its size.
 */
public class HomeBusinessTopEntity {
    private int opportunityId;
    private String img;
    private int width;

    public int getOpportunityId() {
        return opportunityId;
    }

    public void setOpportunityId(int opportunityId) {
        this.opportunityId = opportunityId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
