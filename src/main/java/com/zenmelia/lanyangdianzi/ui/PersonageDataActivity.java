/*
 * Shows and edits the signed-in user's profile: the avatar, user name, nickname, sex and birthday.
 * Tapping a row opens an editor: a bottom text dialog, a sex or photo popup, a year/month/day
 * wheel picker, or a separate account screen. Each edit is first written into the on-screen
 * labels. geteditInfo then sends those labels, plus the bank fields cached in info, to the server.
 * A successful EDIT_INFO response triggers getPersonInfo, which refills the labels and info from
 * the server. A new avatar goes from the camera or gallery to the crop screen, is saved to a file
 * on a background thread, and is then passed through myHandler to uploadImage on the main thread.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.PersonageInfoObj;
import com.zenmelia.lanyangdianzi.obj.UploadImageObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PopupWindowView;
import com.zenmelia.util.SelectPicPopupWindow;
import com.zenmelia.util.SelectSexPopupWindow;
import com.zenmelia.util.datetime.DateUtil;
import com.zenmelia.util.nettool.NetworkUtils;
import com.zenmelia.wheelview.NumericWheelAdapter;
import com.zenmelia.wheelview.OnWheelChangedListener;
import com.zenmelia.wheelview.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PersonageDataActivity extends BaseInteractActivity implements
		View.OnClickListener {
	/**
	 * Image views that act as tappable profile rows; findView binds them and onClick dispatches on
	 * their view ids.
	 */
	private ImageView et_my_account, et_head_portrait, et_user_name,
			et_nike_name, et_sex, et_birthday_date;
	private ImageView iv_head_portrait;
	EditText et_text;
	private EditText ev_idea;
	private View view;
	private LayoutInflater inflater;
	private TextView tv_user_name, tv_nickname, tv_sex, tv_birth,
			tv_my_account;
	TextView tv_ok;
	/**
	 * Profile from the most recent PERSON_INFO response. It stays null until the first load
	 * succeeds, and geteditInfo reads its bank fields and nickname fallback.
	 */
	PersonageInfoObj info;
	SelectPicPopupWindow menuWindow;
	SelectSexPopupWindow sexWindow;
	private PopupWindowView popDate1 = null;
	private ImageView iv_bnck;
	ImageView portraitView;
	private TextView title;
	private WheelView wv_year, wv_month, wv_day;
	private LinearLayout ll_information;

	private String nick_name = "", sex = "", birthday = "";

	/**
	 * Set only by the date picker's confirm button: the chosen day at local midnight in
	 * milliseconds, that value as text, and the same value in seconds.
	 */
	String selectedMillisText;
	long selectedSeconds, selectedMillis;
	
	/**
	 * Year that wheel item 0 stands for, so a year index becomes a year by adding it: item 0 is
	 * 1949 and item 10 is 1959.
	 */
	private static int START_YEAR=1949,END_YEAR=2100;
	/**
	 * 1-based calendar values read from the wheels when the date is confirmed.
	 */
	private int year,month,day;
	/**
	 * Bitmap from the crop result, held in a field so the background save thread can reach it.
	 */
	Bitmap pendingBitmap;
	int sign = -1;
	private int createnum = 0;
	private String TAG = "ImageActivity";

	@Override
	public void onClick(View v) {
		// One listener serves both the profile rows and the date popup's two buttons, which
		// showDateTimePicker registers with this activity.
		switch (v.getId()) {
		case R.id.iv_bnck:
			finish();
			break;
		case R.id.et_my_account:
			// Sends the account screen the cached profile plus the current label texts, so it
			// starts from what is on screen.
			Intent intent = new Intent(this, MyAccountEditActivity.class);
			if (info != null) {
				intent.putExtra("name", info);
			}

			// An empty nickname label is sent as a single space, not as an empty string.
			if (TextUtils.isEmpty(tv_nickname.getText().toString())) {

				intent.putExtra("nickname", " ");

			}else{
				intent.putExtra("nickname", tv_nickname.getText().toString());
			}
			if (TextUtils.isEmpty(tv_birth.getText().toString())) {

				intent.putExtra("birth", "");

			}else{
				intent.putExtra("birth", tv_birth.getText().toString());
			}
			// Sex is encoded as "1" when the label reads 男 and "0" for anything else, including an
			// empty label.
			if (tv_sex.getText().toString().equals("男")) {
				intent.putExtra("sex", "1");
			} else {
				intent.putExtra("sex", "0");
			}
			// Uses the same request code as the crop result, so onActivityResult reloads the
			// profile when either screen returns.
			startActivityForResult(intent, PHOTORESOULT);
			break;
		case R.id.et_head_portrait:// 头像
			// "上传头像"popupwindow
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(findViewById(R.id.ll_information),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.et_user_name:// 用户名
			editMessage(1);
			break;
		case R.id.et_nike_name:// 昵称
			editMessage(2);
			break;
		case R.id.et_sex:// sex
			// Its buttons are handled by SexitemsOnClick, which sets the label and saves at once.
			sexWindow = new SelectSexPopupWindow(this, SexitemsOnClick);
			sexWindow.showAtLocation(findViewById(R.id.ll_information),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.et_birthday_date:// 生日

			// Does nothing while a date popup is already showing.
			showDateTimePicker();
			break;
		case R.id.btn_datetime_cancel:
			// Clearing the reference lets the next birthday tap build a new picker.
			if (popDate1 != null) {
				popDate1.popupWindowDismiss();
				popDate1 = null;
			}
			break;
		case R.id.btn_datetime_sure:// 确实保存时间
			String parten = "00";
			DecimalFormat decimal = new DecimalFormat(parten);
			// Each wheel index is converted and zero-padded: month item 2 becomes 3 and is
			// formatted as 03, and day item 8 becomes 09.
			String time = (wv_year.getCurrentItem() + START_YEAR) + "-"
					+ decimal.format(wv_month.getCurrentItem() + 1) + "-"
					+ decimal.format(wv_day.getCurrentItem() + 1);
			year = wv_year.getCurrentItem() + START_YEAR;
			month = wv_month.getCurrentItem() + 1;
			day = wv_day.getCurrentItem() + 1;
			// Only dates up to today are accepted. Earlier years pass at once; in the current
			// year, earlier months pass, and the current month passes only for days up to today. A
			// later month of this year or any later year shows an error toast and leaves the label
			// unchanged.
			if (year <= Integer.valueOf(DateUtil.format(System
					.currentTimeMillis() / 1000, "yyyy"))) {
				if (year == Integer.valueOf(DateUtil.format(
						System.currentTimeMillis() / 1000, "yyyy"))
						&& month <= Integer.valueOf(DateUtil.format(
								System.currentTimeMillis() / 1000, "MM"))) {
					if (month == Integer.valueOf(DateUtil.format(
							System.currentTimeMillis() / 1000, "MM"))
							&& day <= Integer.valueOf(DateUtil.format(
									System.currentTimeMillis() / 1000, "dd"))) {
						tv_birth.setText(time);
						if (NetworkUtils.isNetworkConnected(this)) {
							if(tv_nickname.getText().toString().equals("")){
								
							}
							geteditInfo();
						} else {
							showToast("无网络链接");
						}
					} else if (month < Integer.valueOf(DateUtil.format(
							System.currentTimeMillis() / 1000, "MM"))) {
						tv_birth.setText(time);
						if (NetworkUtils.isNetworkConnected(this)) {
							geteditInfo();
						} else {
							showToast("无网络链接");
						}
					} else {
						showToast("日期选择错误");
					}
				} else {
					// Reached when the year is earlier, or when it is the current year but the
					// month is later; only the first case is accepted.
					if (year < Integer.valueOf(DateUtil.format(
							System.currentTimeMillis() / 1000, "yyyy"))) {
						year = wv_year.getCurrentItem() + START_YEAR;
						month = wv_month.getCurrentItem() + 1;
						day = wv_day.getCurrentItem() + 1;
						tv_birth.setText(time);
						if (NetworkUtils.isNetworkConnected(this)) {
							geteditInfo();
						} else {
							showToast("无网络链接");
						}
					} else {
						showToast("日期选择不正确1");
					}
				}
			} else {
				showToast("日期选择不正确2");
			}
			// Runs whether or not the date passed the checks, so the selected time fields always
			// follow the wheels.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date day = null;
			try {
				day = sdf.parse(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
			selectedMillis = day.getTime(); // 毫秒
			selectedMillisText = String.valueOf(selectedMillis);
			// Milliseconds to seconds, e.g. 1262304000000 gives 1262304000.
			selectedSeconds = selectedMillis / 1000; // 秒
			// The popup closes after confirmation even when the date was rejected.
			if (popDate1 != null) {
				popDate1.popupWindowDismiss();
				popDate1 = null;
			}
			break;

		default:
			break;
		}
	}

	public PersonageDataActivity() {
		super(R.layout.personage_data, false);
	}

	/**
	 * Returns true only when both the nickname and birthday labels have text, showing a toast for
	 * the first one that is empty.
	 */
	private boolean checkAll() {
		boolean flag = false;
		if (TextUtils.isEmpty(tv_nickname.getText().toString()))
			showToast("昵称不能为空");
		else if (TextUtils.isEmpty(tv_birth.getText().toString()))
			showToast("生日不能为空");

		else
			flag = true;
		return flag;
	}

	/**
	 * Sends the saved image path under head_photo, in a map separate from the session map. The
	 * reply comes back in onSuccess with EDIT_IMAGE.
	 */
	private void uploadImage(String image) {
		User user = ((EmptyApplication) getApplication()).getUserData();
		Type t = new TypeToken<BaseModel<UploadImageObj>>() {
		}.getType();
		BaseAsyncTask<UploadImageObj> task = new BaseAsyncTask<UploadImageObj>(
				this, t, InterfaceFinals.EDIT_IMAGE, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		HashMap<String, String> imagedatas = new HashMap<String, String>();
		if (user != null) {
			// Without a signed-in user, the request goes out with no session id.
			datas.put("sid", user.getSession());
		}
		imagedatas.put("head_photo", image);
		task.execute(datas, imagedatas);
	}

	@Override
	protected void getData() {
		// Loads the profile only when a network is available; otherwise it just shows a toast.
		if (NetworkUtils.isNetworkConnected(this)) {
			getPersonInfo();
		} else {
			showToast("无网络链接");
		}
	}

	@Override
	protected void findView() {
		// Binds the views and attaches click listeners. Every row except et_user_name gets one
		// here.
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.person_info));
		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);
		ll_information = (LinearLayout) findViewById(R.id.ll_information);
		et_head_portrait = (ImageView) findViewById(R.id.et_head_portrait);// 头像需要点击上传
		et_head_portrait.setOnClickListener(this);
		et_user_name = (ImageView) findViewById(R.id.et_user_name);
		et_nike_name = (ImageView) findViewById(R.id.et_nike_name);// 昵称
		et_nike_name.setOnClickListener(this);
		et_sex = (ImageView) findViewById(R.id.et_sex);// 性别
		et_sex.setOnClickListener(this);
		et_birthday_date = (ImageView) findViewById(R.id.et_birthday_date);// 生日
		et_birthday_date.setOnClickListener(this);
		et_my_account = (ImageView) findViewById(R.id.et_my_account);// 我的帐户
		et_my_account.setOnClickListener(this);
		ev_idea = (EditText) findViewById(R.id.ev_idea);// 意见
		iv_head_portrait = (ImageView) findViewById(R.id.iv_head_portrait);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_my_account = (TextView) findViewById(R.id.tv_my_account);
	}

	@Override
	protected void refreshView() {
	}

	/**
	 * Requests the profile for the current session. onSuccess then caches it in info and fills the
	 * labels.
	 */
	private void getPersonInfo() {

		User user = ((EmptyApplication) getApplication()).getUserData();
		Type t = new TypeToken<BaseModel<PersonageInfoObj>>() {
		}.getType();
		BaseAsyncTask<PersonageInfoObj> task = new BaseAsyncTask<PersonageInfoObj>(
				this, t, InterfaceFinals.PERSON_INFO, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		if (user != null) {
			datas.put("sid", user.getSession());
		}
		task.execute(datas);
	}

	/**
	 * Builds the profile update from the on-screen labels and from info. The server reply arrives
	 * in onSuccess with EDIT_INFO.
	 */
	private void geteditInfo() {
		User user = ((EmptyApplication) getApplication()).getUserData();
		Type t = new TypeToken<BaseModel<PersonageInfoObj>>() {
		}.getType();
		BaseAsyncTask<PersonageInfoObj> task = new BaseAsyncTask<PersonageInfoObj>(
				this, t, InterfaceFinals.EDIT_INFO, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		if (user != null) {
			datas.put("sid", user.getSession());
		}
		// Nothing is sent before request 81 has loaded info; the profile is loaded again instead,
		// so the labels show what the server stored. Missing bank fields are sent as a single space.
		if (info == null) {
			getPersonInfo();
			return;
		}
		// Bank fields are not editable on this screen, so the cached values are sent back to the
		// server.
		if (info.getBank() != null) {
			datas.put("bank", info.getBank());
		}else{
			datas.put("bank", " ");
		}
		if (info.getBank_name() != null) {
			datas.put("bank_name", info.getBank_name());
		}else{
			datas.put("bank_name", " ");
		}
		if (info.getBank_card() != null) {
			datas.put("bank_card", info.getBank_card());
		}else{
			datas.put("bank_card", " ");
		}
		// Nickname falls back from the label to the cached profile value, and then to a single
		// space.
		if (!TextUtils.isEmpty(tv_nickname.getText().toString())) {
			datas.put("user_nickname", tv_nickname.getText().toString());
		} else if (info.getUser_nickname() != null) {
			datas.put("user_nickname", info.getUser_nickname());
		}else{
			datas.put("user_nickname", " ");
		}
		// When the sex label is empty, no sex key is sent at all.
		if (!TextUtils.isEmpty(tv_sex.getText().toString())) {
			if (tv_sex.getText().toString().equals("男")) {
				datas.put("sex", "1");
			} else {
				datas.put("sex", "0");
			}
		}

		// An empty birthday label is sent as an empty string.
		if (!TextUtils.isEmpty(tv_birth.getText().toString())) {
			datas.put("birthday", tv_birth.getText().toString());
		}else{
			datas.put("birthday", "");
		}
		task.execute(datas);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Dispatches on the interface code that the request was created with.
		switch (res.getInfCode()) {
		case InterfaceFinals.PERSON_INFO:
			info = (PersonageInfoObj) res.getData();
			if (info != null) {
				tv_user_name.setText(info.getUser());
				tv_nickname.setText(info.getUser_nickname());
				// The server's sex "1" is shown as 男; any other value is shown as 女.
				if (info.getSex().equals("1")) {
					tv_sex.setText("男");
				} else {
					tv_sex.setText("女");
				}
				tv_birth.setText(info.getBirthday());
				ImageLoader.getInstance().displayImage(info.getLogo(),
						iv_head_portrait);
			}
			break;
		case InterfaceFinals.EDIT_INFO:
			// After a successful edit, the profile is fetched again so the labels show the stored
			// values.
			if (NetworkUtils.isNetworkConnected(this)) {
				getPersonInfo();
			} else {
				showToast("无网络链接");
			}
			break;
		case InterfaceFinals.EDIT_IMAGE:
			UploadImageObj imae = (UploadImageObj) res.getData();
			// Only an error code of 0 reloads the profile and shows the image URL that the server
			// returned.
			if (res.getError_code() == 0) {
				getPersonInfo();
				ImageLoader.getInstance().displayImage(imae.getHead_photo(),
						iv_head_portrait);
			}
			break;

		}

	}

	/**
	 * Shows a full-width text dialog at the bottom of the screen. sign 1 edits the user-name label
	 * and sign 2 the nickname label; either one then sends the update.
	 */
	public void editMessage(final int sign) {
		View poperror = LayoutInflater.from(this).inflate(R.layout.pop_edit,
				null);
		final Dialog dialog = new Dialog(this,
				R.style.Theme_Light_FullScreenDialogAct);
		dialog.setContentView(poperror);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager windowManager = getWindowManager();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display display = windowManager.getDefaultDisplay();
		// Stretches the dialog to the display width; the style alone does not set that.
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);

		et_text = (EditText) poperror.findViewById(R.id.et_text);
		tv_ok = (TextView) poperror.findViewById(R.id.tv_ok);
		et_text.requestLayout();
		// The entered text goes into the label before geteditInfo runs, because geteditInfo reads
		// the labels.
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (sign == 1) {

					tv_user_name.setText(et_text.getText().toString());
					if (NetworkUtils.isNetworkConnected(PersonageDataActivity.this)) {
						geteditInfo();
					} else {
						showToast("无网络链接");
					}

				} else if (sign == 2) {
					if (mHasTitle) {
					}
					tv_nickname.setText(et_text.getText().toString());
					if (NetworkUtils.isNetworkConnected(PersonageDataActivity.this)) {
						geteditInfo();
					} else {
						showToast("无网络链接");
					}
				}

				dialog.dismiss();

			}
		});
		// Forces the soft keyboard open whenever the input field gains focus inside the dialog.
		et_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					dialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

	}

	/**
	 * Handles the avatar popup. It dismisses the popup first, then starts the camera or the
	 * gallery picker.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 照相
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its photo to temp.jpg in external storage; onActivityResult
				// reads that same path for PHOTOHRAPH.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);
				break;
			case R.id.btn_pick_photo: {// 选择相册
				// Gallery pick of any image type; the chosen URI comes back in onActivityResult
				// under PHOTOZOOM.
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent1, PHOTOZOOM);
			}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Handles the sex popup. The label changes, and the update is sent, only when a network is
	 * available.
	 */
	private View.OnClickListener SexitemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sexWindow.dismiss();

			switch (v.getId()) {
			case R.id.tv_man:
				if (NetworkUtils.isNetworkConnected(PersonageDataActivity.this)) {
					tv_sex.setText("男");
					geteditInfo();
				} else {
					showToast("无网络链接");
				}
				break;

			case R.id.tv_woman:
				if (NetworkUtils.isNetworkConnected(PersonageDataActivity.this)) {
					tv_sex.setText("女");
					geteditInfo();
				} else {
					showToast("无网络链接");
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 选择时间
	 */
	private void showDateTimePicker() {
		// The popDate1 reference keeps a single date popup open at a time; the dismiss listener
		// below clears it.
		if (popDate1 == null) { // 弹窗选择日期
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based, which matches the month wheel's item index directly; the
			// month lists below hold 1-based numbers, hence month + 1.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Months with 31 and 30 days. February is the only month in neither list, and it gets
			// 28 or 29 days by the leap-year rule.
			final String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
			final String months_little[] = { "4", "6", "9", "11" };

			final List<String> list_big = Arrays.asList(months_big);
			final List<String> list_little = Arrays.asList(months_little);

			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.time_layout, null);
			final TextView tv_date = (TextView) view.findViewById(R.id.tv_date);

			// 年
			wv_year = (WheelView) view.findViewById(R.id.year); 
			// The year wheel runs from START_YEAR to the current year, so future years cannot be
			// scrolled to.
			wv_year.setAdapter(new NumericWheelAdapter(START_YEAR,  
					Integer.valueOf(DateUtil.format(System.currentTimeMillis()/1000,"yyyy"))));// 和当前年相连
			wv_year.setCyclic(true);// 可循环滚动
			wv_year.setLabel("年");// 添加文字
			// Opens on today's date; the day index is day - 1 because day items start at 1.
			wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

			// 月
			wv_month = (WheelView) view.findViewById(R.id.month);
			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			wv_month.setCyclic(true);
			wv_month.setLabel("月");
			wv_month.setCurrentItem(month);

			// 日
			wv_day = (WheelView) view.findViewById(R.id.day);
			wv_day.setCyclic(true);
			// 判断大小月月份天数不同
			if (list_big.contains(String.valueOf(month + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// 闰年
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
			wv_day.setLabel("日");
			wv_day.setCurrentItem(day - 1);

			OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// When the year changes, the day adapter is rebuilt for the current month so
					// February tracks leap years. The selected day index is kept.
					int year_num = newValue + START_YEAR;
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(wv_month
							.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(wv_month
							.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if ((year_num % 4 == 0 && year_num % 100 != 0)
								|| year_num % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
					String parten = "00";
					DecimalFormat decimal = new DecimalFormat(parten);
					// Preview text in the popup, in the form year年MM月dd日, using the same zero
					// padding as the confirmed value.
					tv_date.setText((wv_year.getCurrentItem() + START_YEAR)
							+ "年"
							+ decimal.format(wv_month.getCurrentItem() + 1)
							+ "月"
							+ decimal.format(wv_day.getCurrentItem() + 1)
							+ "日");
				}
			};

			OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// newValue is the 0-based month item, so adding 1 gives the calendar month
					// that is checked against the lists.
					int month_num = newValue + 1;
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
								.getCurrentItem() + START_YEAR) % 100 != 0)
								|| (wv_year.getCurrentItem() + START_YEAR)
										% 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
					// When the month changes, the day is reset to the first item, so the old index
					// never points past a shorter month.
					wv_day.setCurrentItem(0);
					String parten = "00";
					DecimalFormat decimal = new DecimalFormat(parten);
					tv_date.setText((wv_year.getCurrentItem() + START_YEAR)
							+ "年"
							+ decimal.format(wv_month.getCurrentItem() + 1)
							+ "月"
							+ decimal.format(wv_day.getCurrentItem() + 1)
							+ "日");
				}
			};

			OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					String parten = "00";
					DecimalFormat decimal = new DecimalFormat(parten);
					tv_date.setText((wv_year.getCurrentItem() + START_YEAR)
							+ "年"
							+ decimal.format(wv_month.getCurrentItem() + 1)
							+ "月"
							+ decimal.format(wv_day.getCurrentItem() + 1)
							+ "日");
				}
			};
			wv_year.addChangingListener(wheelListener_year);
			wv_month.addChangingListener(wheelListener_month);
			wv_day.addChangingListener(wheelListener_day);
			// 设置字体大小
			int textSize = (int) getResources().getDimension(R.dimen.dim38);
			// Applies one dimension resource to all three wheels so their text sizes match.
			wv_day.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_year.TEXT_SIZE = textSize;

			Button btn_sure = (Button) view
					.findViewById(R.id.btn_datetime_sure);
			Button btn_cancel = (Button) view
					.findViewById(R.id.btn_datetime_cancel);
			// Both buttons route to this activity's onClick, where the confirm case checks and
			// saves the date.
			btn_sure.setOnClickListener(this);
			btn_cancel.setOnClickListener(this);

			// w and h come from the base activity; ll_information is the view the popup is
			// anchored to.
			popDate1 = new PopupWindowView(this, w, h, view, ll_information, 1);
			// 监听消失
			popDate1.getwindow().setOnDismissListener(
					new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// Runs however the popup closes, so the picker is rebuilt on the next
							// tap.
							popDate1 = null;
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PHOTORESOULT covers both the account screen and the crop screen, so either one returning
		// reloads the profile first.
		if (requestCode == PHOTORESOULT) {
			if (NetworkUtils.isNetworkConnected(PersonageDataActivity.this)) {
				getPersonInfo();
			} else {
				showToast("无网络链接");
			}
		}
		// NONE is 0, the platform's value for a cancelled result, so cancelled camera, gallery and
		// crop steps stop here.
		if (resultCode != NONE) {

			// Camera results carry no image data; the photo is read from the file named when the
			// camera was started.
			if (requestCode == PHOTOHRAPH) {
				// 设置文件保存路径这里放在跟目录下
				File picture = new File(Environment
						.getExternalStorageDirectory() + "/temp.jpg");

				startPhotoZoom(Uri.fromFile(picture));
			}

			if (data != null) {
				// 相册
				if (requestCode == PHOTOZOOM) {
					// The gallery result's URI is passed on to the crop screen.
					startPhotoZoom(data.getData());
				}
				// 取得裁剪后的图片
				if (requestCode == PHOTORESOULT) {

					// Cropping was started with return-data set, so the cropped bitmap arrives in
					// the extras under "data".
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

						// The crop is shown right away, before the upload, and kept for the save
						// thread.
						iv_head_portrait.setImageBitmap(photo);
						pendingBitmap = photo;
						// The file is written off the main thread; the path is posted back with
						// what = 1 so myHandler can start the upload on the main thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								String path = savePic(pendingBitmap);
								Log.i(TAG, String.valueOf(path));
								Message message = new Message();
								message.what = 1;
								message.obj = path;
								myHandler.sendMessage(message);
							}
						}).start();

					}
				}
				// The superclass only receives results that had intent data and were not
				// cancelled.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Asks a crop activity for a square crop scaled to 80 by 80 pixels and returned as a bitmap.
	 * The result comes back under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true); // true:不返回uri，false：返回uri
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Request codes that tie startActivityForResult calls to the branches in onActivityResult;
	 * NONE is compared against the result code instead.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果

	/**
	 * Created on the activity's thread, so uploadImage runs there even though the path comes from
	 * the save thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String image = (String) msg.obj;
				if (NetworkUtils.isNetworkConnected(PersonageDataActivity.this)) {
					uploadImage(image);
				} else {
					showToast("无网络链接");
				}
				break;

			default:
				break;
			}
			// Any other message code is only passed to the superclass.
			super.handleMessage(msg);
		}
	};

	/**
	 * Writes the bitmap as a PNG into a tr folder in external storage, naming the file from the
	 * current millisecond. It returns the file path, or null when opening or writing the file
	 * throws.
	 */
	public String savePic(Bitmap b) {
		String filepath = null;
		try {
			Log.i(TAG, "start savePic");
			String fileName = "ppp" + System.currentTimeMillis() + ".jpg";

			File dir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "tr");
			// mkdir creates only this last folder, not any missing parents.
			if (!dir.exists()) {
				dir.mkdir();
			}
			File f = new File(dir, fileName);

			// Removes any file that already has this name, so the new image is written from
			// scratch.
			if (f.exists()) {
				f.delete();
			}

			FileOutputStream fos = new FileOutputStream(f);
			filepath = f.getPath();
			Log.i(TAG, "strFileName 1= " + f.getPath());
			if (null != fos) {
				// PNG is lossless, so the quality value 100 has no effect on the output.
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				Log.i(TAG, "save pic OK!");
			}

		} catch (FileNotFoundException e) {
			Log.i(TAG, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(TAG, "IOException");
			e.printStackTrace();
		}
		// filepath is set as soon as the stream opens, so a write failure after that point still
		// returns the path.
		return filepath;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
