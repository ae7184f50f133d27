/*
 * Holds one area or package category: an id, a display name and an optional list of Scat
 * subcategories, all filled from the reply.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商圈（区域）（shop/child_city 的项），也是套餐分类（shop/goodsCat 的项，scat为二级分类）。
 */
public class BackMoneyClassifyObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * name is public as well as having accessors, so it can be read or written directly.
     */
    public String name;
    private ArrayList<Scat> scat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no setter for scat, so it stays null unless deserialization fills it.
     */
    public ArrayList<Scat> getScat() {
        return scat;
    }

}
