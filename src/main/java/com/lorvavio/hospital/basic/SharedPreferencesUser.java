/*
 * Keeps the signed-in user's profile in one private SharedPreferences file through a lazily
 * created singleton. saveUser writes every field at once, and getUser rebuilds a new entity from
 * the stored keys. The update and clearPassword methods rewrite one key each, and clearUser
 * empties the file. Every method reopens the same file from the Context it is given, so the
 * singleton holds no user data, only key names.
 */
package com.lorvavio.hospital.basic;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvavio.hospital.entity.UserDetailEntity;

/**
 * 用户数据相关
 *
 */
public class SharedPreferencesUser {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static SharedPreferencesUser mInstance;
    /**
     * Keys inside the preferences file. Writer and reader must use the same key and type:
     * IDENTITY_ID and IS_REAL are stored as ints and the rest as strings, and reading an int key
     * with getString throws ClassCastException.
     */
    private final String USER_ID = "id";
    private final String USER_NAME = "username";
    private final String IMG = "img";
    private final String GENDER = "gender";
    private final String CITY = "city";
    private final String IS_VIP = "isVip";
    private final String ROLE = "role";
    private final String VIP_GRADE_ID = "vipGradeId";
    private final String VIP_GRADE_NAME = "vipGradeName";
    private final String VIP_IMG = "vipImg";
    private final String SUM_FIELD = "sumField";
    private final String SUM_COUPON = "sumCoupon";
    private final String GUUID = "guuid";
    private final String LOGIN_PASSWORD = "pwd";
    private final String TOKEN = "token";
    private final String PHONE = "phone";
    private final String IDENTITY_ID = "identityId";
    private final String IS_REAL = "isReal";

    public static SharedPreferencesUser getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a second
        // thread that also saw null from building another instance.
        if (mInstance == null) {
            synchronized (SharedPreferencesUser.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferencesUser();
                }
            }
        }
        return mInstance;
    }

    //存入用户信息
    public void saveUser(Context context, UserDetailEntity userDetailEntity) {
        // The file name is UserDetailEntity's fully qualified class name, so moving or renaming
        // that class points every method here at a new, empty file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                UserDetailEntity.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor collectionEdit = sharedPreferences.edit();
        collectionEdit.putString(USER_ID, userDetailEntity.getId());
        collectionEdit.putString(USER_NAME, userDetailEntity.getUsername());
        collectionEdit.putString(IMG, userDetailEntity.getImg());
        collectionEdit.putString(GENDER, userDetailEntity.getGender());
        collectionEdit.putString(CITY, userDetailEntity.getCity());
        collectionEdit.putString(IS_VIP, userDetailEntity.getIsVip());
        collectionEdit.putString(ROLE, userDetailEntity.getRole());
        collectionEdit.putString(VIP_GRADE_ID, userDetailEntity.getVipGradeId());
        collectionEdit.putString(VIP_GRADE_NAME, userDetailEntity.getVipGradeName());
        collectionEdit.putString(VIP_IMG, userDetailEntity.getVipImg());
        collectionEdit.putString(SUM_FIELD, userDetailEntity.getSumField());
        collectionEdit.putString(SUM_COUPON, userDetailEntity.getSumCoupon());
        collectionEdit.putString(GUUID, userDetailEntity.getGuuid());
        // The password is not kept on the device, as after clearPassword.
        collectionEdit.putString(LOGIN_PASSWORD, "");
        collectionEdit.putString(TOKEN, userDetailEntity.getToken());
        collectionEdit.putString(PHONE, userDetailEntity.getPhone());
        collectionEdit.putInt(IDENTITY_ID, userDetailEntity.getIdentityId());
        collectionEdit.putInt(IS_REAL, userDetailEntity.getIsReal());
        // apply() updates the in-memory store at once, so a following getUser sees the new values.
        // It writes to disk in the background and does not report failure.
        collectionEdit.apply();
    }

    // 获取用户信息
    public UserDetailEntity getUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                UserDetailEntity.class.getName(), Context.MODE_PRIVATE);
        // An entity is returned even when nothing was ever saved; null comes back only from this
        // guard.
        if (sharedPreferences == null) {
            return null;
        }
        // Each read passes the new entity's own getter as the default, so a missing key leaves
        // that field at UserDetailEntity's initial value. After clearUser the result is an entity
        // of defaults, not null.
        UserDetailEntity userDetailEntity = new UserDetailEntity();
        userDetailEntity.setId(sharedPreferences.getString(USER_ID, userDetailEntity.getId()));
        userDetailEntity.setUsername(sharedPreferences.getString(USER_NAME, userDetailEntity.getUsername()));
        userDetailEntity.setImg(sharedPreferences.getString(IMG, userDetailEntity.getImg()));
        userDetailEntity.setGender(sharedPreferences.getString(GENDER, userDetailEntity.getGender()));
        userDetailEntity.setCity(sharedPreferences.getString(CITY, userDetailEntity.getCity()));
        userDetailEntity.setIsVip(sharedPreferences.getString(IS_VIP, userDetailEntity.getIsVip()));
        userDetailEntity.setRole(sharedPreferences.getString(ROLE, userDetailEntity.getRole()));
        userDetailEntity.setVipGradeId(sharedPreferences.getString(VIP_GRADE_ID, userDetailEntity.getVipGradeId()));
        userDetailEntity.setVipGradeName(sharedPreferences.getString(VIP_GRADE_NAME, userDetailEntity.getVipGradeName()));
        userDetailEntity.setVipImg(sharedPreferences.getString(VIP_IMG, userDetailEntity.getVipImg()));
        userDetailEntity.setSumField(sharedPreferences.getString(SUM_FIELD, userDetailEntity.getSumField()));
        userDetailEntity.setSumCoupon(sharedPreferences.getString(SUM_COUPON, userDetailEntity.getSumCoupon()));
        userDetailEntity.setGuuid(sharedPreferences.getString(GUUID, userDetailEntity.getGuuid()));
        // Reads back whatever saveUser or clearPassword last wrote under the password key.
        userDetailEntity.setPwd(sharedPreferences.getString(LOGIN_PASSWORD, userDetailEntity.getPwd()));
        userDetailEntity.setToken(sharedPreferences.getString(TOKEN, userDetailEntity.getToken()));
        userDetailEntity.setPhone(sharedPreferences.getString(PHONE, userDetailEntity.getPhone()));
        userDetailEntity.setIdentityId(sharedPreferences.getInt(IDENTITY_ID, userDetailEntity.getIdentityId()));
        userDetailEntity.setIsReal(sharedPreferences.getInt(IS_REAL,userDetailEntity.getIsReal()));
        return userDetailEntity;
    }

    /**
     * Rewrites only the name key and leaves the other saved fields as they were. On a cleared file
     * this leaves a file holding just the name.
     */
    public void updateUserName(Context context, String userName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                UserDetailEntity.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor collectionEdit = sharedPreferences.edit();
        collectionEdit.putString(USER_NAME, userName);
        collectionEdit.apply();
    }

    public void updateIsReal(Context context, int isReal) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                UserDetailEntity.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor collectionEdit = sharedPreferences.edit();
        // Stored with putInt to match the getInt read in getUser.
        collectionEdit.putInt(IS_REAL, isReal);
        collectionEdit.apply();
    }

    /**
     * Blanks only the password key. The token and profile stay, so getUser still returns the same
     * user afterwards.
     */
    public void clearPassword(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                UserDetailEntity.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor collectionEdit = sharedPreferences.edit();
        collectionEdit.putString(LOGIN_PASSWORD, "");
        collectionEdit.apply();
    }

    // 清除用户
    public void clearUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(UserDetailEntity.class.getName(),
                Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor collectionEdit = sharedPreferences.edit();
        // clear() removes every key in the file, including any written by other code under this
        // file name, before apply() saves the empty file.
        collectionEdit.clear();
        collectionEdit.apply();
    }
}
