/*
 * Pages through a fixed set of three drawables, each built on demand as a full-size,
 * center-cropped ImageView that is added to the pager and removed again when destroyed. Only the
 * last page gets a click handler, which forwards its position to the listener registered through
 * setOnEnterListener.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.lanyangdianzi.R;

public class VPagerFirstInAdapter extends PagerAdapter {

    private final int[] resId =
            {R.drawable.loading_01, R.drawable.loading_02, R.drawable.loading_03};

    private Context mContext;
    private OnCustomListener listener;

    public VPagerFirstInAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return resId.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = CreateImageView(resId[position]);
        // Only the final page (position 2 of 3) reacts to clicks.
        if (getCount() - 1 == position) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The listener field is read at click time, so it can be set after the pages
                    // exist. While it is null, the click does nothing.
                    if (listener != null) {
                        listener.onCustomerListener(null, position);
                    }
                }
            });
        }
        container.addView(view);
        return view;
    }

    public void setOnEnterListener(OnCustomListener enterListener) {
        listener = enterListener;
    }

    private ImageView CreateImageView(int resId) {
        ImageView im = new ImageView(mContext);
        im.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        im.setImageResource(resId);
        return im;
    }
}
