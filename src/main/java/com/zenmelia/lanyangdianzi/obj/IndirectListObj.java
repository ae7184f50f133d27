/*
 * One member row inside IndirectMemberObj's list, holding user, user_code and add_time as
 * read-only strings set only by deserialization.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 会员列表项（IndirectMemberObj 的 list 项）。
 */
public class IndirectListObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user;
    private String user_code;
    private String add_time;

    public String getUser() {
        return user;
    }

    public String getUser_code() {
        return user_code;
    }

    public String getAdd_time() {
        return add_time;
    }

}
