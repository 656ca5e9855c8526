/*
 * Shows the signed-in user's monthly sign-in calendar, lets them sign in for today and claims
 * sign-in reward coupons. onCreate binds the views and calls initData, which requests the shown
 * month's sign-ins, sorts them and paints the calendar through setSignInfo, then loads the reward
 * events; that second reply repaints the calendar with a gift mark and fills the rule text, coupon
 * strip and earned summary. Tapping sign posts a sign-in, then either claims eligible coupons
 * through getDiscount and requestGetCoupon or resets through recoveryActivity, and both paths end
 * in initData. The calendar field is the month on screen, the arrow flags tell initData which way
 * to step it, and tag records whether the calendar has received its title yet.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.live.widget.CustomListView;
import net.ralrivel.wepass.function.study.fragment.adapter.SignRecyclerViewAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.PreferentialEvenFindAllEntity;
import net.ralrivel.wepass.function.study.fragment.entity.SignEntity;
import net.ralrivel.wepass.function.study.fragment.widget.RecyclerViewSpacesItemDecoration;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 签到页面
 */
public class SignActivity extends MainframeActivity implements CustomCalendar.onClickListener {

    private RelativeLayout backLayout;//返回键
    private TextView signTv;//签到
    private ImageView calendarBgIv;//日历背景
    private CustomCalendar cal;//日历界面
    private CustomListView ruleListView;//规则listview
    /**
     * Month on screen: initData steps it by one month per arrow flag and pins it to day 1, and
     * recoveryActivity resets it to now.
     */
    private Calendar calendar;//日历
    /**
     * Captured once in onCreate; setLayoutParms builds enlarged copies from them for six-row
     * months and puts them back otherwise.
     */
    private RelativeLayout.LayoutParams params, signBottomLayoutparms;//日历背景、签到底部布局的原始布局参数
    /**
     * Replaced by each month reply and sorted ascending by sign date, so the last element is the
     * latest sign-in of that month.
     */
    private List<SignEntity> signEntities;//签到过的日期list
    private TextView alreadyGetDiscountTv;//已获得优惠券
    private ScrollView signScrollView;//滚动布局
    private LinearLayout signBottomLayout;//签到底部布局
    private RecyclerView columnRecyclerView;//优惠券recyclerview
    private int index = 0;
    /**
     * False until the first setSignInfo, which then passes a title string along with the days;
     * recoveryActivity sets it back to false.
     */
    private boolean tag = false;//日历初次刷新
    /**
     * Taken from the latest sign-in only when the events are known; otherwise it keeps its
     * previous value, starting at 0, and getDiscount reads it after signing.
     */
    private int consecutiveDay = 0;//连续签到天数
    private TextView ruleTextview;//规则
    /**
     * After an arrow click exactly one flag is true; with both false, initData reloads the stored
     * month without stepping it.
     */
    private boolean leftRowClick, rightRowClick;//点击左、右按钮
    /**
     * setDiscountInfo only ever sets this to false, so once any event has ruleResult 2 the summary
     * shows a coupon count for the rest of the activity's life.
     */
    private boolean isDiscount = true;//true时显示优惠金额，false时显示优惠券张数
    private int discountCouponCount = 0;//优惠券张数
    /**
     * Built by formatting now and parsing it back with the same default DateUtils format, so it
     * holds only what that format keeps and can be compared with sign times parsed the same way in
     * setSignInfo.
     */
    private Date todayDate;//今天的日期
    private String discount = "";//优惠券
    private List<PreferentialEvenFindAllEntity> preferentialEvenFindAllEntityList;//签到送优惠券优惠券List
    private RelativeLayout titleLayout;
    /**
     * Filled in parallel with eventIdList, so index i in both lists belongs to the same event;
     * both are rebuilt on each getDiscount.
     */
    private List<String> couponIdList;//需要领取的优惠券id集合
    private List<String> eventIdList;//需要领取的活动id集合
    /**
     * Rewritten for every sign entry in setSignInfo, so its final value says whether the latest
     * entry is today.
     */
    private boolean todayIsSign;//今天是否已经签到
    /**
     * From the month reply; getDiscount also claims any unclaimed event whose day parameter is
     * below it.
     */
    private int maxSignDay=0;//领取优惠券的最大天数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the header inherited from the base activity; this layout brings its own title and
        // back button.
        mLayoutHeaderRootView.setVisibility(View.GONE);
        setContentView(R.layout.activity_sign);

        String todayDateStr= DateUtils.date2String(null, new Date());
        todayDate=DateUtils.String2Date(todayDateStr,null);
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        cal = (CustomCalendar) findViewById(R.id.cal);
        // The activity receives the calendar's title, day, week and arrow callbacks implemented
        // below.
        cal.setOnClickListener((CustomCalendar.onClickListener) this);
        calendarBgIv = (ImageView) findViewById(R.id.calendar_bg_iv);
        // Kept as the original size so setLayoutParms can restore it after a six-row month.
        params = (RelativeLayout.LayoutParams) calendarBgIv.getLayoutParams();

        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        columnRecyclerView = (RecyclerView) findViewById(R.id.column_recycler_view);
        signBottomLayout= (LinearLayout) findViewById(R.id.sign_bottom_layout);
        signBottomLayoutparms = (RelativeLayout.LayoutParams) signBottomLayout.getLayoutParams();
        // 设置推荐页面recycleview样式
        columnRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // 设置间距 recycle
        HashMap<String ,Integer> spaceMap = new HashMap<>();
        spaceMap.put("right_decoration", 45);
        columnRecyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceMap));
        ruleTextview= (TextView) findViewById(R.id.rule_textview);
        signTv = (TextView) findViewById(R.id.sign_tv);
        signTv.setOnClickListener(this);

        alreadyGetDiscountTv= (TextView) findViewById(R.id.already_get_discount_tv);
        signScrollView= (ScrollView)findViewById(R.id.sign_scroll_view);
        titleLayout= (RelativeLayout) findViewById(R.id.title_layout);
        titleLayout.setFocusable(true);
        titleLayout.setFocusableInTouchMode(true);
        titleLayout.requestFocus();
        // First load for the current month; both arrow flags are still false, so no step happens.
        initData();

    }

    /**
     * 获取签到信息
     */
    private void initData(){

        // The flags are not cleared here, so every caller that wants the stored month unchanged
        // must reset both first, as recoveryActivity and the coupon failure path do.
        if (leftRowClick){
            calendar.add(Calendar.MONTH, -1);
        }else if (rightRowClick){
            calendar.add(Calendar.MONTH,1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);//设置成1号,月份滚动时,就不会因为original的"日"是31,then 行不存在,而track back到上个月的最后一天
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
        // Sent as yyyy/MM/01 of the month to show.
        String progressDate=sdf.format(calendar.getTime());

        Map<String,String>params= RequestParamsUtil.getParamsMapper();
        params.put("signTimeOfYearsAndMonths",progressDate);//日期
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        WepassHttpUtil.sendAsyncGetRequest("education.findSignInByYearsAndMonth",params,new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg2 is the reply status: system errors are handled by the base class, -1 and
                // any other non-zero status fall back to the no-coupon layout.
                if (isSysErrorAndShowDialog(msg.arg2)){
                    return;
                }
                if (msg.arg2 == -1) {
                    showNoCouponLayout();
                    return;
                }
                if (msg.obj != null && msg.arg2 == 0) {
                    SignEntity signEntity= (SignEntity) msg.obj;
                    if (signEntity!=null){
                        signEntities = signEntity.getDataList();
                        maxSignDay=signEntity.getMaxDay();
                    }
                    if(signEntities!= null && signEntities.size()!=0){
                        // Sorting puts the latest sign-in last, which setSignInfo reads for the
                        // consecutive-day count.
                        signListSort(signEntities);
                    }
                    // First paint without events, so no gift mark yet; the event request below
                    // repaints with them.
                    setSignInfo(signEntities,null);
                    // Events are reloaded after every month reply, including arrow paging.
                    initDataPreferentialEvenFindAll();
                } else {
                    showNoCouponLayout();
                }
            }
        }, 0, new TypeToken<SignEntity>() {
        });
    }

    /**
     * 查询所有签到送优惠券优惠券接口
     */
    private void initDataPreferentialEvenFindAll(){
        Map<String,String> params=RequestParamsUtil.getParamsMapper();
        // Event type 2; the coupon claims in requestGetCoupon send the same value as eventType.
        params.put("type","2");//活动类型
        // Shown here and cancelled at the top of the reply handler.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncPostRequest("education.preferentialEven.findAll", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)){
                    return;
                }
                if (msg.arg2 == 0 && msg.obj != null) {
                    preferentialEvenFindAllEntityList= (List<PreferentialEvenFindAllEntity>) msg.obj;
                    // An empty list returns without repainting, so the rule text and coupon strip
                    // keep their previous content, and sign then falls back to recoveryActivity
                    // because the stored list is empty.
                    if (preferentialEvenFindAllEntityList==null || preferentialEvenFindAllEntityList.isEmpty()){
                        return;
                    }
                    // Second paint, now with events, so today's gift mark can be set.
                    setSignInfo(signEntities,preferentialEvenFindAllEntityList);
                    setDiscountInfo(preferentialEvenFindAllEntityList);
                }
            }
        },0,new TypeToken<List<PreferentialEvenFindAllEntity>>(){});
    }

    /**
     * 设置优惠信息
     * @param preferentialEvenFindAllEntityList
     */
    private void setDiscountInfo(List<PreferentialEvenFindAllEntity> preferentialEvenFindAllEntityList){
        BigDecimal discount1= BigDecimal.ZERO;//优惠金额
        discountCouponCount=0; //领取优惠券的张数
        String rule="";

        // Every remark goes into the rule text. Worked example: one claimed event with ruleResult
        // 1 and discount 5 plus one claimed event with ruleResult 2 gives discount1 5 and a count
        // of 2, and because isDiscount turned false the text shows 2 coupons rather than 5 yuan.
        for(PreferentialEvenFindAllEntity ent : preferentialEvenFindAllEntityList){
           //活动规则信息
            rule= rule + ent.getRemark() + "\n";
            if (ent.getHasGet()==1 && ent.getRuleResult()==1){
                //活动结果：将优惠金额累加
                discount1=discount1.add(ent.getDiscount());
                //领取优惠券的张数+1
                discountCouponCount=discountCouponCount+1;
            }else if (ent.getHasGet()==1 && ent.getRuleResult()==2){
                //领取优惠券的张数+1
                discountCouponCount=discountCouponCount+1;
                isDiscount=false;
            }else if(ent.getRuleResult()==2){
                isDiscount=false;
            }
        }

        ruleTextview.setText(rule);
        // A new adapter is created on each call, replacing the strip's previous one.
        SignRecyclerViewAdapter mSignRecyclerViewAdapter = new SignRecyclerViewAdapter(this, preferentialEvenFindAllEntityList);
        columnRecyclerView.setAdapter(mSignRecyclerViewAdapter);
        if (isDiscount){
            alreadyGetDiscountTv.setText(Html.fromHtml("您已经获得 <font color='#2692FF'>" +discount1+"元优惠券</font>"));
        }else {
            alreadyGetDiscountTv.setText(Html.fromHtml("您已经获得 <font color='#2692FF'>" +discountCouponCount+"张优惠券</font>"));
        }
    }

    /**
     * 设置已经签到过的日期
     *
     * @param signEntities 签到的集合
     */
    private void setSignInfo(List<SignEntity> signEntities,List<PreferentialEvenFindAllEntity> preferentialEvenFindAllEntityList) {
        // Entries 0 to 31 let the day of month serve directly as the list index; entry 0 is never
        // marked.
        List<DaySign> daySignList = new ArrayList<DaySign>();
        for (int i=0;i<=31;i++){
            DaySign d=new DaySign(i,0,0);
            daySignList.add(d);
        }
        if(signEntities!= null && signEntities.size()!=0){//判断日期
            //设置月签到天数
            for (SignEntity signEntity : signEntities) {
                // getDate gives the day of month, used as the index of the cell to mark.
                int siginDate=DateUtils.String2Date(signEntity.getSignTime(),null).getDate();
                daySignList.get(siginDate).sign=1;//当天签到设置为1
                Date siginDateHms=DateUtils.String2Date(signEntity.getSignTime(),null);
                // compareTo is 0 only for the exact same instant, which holds because both dates
                // come from the same DateUtils parse.
                if (todayDate.compareTo(siginDateHms)==0){
                    //设置签到月份的已签到天数
                    setSignState(signEntities.size());
                    todayIsSign=true;
                }else {
                    todayIsSign=false;
                }
            }
            //签到满足条件领取优惠券
            if (preferentialEvenFindAllEntityList!=null){
                // The list is sorted ascending, so the last entry carries the current
                // consecutive-day count.
                int a=signEntities.size()-1;
                consecutiveDay = signEntities.get(a).getConsecutiveDay();
                for (PreferentialEvenFindAllEntity ent : preferentialEvenFindAllEntityList) {
                    // Only the first unclaimed event with a parameter is checked, whether it
                    // matches or not. The parameter must parse as an integer, since
                    // Integer.parseInt throws otherwise. Example: consecutiveDay 2 and parameter 3
                    // gives 2 + 1 == 3, so today's cell gets a gift mark; the sum-to-2 test also
                    // matches consecutiveDay 1 with parameter 1.
                    if (!todayIsSign && StringUtil.isNotEmpty(ent.getParameter()) && ent.getHasGet()==0){
                        if (isCurrentMonth() && ((consecutiveDay+1) == Integer.parseInt(ent.getParameter()) || (consecutiveDay + Integer.parseInt(ent.getParameter())==2))){
                            // The mark goes on today's cell, and the isCurrentMonth check keeps it
                            // off other months.
                            daySignList.get(todayDate.getDate()).gift =1;
                        }
                        //只判断第一个未领取的活动
                        break;
                    }
                }
            }
        }else{
            // No sign-ins this month: unlike the branch above, the loop keeps checking events
            // until one matches. With consecutiveDay 0 and parameter 1, 0 + 1 == 1 marks today.
            if (preferentialEvenFindAllEntityList!=null){
                for (PreferentialEvenFindAllEntity ent : preferentialEvenFindAllEntityList) {
                    if (StringUtil.isNotEmpty(ent.getParameter()) && ent.getHasGet()==0){
                        if (isCurrentMonth() && ((consecutiveDay+1) == Integer.parseInt(ent.getParameter()) || (consecutiveDay + Integer.parseInt(ent.getParameter())==2))){
                            daySignList.get(todayDate.getDate()).gift =1;
                            break;
                        }
                    }
                }
            }
        }
        //设置日历
        if (tag == false) {
            SimpleDateFormat sf=new SimpleDateFormat("yyyy年MM月");
            String time=sf.format(new Date());
            cal.setRenwu(time,daySignList);
            tag = true;
        } else {
            cal.setRenwu(daySignList);
        }
    }

    /**
     * True when the calendar field's year and month match the present.
     */
    private boolean isCurrentMonth() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
    }

    /**
     * Per-day cell state handed to the calendar view and returned in onDayClick; sign and gift are
     * 0 or 1. The constructor takes (day, sign, gift), an order that differs from the field order.
     */
    class DaySign{
        int day;
        int gift;
        int sign;
        public DaySign(int day, int sign, int gift) {
            this.day = day;
            this.gift = gift;
            this.sign = sign;
        }

    }
    /**
     * 设置签到的状态
     *
     * @param monthSigndays
     */
    private void setSignState(int monthSigndays) {
        signTv.setBackgroundResource(R.mipmap.click_sign_bg_white);
        signTv.setText(String.format(getResources().getString(R.string.this_month_activity_days), "" + monthSigndays));
        signTv.setTextColor(getResources().getColor(R.color.main_color));
        signTv.setEnabled(false);
    }

    /**
     * Posts today's sign-in for the current user; the reply data is a map read at key "success".
     */
    private void sign() {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
        paramsMap.put("studentId", UserManager.getInstance().getCurrentUserId());
        WepassHttpUtil.sendAsyncPostRequest("education.saveStudentSignIn",paramsMap, new HttpResponseCallback() {
            @Override
            public void onSuccess(String response, Map<String, String> headers, HttpMessage msg, Object data) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.code)) {
                    return;
                }
                Map<String, Boolean> dataMap = (Map<String, Boolean>) data;
                if (dataMap.get("success")) {
                    /**
                     * 签到送优惠券是否有数据
                     */
                    if (preferentialEvenFindAllEntityList!=null && preferentialEvenFindAllEntityList.size()!=0){
                        getDiscount();
                    }else{
                        recoveryActivity();
                    }

                } else {
                    Toast.makeText(SignActivity.this, "签到失败，或稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String response, HttpMessage msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(SignActivity.this, "error:" + msg.message, Toast.LENGTH_SHORT).show();
            }
        }, typeToken);
    }

    /**
     * 获取优惠券id存放在集合
     */
    private void getDiscount(){
        // Decides eligibility from consecutiveDay and maxSignDay as they were before this sign-in.
        couponIdList=new ArrayList<>();
        eventIdList=new ArrayList<>();
        for (PreferentialEvenFindAllEntity ent : preferentialEvenFindAllEntityList) {
            if (StringUtil.isNotEmpty(ent.getParameter()) && ent.getHasGet()==0){
                // An unclaimed event qualifies if its parameter is the next consecutive day, sums
                // with consecutiveDay to 2, or is below maxSignDay. Example: maxSignDay 7 and
                // consecutiveDay 0 make unclaimed events with parameters 1, 3 and 5 all qualify,
                // while 7 does not.
                if ((consecutiveDay+1) == Integer.parseInt(ent.getParameter()) || (consecutiveDay + Integer.parseInt(ent.getParameter())==2) || (Integer.parseInt(ent.getParameter())<maxSignDay) ){
                    couponIdList.add(ent.getToolId());
                    eventIdList.add(ent.getPreferentialEventId());
            }
        }
        }
        // Both lists grow together, so they are always the same size; nothing to claim means reset
        // and reload.
        if (couponIdList.size()==0 || eventIdList.size()==0){
            // 设置默认参数
            recoveryActivity();
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        }else{
            requestGetCoupon();
        }
    }

    /**
     * 签到领取优惠券
     */
    private void requestGetCoupon(){
        // One request is sent per coupon, and each shows and cancels the dialog. The reload is
        // tied to the last reply to arrive. On success it resets to the current month; on failure
        // initData reloads whatever month is currently in the calendar field.
        final int[] doneCount = {0};
        // The lists are read again inside the callbacks, so they must not be rebuilt before all
        // replies arrive.
        for (int i=0;i< couponIdList.size();i++){
            LoadingProgressDialog.showLoadingProgressDialog(this);
            TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
            };
            Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
            paramsMap.put("couponId", couponIdList.get(i));
            // Fixed claim values; eventType 2 matches the event type used when loading the events.
            paramsMap.put("type", "1");
            paramsMap.put("eventId", eventIdList.get(i));
            paramsMap.put("eventType", "2");
            final int finalI = i;
            WepassHttpUtil.sendAsyncPostRequest("education.getCoupon",paramsMap, new HttpResponseCallback() {
                @Override
                public void onSuccess(String response, Map<String, String> headers, HttpMessage msg, Object data) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    // The single-element array lets the anonymous callbacks update one shared
                    // counter. The reply is counted before the error check, so a system error
                    // still counts but skips the reload test.
                    doneCount[0]++;
                    if (isSysErrorAndShowDialog(msg.code)) {
                        return;
                    }
                    // Example: with three coupons the third reply to arrive triggers the reset and
                    // reload.
                    if (doneCount[0]== couponIdList.size()){
                        recoveryActivity();
                    }
                }

                @Override
                public void onFailure(String response, HttpMessage msg) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    // Both arrow flags are cleared so initData reloads the stored month without
                    // stepping it.
                    if (++doneCount[0]== couponIdList.size()){
                        leftRowClick = false;
                        rightRowClick = false;
                        initData();
                    }
                }
            }, typeToken);
        }
    }

    /**
     * 恢复初始状态
     */
    private void recoveryActivity(){
        // Clearing tag makes the next paint pass the title again; the calendar returns to now and
        // initData reloads without stepping.
        tag = false;
        index = 0;
        leftRowClick = false;
        rightRowClick  = false;
        calendar.setTime(new Date());
        initData();
    }

    /**
     * 签到Layout重新设置Params
     */
    private void setLayoutParms(){
        // A month needing more than five rows grows the background by length_150 and pushes the
        // bottom layout down by the same amount; shorter months get the original params back.
        if (cal.getLineNum() > 5) {
            RelativeLayout.LayoutParams calendarParams = new RelativeLayout.LayoutParams(params.width, params.height + (int) getResources().getDimension(R.dimen.length_150));
            calendarParams.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
            calendarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            calendarBgIv.setLayoutParams(calendarParams);

            RelativeLayout.LayoutParams signBottomParams = new RelativeLayout.LayoutParams(signBottomLayoutparms.width,signBottomLayoutparms.height);
            signBottomParams.setMargins(signBottomLayoutparms.leftMargin,signBottomLayoutparms.topMargin + (int) getResources().getDimension(R.dimen.length_150),signBottomLayoutparms.rightMargin,signBottomLayoutparms.bottomMargin);
            signBottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            signBottomLayout.setLayoutParams(signBottomParams);
        } else {
            calendarBgIv.setLayoutParams(params);
            signBottomLayout.setLayoutParams(signBottomLayoutparms);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back closes the page; the sign button starts the sign-in request.
        switch (v.getId()) {
            case R.id.back_layout:
                SignActivity.this.finish();
                break;
            case R.id.sign_tv:
                sign();
                break;
        }
    }

    /**
     * Title, day and week callbacks are part of the calendar interface and take no action here.
     */
    @Override
    public void onTitleClick(String select, Date cal) {
    }

    @Override
    public void onDayClick(int day, String select, DaySign daySign) {
    }

    @Override
    public void onWeekClick(int week, String select) {
    }

    /**
     * The calendar view changes month at once while the data reload waits one second on a worker
     * thread and then runs on the UI thread.
     */
    @Override
    public void onLeftRowClick() {
        leftRowClick = true;
        rightRowClick = false;

        cal.monthChange(-1);
        setLayoutParms();
       new Thread(){
           @Override
           public void run() {
               try {
                   Thread.sleep(1000);
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                          // The flags are set again just before initData, so the month steps in
                          // this click's direction even if they changed during the wait.
                          leftRowClick = true;
                          rightRowClick = false;
                          initData();
                       }
                   });
               } catch (Exception e) {
               }
           }
       }.start();
    }

    /**
     * Mirror of onLeftRowClick, moving one month forward.
     */
    @Override
    public void onRightRowClick() {
        leftRowClick = false;
        rightRowClick = true;

        cal.monthChange(1);
        setLayoutParms();
        new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            leftRowClick = false;
                            rightRowClick = true;
                            initData();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * 对签到的结果进行排序
     * @param list
     */
    private void signListSort(List<SignEntity> list){
        // Sorts ascending by yyyy-MM-dd date, building a new formatter for each comparison; an
        // entry that fails to parse is logged and treated as equal.
        Collections.sort(list, new Comparator<SignEntity>() {
            @Override
            public int compare(SignEntity lhs,SignEntity rhs) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date1 = format.parse(lhs.getSignTime());
                    Date date2 = format.parse(rhs.getSignTime());
                    if (date1.getTime() > date2.getTime()) {
                        return 1;
                    } else if (date1.getTime() < date2.getTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
    }

}
