/*
 * One of the user's own consumption records: company, number, money and add_time as read-only
 * strings. number is kept as text, so leading zeros or letters survive unchanged.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 我的消费项（user/my_consume）。
 */
public class MyConsumeObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String company;
    private String number;
    private String money;
    private String add_time;

    public String getCompany() {
        return company;
    }

    public String getNumber() {
        return number;
    }

    public String getMoney() {
        return money;
    }

    public String getAdd_time() {
        return add_time;
    }

}
