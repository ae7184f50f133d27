/*
 * Second-level category with catid, cat and name, all with setters so instances can be built
 * locally. BussTypeShopAdapter displays cat, not name, so an instance carrying only name shows an
 * empty row.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

/**
 * 二级分类；本地也用它传搜索关键字（name）。shop/category 的 scat 项。
 */
public class Scat implements Serializable {

    private static final long serialVersionUID = 1L;

    private String catid;
    private String cat;
    private String name;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
