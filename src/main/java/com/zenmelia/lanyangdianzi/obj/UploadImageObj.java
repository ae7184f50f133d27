package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 上传头像结果（user/upload_head）。
 */
public class UploadImageObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String head_photo;

    public String getHead_photo() {
        return head_photo;
    }

}
