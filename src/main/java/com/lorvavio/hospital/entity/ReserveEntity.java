/*
 * Plain data holder for one appointment order between an expert and a user, with one getter and
 * setter per field and no logic or validation. Field names keep their capitalised spelling. A
 * mapper that binds by field name depends on it, so renaming a field changes which key fills it.
 */
package com.lorvavio.hospital.entity;

/**
 * @Desc: 预约记录
 */
public class ReserveEntity {

    /**
     * ID and OrderId are separate strings, and nothing here keeps them in step.
     */
    private String ID;
    private String OrderId;
    private String ProductNo;
    private String ExpertUID;
    /**
     * ExpertUID and UserUID identify the two parties as strings. ExpertInfo and UserInfo are
     * separate strings that are not checked against them.
     */
    private String UserUID;
    private String ExpertInfo;
    private String UserInfo;
    /**
     * An int with no unit stated in this class, and nothing ties it to StartTime and EndTime.
     */
    private int Duration;
    /**
     * StartTime, EndTime, PayTime, AuditTime and AddTime are raw strings. Nothing here parses them
     * or checks that EndTime follows StartTime.
     */
    private String StartTime;
    private String EndTime;
    private String PayTime;
    /**
     * Amounts are doubles, so they carry binary rounding error: 0.1 + 0.2 gives
     * 0.30000000000000004. Nothing here checks that PayMoney equals OrderMoney minus
     * DiscountsMoney.
     */
    private double OrderMoney;
    private double PayMoney;
    private double DiscountsMoney;
    private double RefundMoney;
    /**
     * PayMode, OrderType, IsNormal and OrderStatus are bare ints with no constants defined here.
     * Unset primitives read 0, so 0 cannot be told apart from a missing value.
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
     * Also a bare int, and nothing in this class filters records by it.
     */
    private int DeleteMark;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOrderId() {
        return OrderId;
    }

    /**
     * The parameter shares the field's capitalised name, so this. is what makes the assignment
     * reach the field.
     */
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
}
