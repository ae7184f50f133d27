/*
 * One rebate record: add_time, company, the member's user_code and money, all read-only strings;
 * amounts need parsing before any sum.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 返利明细项（user/rebate）。
 */
public class RebateDetailObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String add_time;
    private String company;
    private String user_code;
    private String money;

    public String getAdd_time() {
        return add_time;
    }

    public String getCompany() {
        return company;
    }

    public String getUser_code() {
        return user_code;
    }

    public String getMoney() {
        return money;
    }

}
