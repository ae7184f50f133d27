package com.zenmelia.lanyangdianzi.obj;

/**
 * 商户图片（shop/detail 的 img_list 项），大图浏览用。
 */
public class ImageListObj extends BackMoneyImageObj {
}
