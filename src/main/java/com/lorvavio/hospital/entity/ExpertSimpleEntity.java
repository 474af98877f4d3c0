/*
 * Carries an expert's id, name and portrait between screens as a Parcelable. writeToParcel writes
 * id, name and img in that order, and the Parcel constructor, reached through CREATOR, reads them
 * back in the same order.
 */
package com.lorvavio.hospital.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The expert's id, name and portrait, handed to the gift screen.
 */
public class ExpertSimpleEntity implements Parcelable {
    private int id;
    private String name;
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * No-argument constructor for building one field by field with the setters.
     */
    public ExpertSimpleEntity() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. A new field has to go at the same place
     * in both, or the values read back will not line up.
     */
    protected ExpertSimpleEntity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        img = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpertSimpleEntity> CREATOR = new Creator<ExpertSimpleEntity>() {
        @Override
        public ExpertSimpleEntity createFromParcel(Parcel in) {
            return new ExpertSimpleEntity(in);
        }

        @Override
        public ExpertSimpleEntity[] newArray(int size) {
            return new ExpertSimpleEntity[size];
        }
    };
}
