/*
 * Carries the code string from the withdraw-code reply; read-only, with no setter.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 提现验证码（user/cash_send_code）。
 */
public class SendVerificationCodeObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

}
