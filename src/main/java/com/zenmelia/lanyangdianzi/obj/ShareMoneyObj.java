/*
 * One share-to-earn row: id, title, picture, brief, single_amount and an isshare flag.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 分享赚钱列表项（user/shareinfo_list）。
 */
public class ShareMoneyObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String share_id;
    private String title;
    private String pic;
    private String brief;
    private String single_amount;
    /**
     * isshare is a primitive boolean, so it reads false when the reply omits it; its getter is
     * named getIsshare, not isIsshare.
     */
    private boolean isshare;

    public String getShare_id() {
        return share_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getBrief() {
        return brief;
    }

    public String getSingle_amount() {
        return single_amount;
    }

    public boolean getIsshare() {
        return isshare;
    }

}
