/*
 * Plain data holder for one city. Public fields with defaults sit beside matching getters and
 * setters, and ProId links the city to its Province.
 */
package com.zr.addressselector.model;

/**
 * 描述：城市数据类
 */
public class City {
    /// 城市ID
    public int CityId = 0;
    /// 城市名称
    public String CityName = "";
    /// 省份ID
    public int ProId = 0;
    /// 排序
    public int CitySort = 0;
    /// 添加时间
    public String AddTime;
    /// 删除标记
    public int DeleteMark;

    /**
     * CityId is the key that County.CityId refers back to.
     */
    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    /**
     * Returns an empty string instead of null, because the public field or setCityName can leave
     * CityName null.
     */
    public String getCityName() {
        if (CityName == null) {
            return "";
        }
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    /**
     * Holds the parent province's ProId, so cities can be grouped under a Province.
     */
    public int getProId() {
        return ProId;
    }

    public void setProId(int proId) {
        ProId = proId;
    }

    public int getCitySort() {
        return CitySort;
    }

    public void setCitySort(int citySort) {
        CitySort = citySort;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public int getDeleteMark() {
        return DeleteMark;
    }

    public void setDeleteMark(int deleteMark) {
        DeleteMark = deleteMark;
    }
}
