/*
 * Stores the four parts of one message as strings, each set and returned unchanged; nothing here
 * parses, escapes or shortens the body, so whatever displays it receives the markup exactly as it
 * was set.
 */
package com.lorvavio.hospital.entity;

/**
 * A message in full; messageBody is HTML.
 */
public class NotifyDetailEntity {
    private String messageTitle;
    /**
     * One field serves either kind of sender, and nothing in this class records which kind it was.
     */
    private String userOrSpecialistName;
    private String insDate;
    private String messageBody;

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getUserOrSpecialistName() {
        return userOrSpecialistName;
    }

    public void setUserOrSpecialistName(String userOrSpecialistName) {
        this.userOrSpecialistName = userOrSpecialistName;
    }

    public String getInsDate() {
        return insDate;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }
}
