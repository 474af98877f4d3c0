/*
 * Stand-in for the address selector library (com.zr.addressselector, not served by Maven Central):
 * a plain list that shows the provinces, then the cities, then the counties handed to it; a tap on
 * a row reports that level to the listener.
 */
package com.zr.addressselector;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zr.addressselector.listener.OnAddressSelectedListener;
import com.zr.addressselector.model.City;
import com.zr.addressselector.model.County;
import com.zr.addressselector.model.Province;

import java.util.ArrayList;
import java.util.List;

public class AddressSelector {
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private OnAddressSelectedListener listener;
    private List<Province> provinces = new ArrayList<>();
    private List<City> cities = new ArrayList<>();
    private List<County> counties = new ArrayList<>();
    private Province province;
    private City city;
    /** 0: provinces shown, 1: cities, 2: counties. */
    private int level;

    AddressSelector(Context context) {
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(position);
            }
        });
    }

    View getView() {
        return listView;
    }

    void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setProvinces(List<Province> list) {
        provinces = list == null ? new ArrayList<Province>() : list;
        level = 0;
        List<String> names = new ArrayList<>();
        for (Province p : provinces) names.add(p.getProName());
        show(names);
    }

    public void setCities(List<City> list) {
        cities = list == null ? new ArrayList<City>() : list;
        level = 1;
        List<String> names = new ArrayList<>();
        for (City c : cities) names.add(c.getCityName());
        show(names);
    }

    public void setCountries(List<County> list) {
        counties = list == null ? new ArrayList<County>() : list;
        level = 2;
        List<String> names = new ArrayList<>();
        for (County c : counties) names.add(c.getCountyName());
        show(names);
    }

    private void show(List<String> names) {
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
    }

    private void onPick(int position) {
        if (listener == null) return;
        if (level == 0) {
            province = provinces.get(position);
            listener.onProvinceSelected(province);
        } else if (level == 1) {
            city = cities.get(position);
            listener.onCitySelected(city);
        } else {
            listener.onCountySelected(province, city, counties.get(position));
        }
    }
}
