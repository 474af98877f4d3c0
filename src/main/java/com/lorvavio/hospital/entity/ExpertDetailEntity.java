/*
 * Holds one expert's profile and implements Parcelable so the object can be passed between Android
 * components, for example in an Intent extra. writeToParcel and the protected Parcel constructor
 * move all 21 fields in one fixed order, and CREATOR hands that constructor to the framework. The
 * rest is one getter and setter per field with no logic. positiveRate, authScore and adviceCount
 * are strings, while specialistId, isConcern and isFree are ints.
 */
package com.lorvavio.hospital.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc: 专家记录
 */
public class ExpertDetailEntity implements Parcelable {

    /**
     * An int, unlike userId and userGuuid which are strings, so it reads 0 when never set.
     */
    private int specialistId;
    private String username;
    private String phone;
    private String city;
    private String info;
    private String position;
    private String field;
    private String img;
    private String appointmentTime;
    /**
     * isConcern and isFree are stored as ints, not booleans, and nothing in this class gives
     * meaning to particular values.
     */
    private int isConcern;
    private String skills;

    /**
     * Kept as strings, so no number parsing or arithmetic happens in this class.
     */
    private String positiveRate;
    private String authScore;
    private String adviceCount;
    private int isFree;
    private String lev;
    private String message;

    private String userId;
    private String gender;
    private String status;
    private String userGuuid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLev() {
        return lev;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public String getPositiveRate() {
        return positiveRate;
    }

    public void setPositiveRate(String positiveRate) {
        this.positiveRate = positiveRate;
    }

    public String getAuthScore() {
        return authScore;
    }

    public void setAuthScore(String authScore) {
        this.authScore = authScore;
    }

    public String getAdviceCount() {
        return adviceCount;
    }

    public void setAdviceCount(String adviceCount) {
        this.adviceCount = adviceCount;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getSpecialistId() {
        return specialistId;
    }

    public void setSpecialistId(int specialistId) {
        this.specialistId = specialistId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public int getIsConcern() {
        return isConcern;
    }

    public void setIsConcern(int isConcern) {
        this.isConcern = isConcern;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one. It
     * lets the object be built empty and filled through setters.
     */
    public ExpertDetailEntity() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, the only case the Parcelable contract
        // flags here.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format: the Parcel constructor must read the same types in
        // the same order, or later fields shift. For example, swapping isConcern and skills here
        // alone would make the reader misread both and every field after them.
        dest.writeInt(this.specialistId);
        // writeString accepts null, so unset string fields come back as null after the round trip.
        dest.writeString(this.username);
        dest.writeString(this.phone);
        dest.writeString(this.city);
        dest.writeString(this.info);
        dest.writeString(this.position);
        dest.writeString(this.field);
        dest.writeString(this.img);
        dest.writeString(this.appointmentTime);
        dest.writeInt(this.isConcern);
        dest.writeString(this.skills);
        dest.writeString(this.positiveRate);
        dest.writeString(this.authScore);
        dest.writeString(this.adviceCount);
        dest.writeInt(this.isFree);
        dest.writeString(this.lev);
        dest.writeString(this.message);
        dest.writeString(this.userId);
        dest.writeString(this.gender);
        dest.writeString(this.status);
        dest.writeString(this.userGuuid);
    }

    /**
     * Mirrors writeToParcel step by step, so a new field must be added at the same position in
     * both methods.
     */
    protected ExpertDetailEntity(Parcel in) {
        this.specialistId = in.readInt();
        this.username = in.readString();
        this.phone = in.readString();
        this.city = in.readString();
        this.info = in.readString();
        this.position = in.readString();
        this.field = in.readString();
        this.img = in.readString();
        this.appointmentTime = in.readString();
        this.isConcern = in.readInt();
        this.skills = in.readString();
        this.positiveRate = in.readString();
        this.authScore = in.readString();
        this.adviceCount = in.readString();
        this.isFree = in.readInt();
        this.lev = in.readString();
        this.message = in.readString();
        this.userId = in.readString();
        this.gender = in.readString();
        this.status = in.readString();
        this.userGuuid = in.readString();
    }

    /**
     * The framework looks up this static CREATOR field by name to rebuild objects, and newArray
     * lets it build arrays of this type.
     */
    public static final Creator<ExpertDetailEntity> CREATOR = new Creator<ExpertDetailEntity>() {
        @Override
        public ExpertDetailEntity createFromParcel(Parcel source) {
            return new ExpertDetailEntity(source);
        }

        @Override
        public ExpertDetailEntity[] newArray(int size) {
            return new ExpertDetailEntity[size];
        }
    };

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * userGuuid is written and read last, even though its accessors sit after CREATOR.
     */
    public String getUserGuuid() {
        return userGuuid;
    }

    public void setUserGuuid(String userGuuid) {
        this.userGuuid = userGuuid;
    }
}
