/*
 * Collects the fields of a merchant recommendation: a type, free-text content, the shop name and
 * area, a contact name and phone, and the recommender's member code and phone. Every value is a
 * string that is stored and returned unchanged, with no format checks. Any validation of phone
 * numbers or type codes must happen before the setters are called.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 推荐商家
 */
public class RecommendCompanyObj implements Serializable {

    /**
     * Fixed at 1, so serialized recommendations stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    private String content;
    private String shopname;
    private String shoparea;
    /**
     * charge_name and charge_phone describe the shop's contact, kept separate from the recommender
     * fields below.
     */
    private String charge_name;
    private String charge_phone;
    private String recomend_memcode;
    private String recommend_phone;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShoparea() {
        return shoparea;
    }

    public void setShoparea(String shoparea) {
        this.shoparea = shoparea;
    }

    public String getCharge_name() {
        return charge_name;
    }

    public void setCharge_name(String charge_name) {
        this.charge_name = charge_name;
    }

    public String getCharge_phone() {
        return charge_phone;
    }

    public void setCharge_phone(String charge_phone) {
        this.charge_phone = charge_phone;
    }

    public String getRecomend_memcode() {
        return recomend_memcode;
    }

    public void setRecomend_memcode(String recomend_memcode) {
        this.recomend_memcode = recomend_memcode;
    }

    public String getRecommend_phone() {
        return recommend_phone;
    }

    public void setRecommend_phone(String recommend_phone) {
        this.recommend_phone = recommend_phone;
    }

}
