/*
 * Holds app-wide constants: server endpoint URLs, a debug switch, integer codes for loading
 * states, SharedPreferences file and key names for login and remembered credentials, and two
 * payment flags.
 */
package com.lorrezo.distribution.utils;

public class Constant {
	/**
	 * ALLs is ALL with the Api path added; the endpoint URLs below spell out the full address
	 * instead of being built from these two.
	 */
	public static final String ALL= "http://distribution-api.example/index.php";
	public static final String ALLs= "http://distribution-api.example/index.php/Api/";
	public static final String MESSAGE="http://distribution-api.example/index.php/Api/user/msg_list"; //消息列表
	public static final String FANKUI="http://distribution-api.example/index.php/Api/user/fankui_add"; // 意见反馈
	/**
	 * Uses query-string routing with m, c and a parameters, unlike the path-style endpoints around
	 * it.
	 */
	public static final String STATE="http://distribution-api.example/index.php?m=Api&c=ShopCar&a=order_state_aa";
	public static final String MYANORDER="http://distribution-api.example/index.php/Api/User/checkMyAnOrder";//我的配送单
	public static final String PEISONGXIANGQING="http://distribution-api.example/index.php/Api/PeiSong/myDeliverDetail"; //我的配送单详情
	public static final String MYCOUNT="http://distribution-api.example/index.php/Api/PeiSong/my_money"; //我的账户
	public static final String MESSAGEREAD="http://distribution-api.example/index.php/Api/User/msg_read";//消息阅读（全部已阅读）
	/**
	 * Also query-string style; it routes to a different handler than MYANORDER even though both
	 * carry the same description.
	 */
	public static final String MYPEISONG="http://distribution-api.example/index.php?m=Api&c=PeiSong&a=checkMyDelivery";//我的配送单

	/**
	 * 是否输出调试级日志，通过打印日志信息方便调试。<b>发布应用时务必将此值置为false</b>
	 */
	public static final boolean DEBUG_MODE = true;

	/**
	 * The LOADING_* codes run from 1000 to 1003 and must stay distinct from each other.
	 */
	public static final int LOADING_INIT = 1000;

	// 是否自动登录（在登录成功后，将该值设为true）
	public static final String IS_AUTO_LOGIN = "is_auto_login";
	// 是否登录（在用户登录失败后，将该值设为false，在用户成功登录后，将该值设为true）
	public static final String IS_LOGIN = "is_login";
	/**
	 * IS_AUTO_LOGIN and IS_LOGIN above are key names, not the flag values themselves.
	 */
	public static final int LOADING_ERROR = 1001;
	public static final int LOADING_MORE = 1002;
	public static final int LOADING_FINISH = 1003;
	/**
	 * 记住密码SharedPreferences配置文件名称
	 */
	public static final String REMEMBER_PREFERENCE = "remember_password";
	/**
	 * 记住用户名的SharedPreference文件存储字段名
	 */
	public static final String REMEMBER_USERNAME = "username";
	/**
	 * 记住密码的SharedPreference文件存储字段名
	 */
	public static final String REMEMBER_PWD = "password";
	/**
	 * 支付宝支付业务
	 */
	public static final int SDK_PAY_FLAG = 1;
	/**
	 * Has a different value from SDK_PAY_FLAG so the two flags can be told apart.
	 */
	public static final int SDK_CHECK_FLAG = 2;

}
