/*
 * Shows buttons that open sample screens for sharing, a main screen and images, and handles a
 * double back press to leave. On the second press it may clear the stored user before sending the
 * finish broadcast. ShareSDK is stopped when the screen is destroyed.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;

import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.UserObj;
import com.zenmelia.lanyangdianzi.ui.share.ShareOptionDialog;

public class InstanceActivity extends BaseInteractActivity {
    private Button btbaidu, btjiguang, btshare, btyoumeng, imagete, viedo;
    /**
     * Starts at 0, so the first back press always falls outside the 2000 ms window.
     */
    private long exitTime = 0;

    public InstanceActivity() {
        super(R.layout.act_example, false);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        btbaidu = (Button) findViewById(R.id.btbaidu);
        btjiguang = (Button) findViewById(R.id.btjiguang);
        btshare = (Button) findViewById(R.id.btshare);
        btyoumeng = (Button) findViewById(R.id.btyoumeng);
        imagete = (Button) findViewById(R.id.imagete);
        viedo= (Button) findViewById(R.id.viedo);
        btbaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btjiguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity with a class argument comes from BaseInteractActivity, so the
                // share option dialog is opened as its own activity.
                startActivity(ShareOptionDialog.class);
            }
        });

        btyoumeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MainActivity.class);
            }
        });
        imagete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ImageActivity.class);
            }
        });
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // ShareSDK is stopped before super.onDestroy, in the same order HomeActivity uses.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    private void singin() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // This uses the same 2000 ms double-press window as HomeActivity. On the second press,
            // a stored user whose isAuto is false is cleared with setUserData(null) before the
            // finish broadcast, so only auto-login users stay saved. A null user goes straight to
            // the broadcast. Returning true consumes the back key in both branches.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast(getResources().getString(R.string.pressAgain));
                exitTime = System.currentTimeMillis();
            } else {
                UserObj userObj = getUserData();
                if (userObj != null) {
                    if (!userObj.isAuto()) {
                        setUserData(null);
                    }
                }
                Intent intent = new Intent();
                intent.setAction(OtherFinals.BROAD_ACTION);
                sendBroadcast(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
