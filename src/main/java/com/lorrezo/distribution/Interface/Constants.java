/*
 * Holds the server endpoint addresses and a few fixed values shared across the app. Most entries
 * are complete request URLs. ALL, IMAGE1, IMAGE and DING are bases that callers extend with a
 * path, a file name or query parameters.
 */
package com.lorrezo.distribution.Interface;

public class Constants {

    public static final String LOGIN_URL = "http://shop-api.example/index.php/Api/Public/login";// 登陆
    public static final String REGISTER_URL = "http://shop-api.example/index.php/Api/Public/register";//注册
    public static final String CHANGE_PASSWORD = "http://shop-api.example/index.php/Api/User/modifyPwd";//修改密码
    public static final String FORGRT_URL = "http://shop-api.example/index.php/Api/Public/forget";//找回密码
    public static final String JIFENMINGXI = "http://shop-api.example/index.php/Api/PeiSong/my_money_record";//积分明细
    public static final String FILE_CACHE_DATA = "/data/";
    public static final String USER_ID = "123";
    public static final String PIC = "http://shop-api.example/index.php/Api/Uplode/Uplodeimg";//上传图片接口
    public static final String MODIFYUSERINFO = "http://shop-api.example/index.php/Api/User/modifyUserInfo";//修改个人信息接口

    public static final String ALL = "http://shop-api.example/index.php/Api/";
    public static final String IMAGE1 = "http://shop-api.example";
    public static final String IMAGE = "http://shop-api.example/Uploads/";
    /**
     * This is a compile-time constant built from ALL, so changing ALL also moves this endpoint.
     */
    public static final String HOME = ALL + "Index/index";//首页
    /**
     * Routing here is carried in the query string (m, c, a) rather than in the path used by the
     * Api/... entries above.
     */
    public static final String UPLODEIMG = "http://shop-api.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo";//上传图片
    /**
     * This is the bare entry script. AllFragment adds m, c and a request parameters to it to pick
     * the server action, as in its order-deletion call.
     */
    public static final String DING = "http://shop-api.example/index.php";

}
