/*
 * Callback contract for an address picker: one method for each level chosen, and the county
 * callback receives the whole province, city and county path.
 */
package com.zr.addressselector.listener;

import com.zr.addressselector.model.City;
import com.zr.addressselector.model.County;
import com.zr.addressselector.model.Province;

/**
 * 描述：城市选择结果回调接口
 */
public interface OnAddressSelectedListener {
    void onProvinceSelected(Province province);

    void onCitySelected(City city);

    /**
     * Receives all three levels together, so one call holds the full selected address.
     */
    void onCountySelected(Province province, City city, County county);
}
