/*
 * Plain data holder for one county or district. Public fields with defaults sit beside matching
 * getters and setters, and CityId links the county to its City.
 */
package com.zr.addressselector.model;

/**
 * 描述：县区数据类
 */
public class County {
    /// 县区ID
    public int CountyId = 0;
    /// 县区名称
    public String CountyName = "";
    /// 城市ID
    public int CityId = 0;
    /// 排序
    public int CountySort = 0;
    /// 添加时间
    public String AddTime;
    /// 删除标记
    public int DeleteMark;

    public int getCountyId() {
        return CountyId;
    }

    public void setCountyId(int countyId) {
        CountyId = countyId;
    }

    /**
     * Returns an empty string instead of null, because the public field or setCountyName can leave
     * CountyName null.
     */
    public String getCountyName() {
        if (CountyName == null) {
            return "";
        }
        return CountyName;
    }

    public void setCountyName(String countyName) {
        CountyName = countyName;
    }

    /**
     * Holds the parent city's CityId, so counties can be grouped under a City.
     */
    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public int getCountySort() {
        return CountySort;
    }

    public void setCountySort(int countySort) {
        CountySort = countySort;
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
