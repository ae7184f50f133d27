/*
 * Application setup, run once per process: onCreate stores the application context in a static
 * field and configures the image loader, ShareSDK and the Baidu map SDK. It then creates the app
 * folders, starts a Baidu location client, initializes JPush and copies the launcher icon asset to
 * storage. Static fields hold app-wide values, among them the coordinates that the location
 * listener overwrites on each fix. User data lives in preferences under one key, which the getters
 * and setters share.
 */
package com.zenmelia.lanyangdianzi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.finals.PreferenceFinals;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.util.resource.PreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

public class EmptyApplication extends Application {

	public static ArrayList<Activity> openActivities = new ArrayList<Activity>();
	private static Context context;

	public static boolean display = true;

	/**
	 * Both stay 0 until the listener receives a non-null location.
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	public static String cat_name;
	public static String allcityid = "";
	public static String overall_catid = "";
	public static String selctcityname = "";
	// 通知图标
	public static String pathlogoico;

	/**
	 * Ends with an empty invite query value, so text appended to it becomes that value.
	 */
	public static String shardUrl = "http://app.example:8000/huihuiquan//web/login.html?invite=";
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();// 注册监听函数

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run first: CopyAssets at the end of onCreate reaches the asset manager through
		// getContext().
		context = getApplicationContext();
		initImageLoader(getApplicationContext());
		ShareSDK.initSDK(this);

		 SDKInitializer.initialize(this);
		 makeDirects();
		// 百度地图&GPS
		mLocationClient = new LocationClient(context); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		// Options are applied before start() so the client runs with them from the first request.
		setLocationOption();
		mLocationClient.start();// 开始定位
		// 开启极光日志
		JPushInterface.setDebugMode(BuildConfig.DEBUG);
		JPushInterface.init(this);
		pathlogoico = CopyAssets(OtherFinals.PATH_SD, "ic_launcher.png");
	}

	public static Context getContext() {
		return context;
	}

	/** 获取db */
	public static FinalDb getdb(Context activ, String name) {
		// Opens the database with the given name, whereas FinalDb.create(context) in UserDao uses
		// the default one.
		FinalDb db = FinalDb.create(activ, name);
		return db;
	}

	/**
	 * 创建需要的文件夹
	 */
	private void makeDirects() {
		// DIR_CACHE is also the disk-cache folder that initImageLoader gives to the image loader.
		File path = new File(OtherFinals.DIR_IMG);
		if (!path.exists()) {
			path.mkdirs();
		}
		path = new File(OtherFinals.DIR_CACHE);
		if (!path.exists()) {
			path.mkdirs();
		}
	}

	public static void initImageLoader(Context context) {
		File cacheDir = new File(OtherFinals.DIR_CACHE);
		// Image loading runs below normal thread priority, keeps one size per image in memory,
		// caches to disk without a size limit under MD5-hashed names, and serves the newest queued
		// request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Casts whatever is stored under KEY_USER to User; setUserData and saveUserName both write
	 * that same key, and getUserName reads it as a string.
	 */
	public User getUserData() {
		return (User) PreferencesUtil.getPreferences(this,
				PreferenceFinals.KEY_USER);
	}

	public void setUserData(User user) {
		PreferencesUtil
				.setPreferences(this, PreferenceFinals.KEY_USER, user);
	}


	public void saveUserName(User user) {
		PreferencesUtil
				.setPreferences(this, PreferenceFinals.KEY_USER, user);
	}


	public String getUserName() {
		return PreferencesUtil.getStringPreferences(this, PreferenceFinals.KEY_USER);
	}


	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				// Null locations are ignored, so the last coordinates are kept.
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 设置相关参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(600000);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * Copies the asset named appicon into mWorkingPath, creating the folder if needed and
	 * overwriting a file of the same name, and returns that file's path.
	 */
	public static String CopyAssets(String mWorkingPath, String appicon) {
		File mWorkingPath_file = new File(mWorkingPath);
		if (!mWorkingPath_file.exists()) { // 如果不存在
			mWorkingPath_file.mkdirs();
		}
		File outFile = null;
		try {
			InputStream in = getContext().getResources().getAssets()
					.open(appicon);
			System.err.println("");
			outFile = new File(mWorkingPath_file, appicon);
			OutputStream out = new FileOutputStream(outFile);
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read signals the end of the stream.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outFile.getPath();
	}

}
