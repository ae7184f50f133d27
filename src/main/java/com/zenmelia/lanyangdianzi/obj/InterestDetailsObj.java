/*
 * Carries one earnings detail row as two strings, a date and an amount, with no parsing or
 * validation on set.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 收益明细
 */
public class InterestDetailsObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String interest_date;
    /**
     * Held as text, so callers must parse it before doing any arithmetic.
     */
    private String money;

    public String getInterest_date() {
        return interest_date;
    }

    public void setInterest_date(String interest_date) {
        this.interest_date = interest_date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

}
