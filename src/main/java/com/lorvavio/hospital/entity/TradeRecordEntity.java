/*
 * Plain data holder for one consumption transaction record, with one getter and setter per field
 * and no logic or validation. Field names keep the same capitalised spelling as in the appointment
 * record class.
 */
package com.lorvavio.hospital.entity;

/**
 * @Desc: 消费记录
 */
public class TradeRecordEntity {

    /**
     * ID, TradeNo, BusinessNo and PayIdNo are separate string identifiers, and nothing here keeps
     * them consistent.
     */
    private String ID;
    private String TradeNo;
    private String BusinessNo;
    /**
     * UID and UserId are kept as independent strings, alongside RealName.
     */
    private String UID;
    private String UserId;
    private String RealName;
    /**
     * Doubles, so amounts carry binary rounding error, and nothing here relates PayMoney to
     * PayBalance.
     */
    private double PayMoney;
    private double PayBalance;
    /**
     * AccType through PayStatus are bare ints with no constants defined here. Unset they read 0,
     * which cannot be told apart from a missing value.
     */
    private int AccType;
    private int PayMode;
    private int ClientType;
    private int BusinessType;
    private int PayPurpose;
    private int PayStatus;
    /**
     * Openid, PayTime and Description are raw strings, and PayTime is not parsed here.
     */
    private String Openid;
    private String PayTime;
    private String Description;
    private String PayIdNo;
    /**
     * IsInvoicing is an int rather than a boolean, so any value received is kept as is.
     */
    private int IsInvoicing;
    private String AddTime;
    /**
     * Bare int with no meaning assigned in this class.
     */
    private int DeleteMark;

    /**
     * Accessors for UserId and RealName come first although those fields are declared later; the
     * order has no effect.
     */
    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    /**
     * Like the other setters, the parameter shares the field's name, so this. is required to reach
     * the field.
     */
    public void setTradeNo(String TradeNo) {
        this.TradeNo = TradeNo;
    }

    public String getBusinessNo() {
        return BusinessNo;
    }

    public void setBusinessNo(String BusinessNo) {
        this.BusinessNo = BusinessNo;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public double getPayMoney() {
        return PayMoney;
    }

    public void setPayMoney(double PayMoney) {
        this.PayMoney = PayMoney;
    }

    public double getPayBalance() {
        return PayBalance;
    }

    public void setPayBalance(double PayBalance) {
        this.PayBalance = PayBalance;
    }

    public int getAccType() {
        return AccType;
    }

    public void setAccType(int AccType) {
        this.AccType = AccType;
    }

    public int getPayMode() {
        return PayMode;
    }

    public void setPayMode(int PayMode) {
        this.PayMode = PayMode;
    }

    public int getClientType() {
        return ClientType;
    }

    public void setClientType(int ClientType) {
        this.ClientType = ClientType;
    }

    public int getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(int BusinessType) {
        this.BusinessType = BusinessType;
    }

    public int getPayPurpose() {
        return PayPurpose;
    }

    public void setPayPurpose(int PayPurpose) {
        this.PayPurpose = PayPurpose;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(int PayStatus) {
        this.PayStatus = PayStatus;
    }

    public String getOpenid() {
        return Openid;
    }

    public void setOpenid(String Openid) {
        this.Openid = Openid;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String PayTime) {
        this.PayTime = PayTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getPayIdNo() {
        return PayIdNo;
    }

    public void setPayIdNo(String PayIdNo) {
        this.PayIdNo = PayIdNo;
    }

    public int getIsInvoicing() {
        return IsInvoicing;
    }

    public void setIsInvoicing(int IsInvoicing) {
        this.IsInvoicing = IsInvoicing;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public int getDeleteMark() {
        return DeleteMark;
    }

    public void setDeleteMark(int DeleteMark) {
        this.DeleteMark = DeleteMark;
    }
}
