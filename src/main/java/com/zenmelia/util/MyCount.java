/*
 * Drives a verification-code countdown on a TextView. Each tick greys the view and shows the
 * seconds left, and finishing restores the drawable background and the request prompt. The flag
 * picks which activity's static iscount field is set while counting and cleared at the end; any
 * other flag only changes the background.
 */
package com.zenmelia.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.ui.ApplyWithdrawActivity;
import com.zenmelia.lanyangdianzi.ui.RegisterLoginActivity;

@SuppressLint("ResourceAsColor")
public class MyCount extends CountDownTimer {
	private TextView textView;
	private RegisterLoginActivity registerLoginActivity;
	private ApplyWithdrawActivity applyWithdrawActivity;
	private int flag;
	private String tag;

	public MyCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * Call setTextView before the timer starts, because onTick and onFinish use textView without a
	 * null check. Flag 1 pairs with the register/login screen and flag 2 with the withdraw screen.
	 */
	public void setTextView(TextView textView, RegisterLoginActivity registerLoginActivity,int i) {
		this.flag=i;
		this.textView = textView;
		this.registerLoginActivity = registerLoginActivity;
	}
	public void setTextView(TextView textView, ApplyWithdrawActivity applyWithdrawActivity,int i) {
		this.flag=i;
		this.textView = textView;
		this.applyWithdrawActivity = applyWithdrawActivity;
	}

	@Override
	public void onFinish() {
		textView.setBackgroundResource(R.drawable.auth_code);
		if(flag==1){
			RegisterLoginActivity.iscount=false;
			textView.setText("获取验证码");
		}else if(flag==2){
			ApplyWithdrawActivity.iscount=false;
			textView.setText("获取验证码");
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setBackgroundColor(textView.getResources().getColor(R.color.td0d0d0));
		if(flag==1){
			RegisterLoginActivity.iscount=true;
			// Integer division truncates, so 59,800 ms left shows as 59.
			textView.setText("重发验证码(" + millisUntilFinished / 1000 + ")");
		}else if(flag==2){
			ApplyWithdrawActivity.iscount=true;
			textView.setText("重发验证码(" + millisUntilFinished / 1000 + ")");
		}
	}
}
