/*
 * Wraps a vehicle number as a search item matched case-insensitively by substring, and lets it be
 * written to and rebuilt from a Parcel.
 */
package com.lorvavio.hospital.ui.home.search

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.lorvavio.hospital.ui.home.search.fakesearchview.SearchItem
import java.util.Locale

class VehDataBean : SearchItem, Parcelable {
    var vehnumber: String?

    constructor(vehnumber: String) {
        this.vehnumber = vehnumber
    }

    /**
     * Reads back the single string that writeToParcel writes, so both must keep the same order.
     */
    protected constructor(parcel: Parcel) {
        vehnumber = parcel.readString()
    }

    override fun match(constraint: CharSequence): Boolean {
        // A null or empty number never matches; otherwise both sides are lowercased with
        // Locale.US, so "AB12" matches "b1".
        return if (!TextUtils.isEmpty(vehnumber)) {
            vehnumber!!.lowercase(Locale.US).contains(constraint.toString().lowercase(Locale.US))

        } else {
            false
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vehnumber)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {
        // Android looks up CREATOR as a public static field
        @JvmField
        val CREATOR = object : Parcelable.Creator<VehDataBean> {
            override fun createFromParcel(parcel: Parcel): VehDataBean {
                return VehDataBean(parcel)
            }

            override fun newArray(size: Int): Array<VehDataBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
