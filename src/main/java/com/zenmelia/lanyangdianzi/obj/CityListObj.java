/*
 * Groups two city lists, a hot list and a full list. They are exposed both as public fields and
 * through getters and setters that read and write the same references.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class CityListObj implements Serializable {

    public ArrayList<CityList> hotcity;
    public ArrayList<CityList> allcity;

    public ArrayList<CityList> getHotcity() {
        return hotcity;
    }

    public void setHotcity(ArrayList<CityList> hotcity) {
        this.hotcity = hotcity;
    }

    public ArrayList<CityList> getAllcity() {
        return allcity;
    }

    public void setAllcity(ArrayList<CityList> allcity) {
        this.allcity = allcity;
    }

}
