/*
 * One withdrawal record: the time it was added and the amount, both as unparsed read-only strings.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 提现历史项（user/apply_cash_list）。
 */
public class HistoryObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String add_time;
    private String money;

    public String getAdd_time() {
        return add_time;
    }

    public String getMoney() {
        return money;
    }

}
