/*
 * Keeps one checked_at string in a protected field that subclasses and same-package code can read.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

public class PageObj implements Serializable {

    protected String checked_at;

    public String getChecked_at() {
        return checked_at;
    }

    public void setChecked_at(String checked_at) {
        this.checked_at = checked_at;
    }

}
