/*
 * Holds one reservation order's details as a plain mutable bean, with a private field and a
 * matching getter and setter for each value. Nothing is derived, checked or converted. Any
 * agreement between the amounts, the time strings and the int status codes must be kept by whoever
 * fills the object.
 */
package com.lorvavio.hospital.ui.mine.myreserve;

public class OrderDetailEntity {

    /**
     * ID and OrderId are separate strings, and nothing here ties one to the other.
     */
    private String ID;
    private String ProductNo;
    private String OrderId;
    private String ExpertUID;
    private String UserUID;
    private String ExpertInfo;

    /**
     * ispay is the only lower-case field name, and its accessors follow that spelling
     * (getIspay/setIspay) rather than the capitalised pattern of the rest.
     */
    private int ispay;
    private String UserInfo;
    /**
     * A plain int with no unit or range enforced; it stays 0 unless a caller sets it.
     */
    private int Duration;
    /**
     * Times are stored as raw Strings with no parsing or format check, so comparing two of them
     * compares text, not instants.
     */
    private String StartTime;
    private String Remark;

    private String EndTime;
    private String PayTime;
    /**
     * Amounts are doubles, so they carry binary floating-point error (0.1 + 0.2 gives
     * 0.30000000000000004) and should be rounded before display or equality checks. PayMoney is
     * not computed from OrderMoney and DiscountsMoney.
     */
    private double OrderMoney;
    private double PayMoney;
    private double DiscountsMoney;
    private double RefundMoney;
    /**
     * The int code fields default to 0 when never set, so a 0 cannot be told apart from a missing
     * value.
     */
    private int PayMode;
    private int OrderType;
    private String SubsAddress;
    private int IsNormal;
    private int OrderStatus;
    private String AuditTime;
    private String Auditor;
    private String AddTime;
    /**
     * Only stored here; no getter in this class filters on it.
     */
    private int DeleteMark;
    private String ExpertUserId;
    private String UserId;
    private String TradeNo;

    public int getIspay() {
        return ispay;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * The parameter is lower-case, so the bare name on the left resolves to the field. Renaming
     * the parameter to Remark would make this assign the parameter to itself and leave the field
     * unchanged.
     */
    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getProductNo() {
        return ProductNo;
    }

    public void setProductNo(String ProductNo) {
        this.ProductNo = ProductNo;
    }

    public String getExpertUID() {
        return ExpertUID;
    }

    public void setExpertUID(String ExpertUID) {
        this.ExpertUID = ExpertUID;
    }

    public String getUserUID() {
        return UserUID;
    }

    public void setUserUID(String UserUID) {
        this.UserUID = UserUID;
    }

    public String getExpertInfo() {
        return ExpertInfo;
    }

    public void setExpertInfo(String ExpertInfo) {
        this.ExpertInfo = ExpertInfo;
    }

    public String getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(String UserInfo) {
        this.UserInfo = UserInfo;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int Duration) {
        this.Duration = Duration;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String PayTime) {
        this.PayTime = PayTime;
    }

    /**
     * Returns 0.0 if setOrderMoney was never called.
     */
    public double getOrderMoney() {
        return OrderMoney;
    }

    public void setOrderMoney(double OrderMoney) {
        this.OrderMoney = OrderMoney;
    }

    public double getPayMoney() {
        return PayMoney;
    }

    public void setPayMoney(double PayMoney) {
        this.PayMoney = PayMoney;
    }

    public double getDiscountsMoney() {
        return DiscountsMoney;
    }

    public void setDiscountsMoney(double DiscountsMoney) {
        this.DiscountsMoney = DiscountsMoney;
    }

    public double getRefundMoney() {
        return RefundMoney;
    }

    public void setRefundMoney(double RefundMoney) {
        this.RefundMoney = RefundMoney;
    }

    public int getPayMode() {
        return PayMode;
    }

    public void setPayMode(int PayMode) {
        this.PayMode = PayMode;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int OrderType) {
        this.OrderType = OrderType;
    }

    public String getSubsAddress() {
        return SubsAddress;
    }

    public void setSubsAddress(String SubsAddress) {
        this.SubsAddress = SubsAddress;
    }

    public int getIsNormal() {
        return IsNormal;
    }

    public void setIsNormal(int IsNormal) {
        this.IsNormal = IsNormal;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    public String getAuditTime() {
        return AuditTime;
    }

    public void setAuditTime(String AuditTime) {
        this.AuditTime = AuditTime;
    }

    public String getAuditor() {
        return Auditor;
    }

    public void setAuditor(String Auditor) {
        this.Auditor = Auditor;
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

    public String getExpertUserId() {
        return ExpertUserId;
    }

    public void setExpertUserId(String ExpertUserId) {
        this.ExpertUserId = ExpertUserId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    public void setTradeNo(String TradeNo) {
        this.TradeNo = TradeNo;
    }
}
