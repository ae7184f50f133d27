package com.zenmelia.lanyangdianzi.obj;

/**
 * 首页/收藏/相关商户列表项（shop/index、user/my_collect、shop/detail 的 link_list）。
 */
public class HomeListObj extends ListStoreObj {
}
