/*
 * Empty payload type for the withdraw-application reply; its data is never read.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 申请提现的回复（user/apply_cash），不读其内容。
 */
public class ApplyWithdrawObj implements Serializable {

    private static final long serialVersionUID = 1L;

}
