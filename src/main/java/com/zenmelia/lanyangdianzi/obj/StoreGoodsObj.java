package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 商家商品（服务）（shop/detail 的 goods_list 项）。
 */
public class StoreGoodsObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pic;
    private String name;
    private String price;
    private String market_price;
    private String rebate_rate;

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

}
