package com.zenmelia.lanyangdianzi.obj;

/**
 * 商家商品（服务）（shop/detail 的 goods_list 项）。
 */
public class StoreGoodsObj extends BackMoneyObj {
}
