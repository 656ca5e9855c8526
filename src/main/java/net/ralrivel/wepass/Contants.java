/*
 * Shared constants grouped by use: API parameter values, view timing and colour strings, question
 * type codes, render and colour types, broadcast actions, push keys, activity and score codes,
 * option letters, system dialog reasons, and promotion types. Integer values repeat across groups,
 * for example 1 is SINGLESELECTION, TEACHER_ANSWER and GET_COUPON, so a code is only unique within
 * its own group. Broadcast actions are plain strings, so a sender and its receivers must use the
 * same constant. CHOICE_OPTION_LETTER has 26 entries, so option index 0 maps to "A" and 25 maps to
 * "Z".
 */
package net.ralrivel.wepass;

public class Contants {
    /**
     * 接口参数常量
     */
    // 根节点id
    public static final String ROOT_ID = "11111111-1111-1111-1111-11111111111";
    // 科目id
    public static final String SUBJECT_ID = "subject_id";
    /**
     * view
     */
    public static final int INITIAL_ANIMATIONS_DELAY_MILLIS = 300;

    /**
     * Colours are "#RRGGBB" strings rather than colour ints.
     */
    public static final String MIDDLE_BLACK_COLOR = "#666666";
    public static final String MAIN_COLOR = "#2692FF";

    // 进入学习界面颜色
    public static final String STUDY_PRESENTATION_COLOR = "#FFF953";
    /**
     * AppContext builds its storage folders from this name, for example ".../wepass/video/".
     */
    public static final String APP_NAME="wepass";



    /**
     * 题类型
     * */
    //单选
    public static final int SINGLESELECTION = 1;
    //多选
    public static final int MULTISELECTION = 2;
    //填空
    public static final int BLANKFILLING = 3;
    //判断
    public static final int JUDGEMENT = 4;
    //判断改错
    public static final int JUDGEMENTCORRECTSMISTAKES = 5;
    //问答题
    public static final int ESSAYQUESTION = 6;
    //作文
    public static final int COMPOSITION = 7;
    //完型
    public static final int CLOZETEST = 8;
    //综合
    public static final int COMPOSITE = 11;



    /**
     * 答案渲染
     */
    // 老师答案
    public static final int TEACHER_ANSWER = 1;

    /**
     * The values 1, 2 and 4 are distinct single bits, so they never overlap when combined.
     */
    public static final int COLUMN_LIVE = 1;
    public static final int COLUMN_RECORD = 2;
    public static final int COLUMN_QUESTION = 4;


    /**
     * Also equals COLUMN_RECORD and MULTISELECTION; read it only in its own context.
     */
    public static final int STUDENT_QUESTION = 2;

    /**
     * The four colour types run from 0 to 3 with no gaps.
     */
    public static final int RED_TYPE = 0;

    public static final int GREEN_TYPE = 1;

    public static final int BLUE_TYPE = 2;

    public static final int WHITE_TYPE = 3;

    public static final int REQUEST_CODE_SHOW_MOREQUESTION = 2;

    /**
     * A string key, not an int code like its neighbours.
     */
    public static final String PLAY_BACK = "playBack";

    // 广播
    // 登录
    public static final String BROADCAST_LOGIN_ACTION = "broadcast.login.action";
    // 退出登录
    public static final String BROADCAST_LOGOUT_ACTION = "broadcast.logout.action";
    // 选择地区改变
    public static final String BROADCAST_AREA_CHANGE_ACTION = "broadcast.area.change.action";
    // 选择等级改变
    public static final String BROADCAST_LEVEL_CHANGE_ACTION = "broadcast.level.change.action";
    // 学习目标改变
    public static final String BROADCAST_LEARNING_OBJECTIVES_CHANGE_ACTION = "broadcast.learning.objectives.change.action";
    // 作业完成
    public static final String BROADCAST_WORK_DO_FINISH_ACTION = "broadcast.work.do.finish.action";
    // 信鸽使用的常量
    // 信鸽注册成功的 token
    public static final String XG_TOKEN = "xg_token";
    /**
     * Key names for subject data, kept next to XG_TOKEN.
     */
    public static final String XG_SUNJECT_NAME = "xg_subject_name";
    public static final String XG_SUBJECTID = "xg_subjectid";

    /**
     * 活动用常量
     * */
    // 已参加活动
    public static final int ALREADY_EXAM_SUBJECT = 0X07;
    // 参加等级考试
    public static final int PARTICIPATE_IN_LEVEL = 0X05;
    // 参加We考
    public static final int PARTICIPATE_IN_WE_EXAM = 0X06;
    // 活动考试基本情况传递code
    // 真实姓名
    public static final int REAL_NAME = 0X01;
    // 身份证号
    public static final int ID_CARD_NUMBER = 0X02;
    // 准考证
    public static final int EXAM_CARD_NUMBER = 0X03;
    // 考试地址
    public static final int EXAM_AREA = 0X04;

    /**
     * 成绩单常量
     * */
    public static final int EXAM_SCORE = 0X01;

    /**
     * 成绩修改单常量
     * */
    public static final int EXAM_SCORE_EDIT = 0X02;

    // 选择
    public static final int SELECT_NORMAL = 0X00;

    // 全选
    public static final int SELECT_ALL = 0X01;

    // 选项字母
    public static final String[] CHOICE_OPTION_LETTER = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    // 判断选项字母
    public static final String[] JUDGE_OPTION_LETTER = {"对", "错", "未知"};

    // Home键靠键名字
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    // 系统Home键靠键action
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    // 按住Home键靠键action
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    // 锁屏靠键action
    public static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    // assist靠键action
    public static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";


    /*
    * 活动分类Type
    * */
    public static final int GET_COUPON = 0x01;  //领取优惠券
    /**
     * Coupon types are 1 and 2, and the commodity types below continue at 0x0B (11).
     */
    public static final int EXCHANGE_COUPON = 0x02;  //兑换优惠券


    /**
     * 0x0B is 11 and 0x0C is 12.
     */
    public static final int SECKILL_COMMODITY = 0x0B;  //优惠券秒杀商品
    public static final int LIMITED_COMMODITY = 0x0C;  //限时活动商品
    /**
     * Reuses 1 and 2 from the coupon types, and RULE_DISCOUNT_PRICE and RULE_DISCOUNT reuse them
     * again, so the field being read decides which meaning applies.
     */
    public static final int DISCOUNT_COMMODITY = 0x1;  //打折商品
    public static final int DISCOUNT_COMMODITY_LIST = 0x2;  //打折商品列表
    public static final int RULE_DISCOUNT_PRICE = 0x1;  //满减
    public static final int RULE_DISCOUNT = 0x2;  //打折
}
