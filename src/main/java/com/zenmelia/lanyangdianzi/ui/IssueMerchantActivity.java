/*
 * Collects a merchant's name, industry and sub-category, address, details, phone and one picture,
 * checks them, and uploads them as a new shop. The industry list is fetched once at setup and
 * fills itemList. Picking an industry fills childitemList for the sub-category popup, and either
 * pick writes catid. Images live in the shared Bimp.tempSelectBitmap list: this screen clears it
 * on entry, fills it from the camera or the album screen, shows it in the grid, and clears it
 * again after a successful publish. Server replies come back through onSuccess and are told apart
 * by their interface code.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.images.AlbumActivity;
import com.zenmelia.images.Bimp;
import com.zenmelia.images.FileUtils;
import com.zenmelia.images.ImageItem;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.obj.StoreClassifyObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.showpopwindow.adapter.BussTypeShopAdapter;
import com.zenmelia.lanyangdianzi.showpopwindow.adapter.PublishShopAdapter;
import com.zenmelia.util.VerifyUtil;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class IssueMerchantActivity extends BaseInteractActivity implements OnClickListener {
	private ImageView iv_bnck;
	private TextView title;
	private Button bt_affirm;

	private GridView noScrollgridview;
	private GridAdapter adapter;
	private View parentView;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private ImageView iv_add;// 上传图片按钮
	private EditText et_issue_name;// 商家名称
	private TextView et_business;// 所属行业
	private TextView et_business_type;// 行业分类
	private EditText et_address;// 详细地址
	private EditText et_business_details;// 商家详情
	private EditText et_keyword;// 关键词
	private EditText et_phone;// 手机号码
    private ImageView iv_upload;
	private ArrayList<StoreClassifyObj> classifyObjs;
	private ArrayList<StoreClassifyObj> itemList = new ArrayList<StoreClassifyObj>();
	private ArrayList<Scat> childitemList = new ArrayList<Scat>();
	private PopupWindow popupWindow;

	/**
	 * Request codes that let onActivityResult tell a camera shot (TAKE_PICTURE) from a return from
	 * AlbumActivity (TAKE_PHOTO).
	 */
	private static final int TAKE_PICTURE = 1;

	public static final int TAKE_PHOTO = 18;
	int count = 0;
	/**
	 * Holds the chosen industry id after an industry pick and the sub-category id after a
	 * sub-category pick; publishShop sends whichever was written last.
	 */
	private String catid = "";// 分类id
	/**
	 * Path of the last camera shot, as returned by FileUtils.saveBitmap.
	 */
	private String iamgepaht = "";
	private String upimage = "";

	public IssueMerchantActivity() {
		super(R.layout.issue_merchant, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bnck:
			finish();
			break;
		// Publishing needs checkAll to pass and a network connection; a failing check shows its
		// own message and sends nothing.
		case R.id.bt_affirm:// 确定
			if (checkAll()) {
				if (NetworkUtils.isNetworkConnected(this)) {
					publishShop();
				} else {
					showToast("无网络链接");
				}
			}
			break;

		case R.id.et_business: // 所属行业
			showPopUp(et_business);
			break;
		case R.id.et_business_type: // 行业分类
			showBusstype(et_business_type);
			break;
		default:
			break;
		}
	}

	@Override
	protected void getData() {
		// Empties the shared image list so images picked on an earlier screen do not show up in
		// this grid or get uploaded, and lowers Bimp.max with it so loading() can catch up.
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
	}

	/**
	 * Requests the industry list with the stored user's session as "sid", so a stored user must be
	 * present. The TypeToken tells the task to parse the reply as a list of StoreClassifyObj,
	 * which arrives in onSuccess under STORE_CLASSIFY and is appended to itemList.
	 */
	public void classifyList() {
		User user = ((EmptyApplication) getApplication()).getUserData();
		Type t = new TypeToken<BaseModel<ArrayList<StoreClassifyObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<StoreClassifyObj>> task = new BaseAsyncTask<ArrayList<StoreClassifyObj>>(this, t, InterfaceFinals.STORE_CLASSIFY, false, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", user.getSession());
		task.execute(datas);
	}

	/**
	 * Shows the industry list from itemList under the given view; until the classify reply arrives
	 * the list is empty. Each call builds a new PopupWindow and replaces popupWindow, which the
	 * item listener then dismisses.
	 */
	private void showPopUp(View v) {
		// 获取自定义布局文件的视图
		View contentView = LayoutInflater.from(this).inflate(R.layout.publish_shop_popwindow, null);
		final ListView listview = (ListView) contentView.findViewById(R.id.orderlistview);
		PublishShopAdapter orderadapter = new PublishShopAdapter(this, itemList);
		listview.setAdapter(orderadapter);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable with a background drawable lets a tap outside or the
		// back key close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				et_business.setText(itemList.get(position).getCat());
				// An industry pick sets catid to the parent id and clears the sub-category, so
				// a sub-category of this industry must be picked before publishing.
				catid = itemList.get(position).getCatid();
				et_business_type.setText("");
				// childitemList now refers to this industry's sub-category list, which
				// showBusstype displays.
				childitemList = itemList.get(position).getScat();
				popupWindow.dismiss();
			}

		});

		// 设置好参数之后再show
		popupWindow.showAsDropDown(v);
	}

	// 行业类别
	private void showBusstype(View v) {
		// 获取自定义布局文件的视图
		View contentView = LayoutInflater.from(this).inflate(R.layout.business_type_popwindow, null);
		final ListView listview = (ListView) contentView.findViewById(R.id.typelistview);
		// Lists the sub-categories of the last picked industry; before any industry pick
		// childitemList is still the empty list it started as, so the popup shows nothing.
		BussTypeShopAdapter orderadapter = new BussTypeShopAdapter(this, childitemList);
		listview.setAdapter(orderadapter);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				et_business_type.setText(childitemList.get(position).getCat());
				// The sub-category id replaces the industry id, so this is the catid that gets
				// published.
				catid = childitemList.get(position).getCatid();
				popupWindow.dismiss();
			}

		});

		// 设置好参数之后再show
		popupWindow.showAsDropDown(v);
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.issue_merchant));

		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);
		bt_affirm = (Button) findViewById(R.id.bt_affirm);
		bt_affirm.setOnClickListener(this);

		et_issue_name = (EditText) findViewById(R.id.et_issue_name);
		et_business = (TextView) findViewById(R.id.et_business);
		et_business.setOnClickListener(this);
		et_business_type = (TextView) findViewById(R.id.et_business_type);
		et_business_type.setOnClickListener(this);
		et_address = (EditText) findViewById(R.id.et_address);
		et_business_details = (EditText) findViewById(R.id.et_business_details);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// Fetching the industry list and building the image picker both come after the lookups
		// above; IntentImage also looks up the grid itself.
		classifyList();
		IntentImage();

	}

	/**
	 * Checks fields from top to bottom and stops at the first problem, showing only that message
	 * and returning false. For example, an empty name and an empty address show just the name
	 * message. It also requires at least one image in Bimp.tempSelectBitmap and a phone number
	 * accepted by VerifyUtil.isMobileNO.
	 */
	private boolean checkAll() {
		boolean bl = false;
		if (TextUtils.isEmpty(et_issue_name.getText().toString())) {
			showToast("请输入商家名称");

		} else if (TextUtils.isEmpty(et_business.getText().toString())) {
			showToast("请选择所属行业");

		} else if (TextUtils.isEmpty(et_business_type.getText().toString())) {
			showToast("请输选择行业分类");

		} else if (TextUtils.isEmpty(et_address.getText().toString())) {
			showToast("请输入商家地址");

		} else if (Bimp.tempSelectBitmap.size() == 0) {
			showToast("请选择图片");

		} else if (TextUtils.isEmpty(et_business_details.getText().toString())) {
			showToast("请输入商家详情");

		} else if (TextUtils.isEmpty(et_phone.getText().toString())) {
			showToast("请输入商家联系手机号");

		} else if (!VerifyUtil.isMobileNO(et_phone.getText().toString())) {
			showToast("手机号码格式不正确");

		} else {
			bl = true;
		}
		return bl;
	}

	/**
	 * Sends the text fields in datas and the picture path in imagedatas. Name, address and details
	 * pass through VerifyUtil.StringFilter, phone and address are trimmed, and the position comes
	 * from EmptyApplication.longitude and latitude. The reply arrives in onSuccess under
	 * PUBLISH_SHOP.
	 */
	private void publishShop() {
		User user = ((EmptyApplication) getApplication()).getUserData();
		Type t = new TypeToken<BaseModel<String>>() {
		}.getType();
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, t, InterfaceFinals.PUBLISH_SHOP, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		HashMap<String, String> imagedatas = new HashMap<String, String>();
		datas.put("company", VerifyUtil.StringFilter(et_issue_name.getText().toString()));
		datas.put("catid", catid);
		datas.put("tel", et_phone.getText().toString().trim());
		datas.put("addr", VerifyUtil.StringFilter(et_address.getText().toString().trim()));
		datas.put("shop_longitude", String.valueOf(EmptyApplication.longitude));
		datas.put("shop_latitude", String.valueOf(EmptyApplication.latitude));
		datas.put("shop_des", VerifyUtil.StringFilter(et_business_details.getText().toString()));
		if (Bimp.tempSelectBitmap == null) {
			showToast("请选择图片");
		} else {
			// Only the first selected image is sent, as "logo"; checkAll has already ensured there
			// is at least one.
			imagedatas.put("logo", Bimp.tempSelectBitmap.get(0).getImagePath());
			// sid is added only when a user is stored; otherwise the request goes without it.
			if (user != null) {
				datas.put("sid", user.getSession());
			}
			task.execute(datas, imagedatas);
		}

	}

	// 选择图片
	public void IntentImage() {
		// Builds the image-source popup once. Camera, album, cancel and a tap on the backdrop all
		// dismiss it and stop the slide-in animation on ll_popup.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button popupwindows_camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button popupwindows_Photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button popupwindows_cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		popupwindows_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera result comes back in onActivityResult under TAKE_PICTURE.
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		popupwindows_Photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IssueMerchantActivity.this, AlbumActivity.class);
				// AlbumActivity is started for a result under TAKE_PHOTO, and the grid is
				// refreshed when it returns.
				startActivityForResult(intent, TAKE_PHOTO);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		popupwindows_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);

		// Any tile, picture or add button, opens the picker; a freshly inflated copy of the screen
		// layout serves as the anchor for showing it at the bottom.
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(IssueMerchantActivity.this, R.anim.activity_translate_in));
				parentView = getLayoutInflater().inflate(R.layout.issue_merchant, null);
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});

	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.STORE_CLASSIFY:
			ArrayList<StoreClassifyObj> classifyObjs = (ArrayList<StoreClassifyObj>) res.getData();
			// Appends, so each classify reply adds to whatever itemList already holds.
			itemList.addAll(classifyObjs);
			break;
		case InterfaceFinals.PUBLISH_SHOP:
			// On error_code 0 the server's message is shown, the shared image list is emptied so
			// the next screen using Bimp starts empty, and the screen closes. Any other code
			// leaves the form as it is.
			if (res.getError_code() == 0) {
				showToast(res.getError_desc());
				Bimp.tempSelectBitmap.clear();
				finish();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		/**
		 * Tile count is derived from the image count. 0 images give 1 (just the add tile), 1 image
		 * gives 1 (just that image, no add tile), and 3 images give 4 (three images and the add
		 * tile).
		 */
		public int getCount() {
			return (Bimp.tempSelectBitmap.size() != 1) ? Bimp.tempSelectBitmap.size() + 1 : 1;
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		private int selectedPosition = -1;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The tile just past the last image is the add button; positions below it show the
			// stored bitmap.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.up_image));
				if (position == 1) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Bound to the thread that builds the adapter (the main thread, via findView), so
		 * notifyDataSetChanged runs there even when messages come from the loading thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		// 将 Bimp.max 逐步追到已选图片数，每步都通知刷新
		public void loading() {
			// Runs on a new thread so the counting does not block the UI. Each step and the final
			// match post what=1; for example, with max 0 and two images it raises max to 1, then
			// 2, and posts three refreshes.
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case TAKE_PICTURE:

			// Accepts the shot only for RESULT_OK (-1) and while no image is held yet. With
			// no output URI, the camera returns a small bitmap in the "data" extra.
			if (Bimp.tempSelectBitmap.size() < 1 && resultCode == RESULT_OK) {
				// Current time in milliseconds serves as the file name of the saved shot.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				iamgepaht = FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				takePhoto.imagePath = iamgepaht;
				takePhoto.setBitmap(bm);
				// The shot becomes the single held image, and update refreshes the grid.
				Bimp.tempSelectBitmap.add(takePhoto);
				adapter.update();
			}
			break;
		case TAKE_PHOTO:
			// Whatever the result code, the grid is refreshed from the shared list, and re-setting
			// the adapter makes the grid rebuild its tiles.
			adapter.update();
			noScrollgridview.setAdapter(adapter);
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
