package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 首页/收藏/相关商户列表项（shop/index、user/my_collect、shop/detail 的 link_list）。
 */
public class HomeListObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shop_id;
    private String shop_type;
    private String logo;
    private String company;
    private String rebate_rate;
    private String shop_des;

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_type() {
        return shop_type;
    }

    public String getLogo() {
        return logo;
    }

    public String getCompany() {
        return company;
    }

    public String getRebate_rate() {
        return rebate_rate;
    }

    public String getShop_des() {
        return shop_des;
    }

}
