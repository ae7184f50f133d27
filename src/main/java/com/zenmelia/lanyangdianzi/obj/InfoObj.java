/*
 * Wraps a single page object in a protected field that subclasses and same-package code can read
 * directly.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

public class InfoObj implements Serializable {

    protected PageObj page;

    public PageObj getPage() {
        return page;
    }

    public void setPage(PageObj page) {
        this.page = page;
    }

}
