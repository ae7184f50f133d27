/*
 * Wraps one list of merchant entries; the getter hands back the stored list itself, which stays
 * null until set.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreListObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<ListStoreObj> list;

    public ArrayList<ListStoreObj> getList() {
        return list;
    }

    public void setList(ArrayList<ListStoreObj> list) {
        this.list = list;
    }

}
