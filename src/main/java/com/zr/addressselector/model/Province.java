/*
 * Plain data holder for one province, the top level of the address hierarchy. Public fields sit
 * beside matching getters and setters. ProId is the key that cities point to.
 */
package com.zr.addressselector.model;

/**
 * 描述：省份数据类
 */
public class Province {
    /// 省份ID
    public int ProId = 0;
    /// 省份名称
    public String ProName = "";
    /// 区域
    public int AdminArea;
    /// 排序
    public int ProSort;
    /// 备注
    public String ProRemark;
    /// 添加时间
    public String AddTime;
    /// 删除标记
    public int DeleteMark;

    /**
     * ProId is the key that City.ProId refers back to.
     */
    public int getProId() {
        return ProId;
    }

    public void setProId(int proId) {
        ProId = proId;
    }

    /**
     * Returns an empty string instead of null, because the public field or setProName can leave
     * ProName null.
     */
    public String getProName() {
        if (ProName == null) {
            return "";
        }
        return ProName;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public int getAdminArea() {
        return AdminArea;
    }

    public void setAdminArea(int adminArea) {
        AdminArea = adminArea;
    }

    public int getProSort() {
        return ProSort;
    }

    public void setProSort(int proSort) {
        ProSort = proSort;
    }

    /**
     * Unlike the name getters, this can return null when no remark was set.
     */
    public String getProRemark() {
        return ProRemark;
    }

    public void setProRemark(String proRemark) {
        ProRemark = proRemark;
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
