/*
 * Holds queue information as two package-private strings, a count and a user code, which are set
 * and read through plain accessors.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/*
 * 排队信息
 * */
public class MemberOrderObj implements Serializable {

    String count;
    String user_code;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

}
