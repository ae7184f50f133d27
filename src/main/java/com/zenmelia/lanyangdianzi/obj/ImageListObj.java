package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 商户图片（shop/detail 的 img_list 项），大图浏览用。
 */
public class ImageListObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

}
