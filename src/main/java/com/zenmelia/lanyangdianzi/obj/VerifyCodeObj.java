package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 注册验证码（user/phone_code）。
 */
public class VerifyCodeObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

}
