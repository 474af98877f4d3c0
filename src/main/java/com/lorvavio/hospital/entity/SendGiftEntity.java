package com.lorvavio.hospital.entity;

/**
 * A gift amount to choose; id -999 marks the entry for a custom amount.
 */
public class SendGiftEntity {
    private int id;
    private String money;
    private String content;
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /** The same flag, for callers that write it as select. */
    public boolean getSelect() {
        return isSelect;
    }
}
