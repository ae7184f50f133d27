/*
 * Share request assembled locally: target platform name, text content, link URL and either a local
 * image path or a remote image URL, handed on to the sharing platform.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 分享内容（本地组装，交给分享平台）。
 */
public class ShareObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String platName;
    private String content;
    private String url;
    private String imagePath;
    /**
     * imageUrl has no setter, so it stays null unless deserialization fills it; locally built
     * instances can set imagePath instead.
     */
    private String imageUrl;

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
