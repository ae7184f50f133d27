/*
 * Runs one server request off the UI thread and hands the parsed result back to either a
 * BaseFragment or a BaseInteractActivity. A constructor records the interface code, the Gson
 * target type and the owner; onPreExecute may show a progress dialog; doInBackground maps the code
 * to a "?url=" suffix and a GET, POST or file upload through HttpUtil. parseJson turns the
 * response text into a BaseModel, and onPostExecute closes the dialog and calls onSuccess, onFail
 * or onCancel. Cancellation lives in a flag kept by HttpUtil, not by the task: every constructor
 * clears it and onCancelled sets it.
 */
package com.zenmelia.lanyangdianzi.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenmelia.lanyangdianzi.BaseFragment;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.obj.BaseModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 异步任务基类!
 * 
 * @param <T>
 */
public class BaseAsyncTask<T> extends
		AsyncTask<HashMap<String, String>, Integer, BaseModel<T>> {
	/** 等待框 */
	protected ProgressDialog proDialog;
	/** type */
	protected Type mType;
	/** context */
	protected Context mContext;
	/** 异步任务提示消息 */
	protected String msg;
	/** 是否展示等待框 */
	protected boolean mIsShow = true;
	/** 捕获了异常 */
	protected boolean isException = false;
	/** 接口 */
	protected int InfCode = -1;
	/** Fragment */
	protected BaseFragment fragment;
	/** 是否使用的Fragment调用的异步任务 */
	private boolean isFragment;
	private boolean isHttpHead;

	/**
	 * Delegates with isShow true, so the progress dialog is shown.
	 */
	public BaseAsyncTask(Context ctx, Type t, int inf, boolean isHttpHead) {
		this(ctx, t, inf, true, isHttpHead);
	}

	/**
	 * Fragment form: mContext stays null, so resource lookups and callbacks go through the
	 * fragment, and mIsShow keeps its default of true.
	 */
	public BaseAsyncTask(BaseFragment baseFragment, Type t, int inf,
			boolean isHttpHead) {
		this.fragment = baseFragment;
		isFragment = true;
		this.isHttpHead = isHttpHead;
		this.InfCode = inf;
		this.mType = t;
		msg = fragment.getResources().getString(R.string.net_request);
		// Clears any cancel left by an earlier task; otherwise this task's result would be routed
		// to onCancel.
		HttpUtil.setCancelled(false);
	}

	public BaseAsyncTask(BaseFragment baseFragment, Type t, int inf,
			boolean isShow, boolean isHttpHead) {
		this.fragment = baseFragment;
		this.InfCode = inf;
		isFragment = true;
		this.isHttpHead = isHttpHead;
		this.mType = t;
		this.mIsShow = isShow;
		msg = fragment.getResources().getString(R.string.net_request);
		HttpUtil.setCancelled(false);
	}

	/**
	 * The extra true here is isHttpHead, not isShow; the chain through the four-argument
	 * constructor still shows the dialog.
	 */
	public BaseAsyncTask(Context ctx, Type t, int inf) {
		this(ctx, t, inf, true);
	}

	/**
	 * ctx must be an Activity for the isFinishing cast in onPreExecute and a BaseInteractActivity
	 * for the casts in onPostExecute.
	 */
	public BaseAsyncTask(Context ctx, Type t, int inf, boolean isShow,
			boolean isHttpHead) {
		this.mContext = ctx;
		this.InfCode = inf;
		this.mType = t;
		this.mIsShow = isShow;
		this.isHttpHead = isHttpHead;
		msg = mContext.getResources().getString(R.string.net_request);
		HttpUtil.setCancelled(false);
	}

	/**
	 * 设置等待框的提示信息 可以覆盖默认的等待框消息
	 * 
	 * @param msg
	 */
	public void setDialogMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 打开等待框
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Only the Context branch checks isFinishing, so no dialog is attached to an activity that
		// is already closing.
		if (isFragment && this.mIsShow) {
			proDialog = new ProgressDialog(fragment.getActivity());
			proDialog.setMessage(msg);
			// This only blocks outside taps; the back key can still cancel the dialog and reach
			// the listener below.
			proDialog.setCanceledOnTouchOutside(false);
			proDialog.show();
			proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Calls this task's own onCancelled rather than cancel(), so the request keeps
					// running; the flag it sets makes onPostExecute route the eventual result to
					// onCancel.
					onCancelled();
				}
			});
		} else if (mContext != null && this.mIsShow
				&& !((Activity) mContext).isFinishing()) {
			proDialog = new ProgressDialog(mContext);
			proDialog.setMessage(msg);
			proDialog.setCanceledOnTouchOutside(false);
			proDialog.show();
			proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onCancelled();
				}
			});
		}
	}

	@Override
	protected BaseModel<T> doInBackground(HashMap<String, String>... params) {
		// params[0] is always the request parameter map; the two upload cases also read params[1]
		// as the map of file paths.
		BaseModel<T> resModel = null;
		String suffix = "";

		// Each case pairs an interface code with a path and a method: for example, INF_LOGIN (1)
		// POSTs params[0] to URL_HEAD followed by "?url=user/signin", while HOME_LISRT (2) sends a
		// GET with the parameters appended to the URL.
		switch (this.InfCode) {
		case InterfaceFinals.INF_LOGIN:
			// 登陆 ==== 1
			suffix = "?url=user/signin";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.HOME_LISRT:
			// 商铺列表 ==== 2
			suffix = "?url=shop/index";
			resModel = getData(suffix, params[0]);
			break;

		case InterfaceFinals.SHOP_LISRT:
			// 商铺首页广告 ==== 3
			suffix = "?url=shop/list";

			resModel = getData(suffix, params[0]);
			break;

		case InterfaceFinals.CITY_LIST:
			// 城市列表==== 4
			suffix = "?url=user/city_list";
			resModel = getData(suffix, params[0]);
			break;

		case InterfaceFinals.STORE_CLASSIFY:
			// 商铺分类列表==== 5
			suffix = "?url=shop/category";
			resModel = getData(suffix, params[0]);
			break;

		case InterfaceFinals.REBATEDETAIL:
			// 渠道列表冲—渠道返利明细 ==== 6
			suffix = "?url=user/rebate";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.MEMBER_ORDER:
			// 渠道列表冲—会员等级 ==== 7
			suffix = "?url=user/user_rank";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.INDIRECT_MEMBER:
			// 渠道列表冲—间接会员 ==== 8
			suffix = "?url=user/indirect_user";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.DIRECT_MEMBER:
			// 渠道列表冲—直接会员 ==== 9
			suffix = "?url=user/direct_user";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.MY_CONSUME:
			// 渠道列表冲—我的消费 ==== 10
			suffix = "?url=user/my_consume";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.INF_REGIST:
			// 注册 ==== 11
			suffix = "?url=user/signup";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.MY_COLLECT:
			// 我的收藏 ==== 12
			suffix = "?url=user/my_collect";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.MY_SIGN:
			// 我的合同 ==== 13
			suffix = "?url=user/my_contract";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.STORE_DETAILS:
			// 商家信息 ==== 14
			suffix = "?url=shop/detail";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.STORE_ERROR:
			// 商家纠错 ==== 15
			suffix = "?url=shop/error";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.STORE_ZAN:
			// 商家点赞 ==== 16
			suffix = "?url=shop/zan";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.STORE_COLLECT:
			// 商家详情收藏 ==== 17
			suffix = "?url=shop/collect";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.BACK_MONEY:
			// 返钱套餐 ==== 18
			suffix = "?url=shop/package";
			resModel = getData(suffix, params[0]);
			break;

		case InterfaceFinals.PACKAGE_DETAILS:
			// 返钱详情 ==== 19
			suffix = "?url=shop/goods_detail";
			resModel = postData(suffix, params[0]);
			break;

		// INF_RESETPASS is also 20, so reset-password requests take this case too.
		case InterfaceFinals.INF_FORGETPASS:
			// 忘记密码 ==== 20
			suffix = "?url=user/fpw_code";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.BACK_MONEY_CLASSIFY:
			// 返钱详情分类 ==== 21
			suffix = "?url=shop/goodsCat";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.MOBILE_VERIFY:
			// 发送短信 ==== 22
			suffix = "?url=user/phone_code";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.LOG_OUT:
			// 注销账号 ==== 23
			suffix = "?url=user/logout";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.INTEREST_DETAILS:
			// 兴趣分类 ==== 24
			suffix = "?url=user/interest";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.SEND_VERIFICATION_CODE:
			// 发送验证码 ==== 25
			suffix = "?url=user/cash_send_code";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.HISTORY:
			// 历史记录==== 26
			suffix = "?url=user/apply_cash_list";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.BUSINESS_LIST:
			// 商品详情里的城市列表 ==== 27
			suffix = "?url=shop/child_city";
			resModel = getData(suffix, params[0]);
			break;
		case InterfaceFinals.PUBLISH_SHOP:
			// 发布商家 ==== 33
			suffix = "?url=user/publish_shop";
			resModel = postBitmap(suffix, params[0], params[1]);
			break;

		case InterfaceFinals.INF_CHECKPHONE:
			// 验证手机号码是否注册过 ==== 57
			suffix = "?url=user/phone_exist";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.OPINION_RETROACTION:
			// 意见反馈 ==== 66
			suffix = "?url=user/suggestion";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_RESETMIMA:
			// 修改密码 ==== 79
			suffix = "?url=user/editPwd";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.PERSON_INFO:
			// 个人资料 ==== 81
			suffix = "?url=user/info";
			resModel = postData(suffix, params[0]);

			break;

		case InterfaceFinals.EDIT_INFO:
			// 修改个人资料 ==== 82
			suffix = "?url=user/edit";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.EDIT_IMAGE:
			// 修改头像 ==== 83
			suffix = "?url=user/upload_head";
			resModel = postBitmap(suffix, params[0], params[1]);
			break;

		case InterfaceFinals.APPLY_CASH:
			// 申请提现 ==== 84
			suffix = "?url=user/apply_cash";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.RECOMMEND_COMPANY:
			// 推荐业务 ==== 85
			suffix = "?url=user/recommend_shop";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.SHARE_LIST:
			// 分享列表 ==== 86
			suffix = "?url=user/shareinfo_list";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.SHARE_DETAI:
			// 分享详情 ==== 87
			suffix = "?url=user/shareinfo_detail_app";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.INTINDIRECT_CONSUME:
			// 间接消费 ==== 88
			suffix = "?url=user/indirect_consume";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.MERCHANT_CONSUME:
			// 商户消费 ==== 89
			suffix = "?url=user/shop_consume";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.DIRECT_CONSUME:
			// 直接消费 ==== 90
			suffix = "?url=user/direct_consume";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.MY_INFORMATION:
			// 会员信息详情 ==== 91
			suffix = "?url=user/memberinfo_detail_app";
			resModel = postData(suffix, params[0]);
			break;

		case InterfaceFinals.MY_INFORMATION_LIST:
			// 会员信息列表 ==== 92
			suffix = "?url=user/memberinfo_list";
			resModel = getData(suffix, params[0]);
			break;

		case InterfaceFinals.ABOUT_HELP:
			// 关于我们 ==== 93
			suffix = "?url=user/aboutus_app";
			resModel = getData(suffix, params[0]);
			break;

		case InterfaceFinals.SHARE_SUCCEED:
			// 分享成功的回调 ==== 99
			suffix = "?url=user/shareinfo";
			resModel = postData(suffix, params[0]);
			break;

		// Reached by codes with no case, such as NO_REGIST (0) or INF_SENDVERIFY (77); no request
		// is sent.
		default:
			// 没有对应接口：返回失败结果，不返回null
			resModel = new BaseModel<T>();
			resModel.setInfCode(InfCode);
			resModel.setError_desc(getStringById(R.string.err_unknow));
			break;
		}
		return resModel;
	}

	/**
	 * get请求
	 * 
	 * @param suffix
	 *            接口地址后缀
	 * @param map
	 *            参数
	 * @return
	 */
	protected BaseModel<T> getData(String suffix, HashMap<String, String> map) {
		// 设置参数
		String params = getParamsByMap(map);
		// 发送请求
		String res = HttpUtil.httpGet(InterfaceFinals.URL_HEAD + suffix
				+ params);
		// 解析结果集
		return parseJson(res);
	}

	/**
	 * post请求
	 * 
	 * @param suffix
	 *            接口地址后缀
	 * @param map
	 *            参数
	 * @return
	 */
	protected BaseModel<T> postData(String suffix, HashMap<String, String> map) {
		// 获得结果集

		String res = HttpUtil.httpPost(InterfaceFinals.URL_HEAD + suffix, map);
		// 解析结果集
		return parseJson(res);
	}

	/** 上传图片 */
	protected BaseModel<T> postBitmap(String suffix,
			HashMap<String, String> map, HashMap<String, String> pathMap) {
		// 获得结果集
		String res = HttpUtil.postFile(InterfaceFinals.URL_HEAD + suffix, map,
				pathMap);
		// 解析结果集
		return parseJson(res);
	}

	/** 解析json串 */
	private BaseModel<T> parseJson(String res) {
		// Built first and tagged with the interface code, so every non-JSON outcome still returns
		// a model the callbacks can read.
		BaseModel<T> resModel = new BaseModel<T>();
		resModel.setInfCode(InfCode);
		try {
			// A null or empty response is reported as a network error.
			if (TextUtils.isEmpty(res)) {
				resModel.setError_desc(getStringById(R.string.err_net));
			} else {
				// Any text containing "{" is treated as JSON; Gson builds a new model from mType,
				// which replaces the pre-made one, so the code is set again because it is not part
				// of the JSON.
				if (res.contains("{")) {
					Gson mGson = new Gson();
					resModel = mGson.fromJson(res, mType);
					resModel.setInfCode(InfCode);
				} else if ("ClientProtocolException".equals(res)) {
					resModel.setError_desc(getStringById(R.string.err_client));
				} else if ("ParseException".equals(res)) {
					resModel.setError_desc(getStringById(R.string.err_parse));
				} else if ("IllegalArgumentException".equals(res)) {
					resModel
							.setError_desc(getStringById(R.string.err_illeagal));
				} else if ("IOException".equals(res)) {
					resModel.setError_desc(getStringById(R.string.err_io));
				} else if ("UnsupportedEncodingException".equals(res)) {
					resModel
							.setError_desc(getStringById(R.string.err_unsupport));
				} else {
					resModel.setError_desc(getStringById(R.string.err_unknow));
				}
			}
		} catch (Exception e) {
			// If Gson throws, resModel is still the pre-made model, and isException makes
			// onPostExecute send it to onCancel instead of onSuccess or onFail.
			isException = true;
			e.printStackTrace();
		}
		return resModel;
	}

	/** 从resouce资源文件获得字符串 */
	private String getStringById(int id) {
		// Fragment tasks have no mContext, so their strings must come from the fragment's
		// resources.
		if (isFragment) {
			return fragment.getResources().getString(id);
		}
		return mContext.getResources().getString(id);
	}

	/**
	 * 关闭等待框,解析结果集
	 */
	@Override
	protected void onPostExecute(BaseModel<T> result) {
		// The dialog is closed before any callback, so the callback can start a new task or show
		// its own dialog.
		closeDialog();
		// The cancel flag is checked first: a cancelled task always goes to onCancel, even when a
		// valid response arrived.
		if (!HttpUtil.isCancelled()) {
			if (isFragment) {
				if (isException) {
					fragment.onCancel(result);
				} else {
					// An error_code of 0 means success; any other value, such as 1, goes to onFail
					// with the parsed model.
					if (result.getError_code() == 0) {
						fragment.onSuccess(result);
					} else {
						fragment.onFail(result);
					}
				}
			} else {
				if (isException) {
					((BaseInteractActivity) (mContext)).onCancel(result);
				} else {
					if (result.getError_code() == 0) {
						((BaseInteractActivity) (mContext)).onSuccess(result);
					} else {
						((BaseInteractActivity) (mContext)).onFail(result);
					}
				}
			}
		} else {
			if (isFragment) {
				fragment.onCancel(result);
			} else {
				((BaseInteractActivity) (mContext)).onCancel(result);
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * 把map中参数转化为URL参数串
	 * 
	 * @param map
	 * @return
	 */
	protected String getParamsByMap(HashMap<String, String> map) {
		// With no parameters the GET URL is just URL_HEAD plus the suffix.
		if (map == null || map.isEmpty()) {
			return "";
		}
		StringBuffer params = new StringBuffer();
		// Starts with "&" rather than "?" because every suffix already opens the query with
		// "?url=".
		params.append("&");
		for (String key : map.keySet()) {
			try {
				// Values are UTF-8 encoded but keys are appended as they are; HashMap order is
				// unspecified, so parameter order can vary between calls.
				params.append(key).append("=")
						.append(URLEncoder.encode(map.get(key), "UTF-8"))
						.append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Drops the trailing "&": a map holding page=1 yields "&page=1".
		String paramsStr = params.substring(0, params.length() - 1);
		return paramsStr;
	}

	/**
	 * Runs from the dialog's cancel listener, and from the framework if the task is cancelled
	 * through cancel().
	 */
	@Override
	protected void onCancelled() {
		closeDialog();
		// Sets the shared flag so that a result still in flight is delivered to onCancel.
		HttpUtil.setCancelled(true);
		super.onCancelled();
	}

	private void closeDialog() {
		try {
			// Clearing proDialog makes a second call, for example from onCancelled and then
			// onPostExecute, do nothing.
			if (proDialog != null && mIsShow == true) {
				proDialog.dismiss();
				proDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
