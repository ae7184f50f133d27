/*
 * Empty payload type for password-related replies; only the envelope fields are read.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 密码相关接口的回复（user/fpw_code、user/logout），不读其内容。
 */
public class PwdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

}
