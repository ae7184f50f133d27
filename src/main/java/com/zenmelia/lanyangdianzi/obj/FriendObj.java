/*
 * Friend entry with its grouping letter, name and head image, all read-only strings.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 好友（按首字母分组的列表项）。
 */
public class FriendObj implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * letter is stored as given; nothing here checks that it is one character or uppercase.
     */
    private String letter;
    private String name;
    private String head;

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

}
