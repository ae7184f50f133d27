/*
 * One consumption record of a referred member: the member's user_code, when it was added and the
 * amount, as strings; the same shape serves both the direct and the indirect lists.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 直推/间推会员消费项（user/direct_consume、user/indirect_consume）。
 */
public class IndirectConsumeObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user_code;
    private String add_time;
    private String money;

    public String getUser_code() {
        return user_code;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMoney() {
        return money;
    }

}
