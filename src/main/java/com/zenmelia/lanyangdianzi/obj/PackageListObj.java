package com.zenmelia.lanyangdianzi.obj;

/**
 * 同店其他礼包（shop/goods_detail 的 link_list 项）。
 */
public class PackageListObj extends BackMoneyObj {
}
