/*
 * One merchant consumption record with company, add_time and money as read-only strings; it
 * mirrors IndirectConsumeObj but names a company instead of a member code.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 商家消费项（user/shop_consume）。
 */
public class MerchantConsumeObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String company;
    private String add_time;
    private String money;

    public String getCompany() {
        return company;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMoney() {
        return money;
    }

}
