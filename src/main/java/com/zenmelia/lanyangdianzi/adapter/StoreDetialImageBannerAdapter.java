/*
 * Pages a ViewPager through image URLs. It creates an ImageView for each page on demand, loads it
 * through ImageLoader, and removes it when the pager discards the page.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lanyangdianzi.obj.ImageListObj;

import java.util.ArrayList;

/**
 * 商家图片大图浏览：每页一张网络图片
 */
public class StoreDetialImageBannerAdapter extends PagerAdapter {

    private ArrayList<ImageListObj> list;
    private Context mContext;

    public StoreDetialImageBannerAdapter(ArrayList<ImageListObj> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because this adapter has no null check.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page key is the ImageView itself, as returned by instantiateItem.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the pager recreate it later through instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView im = new ImageView(mContext);
        im.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER shows the whole image scaled inside the page, keeping its proportions.
        im.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(list.get(position).getUrl(), im);
        // The view is added to the container before it is returned as the page key.
        container.addView(im);
        return im;
    }
}
