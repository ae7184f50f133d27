/*
 * Empty payload type for the feedback reply; only the envelope fields are used.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 意见反馈的回复（user/suggestion），不读其内容。
 */
public class OpinionObj implements Serializable {

    private static final long serialVersionUID = 1L;

}
