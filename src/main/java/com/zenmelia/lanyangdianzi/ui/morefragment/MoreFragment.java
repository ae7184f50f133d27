/*
 * Drives the "more" settings page, where each row opens another screen and a confirm button logs
 * the user out. findView binds five rows and the button to this fragment as click listener, sets
 * the title and hides the back icon. A logout click first checks connectivity. It then sends a
 * LOG_OUT request carrying the stored session id, and the response comes back through onSuccess.
 * On success, onSuccess clears the stored user, resets the shared city id and broadcasts an exit
 * action for receivers registered on it.
 */
package com.zenmelia.lanyangdianzi.ui.morefragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseFragment;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.PwdInfo;
import com.zenmelia.lanyangdianzi.ui.AboutActivity;
import com.zenmelia.lanyangdianzi.ui.ModificationPasswordActivity;
import com.zenmelia.lanyangdianzi.ui.OpinionBackActivity;
import com.zenmelia.lanyangdianzi.ui.PersonageDataActivity;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MoreFragment";
    private ImageView iv_bnck;
    private TextView title;
    private RelativeLayout ll_maxcard;
    private RelativeLayout ll_about_we;
    private RelativeLayout ll_feedback;
    private RelativeLayout ll_update_password;
    private RelativeLayout ll_preson_info;
    private Button bt_affirm;

    public MoreFragment() {
        super(R.layout.fg_more, -1);
    }

    /**
     * Builds a fragment with the given position stored in its arguments bundle under the key
     * "position".
     */
    public static MoreFragment instantiation(int position) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null until the fragment's view exists, so the toggle only applies once it has
        // been created. A hidden fragment uses GONE, so it takes no layout space.
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        ll_about_we = (RelativeLayout) findViewById(R.id.ll_about_we);
        ll_about_we.setOnClickListener(this);

        ll_maxcard = (RelativeLayout) findViewById(R.id.ll_maxcard);
        ll_maxcard.setOnClickListener(this);

        ll_update_password = (RelativeLayout) findViewById(R.id.ll_update_password);
        ll_update_password.setOnClickListener(this);

        ll_feedback = (RelativeLayout) findViewById(R.id.ll_feedback);
        ll_feedback.setOnClickListener(this);

        ll_preson_info = (RelativeLayout) findViewById(R.id.ll_preson_info);
        ll_preson_info.setOnClickListener(this);

        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        // The back icon is hidden and gets no listener on this page.
        iv_bnck.setVisibility(View.INVISIBLE);

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.more));

        bt_affirm = (Button) findViewById(R.id.bt_affirm);
        // The confirm button is handled in onClick, where it starts the logout.
        bt_affirm.setOnClickListener(this);

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Switches on the request code the task was built with; only LOG_OUT is handled.
        switch (res.getInfCode()) {
            case InterfaceFinals.LOG_OUT:
                // Error code 0 means success. The stored user is set to null, allcityid is
                // emptied, and the exit broadcast is sent, in that order, so receivers see the
                // user already cleared.
                if (res.getError_code() == 0) {
                    ((EmptyApplication) getActivity().getApplication()).setUserData(null);
                    EmptyApplication.allcityid = "";
                    Intent intent = new Intent("com.exit.broadcasttest");
                    getActivity().sendBroadcast(intent);
                } else if (res.getError_code() == 7) {
                    Toast.makeText(getActivity(), res.getError_desc(), Toast.LENGTH_LONG)
                            .show();
                }
                break;

        }

    }

    private void Logout() {
        EmptyApplication app = (EmptyApplication) getActivity().getApplication();
        Type t = new TypeToken<BaseModel<PwdInfo>>() {
        }.getType();
        // Request code LOG_OUT routes the response to its case in onSuccess.
        BaseAsyncTask<PwdInfo> task = new BaseAsyncTask<PwdInfo>(this, t, InterfaceFinals.LOG_OUT,
                false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // The session id is added only when a user is stored; otherwise the request is sent with
        // an empty parameter map.
        if (app.getUserData() != null) {
            datas.put("sid", app.getUserData().getSession());
        }
        task.execute(datas);

    }

    @Override
    public void onClick(View v) {
        // Each row opens its activity by class through the base startActivity. Only the confirm
        // button does network work, and it checks connectivity first, so no logout request starts
        // offline.
        switch (v.getId()) {
            case R.id.ll_preson_info:
                startActivity(PersonageDataActivity.class);
                break;

            case R.id.ll_maxcard:
                startActivity(CreateQuickmark.class);
                break;

            case R.id.ll_update_password:
                startActivity(ModificationPasswordActivity.class);
                break;

            case R.id.ll_about_we:
                startActivity(AboutActivity.class);
                break;

            case R.id.ll_feedback:
                startActivity(OpinionBackActivity.class);
                break;

            case R.id.bt_affirm:
                if (NetworkUtils.isNetworkConnected(activity)) {
                    Logout();
                } else {
                    showToast("无网络链接");
                }
                break;
        }
    }
}
