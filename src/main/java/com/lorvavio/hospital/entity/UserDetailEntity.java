/*
 * Holds every detail of one user as mutable fields, mostly strings even where the value is a flag
 * or a count, with two ints among them. Each setter stores its argument and each getter returns it
 * unchanged, with no parsing or checks, so the meaning of each text value is up to the code that
 * reads it.
 */
package com.lorvavio.hospital.entity;

/**
 * The signed-in user's details as the server sends them and SharedPreferencesUser stores them.
 */
public class UserDetailEntity {
    /**
     * The id is a String, unlike the int ids of HomeNewsEntity or UpdateVipEntity, so compare it
     * with equals rather than ==.
     */
    private String id;
    private String username;
    private String img;
    private String gender;
    /**
     * city sits apart from proName, cityName and countyName; nothing keeps it in step with them.
     */
    private String city;
    /**
     * A yes/no value kept as text; test it by string comparison, since no conversion to boolean
     * happens here.
     */
    private String isVip;
    private String role;
    /**
     * vipGradeId, vipGradeName and vipImg are set separately, so they describe the same grade only
     * if the caller sets them together.
     */
    private String vipGradeId;
    private String vipGradeName;
    private String vipImg;
    /**
     * Totals held as text; parse them before adding, and expect null when never set.
     */
    private String sumField;
    private String sumCoupon;
    private String guuid;
    /**
     * pwd and token are ordinary string fields; their getters return them as stored.
     */
    private String pwd;
    private String token;
    private String phone;
    /**
     * identityId and isReal are the only int fields, so each reads 0 rather than null when never
     * set.
     */
    private int identityId;
    private int isReal;
    /**
     * The three fan counts are strings, so compare them numerically only after parsing; as text
     * "10" sorts before "9".
     */
    private String fansCounts;
    private String oneFansCounts;
    private String twoFansCounts;
    /**
     * Another flag carried as text, like isVip.
     */
    private String isEnterpriseUser;
    /**
     * proName, cityName and countyName hold the region as three separate names.
     */
    private String proName;
    private String cityName;
    private String countyName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getVipGradeId() {
        return vipGradeId;
    }

    public void setVipGradeId(String vipGradeId) {
        this.vipGradeId = vipGradeId;
    }

    public String getVipGradeName() {
        return vipGradeName;
    }

    public void setVipGradeName(String vipGradeName) {
        this.vipGradeName = vipGradeName;
    }

    public String getVipImg() {
        return vipImg;
    }

    public void setVipImg(String vipImg) {
        this.vipImg = vipImg;
    }

    public String getSumField() {
        return sumField;
    }

    public void setSumField(String sumField) {
        this.sumField = sumField;
    }

    public String getSumCoupon() {
        return sumCoupon;
    }

    public void setSumCoupon(String sumCoupon) {
        this.sumCoupon = sumCoupon;
    }

    public String getGuuid() {
        return guuid;
    }

    public void setGuuid(String guuid) {
        this.guuid = guuid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIdentityId() {
        return identityId;
    }

    public void setIdentityId(int identityId) {
        this.identityId = identityId;
    }

    public int getIsReal() {
        return isReal;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public String getFansCounts() {
        return fansCounts;
    }

    public void setFansCounts(String fansCounts) {
        this.fansCounts = fansCounts;
    }

    public String getOneFansCounts() {
        return oneFansCounts;
    }

    public void setOneFansCounts(String oneFansCounts) {
        this.oneFansCounts = oneFansCounts;
    }

    public String getTwoFansCounts() {
        return twoFansCounts;
    }

    public void setTwoFansCounts(String twoFansCounts) {
        this.twoFansCounts = twoFansCounts;
    }

    public String getIsEnterpriseUser() {
        return isEnterpriseUser;
    }

    public void setIsEnterpriseUser(String isEnterpriseUser) {
        this.isEnterpriseUser = isEnterpriseUser;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
