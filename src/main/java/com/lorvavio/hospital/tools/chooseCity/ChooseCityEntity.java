package com.lorvavio.hospital.tools.chooseCity;

/**
 * A city of city/list: its name and the upper-case first letter it is grouped under.
 */
public class ChooseCityEntity {

    private String cityName;
    private String letters;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
