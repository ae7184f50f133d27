/*
 * Shows a set of images, passed in by the caller, in a banner pager that the user cannot swipe.
 * findView must run first, because it finds the back icon, tv_page, tv_num and the pager. getData
 * then reads the image list from the intent and builds the adapter on it. It passes the image
 * count and tv_page to the pager's setOvalLayout. onSuccess and refreshView are empty, so this
 * screen makes no requests.
 */
package com.zenmelia.lanyangdianzi.ui.myfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.StoreDetialImageBannerAdapter;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.ImageListObj;
import com.zenmelia.lanyangdianzi.widget.BannerPager;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerActivity extends BaseInteractActivity {

    private ImageView iv_bnck;
    private BannerPager bp_homebanner;
    private StoreDetialImageBannerAdapter bannerAdapter;
    private TextView tv_num;
    private TextView tv_page;
    private ArrayList<ImageListObj> list;

    public BannerActivity() {
        super(R.layout.act_banner, false);
    }

    @Override
    public void onSuccess(BaseModel res) {
    }


    @Override
    protected void getData() {
        // Expects the "data" extra to be a serializable HashMap whose "img_list" entry is an
        // ArrayList of ImageListObj. The casts are unchecked, so any other shape fails here with a
        // cast error.
        list = (ArrayList<ImageListObj>) ((HashMap) getIntent()
                .getSerializableExtra("data")).get("img_list");
        bannerAdapter = new StoreDetialImageBannerAdapter(list, this);
        bp_homebanner.setAdapter(bannerAdapter);
        // Swiping is switched off before the pager takes focus, so the images change only through
        // the pager's own logic.
        bp_homebanner.setCanScroll(false);
        bp_homebanner.stopScroll();
        bp_homebanner.setFocusable(true);
        bp_homebanner.setFocusableInTouchMode(true);
        bp_homebanner.requestFocus();
        // Receives list.size() and tv_page, so tv_page must already have been found in findView.
        bp_homebanner.setOvalLayout(this, list.size(),tv_page);
        bannerAdapter.notifyDataSetChanged();
    }
    @Override
    protected void findView() {
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        tv_page = (TextView) findViewById(R.id.tv_page);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // bp_homebanner and tv_page must be assigned here before getData runs, since getData uses
        // both without checks.
        bp_homebanner = (BannerPager) findViewById(R.id.banner);
    }
    @Override
    protected void refreshView() {

    }

}
