/*
 * Password-change screen: the confirm button runs checkAll, then, only with a network connection,
 * editPwd sends the old and new password with the session id as an async request tagged
 * INF_RESETMIMA. The reply returns through onSuccess, which matches that tag, shows the server
 * message, stores pwd_status "0" on the cached user and closes the screen. The repeated password
 * is only compared locally and never sent.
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
import com.zenmelia.lanyangdianzi.obj.PwdInfo;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 修改密码：原密码、新密码、重复新密码
 */
public class ModificationPasswordActivity extends BaseInteractActivity implements
        View.OnClickListener {
    private TextView title;
    private ImageView iv_bnck;
    private EditText et_old_psw, et_new_psw, et_repetition_psw;
    private Button bt_affirm;

    public ModificationPasswordActivity() {
        super(R.layout.modification_password, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bnck:// 返回
                finish();
                break;
            case R.id.bt_affirm:
                // Validation runs before the network check, so an empty or mismatched field is
                // reported even when offline.
                if (checkAll()) {
                    if (NetworkUtils.isNetworkConnected(this)) {
                        editPwd();
                    } else {
                        showToast("无网络链接");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * No initial data is needed; the screen starts with empty fields.
     */
    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("修改密码");
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        et_old_psw = (EditText) findViewById(R.id.et_old_psw);
        et_new_psw = (EditText) findViewById(R.id.et_new_psw);
        et_repetition_psw = (EditText) findViewById(R.id.et_repetition_psw);
        bt_affirm = (Button) findViewById(R.id.bt_affirm);
        // Both listeners are this activity; onClick dispatches on the view id.
        bt_affirm.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        // infCode is the tag given to BaseAsyncTask in editPwd, so this switch acts only on the
        // password reply and ignores other codes.
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_RESETMIMA:// 修改密码接口
                // The server's error_desc doubles as the success message.
                Toast.makeText(this, res.getError_desc(), Toast.LENGTH_LONG)
                        .show();
                User user = ((EmptyApplication) getApplication()).getUserData();
                // pwd_status is set to "0" on the cached user and saved back, so later reads of
                // getUserData see the change.
                user.setPwd_status("0");
                ((EmptyApplication) getApplication()).setUserData(user);
                // The screen closes only after the user is saved, so the previous screen resumes
                // with the updated user.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 修改密码---79
     */
    private void editPwd() {
        User user = ((EmptyApplication) getApplication()).getUserData();
        // The anonymous TypeToken subclass keeps the full BaseModel<PwdInfo> type, which erasure
        // would otherwise lose, so the reply parses into the right payload.
        Type t = new TypeToken<BaseModel<PwdInfo>>() {
        }.getType();
        BaseAsyncTask<PwdInfo> task = new BaseAsyncTask<PwdInfo>(this, t,
                InterfaceFinals.INF_RESETMIMA, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // Without a cached user, sid is left out and the request is sent without a session.
        if (user != null) {
            datas.put("sid", user.getSession());// 保持会话接口
        }
        // Text is sent untrimmed, so leading or trailing spaces count as part of the password.
        datas.put("old_pwd", et_old_psw.getText().toString());// 原密码
        datas.put("new_pwd", et_new_psw.getText().toString());// 新密码
        // The request runs asynchronously; the screen stays open until onSuccess handles the
        // reply.
        task.execute(datas);
    }

    /**
     * 三项都不能为空，两次输入的新密码必须相同；不通过时提示第一项错误
     */
    private boolean checkAll() {
        // Checks use the untrimmed text, so a field holding only spaces counts as non-empty.
        if (TextUtils.isEmpty(et_old_psw.getText().toString())) {
            showToast("请输入原密码");
            return false;
        }
        if (TextUtils.isEmpty(et_new_psw.getText().toString())) {
            showToast("请输入新密码");
            return false;
        }
        if (TextUtils.isEmpty(et_repetition_psw.getText().toString())) {
            showToast("请再次输入新密码");
            return false;
        }
        // Example: new "abc1" and repeat "abc1 " differ by the trailing space and are rejected
        // here.
        if (!et_new_psw.getText().toString()
                .equals(et_repetition_psw.getText().toString())) {
            showToast("两次输入的新密码不一致");
            return false;
        }
        return true;
    }
}
