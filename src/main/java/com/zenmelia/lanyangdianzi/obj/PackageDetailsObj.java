/*
 * Describes one package together with its owning merchant: ids, name, images, prices, rebate rate,
 * validity window, usage time and rules, contact details and coordinates, all as strings. Most
 * fields come only from the reply. Setters exist for shop id, shop type, rebate rate, company and
 * the coordinates, so those can also be written after deserialization.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 礼包（商品）详情（shop/goods_detail 的 detail），带所属商户的信息。
 */
public class PackageDetailsObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shop_id;
    private String shop_type;
    private String name;
    private String pic;
    /**
     * imgs holds the detail images; it stays null when the reply has none, since the field is
     * never initialized here.
     */
    private ArrayList<BackMoneyImageObj> imgs;
    private String meal_type;
    private String price;
    private String market_price;
    private String rebate_rate;
    private String goods_des;
    private String company;
    private String tel;
    private String addr;
    /**
     * validTime, stime and etime are kept as raw strings; no order between start and end is
     * checked.
     */
    private String validTime;
    private String stime;
    private String etime;
    /**
     * The status strings pair with useTime and useRule, which use camelCase names, unlike use_time
     * and use_rule in Detail, so the two classes do not map the same keys.
     */
    private String useTime_status;
    private String useTime;
    private String useRule_status;
    private String useRule;
    /**
     * Coordinates are strings and need parsing before use; the setters allow them to be replaced
     * locally.
     */
    private String shop_longitude;
    private String shop_latitude;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public ArrayList<BackMoneyImageObj> getImgs() {
        return imgs;
    }

    public String getMeal_type() {
        return meal_type;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getRebate_rate() {
        return rebate_rate;
    }

    public void setRebate_rate(String rebate_rate) {
        this.rebate_rate = rebate_rate;
    }

    public String getGoods_des() {
        return goods_des;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTel() {
        return tel;
    }

    public String getAddr() {
        return addr;
    }

    public String getValidTime() {
        return validTime;
    }

    public String getStime() {
        return stime;
    }

    public String getEtime() {
        return etime;
    }

    public String getUseTime_status() {
        return useTime_status;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getUseRule_status() {
        return useRule_status;
    }

    public String getUseRule() {
        return useRule;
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
