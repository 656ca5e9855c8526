/*
 * Shows a discounted course list in one of two modes, chosen by the int extra "come". With 11,
 * loadTimeListData fetches the sale time slots and picks one: first a slot in progress, then the
 * first upcoming one, else the last. For that slot it builds the horizontal selector, calls
 * loadDiscountData with the slot's start time, and calls setCountDownLayout to draw a countdown.
 * Any other value hides the selector and countdown and calls loadPanicBuyingListData once. Every
 * request is asynchronous and answers through a Handler, with the status in arg2 (0 for success)
 * and the parsed list in obj.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.adapter.SeckillAdapter;
import net.ralrivel.wepass.function.commodity.entity.SeckillTimeListEntity;
import net.ralrivel.wepass.function.main.entity.DiscountCommodity;
import net.ralrivel.wepass.function.main.fragment.adapter.SeckillOrLimitedListAdapter;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.TimerUtils;

/**
 * <p>Description:课程秒杀列表界面</p>
 */

public class SeckillOrLimitedListActivity extends MainframeActivity {

    /**
     * 分组数据列表
     */
    private List<String> mGroupList = new ArrayList<String>();
    /**
     * 分组选择widget
     */
    private RecyclerView seckillGvGroup;
    /**
     * Inflated layout kept so that child views can be looked up through it.
     */
    private View mRootView;
    private ListView listView;
    /**
     * Replaced with a new adapter on each successful non-empty list response.
     */
    private SeckillOrLimitedListAdapter seckillOrLimitedListAdapter;
    /**
     * Value of the int extra "come", defaulting to 0; only 11 selects the time-slot mode.
     */
    private int flg;
    /**
     * setCountDownLayout keeps at most one view after this layout's first child, namely the
     * current countdown.
     */
    private LinearLayout countDownLayout;
    private TextView promptTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, because initView branches on it.
        flg = getIntent().getIntExtra("come", 0);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        initView();
    }

    private void initView() {
        // Some views are found through mRootView and others through the activity; after
        // setContentView both search the same tree.
        mRootView = View.inflate(this, R.layout.activity_seckill_or_limited_list, null);
        setContentView(mRootView);
        countDownLayout = (LinearLayout) findViewById(R.id.count_down_layout);
        listView = (ListView) mRootView.findViewById(R.id.list_view);
        promptTv = (TextView) findViewById(R.id.prompt_tv);
        seckillGvGroup = (RecyclerView) mRootView.findViewById(R.id.seckill_gv_group);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        seckillGvGroup.setLayoutManager(manager);
        // 11 表示从秒杀入口进入
        if (11 == flg) {
            setHeaderTitle(R.string.seckill_title);
            loadTimeListData();
        } else {
            // This mode hides the slot selector and the countdown and zeroes the list's margins,
            // so the list takes the space they leave.
            seckillGvGroup.setVisibility(View.GONE);
            countDownLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            listView.setLayoutParams(params);
            setHeaderTitle(R.string.limted_title);
            loadPanicBuyingListData();
        }
    }

    /**
     * Fetches the whole list with the base parameters in one request, with no paging.
     */
    private void loadPanicBuyingListData() {
        //这里发起一个网络请求
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<List<DiscountCommodity>> typeToken = new TypeToken<List<DiscountCommodity>>() {
        };
        WepassHttpUtil.sendAsyncPostRequest("education.limitedBuying",
                RequestParamsUtil.getParamsMapper(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        // On a nonzero status only the dialog is dismissed; nothing else changes
                        // on screen.
                        if (0 == msg.arg2) {
                            List<DiscountCommodity> list = (List<DiscountCommodity>) msg.obj;
                            if (null != list && list.size() != 0) {
                                seckillOrLimitedListAdapter = new SeckillOrLimitedListAdapter(SeckillOrLimitedListActivity.this, list);
                                listView.setAdapter(seckillOrLimitedListAdapter);
                            } else {
                                showNoCouponLayout();
                            }

                        }
                    }

                }, 0, typeToken);
    }

    /**
     * Shows no loading dialog of its own; the one from loadDiscountData covers the list fetch that
     * follows.
     */
    private void loadTimeListData() {
        TypeToken<List<SeckillTimeListEntity>> typeToken = new TypeToken<List<SeckillTimeListEntity>>() {
        };
        WepassHttpUtil.sendAsyncPostRequest("education.flashSaleTime",
                RequestParamsUtil.getParamsMapper(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (0 == msg.arg2) {
                            List<SeckillTimeListEntity> list = (List<SeckillTimeListEntity>) msg.obj;
                            if (null != list && list.size() != 0) {
                                // 优先选中正在进行的场次
                                for (int i = 0; i < list.size(); i++) {
                                    // A slot is in progress when start <= now <= end by the server
                                    // clock. For example, at 10:30 a 10:00–11:00 slot is chosen,
                                    // while a 9:00–10:00 slot is skipped.
                                    if (DateUtils.getRemoteServerTimeMillis() > list.get(i).getEndTime().getTime() || DateUtils.getRemoteServerTimeMillis() < list.get(i).getStartTime().getTime()) {
                                        continue;
                                    }
                                    // The index given to SeckillAdapter is the chosen slot, and
                                    // scrolling brings it into view.
                                    SeckillAdapter adapter = new SeckillAdapter(SeckillOrLimitedListActivity.this, list, i);
                                    seckillGvGroup.setAdapter(adapter);
                                    seckillGvGroup.scrollToPosition(i);
                                    // The commodity list is fetched by the chosen slot's start
                                    // time.
                                    loadDiscountData(list.get(i).getStartTime());

                                    // Draws the countdown for the same chosen slot.
                                    setCountDownLayout(list.get(i));
                                    break;
                                }
                                // 其次选中即将开始的场次
                                if (null == seckillGvGroup.getAdapter()) {
                                    // Used when no slot is in progress: it picks the first slot in
                                    // list order whose start is still ahead.
                                    for (int i = 0; i < list.size(); i++) {
                                        if (DateUtils.getRemoteServerTimeMillis() < list.get(i).getStartTime().getTime()) {
                                            SeckillAdapter adapter = new SeckillAdapter(SeckillOrLimitedListActivity.this, list, i);
                                            seckillGvGroup.setAdapter(adapter);
                                            seckillGvGroup.scrollToPosition(i);
                                            loadDiscountData(list.get(i).getStartTime());

                                            setCountDownLayout(list.get(i));
                                            break;
                                        }
                                    }
                                }
                                //此时说明这一天的活动场次已经结束
                                if (null == seckillGvGroup.getAdapter()) {
                                    // Every slot has ended, so the last one is chosen;
                                    // setCountDownLayout then shows only the ended message.
                                    SeckillTimeListEntity entity = list.get(list.size() - 1);
                                    SeckillAdapter adapter = new SeckillAdapter(SeckillOrLimitedListActivity.this, list, list.size() - 1);
                                    seckillGvGroup.setAdapter(adapter);
                                    seckillGvGroup.scrollToPosition(list.size() - 1);
                                    loadDiscountData(entity.getStartTime());
                                    setCountDownLayout(entity);
                                }

                            } else {
                                showNoCouponLayout();
                                return;
                            }

                        } else {
                            // A nonzero status for the slot request shows the empty layout, and no
                            // list request is made.
                            showNoCouponLayout();
                        }
                    }

                }, 0, typeToken);
    }

    /**
     * Loads the commodities for the slot starting at date and replaces the list; it shows the
     * empty layout on a nonzero status or an empty list.
     */
    public void loadDiscountData(Date date) {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // SimpleDateFormat uses the device's default time zone, so "time" is sent as that zone's
        // wall-clock value.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TypeToken<List<DiscountCommodity>> typeToken = new TypeToken<List<DiscountCommodity>>() {
        };
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("time", simpleDateFormat.format(date));
        WepassHttpUtil.sendAsyncPostRequest("education.flashSaleList",
                paramsMapper, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (0 == msg.arg2) {
                            List<DiscountCommodity> list = (List<DiscountCommodity>) msg.obj;
                            if (null != list && list.size() != 0) {
                                // A new adapter replaces the previous slot's list rather than
                                // adding to it.
                                seckillOrLimitedListAdapter = new SeckillOrLimitedListAdapter(SeckillOrLimitedListActivity.this, list);
                                listView.setAdapter(seckillOrLimitedListAdapter);
                            } else {
                                showNoCouponLayout();
                            }

                        } else {
                            showNoCouponLayout();
                        }
                    }

                }, 0, typeToken);
    }

    /**
     * Removes any earlier countdown, sets the prompt text, and, if the slot has not ended, adds a
     * timer counting down to its start or its end.
     */
    public void setCountDownLayout(SeckillTimeListEntity entity) {
        // Removing index 1 drops the countdown added by an earlier call, so choosing another slot
        // does not stack timers.
        if (countDownLayout.getChildCount() > 1)
            countDownLayout.removeViewAt(1);
        // For an ended slot only the prompt changes, and no timer is added.
        if (DateUtils.getRemoteServerTimeMillis() > entity.getEndTime().getTime()) {
            promptTv.setText("该场次已经结束，下次记得早点来呀~");
        } else {
            promptTv.setText("精品好课，不容错过~");
            View layoutView = View.inflate(this, R.layout.home_seckill_time_list_item, null);
            TextView textView = (TextView) layoutView.findViewById(R.id.time_type);
            LinearLayout parentLayout = (LinearLayout) layoutView.findViewById(R.id.seckill_item_parent);
            long endLongTime = Util.dateToLong(entity.getEndTime());
            long startLongTime = Util.dateToLong(entity.getStartTime());
            String format = "HH:mm:ss";
            long time = 0;//求出传入的时间与现在时间的差
            // When now equals the end time exactly, this test fails and no timer is added, even
            // though the slot is not treated as ended.
            if (DateUtils.getRemoteServerTimeMillis() < endLongTime) {
                // If the slot starts at 20:00 and the server time is 19:30, the label counts to
                // the start and time becomes 1,800,000 ms with format HH:mm:ss. A gap above
                // 86400000 ms (24 hours) switches to the format that also shows days.
                if (DateUtils.getRemoteServerTimeMillis() < startLongTime) {
                    textView.setText("距开始");
                    if ((startLongTime - DateUtils.getRemoteServerTimeMillis()) > 86400000L) {
                        format = "dd天HH:mm:ss";
                    } else {
                        format = "HH:mm:ss";
                    }
                    time = startLongTime - DateUtils.getRemoteServerTimeMillis();
                } else {
                    // For a slot in progress, the countdown runs to its end instead.
                    textView.setText("距结束");
                    if ((endLongTime - DateUtils.getRemoteServerTimeMillis()) > 86400000L) {
                        format = "dd天HH:mm:ss";
                    } else {
                        format = "HH:mm:ss";
                    }
                    time = endLongTime - DateUtils.getRemoteServerTimeMillis();
                }
                // The dimension is truncated to whole pixels and used as padding on all four sides
                // of the timer.
                int gap = (int) getResources().getDimension(R.dimen.length_10);
                // The timer's text view, after styling, is added into the inflated item's parent
                // layout.
                parentLayout.addView(TimerUtils.getTimer(0, this, time, format, R.mipmap.daojishi).setTimerPadding(gap, gap, gap, gap)
                        .setTimerTextColor(Color.WHITE).setTimerTextSize((int) getResources().getDimension(R.dimen.text_size_30)).setTimerGapColor(Color.BLACK).getmDateTv());
                // The item becomes the countdown layout's second child, which the next call
                // removes.
                countDownLayout.addView(layoutView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The header's left button closes the activity.
            case R.id.btn_header_left_default_button:
                this.finish();
                break;

        }
    }

}
