/*
 * Wraps a single image URL from a package detail reply; ImageListObj extends it for shop images.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 礼包详情图片（shop/goods_detail 的 detail.imgs 项）。
 */
public class BackMoneyImageObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

}
