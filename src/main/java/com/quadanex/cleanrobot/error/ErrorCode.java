/*
 * Integer result codes with no logic, in two families. The small codes 0 to 24 and 500 mostly
 * carry the CODE_ prefix. The five-digit ERR_ codes group by their leading digits: 10xxx for users
 * and accounts, 11xxx for client and service availability, 12xxx for devices, 13xxx for requests,
 * the database and sending codes. Several names share a value, so code that compares or switches
 * on them cannot tell those names apart.
 */
package com.quadanex.cleanrobot.error;

public class ErrorCode {
    /**
     * Equal to CODE_SUCCESS and ERR_SUCCESS, so a value of 0 matches all three.
     */
    public static final int CODE_SHOW_WINDOW = 0;

    /**
     * The CODE_ values are declared out of numeric order: 16 and 11 come before 1, and 24 and 21
     * sit among the teens.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_SERVICE_BUSY = 16;  //服务器繁忙
    public static final int CODE_NOT_FOUND_DATA = 11;  //数据没找到
    public static final int CODE_ILLEGAL_PROTOCOL = 1; //协议错误
    public static final int CODE_HTTP_ERROR = 2;       //HTTP错误
    public static final int CODE_NO_LOGIN = 3;            //未登录
    public static final int CODE_NO_SERVICE = 4;
    public static final int CODE_HAS_BEEN_LOGIN = 5;    //已经在线
    public static final int CODE_ERROR_MANY_TIME = 6;  //多次失败
    public static final int CODE_NO_TRACE_ID = 7;      //没有trace id
    public static final int CODE_FORBID_URI = 8;       //禁止的地址
    public static final int CODE_NO_AUTH = 9;          //禁止访问资源
    public static final int CODE_SECURITY_SIGN_ERROR = 10; //签名失败
    public static final int CODE_PARAM_VALIDATE_FAIL = 12;   //参数错误
    /**
     * Same value as CODE_INNER_SERVER_ERROR, so a Java switch cannot list both as case labels.
     */
    public static final int CODE_INTERNAL_SERVER_ERROR = 500;     //服务器内部错误
    public static final int USE_TOO_OFEN = 24;          //使用太频繁
    public static final int CODE_SERVICE_ERRO = 13;     //服务故障维护
    public static final int FORBID_USE = 21;            //禁止使用
    public static final int CODE_CACHE_ERROR = 14;    //缓存错误
    public static final int CODE_ILLEGAL_STATE = 15;    //非法状态
    public static final int CODE_INNER_SERVER_ERROR = 500; //内部服务器错误
    /**
     * 17 and 18 fill the gap between CODE_SERVICE_BUSY (16) and CODE_THIRD_PARTY_ERROR (19).
     */
    public static final int CODE_ILLEGAL_OPERATE = 17;
    public static final int CODE_DUPLICATE_DATA = 18;
    public static final int CODE_THIRD_PARTY_ERROR = 19; //三方错误
    public static final int CODE_USERNAME_PWD_ERROR = 20;
    /**
     * USER_EXISTS and USER_NOT_EXISTS (22, 23) are separate from the five-digit
     * ERR_USER_NAME_EXISTS and ERR_USER_NOT_EXISTS.
     */
    public static final int USER_EXISTS = 22;//用户已存在
    public static final int USER_NOT_EXISTS = 23;//用户不存在

    /**
     * Same value as CODE_SUCCESS.
     */
    public final static int ERR_SUCCESS = 0;

    /**
     * Same value as CODE_ILLEGAL_PROTOCOL, so 1 reads as either name.
     */
    public final static int ERR_UNKNOWN = 1;

    public final static int ERR_USER_NAME_LENGTH_INVALID = 10001;//用户名长度不合法(10001)

    public final static int ERR_USER_NAME_OR_PASSWORD_INCORRECT = 10002;//用户名或密码错误(10002)

    public final static int ERR_USER_PASSWORD_INCORRECT = 10003;//密码错误

    public final static int ERR_USER_NAME_EXISTS = 10004;//用户名已存在(10004)

    public final static int ERR_USER_NAME_NOT_EXISTS = 10005;//用户名不存在(10005)

    /**
     * 10006 and ERR_USER_SESSION_HAS_EXPIRED (10019) are distinct codes, so a check for an expired
     * session has to test both.
     */
    public final static int ERR_USER_SESSION_EXPIRED = 10006;//用户会话已经过期(10006)

    public final static int ERR_USER_NOT_LOGIN = 10007;//用户名没有登录(10007)

    /**
     * 10008 is separate from ERR_USER_NAME_NOT_EXISTS (10005).
     */
    public final static int ERR_USER_NOT_EXISTS = 10008;//用户不存在(10008)

    public final static int ERR_USER_LOCKED_BY_ADMIN = 10009;//用户因被ADMIN锁定(10009)

    public final static int ERR_USER_LOCKED_BY_TRY_MORE_TIMES = 10010;//用户因错误次数过多被锁定(10010)

    public final static int ERR_USER_AUTHCODE_WRONG_OR_EXPIRED = 10011;//验证码错或已过期(10011)

    public final static int ERR_USER_AUTHCODE_WRONG_OR_NOT_EXISTS = 10012;//验证码错或不存在(10012)

    public final static int ERR_USER_DEVICE_ALREADY_EXISTS = 10013;//用户设备已经存在(10013)

    public final static int ERR_USER_DEVICE_NOT_EXISTS = 10014;//用户设备不存在 (10014)

    public final static int ERR_USER_KICKOUT = 10015;//用户被踢出

    public final static int ERR_AUTOCODE_REQUEST_METHOD_INVALID=10016;//验证码请求方式无效

    public final static int ERR_USER_CANNOT_SEND_AUTHCODE_IN_MINUTE_AGAIN = 10017;  // 用户在1分钟内不能再次发送验证码

    public final static int ERR_USER_PERMISSION_DENIED = 10018;  // 权限不足

    public final static int ERR_USER_SESSION_HAS_EXPIRED = 10019;

    public final static int ERR_USER_CANNOT_SEND_AUTHCODE_LIMIT = 10020;    //发送验证码次数超过限制

    /**
     * The 12xxx device codes run from 12001 to 12006. The 11xxx codes follow them in the file,
     * with 11001 declared last.
     */
    public final static int ERR_DEVICE_SN_INVALID = 12001;//参数SN 不是标准的SN

    public final static int ERR_DEVICE_NOT_REGISTERED = 12002;//设备未注册

    public final static int ERR_DEVICE_SN_NOT_EXISTS = 12003;//设备SN不存在 (12003)

    public final static int ERR_DEVICE_CLEANTASK_NOT_EXISTS = 12004;//设备SN不存在清扫任务 (12004)

    public final static int ERR_DEVICE_ALREADY_ONLINE = 12005;//设备SN已经在线 (12005)

    public final static int ERR_DEVICE_OFFLINE_OR_TIMEOUT = 12006;//设备SN离线或连接超时 (12006)

    public final static int ERR_DEVICE_NOT_ONLINE = 11002;//设备SN不是在线状态 (11002)

    public final static int ERR_DAS_SERVER_NOT_AVAILABLE = 11003;//DAS 服务不可用 (11003)

    public final static int ERR_FAS_SERVER_NOT_AVAILABLE = 11004;//FAS 服务不可用 (11004)

    public final static int ERR_DQS_SERVER_NOT_AVAILABLE = 11005;//DQS 服务不可用 (11005)

    public final static int ERR_UDMS_SERVER_NOT_AVAILABLE = 11006;//UDMS 服务不可用 (11006)

    public final static int ERR_MOBIAPP_NOT_ONLINE = 11001;//移动APP 客户端不在线 (11001)

    /**
     * The 13xxx codes run from 13001 to 13005.
     */
    public final static int ERR_INVALID_CLIENT_REQUEST=13001;//无效的客户端请求 (13001)

    public final static int ERR_INVALID_REQUEST_PARAMETER=13002;//错误的输入请求参数 (13002)

    public final static int ERR_DATABASE_ERROR=13003;//数据库操作错误

    public final static int ERR_SEND_AUTHCODE_BY_SMS_FAILED=13004;//发送短信验证码错误

    public final static int ERR_SEND_AUTHCODE_BY_EMAIL_FAILED=13005;//发送邮件验证码错误
}
