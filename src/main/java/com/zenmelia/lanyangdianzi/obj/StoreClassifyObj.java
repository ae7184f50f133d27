/*
 * Describes a first-level merchant category by its id, its name and a list of Scat entries. These
 * are reachable both as public fields and through matching getters and setters.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一级
 */
public class StoreClassifyObj implements Serializable {

    public String catid;// 商家分类一级
    public String cat;// 分类名称
    public ArrayList<Scat> scat;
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
	
    public ArrayList<Scat> getScat() {
        return scat;
    }

    public void setScat(ArrayList<Scat> scat) {
        this.scat = scat;
    }

}
