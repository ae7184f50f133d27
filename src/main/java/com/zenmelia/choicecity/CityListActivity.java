/*
 * Lets the user pick a city and hands the chosen CityList back to the caller under the extra
 * "Dcityname" before finishing. findView starts the location client and requests the city list.
 * onSuccess turns the reply into a pinyin-tagged list sorted by initial and mounts a header that
 * holds the located city and a hot-city grid. Each ListAdapter records where every initial starts
 * in alphaIndexer and sections, and the letter bar uses these to jump. Typing runs SearchListTask,
 * which filters or rebuilds the list and swaps adapters; headershow tells the row click handler
 * which list its positions refer to.
 */
package com.zenmelia.choicecity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.log.Log;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.CityList;
import com.zenmelia.lanyangdianzi.obj.CityListObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.util.nettool.NetworkUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

@SuppressLint("DefaultLocale")
public class CityListActivity extends BaseInteractActivity implements TextWatcher, View.OnClickListener {
	private EditText Search;
	private View view;

	private ImageView iv_clear, iv_search, iv_bnck;
	private TextView tv_hotecity, alpha, name, title;
	private GridView gv_list;
	private ListView cityListView;
	/**
	 * Sorted copy of the server list, shown in full-list mode; every SearchListTask run replaces
	 * it with a new list.
	 */
	private ArrayList<CityList> allCity_lists;
	private MyLetterListView letterListView;
	private TextView overlay;
	private OverlayThread overlayThread;
	/**
	 * Maps an initial letter to the position of its first row in the list of the most recently
	 * built ListAdapter.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private ListAdapter adapter;
	ArrayList<CityList> hotecitylist;

	/**
	 * Server city list, null until the reply arrives; afterTextChanged starts no search while it
	 * is null.
	 */
	ArrayList<CityList> allcitylist;
	/**
	 * Indexed by list position; holds the initial only at the first row of each initial and is
	 * null elsewhere.
	 */
	private String[] sections;
	private Handler handler;
	private RelativeLayout ll_location_city, rl_liation_city, ll_city_list, rl_search_two, rl_editsearch;
	LinearLayout ll_hote_city, tv_no_search_city;
	/**
	 * Copied into the located-city label when findView runs; a location callback later overwrites
	 * the label.
	 */
	private String lngCityName = "正在定位所在位置..";
	private ArrayList<String> hote_lists;
	private ArrayList<City> city_lists;
	private List<City> contactList;
	private WindowManager windowManager;
	private String Searchtext;
	/**
	 * Matches of the last non-empty search, read by the row click handler when headershow is
	 * false.
	 */
	private ArrayList<CityList> searchllCity;
	private InputMethodManager inputMethodManager;
	/**
	 * Last search started; it is cancelled when the text changes again before it finishes.
	 */
	private SearchListTask curSearchTask = null;
	boolean inSearchMode = false;
	boolean inSearchshow = false;
	/**
	 * True while the full list is shown; decides whether row clicks read allCity_lists or
	 * searchllCity.
	 */
	boolean headershow = true;
	private Object searchLock = new Object();
	private GridViewAdapter gridViewAdapter;
	private CityListObj listObj;

	/**
	 * Gives the grid an explicit height that covers all its rows, so the whole hot-city grid shows
	 * inside the list header. It measures one item per row with unspecified specs and adds 12 px
	 * per row; e.g. 7 items in 3 columns visit i = 0, 3, 6, giving three rows and a height of
	 * three row heights plus 36. It does nothing until the grid adapter exists and has items.
	 */
	public void setListViewHeightBasedOnChildren(GridView grifview) {
		if (gridViewAdapter == null || gridViewAdapter.getCount() == 0) {
			return;
		}
		int totalHeight = 0;
		int col = 3;
		int itemCount = gridViewAdapter.getCount();
		for (int i = 0; i < itemCount; i += col) {
			View listItem = gridViewAdapter.getView(i, null, grifview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			totalHeight += 12;
		}
		ViewGroup.LayoutParams params = grifview.getLayoutParams();
		params.height = totalHeight;
		grifview.setLayoutParams(params);
	}

	User user;

	public CityListActivity() {
		super(R.layout.act_citylist, false);
	}

	/**
	 * CITY_LIST is the request id passed in getCityData. This branch rebuilds allCity_lists with a
	 * pinyin string for each city, sorts it by initial, then attaches the header and both
	 * adapters.
	 */
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.CITY_LIST:
			CityListObj cityListObjs = (CityListObj) res.getData();
			allcitylist = cityListObjs.getAllcity();
			hotecitylist = cityListObjs.getHotcity();
			// Cleared first so a repeated reply does not append the cities twice.
			allCity_lists.clear();
			String pinyinString = null;
			try {
				for (int i = 0; i < allcitylist.size(); i++) {
					pinyinString = PinYin.getPinYin(allcitylist.get(i).getCity_name());
					// The search reads the server's items, so one sent without pinyin gets this one.
					if (allcitylist.get(i).getCity_pinyin() == null) {
						allcitylist.get(i).setCity_pinyin(pinyinString);
					}
					String nameString = allcitylist.get(i).getCity_name();
					String city_id = allcitylist.get(i).getCityid();
					CityList cityListobj = new CityList();
					cityListobj.setCity_pinyin(pinyinString);
					cityListobj.setCity_name(nameString);
					cityListobj.setCityid(city_id);
					allCity_lists.add(cityListobj);

					Log.v("---------hotecitylist------------", "-----------" + pinyinString);
				}

				// The sort sits inside the try, so a conversion failure skips the remaining cities
				// and the sort, and the list stays as built so far.
				Collections.sort(allCity_lists, comparator);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
				Log.v("---------hotecitylist------------", "-----------" + pinyinString);
			}

			// Attaching the header shifts every city row down one list position, which the click
			// handler below undoes with arg2 - 1.
			cityListView.addHeaderView(view);
			adapter = new ListAdapter(CityListActivity.this, allCity_lists);
			cityListView.setAdapter(adapter);

			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// position 0 is the header view
					if (arg2 < 1) {
						return;
					}
					Intent intent = new Intent();
					// After a search, headershow is false and positions index searchllCity;
					// otherwise they index allCity_lists. Either way the CityList goes back as
					// "Dcityname" with RESULT_OK.
					if (!headershow) {
						if (searchllCity.size() > 0) {
							intent.putExtra("Dcityname", searchllCity.get(arg2 - 1));
							setResult(RESULT_OK, intent);
							finish();
						}
					} else {
						if (allCity_lists.size() > 0) {
							intent.putExtra("Dcityname", allCity_lists.get(arg2 - 1));
							setResult(RESULT_OK, intent);
							finish();
						}
					}

				}
			});
			gridViewAdapter = new GridViewAdapter(hotecitylist, CityListActivity.this);
			gv_list.setAdapter(gridViewAdapter);
			// Called after setAdapter because the height is computed from the adapter's items.
			setListViewHeightBasedOnChildren(gv_list);
			gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent data = new Intent();
					if (hotecitylist.size() > 0) {
						// The grid has no header, so its position indexes hotecitylist directly.
						data.putExtra("Dcityname", hotecitylist.get(position));
						setResult(RESULT_OK, data);
						finish();
					}

				}
			});

			break;

		}
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {

		searchllCity = new ArrayList<CityList>();
		// The location client runs until onDestroy stops it; each fix updates the located-city
		// label.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		mLocationClient.start();

		// user must be set before getCityData below, which reads its session.
		user = ((EmptyApplication) getApplication()).getUserData();
		rl_search_two = (RelativeLayout) findViewById(R.id.rl_search_two);
		rl_search_two.setOnClickListener(this);
		rl_editsearch = (RelativeLayout) findViewById(R.id.rl_editsearch);
		ll_city_list = (RelativeLayout) findViewById(R.id.ll_city_list);
		title = (TextView) findViewById(R.id.title);
		title.setText("城市");

		tv_no_search_city = (LinearLayout) findViewById(R.id.tv_no_search_city);

		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because onSuccess makes it the list header; the grid,
		// located-city label and hot heading are looked up inside it, not in the activity layout.
		view = mInflater.inflate(R.layout.ll_gridview, null);
		gv_list = (GridView) view.findViewById(R.id.gv_list);
		ll_location_city = (RelativeLayout) view.findViewById(R.id.ll_location_city);
		alpha = (TextView) view.findViewById(R.id.alpha);
		name = (TextView) view.findViewById(R.id.lng_city);
		name.setText(lngCityName);
		// Consumes every touch, so tapping the located-city label does nothing.
		name.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tv_hotecity = (TextView) view.findViewById(R.id.tv_hotecity);
		tv_hotecity.setText("热门");

		cityListView = (ListView) findViewById(R.id.list_view);
		// Created empty here so onSuccess can clear it.
		allCity_lists = new ArrayList<CityList>();
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);

		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		handler = new Handler();
		alphaIndexer = new HashMap<String, Integer>();
		overlayThread = new OverlayThread();
		// The overlay must exist before the letter bar fires, since its listener writes into it.
		initOverlay();
		// Without a network the list is never requested, allcitylist stays null and typing starts
		// no search.
		if (NetworkUtils.isNetworkConnected(CityListActivity.this)) {
			getCityData();
		} else {
			showToast("无网络链接");
		}

		Search = (EditText) findViewById(R.id.sh);
		Search.addTextChangedListener(this);

	}

	@Override
	protected void refreshView() {

	}

	/**
	 * Hides the letter overlay; LetterListViewListener posts it with a delay after each letter
	 * touch.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no city are ignored. The header count is added because alphaIndexer
			// holds adapter positions, not list positions; e.g. with one header and "B" at index
			// 2, the list jumps to row 3. Each touch drops the pending hide and posts a new one,
			// so the overlay vanishes 1500 ms after the last touch.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				cityListView.setSelection(position + cityListView.getHeaderViewsCount());
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	/**
	 * Shows one city per row, with an initial heading above the first city of each initial.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<CityList> list;
		final int VIEW_TYPE = 1;


		/**
		 * Building an adapter also rebuilds the activity's alphaIndexer and sections for this
		 * list, so the letter bar follows whichever adapter was made last. E.g. pinyins "anqing",
		 * "aomen", "beijing" give A at 0 and B at 2, with sections[0] "A", sections[2] "B" and
		 * sections[1] null.
		 */
		public ListAdapter(Context context, ArrayList<CityList> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(list.get(i).getCity_pinyin());
				// Row 0 is compared with a single space, which getAlpha never returns, so row 0
				// always opens a section.
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getCity_pinyin()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).getCity_pinyin());
					Log.v("-----name-----", name);
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}


		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int type = getItemViewType(position);
			ViewHolder holder = null;
			// Rows are reused: a fresh row gets a ViewHolder in its tag, and a recycled one reads
			// it back.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();

				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position >= 0) {
				holder.name.setText((list.get(position).getCity_name()));

				String currentStr = getAlpha(list.get(position).getCity_pinyin());
				String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getCity_pinyin()) : " ";
				// Same rule as the constructor: the heading shows only where the initial differs
				// from the previous row's, and the "#" group gets its own text in place of the
				// symbol.
				if (!previewStr.equals(currentStr)) {
					holder.alpha.setVisibility(View.VISIBLE);
					String cityAlpha = currentStr;
					if (cityAlpha.equals("#")) {
						cityAlpha = "热门城市";
					}
					holder.alpha.setText(cityAlpha);
				} else {
					holder.alpha.setVisibility(View.GONE);
				}

			}

			return convertView;
		}

		public class ViewHolder {
			TextView alpha;
			TextView name;
			GridView gv_list;
			GridViewAdapter gridViewAdapter;
		}

	}

	/**
	 * Returns the section key for a pinyin string. For an ASCII letter as the first non-space
	 * character it returns that letter uppercased, for blank text or any other first character
	 * "#", and for exactly "-" it returns "&". E.g. " beijing" gives "B" and "123" gives "#".
	 */
	private String getAlpha(String str) {
		if (str.equals("-")) {
			return "&";
		}
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	/**
	 * Stores the name only. The label copies lngCityName in findView alone, so a call made
	 * afterwards does not change what is shown; a null name is ignored.
	 */
	public void setCityName(String name) {
		if (name != null) {
			lngCityName = name;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bnck:
			finish();
			break;

		// Clearing the text fires afterTextChanged with an empty keyword, which brings back the
		// full list; then the search bar collapses and the keyboard is hidden.
		case R.id.iv_clear:
			Search.setText("");
			rl_search_two.setVisibility(View.VISIBLE);
			rl_editsearch.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		// Expands the collapsed search bar into the edit field.
		case R.id.rl_search_two:
			rl_editsearch.setVisibility(View.VISIBLE);
			rl_search_two.setVisibility(View.GONE);
			Search.setFocusable(true);
			break;
		}

	}

	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	BaiduMap mBaiduMap = null;

	/**
	 * Called by the location client with each fix; a fix without a city blanks the label.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location.getCity() != null) {
				name.setText(location.getCity());
			} else {
				name.setText(" ");
			}

		}

		public void onReceivePoi(BDLocation arg0) {

		}
	}

	/**
	 * Request id CITY_LIST routes the reply to its case in onSuccess. user must already be set, which
	 * findView does before calling this.
	 */
	private void getCityData() {
		// Gson needs the full generic type, so the anonymous TypeToken subclass captures
		// BaseModel<CityListObj> for parsing the reply.
		Type t = new TypeToken<BaseModel<CityListObj>>() {
		}.getType();
		BaseAsyncTask<CityListObj> task = new BaseAsyncTask<>(CityListActivity.this, t, InterfaceFinals.CITY_LIST, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", user.getSession());
		task.execute(datas);
	}

	/**
	 * Opens the database prepared by createDataBase and reads every row of the city table, using
	 * columns 1 and 2 of each row to build a City, then sorts the result by initial.
	 */
	private ArrayList<City> getCityList() {

		DBHelper dbHelper = new DBHelper(this);
		ArrayList<City> list = new ArrayList<City>();
		SQLiteDatabase db = null;
		try {
			dbHelper.createDataBase();

			db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from city", null);
			while (cursor.moveToNext()) {
				City city = new City(cursor.getString(1), cursor.getString(2));
				list.add(city);
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
		Collections.sort(list, comparator);
		return list;
	}

	/**
	 * Asks for GPS, bd09ll coordinates, a 1000 ms scan span and full address data;
	 * onReceiveLocation reads the city from that address data.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
	}

	@SuppressLint("InflateParams")
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * Orders by the first character of the pinyin only. Collections.sort is stable, so cities that
	 * share an initial keep their incoming order. A null or empty pinyin throws here, which is why
	 * onSuccess sets a pinyin on every entry before sorting.
	 */
	Comparator comparator = new Comparator<CityList>() {
		@Override
		public int compare(CityList o1, CityList o2) {
			Log.e("a", o1.getCity_pinyin().length());
			String a = (o1.getCity_pinyin()).substring(0, 1);
			String b = (o2.getCity_pinyin()).substring(0, 1);
			int flag = a.compareTo(b);
			if (flag == 0) {
				return a.compareTo(b);
			} else {
				return flag;
			}
		}
	};

	@Override
	public void onDestroy() {
		// Stops the location updates started in findView before the activity goes away.
		mLocationClient.stop();

		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Upper-cased so it can match the upper-cased pinyin in SearchListTask; Chinese names are
		// unaffected by this.
		Searchtext = Search.getText().toString().trim().toUpperCase();
		if (Searchtext != null && !Searchtext.equals("")) {
			iv_clear.setVisibility(View.VISIBLE);
		} else {
			iv_clear.setVisibility(View.GONE);
		}
		// A cancelled AsyncTask does not run onPostExecute, so a slower earlier search cannot
		// overwrite a newer result.
		if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				Log.i(this, "Fail to cancel running search task");
			}

		}
		// an empty keyword also runs the task, which restores the full list; nothing runs before
		// the city list has arrived
		if ((!Searchtext.equals("") || Searchtext != null) && allcitylist != null) {
			curSearchTask = new SearchListTask();
			curSearchTask.execute(Searchtext);
		}
	}

	/**
	 * A non-empty keyword fills a new searchllCity with cities whose pinyin or name contains it.
	 * An empty keyword fills a new allCity_lists from allcitylist. onPostExecute then swaps in the
	 * matching adapter.
	 */
	private class SearchListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// A new list on every run, filled only for an empty keyword; the list on screen is left
			// alone until onPostExecute swaps the adapter.
			allCity_lists = new ArrayList<CityList>();
			String keyword = params[0];
			// onPostExecute reads inSearchMode to pick the search layout or the full-list layout.
			inSearchMode = (keyword.length() > 0);
			if (inSearchMode) {
				searchllCity = new ArrayList<CityList>();
				for (CityList item : allcitylist) {
					// Pinyin matches ignore case because both sides are upper-cased; e.g. keyword
					// "BEI" matches "beijing". Names are matched as typed.
					boolean isPinyin = (item.getCity_pinyin().toUpperCase().indexOf(keyword) > -1);
					boolean isChinese = (item.getCity_name().indexOf(keyword) > -1);
					if (isPinyin || isChinese) {

						// A match is skipped only when its name equals the first match's name.
						if (searchllCity.size() == 0) {
							searchllCity.add(item);
						} else {
							if (!searchllCity.get(0).getCity_name().equals(item.getCity_name())) {

								searchllCity.add(item);
							}
						}
					}
					// With headershow false, row clicks read searchllCity.
					inSearchshow = true;
					headershow = false;
				}

			} else {
				// Copies every city into the new allCity_lists, then re-sorts it by initial.
				for (CityList item : allcitylist) {
					String isPinyin = (item.getCity_pinyin()).toString();
					String isChinese = (item.getCity_name()).toString();
					if (isPinyin != null || isChinese != null) {


						allCity_lists.add(item);

					}
					inSearchshow = false;
					headershow = true;
				}
				Collections.sort(allCity_lists, comparator);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			synchronized (searchLock) {
				if (inSearchMode) {
					// No match: hides the header pieces, the list and the letter bar, then shows
					// the empty-result view with a toast.
					if (searchllCity.size() <= 0) {
						searchllCity.clear();
						tv_hotecity.setVisibility(View.GONE);
						gv_list.setVisibility(View.GONE);
						ll_location_city.setVisibility(View.GONE);
						Toast.makeText(CityListActivity.this, "没有匹配到数据", Toast.LENGTH_SHORT).show();
						tv_no_search_city.setVisibility(View.VISIBLE);
						ll_city_list.setVisibility(View.GONE);
						letterListView.setVisibility(View.GONE);
					} else if (searchllCity.size() >= 0) {
						// Hiding view keeps the header attached but invisible, so it still takes
						// list position 0 and the click handler's arg2 - 1 still lines up.
						tv_hotecity.setVisibility(View.GONE);
						gv_list.setVisibility(View.GONE);
						ll_location_city.setVisibility(View.GONE);
						tv_no_search_city.setVisibility(View.GONE);
						ll_city_list.setVisibility(View.VISIBLE);
						letterListView.setVisibility(View.VISIBLE);
						view.setVisibility(View.GONE);
						// A new adapter also rebuilds alphaIndexer for the matches, so letter
						// jumps land inside the results.
						adapter = new ListAdapter(CityListActivity.this, searchllCity);
						cityListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

				} else {

					// Empty keyword: restores the header pieces and search bar, hides the keyboard
					// and shows the re-sorted full list.
					tv_hotecity.setVisibility(View.VISIBLE);
					gv_list.setVisibility(View.VISIBLE);
					ll_location_city.setVisibility(View.VISIBLE);
					tv_no_search_city.setVisibility(View.GONE);
					rl_search_two.setVisibility(View.VISIBLE);
					ll_city_list.setVisibility(View.VISIBLE);
					letterListView.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					view.setVisibility(View.VISIBLE);
					adapter = new ListAdapter(CityListActivity.this, allCity_lists);
					cityListView.setAdapter(adapter);

				}
			}
		}
	}

}
