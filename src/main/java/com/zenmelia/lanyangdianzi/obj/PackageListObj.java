package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 同店其他礼包（shop/goods_detail 的 link_list 项）。
 */
public class PackageListObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pic;
    private String name;
    private String price;
    private String market_price;
    private String rebate_rate;
    private String goods_des;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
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

    public String getGoods_des() {
        return goods_des;
    }

}
