/*
 * One city entry with id, display name and pinyin, all strings with setters, so instances can also
 * be built locally.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 城市（user/city_list 的 hotcity/allcity 项）。
 */
public class CityList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * cityid is a string, so compare ids with equals rather than ==.
     */
    private String cityid;
    private String city_name;
    private String city_pinyin;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_pinyin() {
        return city_pinyin;
    }

    public void setCity_pinyin(String city_pinyin) {
        this.city_pinyin = city_pinyin;
    }

}
