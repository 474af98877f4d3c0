/*
 * Holds one list entry: the displayed name, exposed as the city name, and its sort letters, which
 * PinyinComparators reads to order entries.
 */
package com.lorvavio.hospital.tools.chooseCity;

/**
 * @Description 实体类
 */

public class SortModel {

    private String name;//显示的数据
    private String sortLetters;//显示数据拼音的首字母

    public String getCityName() {
        return name;
    }

    public void setCityName(String name) {
        this.name = name;
    }

    public String getLetters() {
        return sortLetters;
    }

    public void setLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

}
