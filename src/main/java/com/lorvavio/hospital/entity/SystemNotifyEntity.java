/*
 * Holds one list entry as an int id and three strings. It has exactly the fields of
 * UserNotifyEntity, yet the classes are unrelated types, so one cannot be passed where the other
 * is expected.
 */
package com.lorvavio.hospital.entity;

/**
 * A system message in the list.
 */
public class SystemNotifyEntity {
    /**
     * Reads 0 when never set.
     */
    private int messageId;
    private String messageTitle;
    private String messageBody;
    private String insDate;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getInsDate() {
        return insDate;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }
}
