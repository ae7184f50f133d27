/*
 * Lets a signed-in user recommend a merchant by filling in a form. findView binds the fields and
 * prefills the principal member field with the user's code and the referrer field from getUser.
 * Submit runs checkAll, which stops at the first missing or badly formed field. recommendCompany
 * then posts the values as a BaseAsyncTask tagged RECOMMEND_COMPANY. onSuccess closes the screen
 * only on error code 0.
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
import com.zenmelia.lanyangdianzi.obj.RecommendCompanyObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.util.VerifyUtil;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Title: RecommendCompanyActivity.java<br>
 */

public class RecommendCompanyActivity extends BaseInteractActivity implements
        View.OnClickListener {
    private TextView title;
    private ImageView iv_bnck;
    private Button bt_submit;
    private EditText et_issue_name, et_issue_address, et_principal_name,
            et_principal_member, et_principal_phone, et_referrer_member,
            et_leave_word;
    /**
     * Read from the application in findView and used there only for prefilling; recommendCompany
     * reads the user again on its own.
     */
    private User user;

    public RecommendCompanyActivity() {
        super(R.layout.recommend_merchant, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bnck:// 返回
                finish();
                break;
            case R.id.bt_submit:
                // Validation runs first and the network check second, so a toast from checkAll is
                // shown even when offline.
                if (checkAll()) {
                    if (NetworkUtils.isNetworkConnected(this)) {
                        recommendCompany();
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
        title.setText(getString(R.string.recommend_store));
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        et_issue_address = (EditText) findViewById(R.id.et_issue_address);
        et_principal_phone = (EditText) findViewById(R.id.et_principal_phone);
        et_principal_member = (EditText) findViewById(R.id.et_principal_member);
        et_referrer_member = (EditText) findViewById(R.id.et_referrer_member);
        et_issue_name = (EditText) findViewById(R.id.et_issue_name);
        et_referrer_member = (EditText) findViewById(R.id.et_referrer_member);
        et_leave_word = (EditText) findViewById(R.id.et_leave_word);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        et_principal_name = (EditText) findViewById(R.id.et_principal_name);
        user = ((EmptyApplication) getApplication()).getUserData();
        // getUser_code and getUser are called on user directly, so a null user makes findView
        // throw a NullPointerException; a user must be stored before this screen opens.
        et_principal_member.setText(user.getUser_code());
        // The referrer field is prefilled here, but checkAll still requires it to pass isMobileNO,
        // so the value from getUser must look like a mobile number or the user must edit it.
        et_referrer_member.setText(user.getUser());
    }

    @Override
    protected void refreshView() {

    }

    /**
     * Checks fields in screen order and shows one toast, for the first failure only. For example,
     * with the name filled and the address empty it shows the address prompt and returns false
     * without looking further. Both phone fields must be non-empty and then pass
     * VerifyUtil.isMobileNO.
     */
    private boolean checkAll() {
        boolean flag = false;
        if (TextUtils.isEmpty(et_issue_name.getText().toString())) {
            showToast("请输入商家名称");
        } else if (TextUtils.isEmpty(et_issue_address.getText().toString())) {
            showToast("请输入商家所在地");
        } else if (TextUtils.isEmpty(et_principal_name.getText().toString())) {
            showToast("请输入负责人姓名");
        } else if (TextUtils.isEmpty(et_principal_member.getText().toString())) {
            showToast("请输入负责人会员号");
        } else if (TextUtils.isEmpty(et_principal_phone.getText().toString())) {
            showToast("请输入负责人手机号码");
        } else if (!VerifyUtil.isMobileNO(et_principal_phone.getText()
                .toString())) {
            showToast("手机号码格式不正确");
        } else if (TextUtils.isEmpty(et_referrer_member.getText().toString())) {
            showToast("请输入推荐人手机号");
        } else if (!VerifyUtil.isMobileNO(et_referrer_member.getText()
                .toString())) {
            showToast("手机号码格式不正确");
        } else if (TextUtils.isEmpty(et_leave_word.getText().toString())) {
            showToast("请输入留言信息");
        } else {
            flag = true;
        }
        return flag;
    }

    private void recommendCompany() {

        User user = ((EmptyApplication) getApplication()).getUserData();

        // The anonymous TypeToken subclass keeps BaseModel<RecommendCompanyObj> as a run-time type
        // so the reply can be parsed into it.
        Type t = new TypeToken<BaseModel<RecommendCompanyObj>>() {
        }.getType();
        BaseAsyncTask<RecommendCompanyObj> task = new BaseAsyncTask<RecommendCompanyObj>(
                this, t, InterfaceFinals.RECOMMEND_COMPANY, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("type", "2");// 2.商家
        datas.put("shopname", et_issue_name.getText().toString());// 商家名称
        datas.put("shoparea", et_issue_address.getText().toString().trim());// 商家地址
        datas.put("charge_name", et_principal_name.getText().toString().trim());// 负责人姓名
        datas.put("charge_phone", et_principal_phone.getText().toString()
                .trim());// 负责人手机号码
        datas.put("recommend_phone", et_referrer_member.getText().toString()
                .trim());// 推荐人手机号
        // The value under recomend_memcode comes from the principal member field, not from the
        // referrer field.
        datas.put("recomend_memcode", et_principal_member.getText().toString()
                .trim());// 负责人会员号
        datas.put("content", et_leave_word.getText().toString().trim());
        // sid is added only when a user is stored; the form fields are sent regardless.
        if (user != null) {
            datas.put("sid", user.getSession());// 保持会话接口
        }

        task.execute(datas);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.RECOMMEND_COMPANY:// 推荐商家接口
                // On a non-zero error_code nothing is shown and the screen stays open, keeping the
                // entered values for another try.
                if (res.getError_code() == 0) {
                    Toast.makeText(this, res.getError_desc(), Toast.LENGTH_LONG)
                            .show();
                    finish();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
