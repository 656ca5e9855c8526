/*
 * Gathers shared int codes and string keys for the study screens as public static final fields,
 * with no methods. The int fields serve as request and result codes that callers pass out and
 * compare against when a result returns. They are grouped into numeric series: login and
 * registration in the 30000s, objective choices in the 39000s and live features in the 40000s. The
 * string fields are key names. No value repeats among the int codes, so a receiver can tell any
 * two of them apart.
 */
package net.ralrivel.wepass.function.study.fragment.constant;

public class ConstantOfCorrelationStudy {
    public static final int STUDENT_QUESTION_CODE = 2000;
    /**
     * MY_LIVE through MY_COUPON run from 0 to 7 without gaps, unlike every other code here, so a
     * new entry in this run would take 8 to keep it unbroken.
     */
    public static final int MY_LIVE = 0;
    public static final int MY_COURSE = 1;
    public static final int MY_TEST = 2;
    public static final int MY_COLLECTION = 3;
    public static final int MY_HISTORY = 4;
    public static final int MY_CACHE = 5;
    public static final int MY_ORDER = 6;
    public static final int MY_COUPON = 7;
    public static final int REQUET_CAMERA_CODE = 3001;

    //使用startAcitivityForResult
    public static final int REQUET_IS_EXAM_CODE = 39020;
    /**
     * This series steps by 10 from 39010 to 39080 and carries on at 39090 below. These are
     * compile-time constants, so their values are copied into calling classes, and changing one
     * means rebuilding every user.
     */
    public static final int REQUET_PROFRESSION_CODE = 39010;
    public static final int REQUET_DEGREE_CODE = 39030;
    public static final int REQUET_SUBJECT_CODE = 39040;
    public static final int REQUET_LOCALE_CODE = 39050;
    public static final int REQUET_DATTIME_CODE = 39060;
    public static final int REQUET_HOURTIME_CODE = 39070;
    public static final int REQUET_EXAM_CODE = 39080;

    /**
     * Every int code in this class is below 65536, which matters because support-library fragments
     * accept only request codes that fit in the lower 16 bits.
     */
    public static final int REQUET_SET_STUDYMAINFRAGMENT_CODE = 3010;
    public static final int REQUET_SET_MODIFY_USERINFO_FRAGMENT_CODE = 3011;



    public static final int REQUET_SET_IS_LOADING_USERHEADIMG_LISTENER_CODE = 3012;
    public static final int REQUET_GALLERY_CODE = 3004;
    public static final int REQUET_CROP_CODE = 3003;
    public static final int REQUET_NON_STUDYMAINFRAGMENT_LOGIN_CODE = 3016;
    public static final int REQUET_MAINACTIVITY_STARTACITIVITY_CODE = 3017;

    /*-----------Login Register ------------*/

    public static final String USERLOGININFO = "userLoginInfo";
    public static final String ISQQLOGIN = "isQQLogin";
    public static final String SAVEPHONENUM = "savephonenum";
    public static final String KEY_COMMON_BUNDLE_PHONE = "phone";
    public static final String KEY_COMMON_BUNDLE_VERFY = "verfycode";


    /**
     * Request and result codes pair up by their last digit: login asks with 30030 and is answered
     * with 30031 or 30032. None of these equals the platform's RESULT_OK (-1) or RESULT_CANCELED
     * (0), so a receiver must compare against these fields instead.
     */
    public static final int REQUET_LOGIN_CODE = 30030;
    public static final int RESULT_LOGIN_CODE = 30031;
    public static final int RESULT_LOGIN_REDIRECT = 30032;
    public static final int REQUET_REGISTER_CODE = 30040;
    public static final int RESULT_REGISTER_CODE = 30041;
    public static final int REQUET_LOGIN_TO_REGISTER_CODE =30042;
    public static final int REQUET_RETPASSWORD_CODE=30060;
    public static final int RESULT_CANCEL_CODE = 30000;
    public static final int RESULT_REGISTERCOMPLETE_CODE = 30051;
    public static final int RESULT_MODIFYPASSWORDCOMPLETEACTIVITY_CODE = 30091;

    public static final int REQUET_LISTENOBJECTIVES_CODE = 30080;
    public static final int RESULT_LISTENOBJECTIVES_CODE = 30081;

    public static final String TAG_LOGIN_TO_REGISTERACTIVITY = "tag_login_to_registeractivity";
    /*--------------选择几年  -----------*/
    public static final int REQUET_SEVERALYEARS_CODE = 39090;
    /**
     * These carry on from 39090 one step at a time, from 39091 to 39094.
     */
    public static final int WATCHING_VIDEO_REQUET_LOGIN_CODE = 39091;
    public static final int COLLECTION_REQUET_LOGIN_CODE = 39092;
    public static final int DOWNLOAD_REQUET_LOGIN_CODE = 39093;
    public static final int REQUET_MODIFY_USER_HEADICON_NICKNAME_CODE = 39094;

    /**
     * The values that end in an underscore already hold the separator before an appended suffix;
     * CURRENT_CHECK_IN_USER has no trailing underscore.
     */
    public static final String CURRENT_PRESENTATION_IN_USER = "CURRENT_PRESENTATION_IN_USER_";
    public static final String CURRENT_CHECK_IN_USER = "CURRENT_CHECK_IN_USER";
    public static final String USER_PRESENTATION_IN_PRE = "USER_PRESENTATION_IN_";
    public static final String USER_CHECK_IN_PRE = "USER_CHECK_IN_";
    public static final String USER_SAVE_STUDY_DATE_PRE = "USER_SAVE_STUDY_DATE_IN_";
    //---------------直播部分------------------
    public static final int LIVE_DETAIL_LOGIN = 40000;
    public static final int MY_FEEDBACK_LOGIN = 40002;
    public static final int MY_LIVE_ACTIVITY = 40003;

    public static final int CHOOSE_LIVE = 40004;
    public static final int GO_TO_LIVE_ROOM = 40005;
    public static final int WORK_DO_LOGIN = 40006;
    public static final int LOGIN_IN_FOR_COMM_BUY = 40007;
    public static final int COUPON_COLLECT_LOGIN_CODE = 40008;


}
