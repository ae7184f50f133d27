/*
 * One message-list row with its id, title, creation time and short intro, all read-only strings;
 * meminfo_id is the only identifying field and the others are display text.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 我的消息列表项（user/memberinfo_list）。
 */
public class MyInformationObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String meminfo_id;
    private String title;
    private String createtime;
    private String intro;

    public String getMeminfo_id() {
        return meminfo_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getIntro() {
        return intro;
    }

}
