/*
 * Carries a merchant's detail data: type, company, logo, rebate rate, view and like counts, phone,
 * address, description, usage time and rules, and coordinates, all as strings. Most fields are
 * read-only and come only from the reply. Setters exist just for type, company, rebate rate and
 * the two coordinates, so an instance can also be built locally with only the fields a location
 * view needs.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 商户详情（shop/detail 的 detail）；地图页也用它在本地装商户位置。
 */
public class Detail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shop_type;
    private String company;
    private String logo;
    private String rebate_rate;
    private String view_times;
    private String zan_num;
    private String tel;
    private String addr;
    private String shop_des;
    /**
     * useTime_status and useRule_status come paired with use_time and use_rule; they are raw
     * strings and nothing here interprets them.
     */
    private String useTime_status;
    private String use_time;
    private String useRule_status;
    private String use_rule;
    /**
     * Coordinates are strings; callers must parse them to numbers before using them as a location,
     * and a null or empty value fails that parse.
     */
    private String shop_longitude;
    private String shop_latitude;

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

    public String getRebate_rate() {
        return rebate_rate;
    }

    public void setRebate_rate(String rebate_rate) {
        this.rebate_rate = rebate_rate;
    }

    public String getView_times() {
        return view_times;
    }

    public String getZan_num() {
        return zan_num;
    }

    public String getTel() {
        return tel;
    }

    public String getAddr() {
        return addr;
    }

    public String getShop_des() {
        return shop_des;
    }

    public String getUseTime_status() {
        return useTime_status;
    }

    public String getUse_time() {
        return use_time;
    }

    public String getUseRule_status() {
        return useRule_status;
    }

    public String getUse_rule() {
        return use_rule;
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

}
