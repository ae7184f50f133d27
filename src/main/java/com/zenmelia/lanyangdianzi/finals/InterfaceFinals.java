/*
 * Holds the server base addresses and the integer interface codes that BaseAsyncTask switches on
 * to choose each request's path and HTTP method. Codes are not in numeric order and are not all
 * distinct: INF_RESETPASS and INF_FORGETPASS are both 20, so they reach the same switch case.
 * NO_REGIST and INF_SENDVERIFY have no case there, so they fall to the default branch, which
 * returns an unknown-error model without sending anything. Any new code must be unique among the
 * switched ones and get its own case.
 */
package com.zenmelia.lanyangdianzi.finals;

/**
 * 注册登录接口常量
 */
public class InterfaceFinals {
	/**
	 * Prefix of every request URL; BaseAsyncTask appends a "?url=..." suffix directly after it,
	 * and for GET requests the encoded parameters after that.
	 */
	public static final String URL_HEAD = "http://www.shop-portal.example/app/";

	/**
	 * Same host as URL_HEAD but without the trailing app/ path segment.
	 */
	public static final String URL_IAMGE = "http://www.shop-portal.example/";

	// 初始化接口编码。
	public static final int NO_REGIST = 0;

	// 登陆
	public static final int INF_LOGIN = 1;

	// 商铺列表
	public static final int HOME_LISRT = 2;

	// 商铺首页广告
	public static final int SHOP_LISRT = 3;
	// 城市列表
	public static final int CITY_LIST = 4;
	// 商铺分类列表
	public static final int STORE_CLASSIFY = 5;
	// 渠道列表冲—渠道返利明细
	public static final int REBATEDETAIL = 6;
	// 渠道列表冲—会员等级
	public static final int MEMBER_ORDER = 7;
	// 渠道列表冲—间接会员
	public static final int INDIRECT_MEMBER = 8;
	// 渠道列表冲—直接会员
	public static final int DIRECT_MEMBER = 9;
	// 渠道列表冲 -我的消费
	public static final int MY_CONSUME = 10;
	// 注册
	public static final int INF_REGIST = 11;
	// 我的收藏
	public static final int MY_COLLECT = 12;
	// 我的合同
	public static final int MY_SIGN = 13;
	// 商家信息
	public static final int STORE_DETAILS = 14;
	// 重置密码（与忘记密码同一接口 user/fpw_code，由服务器重置密码）
	public static final int INF_RESETPASS = 20;
	// 商家纠错
	public static final int STORE_ERROR = 15;
	// 商家点赞
	public static final int STORE_ZAN = 16;
	// 商家详情收藏
	public static final int STORE_COLLECT = 17;
	// 返钱套餐
	public static final int BACK_MONEY = 18;
	// 返钱详情
	public static final int PACKAGE_DETAILS = 19;
	// 忘记密码
	public static final int INF_FORGETPASS = 20;
	// 返钱详情分类
	public static final int BACK_MONEY_CLASSIFY = 21;
	// 发送短信
	public static final int MOBILE_VERIFY = 22;
	// 注销账号
	public static final int LOG_OUT = 23;
	// 兴趣分类
	public static final int INTEREST_DETAILS = 24;
	// 发送验证码
	public static final int SEND_VERIFICATION_CODE = 25;
	// 历史记录
	public static final int HISTORY = 26;
	// 商品详情里的城市列表
	public static final int BUSINESS_LIST = 27;
	// 发布商家
	public static final int PUBLISH_SHOP = 33;

	// 验证手机号码是否注册过
	public static final int INF_CHECKPHONE = 57;

	// 手机发短信验证
	public static final int INF_SENDVERIFY = 77;

	// 修改密码
	public static final int INF_RESETMIMA = 79;

	// 个人资料
	public static final int PERSON_INFO = 81;

	// 修改个人资料
	public static final int EDIT_INFO = 82;
	// 修改头像
	public static final int EDIT_IMAGE = 83;
	// 申请提现
	public static final int APPLY_CASH = 84;

	// 推荐业务
	public static final int RECOMMEND_COMPANY = 85;

	// 共享信息列表
	public static final int SHARE_LIST = 86;

	// 共享详情
	public static final int SHARE_DETAI = 87;

	// 我的间接消费
	public static final int INTINDIRECT_CONSUME = 88;

	// 商户消费
	public static final int MERCHANT_CONSUME = 89;

	// 直接消费
	public static final int DIRECT_CONSUME = 90;
	// 我的介绍首页
	public static final int MY_INFORMATION = 91;

	// 我的介绍列表
	public static final int MY_INFORMATION_LIST = 92;

	// 关于我们
	public static final int ABOUT_HELP = 93;

	// 意见反馈
	public static final int OPINION_RETROACTION = 66;

	// 分享成功请求
	public static final int SHARE_SUCCEED = 99;

}
