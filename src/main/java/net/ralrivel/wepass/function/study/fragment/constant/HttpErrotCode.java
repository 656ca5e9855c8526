package net.ralrivel.wepass.function.study.fragment.constant;

/**
 * 登录、注册接口返回的业务错误码
 */
public class HttpErrotCode {
    /** 帐号不存在 */
    public static final int USER_NOTEXIST = 9001;
    /** 手机号或密码错误 */
    public static final int MOBILE_PASSWORD_ERROR = 9002;
    /** 手机号已注册 */
    public static final int HAS_EXISTED_MOBILE = 9003;
}
