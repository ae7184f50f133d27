/*
 * Collects bank details and an amount and sends a withdrawal request guarded by an SMS code.
 * findView fills the phone field from the stored user and disables it. The code button builds a
 * 60-second MyCount and asks the server for a code; a success reply starts the countdown and
 * stores the code in VerifyCode. Submitting runs checkAll, then isNumber, then a connectivity
 * check before ApplyCash posts the form, and a successful APPLY_CASH reply shows its message and
 * closes the screen. The static iscount flag blocks new code requests while true and is cleared in
 * onDestroy.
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
import com.zenmelia.lanyangdianzi.obj.ApplyWithdrawObj;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.SendVerificationCodeObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.myfragment.HistoryActivity;
import com.zenmelia.lanyangdianzi.widget.DoubleTextWatcher;
import com.zenmelia.util.MyCount;
import com.zenmelia.util.VerifyUtil;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 申请提现
 */
public class ApplyWithdrawActivity extends BaseInteractActivity implements View.OnClickListener {

	private ImageView iv_bnck;
	private TextView title;
	private TextView tv_right;
	private Button bt_submit;
	private EditText et_extract_money;
	private EditText et_open_bank;
	private EditText et_open_name;
	private EditText et_bank_card;
	private EditText et_mobile_phone;
	private EditText et_auth_code;
	private TextView bt_getauth;
	/**
	 * Stays empty until a code reply succeeds, so until then checkAll rejects any non-empty code
	 * the user types.
	 */
	private String VerifyCode = "";
	private MyCount myCount;
	private DoubleTextWatcher textWatcher;
	private static final int DECIMAL_DIGITS = 1;
	private SendVerificationCodeObj codeObj;
	/**
	 * Static, so its value outlives this screen and is shared by every instance; onDestroy resets
	 * it only when a countdown was created.
	 */
	public static boolean iscount = false;
	private String formatted = "";

	public ApplyWithdrawActivity() {
		super(R.layout.apply_withdraw, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bnck:

			// Result code 2 is set before finish so that the caller receives it.
			setResult(2);
			finish();

			break;
		case R.id.tv_right:
			startActivity(HistoryActivity.class);
			break;
		case R.id.bt_getauth:
			if (!iscount) {
				// The countdown, 60000 ms with 1000 ms ticks, is built on each tap but only
				// started in onSuccess after the server answers with error code 0.
				myCount = new MyCount(60000, 1000);
				myCount.setTextView(bt_getauth, ApplyWithdrawActivity.this, 2);
				// An invalid number only gets a toast; the countdown built above is never started.
				if (VerifyUtil.isMobileNO(et_mobile_phone.getText().toString())) {
					sendCashCode();
				} else {
					showToast("无效的手机号码");
				}
			}

			break;
		case R.id.bt_submit:
			if (checkAll()) {
				// checkAll has already required a numeric amount above zero; isNumber further
				// allows at most two decimals and no leading zeros, e.g. "12.50" and "0.5" pass
				// while "12.505" and "012" fail.
				if (isNumber(et_extract_money.getText().toString())) {
					if (NetworkUtils.isNetworkConnected(this)) {

						ApplyCash();

					} else {
						showToast("无网络链接");
					}
				}

			}
			break;

		}

	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.apply_money));
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("历史记录");
		tv_right.setOnClickListener(this);
		User user = ((EmptyApplication) getApplication()).getUserData();
		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		et_open_bank = (EditText) findViewById(R.id.et_open_bank);
		et_extract_money = (EditText) findViewById(R.id.et_extract_money);
		et_mobile_phone = (EditText) findViewById(R.id.et_mobile_phone);
		// The field is disabled, so the code request always uses the stored user's value and the
		// user cannot edit it.
		et_mobile_phone.setText(user.getUser());
		et_mobile_phone.setEnabled(false);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);
		et_bank_card = (EditText) findViewById(R.id.et_bank_card);
		et_open_name = (EditText) findViewById(R.id.et_open_name);
		bt_getauth = (TextView) findViewById(R.id.bt_getauth);
		bt_getauth.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {

		switch (res.getInfCode()) {
		case InterfaceFinals.APPLY_CASH:
			// Only error code 0 shows the message and closes the screen; any other code leaves the
			// form open.
			if (res.getError_code() == 0) {
				// 申请提现
				Toast.makeText(this, res.getError_desc(), Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		case InterfaceFinals.SEND_VERIFICATION_CODE:
			// codeObj is read before the error code is checked, but it is only used in the success
			// branch.
			codeObj = (SendVerificationCodeObj) res.getData();// 验证码

			if (res.getError_code() == 0) {
				VerifyCode = codeObj.getCode();
				myCount.start();
				// The received code is also written into the auth-code field, so checkAll's
				// comparison passes unless the user edits it.
				et_auth_code.setText(VerifyCode);

			} else if (res.getError_code() == 2) {
				Toast.makeText(this, res.getError_desc(), Toast.LENGTH_LONG).show();
			}

			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Only a screen where the code button was tapped has a countdown to cancel and clears
		// iscount.
		if (myCount != null) {
			myCount.cancel();
			iscount = false;
		}
		super.onDestroy();
	}

	/**
	 * 校验输入
	 */
	private boolean checkAll() {
		boolean result = false;
		// 银行卡号是否为空
		if (TextUtils.isEmpty(et_bank_card.getText().toString())) {
			showToast("请输入银行卡号");
		} else if (et_bank_card.getText().toString().length() < 10 || et_bank_card.getText().toString().length() > 19) {
			// Reached when the card number has fewer than 10 or more than 19 characters, e.g. a
			// 9-digit entry.
			showToast("银行卡号不正确");
		} else if (TextUtils.isEmpty(et_open_bank.getText().toString())) {
			showToast("请输入开户行");
		} else if (TextUtils.isEmpty(et_open_name.getText().toString())) {
			showToast("请输入开户名");
		} else if (TextUtils.isEmpty(et_extract_money.getText().toString())) {
			showToast("请输入提取金额");
		} else if (!VerifyUtil.isNumber(et_extract_money.getText().toString())) {
			showToast("输入提取金额有误");
		} else if (Double.parseDouble(et_extract_money.getText().toString()) == 0
				|| Double.parseDouble(et_extract_money.getText().toString()) < 0) {
			// parseDouble runs only after VerifyUtil.isNumber accepted the text; an amount of zero
			// or below ends here.
			showToast("提取金额不能小于0");
		} else if (TextUtils.isEmpty(et_mobile_phone.getText().toString())) {
			showToast("请输入手机号码");
		} else if (!VerifyUtil.isMobileNO(et_mobile_phone.getText().toString())) {
			showToast("手机号码格式不正确");
		} else if (TextUtils.isEmpty(et_auth_code.getText().toString())) {
			showToast("请输入验证码");
		} else if (!VerifyCode.equals(et_auth_code.getText().toString())) {
			// Reached when the entered code differs from the last one the server returned; while
			// VerifyCode is still empty every non-empty entry lands here.
			showToast("输入验证码有误");
		} else {
			result = true;
		}

		return result;

	}

	// 判断输入的是否是整数或者是两位小数
	public boolean isNumber(String number) {
		// On a mismatch this shows its own toast before returning false; a match returns true
		// silently.
		boolean result = true;

		Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$"); // 判断小数点后2位的数字的正则表达式
		Matcher match = pattern.matcher(number);
		if (!match.matches()) {

			result = false;
			Toast.makeText(this, "请输入正确金额", Toast.LENGTH_LONG).show();
		}

		return result;
	}

	/**
	 * 申请提现
	 */
	private void ApplyCash() {
		User user = ((EmptyApplication) getApplication()).getUserData();
		Type type = new TypeToken<BaseModel<ApplyWithdrawObj>>() {
		}.getType();
		BaseAsyncTask<ApplyWithdrawObj> task = new BaseAsyncTask<ApplyWithdrawObj>(this, type, InterfaceFinals.APPLY_CASH,
				false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("bank", et_open_bank.getText().toString().trim());
		datas.put("bank_name", et_open_name.getText().toString().trim());
		datas.put("bank_card", et_bank_card.getText().toString().trim());
		datas.put("money", et_extract_money.getText().toString().trim());
		datas.put("code", et_auth_code.getText().toString().trim());
		// sid is left out when no user is stored; all other fields are sent trimmed.
		if (user != null) {
			datas.put("sid", user.getSession());
		}
		task.execute(datas);
	}

	/**
	 * 获取验证码
	 */
	private void sendCashCode() {
		Type type = new TypeToken<BaseModel<SendVerificationCodeObj>>() {
		}.getType();
		BaseAsyncTask<SendVerificationCodeObj> task = new BaseAsyncTask<SendVerificationCodeObj>(this, type,
				InterfaceFinals.SEND_VERIFICATION_CODE, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		// Only the phone number is sent; the code request carries no session id.
		datas.put("phone", et_mobile_phone.getText().toString().trim());
		task.execute(datas);
	}
}
