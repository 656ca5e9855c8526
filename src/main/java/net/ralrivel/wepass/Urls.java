package net.ralrivel.wepass;

/**
 * 后台地址与接口名。后台根地址取系统属性 wepass.server（例如 http://127.0.0.1:8090/），
 * 未设置时为本机；接口名随请求以 method 参数提交到根地址。
 * 分享/登录平台与支付的 key 为占位值，上线前替换。
 */
public class Urls {

    /** 后台根地址，以 "/" 结尾 */
    public static String APP_ROOT_HTTP = System.getProperty("wepass.server", "http://127.0.0.1:8090/");
    /** 文件上传地址（头像、图片） */
    public static String UPDATE_HEADiMG_HTTP = APP_ROOT_HTTP + "upload";
    /** H5 页面根地址（分享页） */
    public static String H5_ROOT = APP_ROOT_HTTP + "h5/";
    /** 帮助中心、活动中心页面 */
    public static String ASSISTANCE = H5_ROOT + "assistance/";

    // 第三方平台（占位）
    public static final String CC_USERID = "YOUR_CC_USERID";
    /**
     * The QQ, WeChat and Sina entries come in KEY/VALUE pairs, one pair per platform. They are
     * final, so unlike the addresses above they cannot be changed at runtime.
     */
    public static final String QQ_KEY = "YOUR_QQ_APP_ID";
    public static final String QQ_VALUE = "YOUR_QQ_APP_KEY";
    public static final String WEIXIN_KEY = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_VALUE = "YOUR_WEIXIN_APP_SECRET";
    public static final String SINA_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_VALUE = "YOUR_SINA_APP_SECRET";
    /**
     * This callback address is a fixed constant and does not follow APP_ROOT_HTTP or the
     * wepass.server property.
     */
    public static final String SINA_CALLBACK = "YOUR_SINA_CALLBACK_URL";

    // 支付中心
    public static String PAY_CENTER = APP_ROOT_HTTP + "pay/center";
    public static String NOTIFY_URL = APP_ROOT_HTTP + "pay/merchant";
    public static String PAY_NOTIFY_URL = APP_ROOT_HTTP + "pay/notify";
    /**
     * The merchant number and key are fixed constants and are not read from any system property.
     */
    public static final String MERCHANT_NO = "YOUR_MERCHANT_NO";
    public static final String PAY_PRIVATE_KEY = "YOUR_PAY_PRIVATE_KEY";

    // 登录、注册、账号
    public static final String LOGIN_URI = "education.student.login";
    /**
     * All constants from here down are method names, not addresses. Appending them to
     * APP_ROOT_HTTP would give a wrong address. Most take the form education.<area>.<action>, and
     * a few sit directly under education.
     */
    public static final String QQLOGIN_URL = "education.student.qqLogin";
    public static final String WXLOGIN_URL = "education.student.wechatLogin";
    public static final String DUCATION_STUDENT_LOGINOUT = "education.student.loginOut";
    public static final String EDUCATION_SENDNOTE = "education.sendNote";
    public static final String SEND_VERFYCODE_URL = "education.sendVerifyCode";
    /**
     * Two different phone checks exist: this one under education.student and
     * EDUCATION_VALIDATE_PHONE directly under education.
     */
    public static final String VALIDATE_PHONE_URI = "education.student.validatePhone";
    public static final String EDUCATION_VALIDATE_PHONE = "education.validatePhone";
    public static final String REGISTER_ACCOUNT_URL = "education.student.register";
    public static final String RESETPASSWORD_URL = "education.student.resetPassword";
    public static final String EDUCATION_CHECKPASSWORD = "education.student.checkPassword";
    public static final String EDUCATION_UPDATEPASSWORD = "education.student.updatePassword";
    /**
     * Each binding action comes in two forms: one works on openId, and the other, with the _WX or
     * _WEIXIN suffix, works on wechatUid, as the method names show.
     */
    public static final String EDUCATION_UPDATEOPENIDBYPHONENUM = "education.student.updateOpenIdByPhoneNum";
    public static final String EDUCATION_UPDATEOPENIDBYPHONENUM_WX = "education.student.updateWechatUidByPhoneNum";
    public static final String EDUCATION_DELETEOPENID = "education.student.deleteOpenId";
    public static final String EDUCATION_DELETEOPENID_WEIXIN = "education.student.deleteWechatUid";
    /**
     * Unlike UPDATE_HEADiMG_HTTP, which is a full address, these two are method names, kept
     * separate for the head image and the background image.
     */
    public static final String UPDATE_HEADIMAGE_URL = "education.student.updateHeadImage";
    public static final String UPDATE_HEADBGIMAGE_URL = "education.student.updateHeadBgImage";
    public static final String UPDATE_USERINFO_URL = "education.student.updateInfo";
    public static final String EDUCATION_SAVEVISITOR = "education.visitor.save";

    // 系统
    public static final String EDUCATION_GETSETTINGINFO = "education.system.settingInfo";
    /**
     * The advertisement list sits directly under education rather than under education.system.
     */
    public static final String EDUCATION_ADVERTISEMENTLIST = "education.advertisementList";

    // 学习目标
    public static final String GET_INTERSTING_URL = "education.interest.list";
    /**
     * Saving interests goes through education.interest.save, while the lists that feed each choice
     * are separate methods in the same group.
     */
    public static final String SEND_SAVEINTEREST_URL = "education.interest.save";
    public static final String GET_PROFESSIONLIST_URL = "education.interest.professionList";
    public static final String GET_TESTTIMELIST_URL = "education.interest.testTimeList";
    public static final String GET_SUBJECT_URL = "education.interest.subjectList";
    /**
     * The area list and the subject flush list sit outside education.interest, though they belong
     * to the same learning-goal group.
     */
    public static final String GET_LOCALELIST_URL = "education.areaList";
    public static final String GET_FLUSHSUBJECT_URL = "education.subject.flushList";
    public static final String LEVEL_LIST = "education.level.list";

    // 学习
    public static final String STUDY_PRESENTATION = "education.study.presentation";
    public static final String SAVE_STUDY_DAYS = "education.study.saveStudyDays";
    /**
     * Check-in is named autoSignIn on the server side and sits directly under education.
     */
    public static final String AUTO_CHECK_IN = "education.autoSignIn";
    public static final String COUNTDOWN_PROMPT = "education.countdownPrompt";
    public static final String FIND_TERM_LIST = "education.term.list";
    public static final String QUERY_FEEDBACKLIST = "education.feedback.list";
    public static final String SAVE_FEEDBACK = "education.feedback.save";

    // 商城、课程、题库
    public static final String EDUCATION_PROFESSIONLIST = "education.professionList";
    /**
     * The profession and project lists here sit directly under education, separate from
     * education.interest.professionList above.
     */
    public static final String EDUCATION_PROJECTLIST = "education.projectList";
    public static final String EDUCATION_LABEL_LIST = "education.labelList";
    public static final String EDUCATION_FIND_LEVEL_SUBJECTLIST = "education.findLevelSubjectList";
    public static final String EDUCATION_FIND_LEVEL_PROFESSIONLIST = "education.findLevelProfessionList";
    public static final String EDUCATION_FIND_LEVEL_LIST_BY_FESSIONID = "education.findLevelListByProfessionId";
    /**
     * The recommendation lists are split into the all-network list and the home-page list.
     */
    public static final String EDUCATION_ALL_RECOMMEND_NETWORKLIST = "education.all.recommend.networkList";
    public static final String EDUCATION_HOME_RECOMMENDLIST = "education.home.recommendList";
    public static final String EDUCATION_QUESTION = "education.question.list";
    public static final String EDUCATION_COLLECT_SAVE = "education.collect.save";
    /**
     * The field name spells DELECT, but the value sent is education.collect.delete.
     */
    public static final String EDUCATION_COLLECT_DELECT = "education.collect.delete";
    public static final String COMMODITY_DETAIL_INFO = "education.commodity.detailInfo";
    public static final String COMMODITY_COMMENT_INFO = "education.commodity.commentList";
    /**
     * The exam and its result are two separate method names under education.ots.
     */
    public static final String OTS_EXAM = "education.ots.exam";
    public static final String OTS_RESULT = "education.ots.result";

    // 直播
    public static final String LIVE_LIVEINFO = "education.live.liveInfo";
    public static final String LIVE_ROOM_INFO = "education.live.roomInfo";
    public static final String SEND_FLOWER = "education.live.sendFlower";
    public static final String FLOWER_COUNT = "education.live.flowerCount";
    public static final String LIVE_EVALUATION_CREATE = "education.live.evaluation.create";
    public static final String LIVE_FINDMYLIVEBYNAME = "education.live.findMyLiveByName";
    public static final String LIVE_FIND_BY_TIME = "education.live.findByTime";
    /**
     * The live calendar covers the next two months, while the open-live calendar below covers two
     * weeks, as the method names state.
     */
    public static final String LIVE_NEXT_TWO_MONTH_CALENDAR = "education.live.nextTwoMonthCalendar";
    public static final String OPEN_LIVE_FIND_BY_TIME = "education.openLive.findByTime";
    public static final String OPEN_LIVE_NEXT_TWO_WEEK_CALENDAR = "education.openLive.nextTwoWeekCalendar";
}
