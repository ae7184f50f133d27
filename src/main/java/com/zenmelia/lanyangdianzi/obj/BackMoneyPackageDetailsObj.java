/*
 * Holds the data for a cash-back package details view: one details object, a distance string and a
 * list of linked package entries. Each is stored and returned as-is through plain getters and
 * setters.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 返现礼包详情页
 */
public class BackMoneyPackageDetailsObj implements Serializable {

    /**
     * Fixed at 1, so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private PackageDetailsObj detail;
    private String distance;
    private ArrayList<PackageListObj> link_list;

    public PackageDetailsObj getDetail() {
        return detail;
    }

    public void setDetail(PackageDetailsObj detail) {
        this.detail = detail;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public ArrayList<PackageListObj> getLink_list() {
        return link_list;
    }

    public void setLink_list(ArrayList<PackageListObj> link_list) {
        this.link_list = link_list;
    }

}
