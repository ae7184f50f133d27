/*
 * Describes one merchant entry in a list through fourteen string fields, each with a getter and a
 * setter that store values exactly as given. Values that look numeric, such as counts, rates,
 * coordinates and distance, are all kept as text. Any sorting or math therefore needs the caller
 * to parse them and to handle null or malformed input.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/*
 * 商户列表
 * */
public class ListStoreObj implements Serializable {

    /**
     * A fixed version id keeps serialized entries compatible when fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String shop_id;
    /**
     * view_times and zan_num are counters held as text, so compare them numerically after parsing,
     * since string order puts "10" before "9".
     */
    private String view_times;
    private String catid;
    private String shop_type;
    private String company;
    private String logo;
    private String rebate_rate;
    private String shop_des;
    private String shop_city;
    /**
     * Longitude and latitude are separate strings, and a usable position needs both of them parsed
     * together.
     */
    private String shop_longitude;
    private String shop_latitude;
    private String zan_num;
    /**
     * Distance is stored as supplied; nothing in this class computes it from the coordinates.
     */
    private String distance;
    private String catname;
	

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getView_times() {
        return view_times;
    }

    public void setView_times(String view_times) {
        this.view_times = view_times;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRebate_rate() {
        return rebate_rate;
    }

    public void setRebate_rate(String rebate_rate) {
        this.rebate_rate = rebate_rate;
    }

    public String getShop_des() {
        return shop_des;
    }

    public void setShop_des(String shop_des) {
        this.shop_des = shop_des;
    }

    public String getShop_city() {
        return shop_city;
    }

    public void setShop_city(String shop_city) {
        this.shop_city = shop_city;
    }

    public String getShop_longitude() {
        return shop_longitude;
    }

    public void setShop_longitude(String shop_longitude) {
        this.shop_longitude = shop_longitude;
    }

    public String getShop_latitude() {
        return shop_latitude;
    }

    public void setShop_latitude(String shop_latitude) {
        this.shop_latitude = shop_latitude;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}
    
}
