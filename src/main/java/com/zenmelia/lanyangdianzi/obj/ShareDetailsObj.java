/*
 * Holds share details: a flag for whether sharing applies, a share id and a URL string.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 分享详情
 */
public class ShareDetailsObj implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false until set; the accessor is named isIsshare, so bean tools see the property
     * as isshare.
     */
    private boolean isshare;
    private String share_id;
    private String url;

    public boolean isIsshare() {
        return isshare;
    }

    public void setIsshare(boolean isshare) {
        this.isshare = isshare;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
