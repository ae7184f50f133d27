/*
 * Searches merchants by keyword. The search label checks that the box is not empty, then shopList
 * requests the first page of SHOP_LISRT with the keyword, the city and the stored location.
 * onSuccess turns a non-empty result into a broadcast carrying a Scat named after the keyword and
 * closes the screen; an empty result reveals tv_content instead. The incoming Scat is read in
 * getData and the user in findView; shopList needs the user and onSuccess needs the Scat.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.obj.StoreListObj;
import com.zenmelia.lanyangdianzi.obj.User;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 搜索商家
 */
public class SearchActivity extends BaseInteractActivity implements View.OnClickListener {
	private TextView title, iv_finish, tv_content;
	private EditText et_content;
	private ImageView iv_bnck, iv_clear;
	private Scat scat;
	private SearchContent callback;
	User user;
	/**
	 * Never changed in this class, so every search asks for page 1.
	 */
	int page = 1;
	
	
	public SearchActivity() {
		super(R.layout.act_search, false);
	}
	
	@Override
	protected void getData() {
		// The intent must carry a Scat under "data"; onSuccess copies its category into the
		// broadcast.
		scat = (Scat) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {
		user = ((EmptyApplication) getApplication()).getUserData();
		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		iv_finish = (TextView) findViewById(R.id.iv_finish);
		iv_finish.setText("搜索");
		iv_finish.setTextColor(getResources().getColor(R.color.white));
		iv_finish.setOnClickListener(this);
		tv_content = (TextView) findViewById(R.id.tv_content);
		title = (TextView) findViewById(R.id.title);
		title.setText("搜索商家");
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field's current length rather than the callback arguments, so the
				// clear icon shows while the box has text and hides once iv_clear empties it.
				if (et_content.getText().length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_bnck:
				finish();
				break;
			case R.id.iv_clear:
				et_content.setText("");
				break;
			case R.id.iv_finish:
				if (checkSearch()) {
					shopList();
				}
				break;
			default:
				break;
		}
		
	}

	public void shopList() {
		Type t = new TypeToken<BaseModel<StoreListObj>>() {}.getType();

		BaseAsyncTask<StoreListObj> task = new BaseAsyncTask<StoreListObj>(this, t, InterfaceFinals.SHOP_LISRT, true, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", user.getSession());
		datas.put("page", page + "");
		datas.put("pageSize", OtherFinals.PAGE_SIZE);
		// Category, area, order and display values are sent as empty strings; only keyword, page,
		// city and coordinates carry values.
		datas.put("cat_id", "");
		// checkSearch rejects only a completely empty box, so the keyword is sent exactly as
		// typed, spaces included.
		datas.put("keyword", et_content.getText().toString());
		// EmptyApplication.allcityid is used when it is non-empty; otherwise the user's own city
		// is sent.
		if (!EmptyApplication.allcityid.equals("")) {
			datas.put("user_city", EmptyApplication.allcityid);
		} else {
			datas.put("user_city", user.getUser_city());
		}
		datas.put("area_id", "");
		datas.put("order_by", "");
		datas.put("is_display", "");
		datas.put("longitude", String.valueOf(EmptyApplication.longitude));
		datas.put("latitude", String.valueOf(EmptyApplication.latitude));
		task.execute(datas);

	}
	
	private boolean checkSearch() {
		
		if (TextUtils.isEmpty(et_content.getText().toString())) {
			showToast("商家信息不能为空");
			return false;
			
		}
		return true;
	}
	
	
	public interface SearchContent {
		public void onClickSearch(String heshi, int type);
	}
	StoreListObj obj;
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
			case InterfaceFinals.SHOP_LISRT: // 商家列表
					// A non-empty result is not listed here; it is passed on by broadcast on the
					// "com.more.broadcasttest" action, and this screen closes.
					obj = (StoreListObj) res.getData();
					if (obj.getList().size() >0) {
					Intent intent = new Intent("com.more.broadcasttest");
						// The new Scat carries the keyword as its name, an empty catid and the cat
						// of the Scat this screen was opened with.
						Scat scats=new Scat();
						scats.setName(et_content.getText().toString());
						scats.setCatid("");
						scats.setCat(scat.getCat());
					intent.putExtra("name", scats);
					sendBroadcast(intent);
					finish();
				} else {
					// No matches keep the screen open and reveal tv_content; nothing here hides it
					// again.
					tv_content.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
		
	}
}
