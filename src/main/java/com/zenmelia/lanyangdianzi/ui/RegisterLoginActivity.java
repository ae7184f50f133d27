/*
 * Handles both registration and login on one screen, switching between two panes by toggling the
 * visibility of their layouts and indicator images. Registration takes two steps: tapping
 * tv_countersign requests an SMS verification code for ev_phone, and bt_affirm then sends the
 * phone, invite code and entered code. Login sends username and password. Each request is a
 * BaseAsyncTask tagged with an InterfaceFinals code, and onSuccess dispatches on that code. A
 * returned User is stored in EmptyApplication; login then goes straight to HomeActivity, while
 * registration first shows a confirmation popup.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.obj.VerifyCodeObj;
import com.zenmelia.lanyangdianzi.widget.PopupWindowView;
import com.zenmelia.util.MyCount;
import com.zenmelia.util.VerifyUtil;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Title: RegisterLoginActivity.java<br>
 * Description: 注冊登錄 <br>
 */

public class RegisterLoginActivity extends BaseInteractActivity implements
        View.OnClickListener {
    private TextView tv_register, tv_login, tv_countersign, share,
            tv_forgetpassword;
    private EditText ev_phone, ev_initial_password, et_verification,
            ev_register_phone, ev_invite;
    private Button bt_registeraffirm, bt_login_affirm;
    private ImageView iv_register, iv_login;
    private LinearLayout ll_register, ll_login;
    private int flag = 0;
    /**
     * Static, so it is shared by every instance of this activity; while it is true a tap on
     * tv_countersign does nothing.
     */
    public static boolean iscount = false;
    /**
     * Code returned by the verification request, stored by onSuccess.
     */
    String VerifyCode;
    /**
     * Countdown created on each accepted tap of tv_countersign; onSuccess starts it once the code
     * is sent, and onDestroy cancels it.
     */
    private MyCount myCount;
    /**
     * User returned by the latest register or login reply.
     */
    User userObj;
    /**
     * Registration confirmation popup; it is null when not shown, which lets showVcodeWindow build
     * at most one at a time.
     */
    private PopupWindowView popData = null;

    public RegisterLoginActivity() {
        super(R.layout.register_login, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_affirm:
                // Validation precedes the network check, so a form error is reported even when
                // offline.
                if (checkAll()) {
                    if (NetworkUtils.isNetworkConnected(this)) {
                        memberRegist();
                    } else {
                        showToast("无网络链接");
                    }

                }

                break;
            case R.id.tv_countersign:
                // No new code is requested, and no new countdown built, while iscount is true;
                // the countdown is started only in onSuccess for code 22.
                if (!iscount) {
                    // 60000 ms total with a 1000 ms tick, i.e. 60 one-second ticks, bound to
                    // tv_countersign. It is built before the phone check, so onSuccess later
                    // starts the instance from the most recent tap.
                    myCount = new MyCount(60000L, 1000L);
                    myCount.setTextView(tv_countersign, this, 1);
                    // The code is requested only for a number that passes isMobileNO; otherwise a
                    // toast is shown and nothing is sent.
                    if (VerifyUtil.isMobileNO(ev_phone.getText().toString())) {
                        if (NetworkUtils.isNetworkConnected(this)) {
                            sendVerify();
                        } else {
                            showToast("无网络链接");
                        }

                    } else {
                        showToast("无效的手机号码");
                    }

                }
                break;
            case R.id.tv_register:// 切换到注册
                // This case and the next mirror each other: each shows its own pane and indicator
                // and hides the other's.
                iv_login.setVisibility(View.GONE);
                ll_login.setVisibility(View.GONE);
                iv_register.setVisibility(View.VISIBLE);
                ll_register.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_login:// 切换到登录
                iv_login.setVisibility(View.VISIBLE);
                ll_login.setVisibility(View.VISIBLE);
                iv_register.setVisibility(View.GONE);
                ll_register.setVisibility(View.GONE);
                break;
            case R.id.tv_forgetpassword: // 忘记密码
                startActivity(ResetPasswordActivity.class);
                break;
            case R.id.bt_login_affirm: // 登录
                if (checkLogin()) {
                    if (NetworkUtils.isNetworkConnected(this)) {
                        login();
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
        tv_countersign = (TextView) findViewById(R.id.tv_countersign);
        tv_countersign.setOnClickListener(this);
        ev_invite = (EditText) findViewById(R.id.ev_invite);
        tv_countersign.setOnClickListener(this);
        ev_phone = (EditText) findViewById(R.id.ev_phone);
        et_verification = (EditText) findViewById(R.id.et_verification);
        bt_registeraffirm = (Button) findViewById(R.id.bt_affirm);
        bt_registeraffirm.setOnClickListener(this);
        iv_register = (ImageView) findViewById(R.id.iv_register);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        iv_login = (ImageView) findViewById(R.id.iv_login);
        ev_register_phone = (EditText) findViewById(R.id.ev_register_phone);
        ev_initial_password = (EditText) findViewById(R.id.ev_initial_password);
        bt_login_affirm = (Button) findViewById(R.id.bt_login_affirm);
        bt_login_affirm.setOnClickListener(this);
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        ll_register = (LinearLayout) findViewById(R.id.ll_register);
        iv_login.setVisibility(View.VISIBLE);
        tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
        tv_forgetpassword.setOnClickListener(this);
        tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
        tv_forgetpassword.setOnClickListener(this);

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_REGIST:// 会员注册接口
                userObj = (User) res.getData();
                // The message is shown only for error code 0, but the user is saved and the popup
                // shown whenever data is non-null, whatever the code.
                if (res.getError_code() == 0) {
                    Toast.makeText(this, res.getError_desc(), Toast.LENGTH_LONG)
                            .show();
                }
                if (userObj != null) {
                    ((EmptyApplication) getApplication())
                            .setUserData(userObj);// 保存用户信息
                    showVcodeWindow();
                }

                break;
            case InterfaceFinals.INF_LOGIN:// 会员登录接口
                userObj = (User) res.getData();
                if (res.getError_code() == 0) {
                    Toast.makeText(this, res.getError_desc(), Toast.LENGTH_SHORT)
                            .show();
                }
                if (userObj != null) {
                    ((EmptyApplication) getApplication())
                            .setUserData(userObj);// 保存用户信息
                    // The static selected-city name is reset before HomeActivity opens, and this
                    // screen is finished so Back does not return to it.
                    EmptyApplication.selctcityname = "";
                    this.startActivity(HomeActivity.class);
                    finish();
                }

                break;
            case InterfaceFinals.MOBILE_VERIFY:// 发送验证码接口
                VerifyCodeObj codeObj = (VerifyCodeObj) res.getData();
                if (res.getError_code() == 0) {
                    // The code is kept and the countdown started. myCount is set here because
                    // sendVerify is only reached after the tap handler assigns it.
                    VerifyCode = codeObj.getCode();
                    myCount.start();

                } else if (res.getError_code() == 2) {
                    Toast.makeText(this, res.getError_desc(), Toast.LENGTH_LONG)
                            .show();
                }

                break;
            default:
                break;
        }

    }

    private void sendVerify() {

        Type t = new TypeToken<BaseModel<VerifyCodeObj>>() {
        }.getType();
        BaseAsyncTask<VerifyCodeObj> task = new BaseAsyncTask<VerifyCodeObj>(
                this, t, InterfaceFinals.MOBILE_VERIFY, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("phone", ev_phone.getText().toString().trim());// 手机号码

        task.execute(datas);

    }

    private void login() {

        // The anonymous TypeToken subclass keeps BaseModel<User> as a run-time type, so
        // res.getData in onSuccess can be cast to User.
        Type t = new TypeToken<BaseModel<User>>() {
        }.getType();
        BaseAsyncTask<User> task = new BaseAsyncTask<User>(this, t, InterfaceFinals.INF_LOGIN, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // The username comes from ev_register_phone and the password from ev_initial_password,
        // both as typed.
        datas.put("username", ev_register_phone.getText().toString());// 用户名
        datas.put("password", ev_initial_password.getText().toString());// 密码
        datas.put("type", "1");// 用户类型
        task.execute(datas);

    }

    private void memberRegist() {
        Type t = new TypeToken<BaseModel<User>>() {
        }.getType();
        BaseAsyncTask<User> task = new BaseAsyncTask<User>(this, t, InterfaceFinals.INF_REGIST, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // Values are sent as typed, without trimming; checkAll has already required all three to
        // be non-empty.
        datas.put("phone", ev_phone.getText().toString());// 手机号码
        datas.put("inviteCode", ev_invite.getText().toString());// 邀请码
        datas.put("code", et_verification.getText().toString());//输入的验证码

        task.execute(datas);
    }

    /**
     * Checks the invite code, then phone presence, then phone format, then the verification code,
     * and shows a toast only for the first failure. For example, a filled invite code with a phone
     * that fails isMobileNO stops at the format toast and returns false.
     */
    private boolean checkAll() {
        boolean flag = false;
        if (TextUtils.isEmpty(ev_invite.getText().toString())) {
            showToast("请输入邀请码");
        } else if (TextUtils.isEmpty(ev_phone.getText().toString())) {
            showToast("请输入手机号码");
        } else if (!VerifyUtil.isMobileNO(ev_phone.getText().toString())) {
            showToast("手机号码格式不正确");
        } else if (TextUtils.isEmpty(et_verification.getText().toString())) {
            showToast("请输入验证码");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Only checks that both login fields are non-empty; no format is checked.
     */
    private boolean checkLogin() {
        boolean flag = false;
        if (TextUtils.isEmpty(ev_register_phone.getText().toString())) {
            showToast("手机号不能为空");
        } else if (TextUtils.isEmpty(ev_initial_password.getText().toString())) {
            showToast("登录密码不能为空");
        } else {
            flag = true;
        }
        return flag;
    }

    private void showVcodeWindow() {
        // The null check keeps a second popup from being created while one is already open.
        if (popData == null) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.act_password_popwindow, null);
            popData = new PopupWindowView(this, w, h, view,
                    ev_initial_password, 1);
            // tv_yes is looked up in the inflated popup view, not in the activity layout.
            TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
            tv_yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming dismisses the popup and clears popData, then opens HomeActivity
                    // and finishes this screen; the user was already saved in onSuccess.
                    popData.popupWindowDismiss();
                    popData = null;
                    startActivity(HomeActivity.class);
                    finish();
                }
            });
            // Any dismissal, including one not made through tv_yes, clears popData, so a later
            // registration reply can show the popup again.
            popData.getwindow().setOnDismissListener(
                    new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            popData = null;
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled and the shared static flag cleared, so a new instance of this
        // screen accepts tv_countersign taps again.
        if (myCount != null) {
            myCount.cancel();
            iscount = false;
        }
        super.onDestroy();

    }
}
