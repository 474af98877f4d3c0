/*
 * Plain bean of one held coupon: status and type as int codes, three amounts as doubles, and name,
 * content, dates and id as text. Every field has one getter and one setter and no checks, so codes
 * outside the documented ranges pass through unchanged.
 */
package com.lorvavio.hospital.entity;

/**
 * A coupon held by the user. useStatus: 1 unused, 2 used, 3 expired; coupType 1 to 3 picks the
 * colour. isSelect nonzero shows the rules panel. getTime is the day it was received.
 */
public class CouponEntity {
    /**
     * Defaults to 0 when not set, so a new coupon starts with the rules panel hidden.
     */
    private int isSelect;
    /**
     * Also 0 when missing, which is none of the codes 1 to 3.
     */
    private int useStatus;
    private String coupContent;
    private int coupType;
    /**
     * The amounts are doubles, so a sum such as 0.1 plus 0.2 gives 0.30000000000000004. Format
     * them before showing.
     */
    private double userBlanace;
    private double userDenomination;
    private double usedDenomination;
    private String coupName;
    private String getTime;
    private String endTime;
    /**
     * The coupon's id is text, not a number, so compare it with equals.
     */
    private String userCoupid;

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }

    public String getCoupContent() {
        return coupContent;
    }

    public void setCoupContent(String coupContent) {
        this.coupContent = coupContent;
    }

    public int getCoupType() {
        return coupType;
    }

    public void setCoupType(int coupType) {
        this.coupType = coupType;
    }

    public double getUserBlanace() {
        return userBlanace;
    }

    public void setUserBlanace(double userBlanace) {
        this.userBlanace = userBlanace;
    }

    public double getUserDenomination() {
        return userDenomination;
    }

    public void setUserDenomination(double userDenomination) {
        this.userDenomination = userDenomination;
    }

    public double getUsedDenomination() {
        return usedDenomination;
    }

    public void setUsedDenomination(double usedDenomination) {
        this.usedDenomination = usedDenomination;
    }

    public String getCoupName() {
        return coupName;
    }

    public void setCoupName(String coupName) {
        this.coupName = coupName;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUserCoupid() {
        return userCoupid;
    }

    public void setUserCoupid(String userCoupid) {
        this.userCoupid = userCoupid;
    }
}
