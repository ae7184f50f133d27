/*
 * Aggregates a merchant detail view: a detail object, a distance string, and three lists of linked
 * entries, images and goods. The getters return the stored lists themselves, so a caller that
 * edits a list changes this object's contents. A list that is never set stays null.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 商户详情
 * */
public class ShopDetailObj implements Serializable {

    /**
     * With no declared serialVersionUID, the serialization runtime derives one from the class
     * shape, so adding or removing fields changes it.
     */
    private Detail detail;

    private String distance;
    private ArrayList<HomeListObj> link_list;
    private ArrayList<ImageListObj> img_list;
    private ArrayList<StoreGoodsObj> goods_list; //商家商品集合（服务）

    public ArrayList<StoreGoodsObj> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<StoreGoodsObj> goods_list) {
        this.goods_list = goods_list;
    }

    public ArrayList<ImageListObj> getImg_list() {
        return img_list;
    }

    public void setImg_list(ArrayList<ImageListObj> img_list) {
        this.img_list = img_list;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public ArrayList<HomeListObj> getLink_list() {
        return link_list;
    }

    public void setLink_list(ArrayList<HomeListObj> link_list) {
        this.link_list = link_list;
    }

}
