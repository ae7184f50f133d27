/*
 * Holds a single web page URL from the reply; it has no setter and carries nothing else.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 网页地址（user/aboutus_app 帮助/关于）。
 */
public class MyMessagePageObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

}
