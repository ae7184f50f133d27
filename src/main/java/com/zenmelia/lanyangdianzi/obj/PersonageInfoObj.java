/*
 * Read-only profile snapshot: identity, nickname, sex, birthday, logo, several balance fields and
 * bank details, all as strings. MyAccountEditActivity receives it as a Serializable extra and
 * trims the three bank fields before showing them.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 个人信息（user/info）。
 */
public class PersonageInfoObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user;
    private String user_code;
    private String user_nickname;
    private String sex;
    private String birthday;
    private String logo;
    /**
     * account, lixi, ketixian and dongjie are kept as text; parse them before any arithmetic.
     */
    private String account;
    private String lixi;
    private String ketixian;
    private String dongjie;
    /**
     * The bank fields may be null or padded with spaces, which is why MyAccountEditActivity
     * null-checks and trims them.
     */
    private String bank;
    private String bank_name;
    private String bank_card;

    public String getUser() {
        return user;
    }

    public String getUser_code() {
        return user_code;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getLogo() {
        return logo;
    }

    public String getAccount() {
        return account;
    }

    public String getLixi() {
        return lixi;
    }

    public String getKetixian() {
        return ketixian;
    }

    public String getDongjie() {
        return dongjie;
    }

    public String getBank() {
        return bank;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }

}
