/*
 * Lets a user recover a password. When the views are bound, a four-digit code of distinct digits
 * is made locally and shown in tv_countersign once the phone number is nearly typed. bt_affirm
 * runs checkAll, which needs a valid phone number and a typed code equal to that label. Only when
 * every check passes and the device is online does resetPass send the phone number under
 * INF_FORGETPASS. onSuccess shows the server's message and closes the screen when error_code is 0,
 * and the back image just finishes the activity.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.PwdInfo;
import com.zenmelia.util.VerifyUtil;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Random;

/**
 * 找回密码
 */
public class ResetPasswordActivity extends BaseInteractActivity implements View.OnClickListener {
	private TextView title, tv_countersign;
	private EditText et_phone_forget, et_verification_code;
	private Button bt_affirm;
	private ImageView iv_bnck;

	public ResetPasswordActivity() {
		super(R.layout.find_password, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_bnck:
				finish();
				break;
			
			// Validation comes first, so no network check or request happens while a field is
			// wrong; each failed check has already shown its own toast.
			case R.id.bt_affirm:
				if (checkAll()) {
					if (NetworkUtils.isNetworkConnected(ResetPasswordActivity.this)) {
						resetPass();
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
	public static boolean	iscount	= false;

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("找回密码");
		tv_countersign = (TextView) findViewById(R.id.tv_countersign);
		tv_countersign.setOnClickListener(this);
		et_phone_forget = (EditText) findViewById(R.id.et_phone_forget);
		tv_countersign.setOnClickListener(this);
		bt_affirm = (Button) findViewById(R.id.bt_affirm);
		bt_affirm.setOnClickListener(this);
		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		et_phone_forget.addTextChangedListener(new TextWatcher() {
			// Made once per watcher, so every later refresh of the label shows the same code until
			// findView runs again.
			String	code	= random(4);
			
			// start is the index where the edit began, so the label is set once typing reaches the
			// 11th character (start 10) or later; nothing here clears the label when the number is
			// shortened.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// show the code once the phone number is almost complete
				if (start >= 10) {
					tv_countersign.setText(code);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
			case InterfaceFinals.INF_FORGETPASS:
				if (res.getError_code() == 0) {
					Toast.makeText(ResetPasswordActivity.this, res.getError_desc(), Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Only the trimmed phone number goes into the request; the typed code is not sent, having
	 * already been compared in checkAll.
	 */
	private void resetPass() {
		Type t = new TypeToken<BaseModel<PwdInfo>>() {
		}.getType();
		
		BaseAsyncTask<PwdInfo> task = new BaseAsyncTask<PwdInfo>(this, t, InterfaceFinals.INF_FORGETPASS, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		
		datas.put("phone", et_phone_forget.getText().toString().trim());
		task.execute(datas);
	}
	
	/**
	 * Checks run in order and stop at the first failure, so one tap shows at most one toast; the
	 * phone is checked untrimmed here, although resetPass trims it.
	 */
	private boolean checkAll() {
		
		if (TextUtils.isEmpty(et_phone_forget.getText().toString())) {
			showToast("请输入手机号码");
			return false;
		}
		
		if (!VerifyUtil.isMobileNO(et_phone_forget.getText().toString())) {
			showToast("手机号码格式不正确");
			return false;
		}
		if (TextUtils.isEmpty(et_verification_code.getText().toString())) {
			showToast("请输入验证码");
			return false;
			
		}
		// Exact string match with no trimming, so a stray space in the typed code fails; the label
		// holds the generated code only after the phone field reached its 11th character.
		if (!tv_countersign.getText().toString().equals(et_verification_code.getText().toString())) {
			showToast("输入验证码有误");
			return false;
			
		}
		return true;
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Returns a string of {@code bit} distinct random digits.
	 */
	public static String random(int bit) {
		// Limited to 1..10 because there are only ten distinct digits to draw from.
		if (bit < 1 || bit > 10) {
			throw new IllegalArgumentException("cannot random " + bit + " bit number");
		}
		
		Random ran = new Random();
		if (bit == 1) {
			return String.valueOf(ran.nextInt(10));
		}
		
		// Bit k of bitField marks digit k as used; after drawing 3 then 7 it is 8 | 128 = 136, so
		// a later draw of 3 or 7 is rejected.
		int bitField = 0;
		char[] chs = new char[bit];
		for (int i = 0; i < bit; i++) {
			// Rejection loop: it ends because at most bit-1 of the ten digits are taken, though
			// later positions may need several draws; the first digit can be 0.
			while (true) {
				int k = ran.nextInt(10);
				if ((bitField & (1 << k)) == 0) {
					bitField |= 1 << k;
					chs[i] = (char) (k + '0');
					break;
				}
			}
		}
		return new String(chs);
	}
	
}
