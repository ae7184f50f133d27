/*
 * Collects free-text feedback and sends it to the server. Pressing submit runs checkAll on the
 * trimmed text. If a network is available, opinion then builds a BaseAsyncTask tagged
 * OPINION_RETROACTION carrying the content and, when a user is stored, the session id. The reply
 * comes back through onSuccess, which matches that tag, shows the server message on error code 0
 * and closes the screen.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.OpinionObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Title: OpinionBackActivity.java<br>
 * Description: 意见反馈 <br>
 */

public class OpinionBackActivity extends BaseInteractActivity implements
        View.OnClickListener {
    private TextView title;
    private ImageView iv_bnck;
    private EditText ev_idea;
    private Button bt_submit;

    public OpinionBackActivity() {
        super(R.layout.opinion_back, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bnck:// 返回
                finish();
                break;
            case R.id.bt_submit:
                // Validation comes before the network check, so an empty entry only shows the
                // empty-content toast, online or not.
                if (checkAll()) {
                    if (NetworkUtils.isNetworkConnected(this)) {
                        opinion();
                    } else {
                        showToast("无网络链接");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.feedback));
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        ev_idea = (EditText) findViewById(R.id.ev_idea);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.OPINION_RETROACTION:// 意见反馈接口
                // The server message is shown only when error_code is 0, but finish runs for any
                // reply with this tag, so the screen closes either way.
                if (res.getError_code() == 0) {
                    Toast.makeText(this, res.getError_desc(), Toast.LENGTH_LONG)
                            .show();
                }
                finish();
                break;

            default:
                break;
        }
    }

    private void opinion() {
        User user = ((EmptyApplication) getApplication()).getUserData();
        // The anonymous TypeToken subclass keeps the generic type BaseModel<OpinionObj> at run
        // time so Gson can parse the reply.
        Type t = new TypeToken<BaseModel<OpinionObj>>() {
        }.getType();
        BaseAsyncTask<OpinionObj> task = new BaseAsyncTask<OpinionObj>(this, t,
                InterfaceFinals.OPINION_RETROACTION, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // With no stored user the sid entry is left out and only the content is sent.
        if (user != null) {
            datas.put("sid", user.getSession());// 保持会话接口
        }
        // checkAll tests the trimmed text, so input of only spaces is not sent.
        datas.put("content", ev_idea.getText().toString().trim());// 内容
        task.execute(datas);
    }

    /**
     * Returns true only when the trimmed text is non-empty; otherwise it shows a toast and returns
     * false, e.g. an entry of three spaces fails.
     */
    private Boolean checkAll() {
        Boolean b;
        if (TextUtils.isEmpty(ev_idea.getText().toString().trim())) {
            showToast("内容不能为空");
            b = false;
        } else {
            b = true;
        }
        return b;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }
}
