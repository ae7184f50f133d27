/*
 * Bank-account edit screen: getData reads the nickname, birthday and sex passed in and pre-fills
 * the three bank fields from an optional PersonageInfoObj extra. Submitting runs checkAll, then,
 * if online, editAccount sends the bank fields together with those passed-in profile values as one
 * EDIT_INFO request, so the other profile fields are resent unchanged. onSuccess shows the server
 * message, returns RESULT_OK without data and finishes.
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
import com.zenmelia.lanyangdianzi.obj.PersonageInfoObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 我的账户：编辑开户名、开户行和银行卡号，与个人资料的其余字段一起经user/edit保存。
 * 由PersonageDataActivity以请求码3启动，extras: name(PersonageInfoObj，可无)、nickname、birth、sex
 */
public class MyAccountEditActivity extends BaseInteractActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView iv_bnck;
	private EditText et_name, et_kaihu, et_my_account;
	private Button bt_submit;
	/** 个人资料页传来的昵称、生日、性别，保存时原样带上 */
	private String nickname, birth, sex;

	public MyAccountEditActivity() {
		super(R.layout.my_account_edit, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bnck:
			finish();
			break;
		case R.id.bt_submit:
			// Input is validated before connectivity, so form errors appear even offline.
			if (checkAll()) {
				if (NetworkUtils.isNetworkConnected(this)) {
					editAccount();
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
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_account));
		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);// 开户名
		et_kaihu = (EditText) findViewById(R.id.et_kaihu);// 开户行
		et_my_account = (EditText) findViewById(R.id.et_my_account);// 银行卡号
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		// getStringExtra returns null for a missing extra; these values are later sent by
		// editAccount exactly as read.
		nickname = getIntent().getStringExtra("nickname");
		birth = getIntent().getStringExtra("birth");
		sex = getIntent().getStringExtra("sex");
		// 个人资料未加载完时不带"name"，输入框留空
		PersonageInfoObj info = (PersonageInfoObj) getIntent()
				.getSerializableExtra("name");
		// Without the extra, all three boxes stay empty and the user types everything.
		if (info != null) {
			// 个人资料页把缺少的银行信息存为一个空格，这里去掉
			if (info.getBank_name() != null) {
				// trim turns a one-space placeholder into an empty box, e.g. " " becomes "".
				et_name.setText(info.getBank_name().trim());
			}
			if (info.getBank() != null) {
				et_kaihu.setText(info.getBank().trim());
			}
			if (info.getBank_card() != null) {
				et_my_account.setText(info.getBank_card().trim());
			}
		}
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		// Only the EDIT_INFO tag is handled; any other infCode is ignored.
		switch (res.getInfCode()) {
		case InterfaceFinals.EDIT_INFO:// 修改个人资料接口
			Toast.makeText(this, res.getError_desc(), Toast.LENGTH_LONG).show();
			// 不带Intent返回：个人资料页的onActivityResult(请求码3)只重新加载资料，
			// 不会把结果当作裁剪后的头像处理
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 修改个人资料---82，字段与PersonageDataActivity保存时相同
	 */
	private void editAccount() {
		User user = ((EmptyApplication) getApplication()).getUserData();
		// TypeToken captures BaseModel<PersonageInfoObj> so the reply parses with the profile
		// payload type.
		Type t = new TypeToken<BaseModel<PersonageInfoObj>>() {
		}.getType();
		BaseAsyncTask<PersonageInfoObj> task = new BaseAsyncTask<PersonageInfoObj>(
				this, t, InterfaceFinals.EDIT_INFO, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		// sid is added only when a user is cached.
		if (user != null) {
			datas.put("sid", user.getSession());
		}
		// et_kaihu goes to bank, et_name to bank_name and et_my_account to bank_card, the same
		// pairing getData used when filling them from getBank, getBank_name and getBank_card.
		datas.put("bank", et_kaihu.getText().toString().trim());
		datas.put("bank_name", et_name.getText().toString().trim());
		datas.put("bank_card", et_my_account.getText().toString().trim());
		// nickname, sex and birthday go back exactly as received, so saving bank data leaves them
		// as they were.
		datas.put("user_nickname", nickname);
		datas.put("sex", sex);
		datas.put("birthday", birth);
		task.execute(datas);
	}

	/**
	 * 按表单顺序检查，只提示第一项错误；卡号须为10到19位
	 */
	private boolean checkAll() {
		// flag stays false unless every check passes; the else-if chain stops at the first
		// failure.
		boolean flag = false;
		if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
			showToast("请输入开户名");
		} else if (TextUtils.isEmpty(et_kaihu.getText().toString().trim())) {
			showToast("请输入开户行");
		} else if (TextUtils.isEmpty(et_my_account.getText().toString().trim())) {
			showToast("请输入银行卡号");
		} else if (et_my_account.getText().toString().trim().length() < 10
				|| et_my_account.getText().toString().trim().length() > 19) {
			// Reached when the trimmed card number has fewer than 10 or more than 19 characters,
			// e.g. 9 digits lands here while 10 through 19 pass; only length is checked, not
			// whether the characters are digits.
			showToast("银行卡号不正确");
		} else {
			flag = true;
		}
		return flag;
	}
}
