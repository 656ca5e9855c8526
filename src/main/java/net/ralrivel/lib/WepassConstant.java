/*
 * Holds the app's shared codes in one place: int request and result codes, string type codes,
 * intent and preference keys, and HTML or format templates for display text. All members are
 * static, so every caller reads the same values. Most are final, but the last four fields can be
 * reassigned at run time. Many string codes reuse small values such as "1" or "2", so a code only
 * means something alongside the key or field it travels with.
 */
package net.ralrivel.lib;

public class WepassConstant {
    /**
     * The three int codes from 9925 to 9927 are consecutive and distinct, so they can share one
     * switch with no clash.
     */
    public static final int ACCOUNT_DISABLED = 9925;
    /**
     * String content-type codes are spread through the class: COMMODIFY_TYPE "1", INFOMATION_TYPE
     * "6", TOPIC_TYPE "7", ACTIVE_TYPE "8", CONSULE_TYPE "9" and PACKAGE_TYPE "10". Because they
     * are strings, compare them with equals rather than ==.
     */
    public static final String ACTIVE_TYPE = "8";
    public static final String AD_LIST = "AD_LIST";
    public static final String AREA_ID = "AREA_ID";
    public static final String AREA_NAME = "AREA_NAME";
    public static final String BEFOR_LIVE = "1";
    public static final int CAMERA_REQUEST_CODE = 694;
    /**
     * The live-filter codes run "1" to "5" in this order: today, past week, past month, future
     * week, future month.
     */
    public static final String CHECK_LIVE_FUTURE_MONTH = "5";
    public static final String CHECK_LIVE_FUTURE_WEEK = "4";
    public static final String CHECK_LIVE_PAST_MONTH = "3";
    public static final String CHECK_LIVE_PAST_WEEK = "2";
    public static final String CHECK_LIVE_TODY = "1";
    public static final String CLEAR_HISTORY = "\u6e05\u9664\u641c\u7d22\u8bb0\u5f55";
    public static final String COMMODIFY_TYPE = "1";
    /**
     * Format template with one argument; for example, String.format(COMMODITY_COUPON_PRICE, "9.9")
     * places 9.9 in the second, larger font span. The result is HTML, so it needs an HTML-aware
     * text view.
     */
    public static final String COMMODITY_COUPON_PRICE = "<font color='#FFFFFF' size='52px'>\u00a5</font><font color='#FFFFFF' size='100px'>%1$s</font>";
    public static final String COMMODITY_SEARCH_KEY = "COMMODITY_SEARCH_KEY";
    public static final String COMMON_INFO = "common_info";
    /**
     * Community home tabs are numbered 1 to 3 rather than from 0.
     */
    public static final int COMMUNITY_HOME_PAGE_ACTIVE = 3;
    public static final int COMMUNITY_HOME_PAGE_INTERLOCUTION = 2;
    public static final int COMMUNITY_HOME_PAGE_TOPIC = 1;
    public static final String CONSULE_TYPE = "9";
    /**
     * Used together with DEFAULT_AREA_NAME as the area fallback, under the AREA_ID and AREA_NAME
     * keys.
     */
    public static final String DEFAULT_AREA_ID = "ffa6b075-25d2-4829-b158-4605f62fdb3a";
    public static final String DEFAULT_AREA_NAME = "\u5317\u4eac\u5e02";
    public static final String DEFAULT_QQ_CONSULT_URL = "http://tb.53kf.com/code/app/YOUR_APP_ID/1";
    public static final String ENTER_EXAM_TYPE = "ENTER_EXAM_TYPE";
    public static final String ENTER_WE_PASS_TYPE = "ENTER_WE_PASS_TYPE";
    public static final int EXAM_GUIDE = 1;
    /**
     * The stored key text differs from the constant's name, so searching saved data needs this
     * value, not the name.
     */
    public static final String FIRST_SCREEN_AD_ENABLED = "advertisementEnabled";
    public static final int GAOFEN_RANKING_LIST = 2;
    public static final String GET_VERIFY_CODE_TIMES = "GET_VERIFY_CODE_TIMES";
    public static final String INFOMATION_TYPE = "6";
    public static final String KEY_QQ_CONSULT_URL = "qqConsultUrl";
    public static final int KEY_WORD_LIMIT_COUNT = 5;
    public static final String LIVE_NOTICE = "\u4e0a\u8bfe\u63d0\u9192";
    /**
     * The argument comes first and is followed by three spaces; for example,
     * String.format(LIVE_NOTICE_CONTENT, "Math") begins with "Math   ".
     */
    public static final String LIVE_NOTICE_CONTENT = "%1$s   \u5373\u5c06\u5f00\u59cb";
    public static final String LIVE_TAB = "LIVE_TAB";
    public static final int LOGIN_NO_AUTHORITY_CODE = 9927;
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    /**
     * Main fragment indices run from 0 to 4 with no gaps, so they can index a five-element list.
     */
    public static final int MAIN_FRAGMENT_FIND = 2;
    public static final int MAIN_FRAGMENT_HOME = 0;
    public static final int MAIN_FRAGMENT_LIVE = 3;
    public static final int MAIN_FRAGMENT_MALL = 1;
    public static final int MAIN_FRAGMENT_MINE = 4;
    public static final String MOBILE = "MOBILE";
    /**
     * Month, quarter and year ranking codes are strings "1" to "3". The int ranking codes SHUATI,
     * GAOFEN and TONGGUO also use 1 to 3 but are a separate set.
     */
    public static final String MONTH_RANKING_LIST = "1";
    public static final String NEAR_LIVE = "2";
    /**
     * Payment states are the strings "1" (not paid), "2" (success) and "3" (fail).
     */
    public static final String NOT_PAY = "1";
    public static final String NO_TERM = "noTerm";
    public static final String OPEN_COURSE = "<font color='#ffa21c'>[\u516c\u5f00\u8bfe]</font>";
    public static final String OPEN_ID = "OPEN_ID";
    public static final String OTS_DISABLED_QQ = "\u6b64\u5730\u533a\u7684\u9898\u5e93\u8d44\u6e90\u6682\u672a\u4e0a\u7ebf\uff0c\u8bf7\u968f\u65f6\u5173\u6ce8\u6211\u4eec\u3002<br>\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<font color='#4CB8FC'>\u5b98\u65b9QQ\u7fa4\uff1a100000000</font>";
    public static final String PACKAGE_TYPE = "10";
    /**
     * Page size is a string and must be parsed before any arithmetic; here it parses to 20.
     */
    public static final String PAGESIZE = "20";
    public static final String PAY_FAIL = "3";
    public static final String PAY_SUCCSESS = "2";
    /**
     * Login method ints are QQ_LOGIN 0, PHONE_LOGIN 1 and WX_LOGIN 2.
     */
    public static final int PHONE_LOGIN = 1;
    /**
     * As with FIRST_SCREEN_AD_ENABLED, these key values do not match their constant names.
     */
    public static final String PREFERENCE_KEY_LESSON_SEARCH = "LESSON_COURSE_KEY";
    public static final String PREFERENCE_KEY_LIVE_SEARCH = "LIVE_KEY";
    public static final String PROMPT = "prompt";
    public static final String PROMPT_TIME_USER = "prompt_time_user";
    public static final String QQ_BIND = "QQ";
    public static final int QQ_LOGIN = 0;
    public static final String QUARTER_RANKING_LIST = "2";
    /**
     * The count comes first; for example, String.format(REGISTER_PERSON, 12) begins with "12".
     */
    public static final String REGISTER_PERSON = "%1$s\u4eba\u62a5\u540d";
    public static final int REQUEST_IMAGE = 2;
    public static final String RESOURCE_DISABLED_QQ = "\u6b64\u4e13\u4e1a\u5c42\u6b21\u7684\u6559\u5b66\u8d44\u6e90\u6682\u672a\u4e0a\u7ebf\uff0c\u8bf7\u968f\u65f6\u5173\u6ce8\u6211\u4eec\u3002<br>\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<font color='#4CB8FC'>\u5b98\u65b9QQ\u7fa4\uff1a100000000</font>";
    public static final String RESOURCE_DISABLED_TEL = "\u6b64\u4e13\u4e1a\u5c42\u6b21\u7684\u6559\u5b66\u8d44\u6e90\u6682\u672a\u4e0a\u7ebf\uff0c\u8bf7\u968f\u65f6\u5173\u6ce8\u6211\u4eec\u3002<br>\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<font color='#4CB8FC'>010-00000000</font>";
    public static final int SELF_EXAMINATION = 2;
    public static final String SETTING_FLOW = "SETTING_FLOW";
    public static final int SHUATI_RANKING_LIST = 1;
    public static final String SOURCE = "source";
    public static final int SSO_CODE = 9926;
    public static final String SUBJECT_DISABLED_QQ = "\u672a\u5f00\u653e\u79d1\u76ee\uff0c\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<br><font color='#4CB8FC'>\u5b98\u65b9QQ\u7fa4\uff1a100000000</font>";
    public static final String TAG = "net.ralrivel.wepass";
    public static final String TODAY = "\u4eca\u5929";
    public static final int TONGGUO_RANKING_LIST = 3;
    public static final int TOPIC_DETAIL_ALL = 1;
    public static final int TOPIC_DETAIL_PART = 2;
    public static final int TOPIC_PUBLISHER_STUDENT = 2;
    public static final int TOPIC_PUBLISHER_TEACHER = 1;
    public static final String TOPIC_TYPE = "7";
    public static final int TYPE_CHECK_THE_ANSWER = 11;
    /**
     * TYPE_GO_ACTIVE and TYPE_GO_TO_ONLINE_CUSTOMER_SERVICE both equal 2, so a single switch
     * cannot separate them.
     */
    public static final int TYPE_GO_ACTIVE = 2;
    public static final int TYPE_GO_CONSULTATION = 3;
    public static final int TYPE_GO_TOPIC = 1;
    public static final int TYPE_GO_TO_ANSWER = 10;
    public static final int TYPE_GO_TO_ONLINE_CUSTOMER_SERVICE = 2;
    public static final int TYPE_GO_TO_PAY = 13;
    public static final int TYPE_GO_TO_STUDUY = 17;
    public static final int TYPE_PUBLIC_COMMENT = 0;
    public static final int TYPE_REPLY_COMMENT = 1;
    public static final int TYPE_VIEW_PIONT = 14;
    public static final String UNREAD_INFO = "UNREAD_INFO";
    public static final String VERIFY_CODE = "VERIFY_CODE";
    /**
     * VIEW_POINT_DELETE and VIEW_POINT_REPORT carry the same values, 1 and 2, as their RIGHT_
     * counterparts.
     */
    public static final int VIEW_POINT_DELETE = 1;
    public static final int VIEW_POINT_DETAIL_ANONYOUS = 1;
    public static final int VIEW_POINT_DETAIL_NOT_ANONYOUS = 0;
    public static final int VIEW_POINT_REPORT = 2;
    public static final int VIEW_POINT_RIGHT_DELETE = 1;
    public static final int VIEW_POINT_RIGHT_REPORT = 2;
    public static final String VISITOR = "VISITOR";
    public static final String VISITOR_ID = "VISITOR_ID";
    public static final String VISITOR_LEARNING_OBJECTIVES = "VISITOR_LEARNING_OBJECTIVES";
    public static final String WX_BIND = "WEIXIN";
    public static final int WX_LOGIN = 2;
    public static final String YEAR_RANKING_LIST = "3";
    /**
     * Eleven letters covering indices 0 to 10; an option index of 11 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] OPTIONLETTER = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
    /**
     * Three entries at indices 0 to 2.
     */
    public static final String[] JUDGE_OPTION_LETTER = {"\u5bf9", "\u9519", "\u672a\u77e5"};
    /**
     * These four fields are not final, so any code can change them, and the change is seen
     * process-wide.
     */
    public static long CURRENT_TIME_LATE_BIAS = 0L;
    public static String HOME_COLUMN_EXAMINATION_TYPE = "8";
    public static String HOME_COLUMN_APP_TYPE = "9";
    public static String HOME_COLUMN_TYPE_LIMIT = "0";
}
