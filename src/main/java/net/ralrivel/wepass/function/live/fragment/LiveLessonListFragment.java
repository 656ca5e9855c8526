/*
 * Shows a week calendar of live-lesson dates and, below it, the lessons scheduled on the selected
 * day, for open or non-open lessons depending on the openType argument. onActivityCreated calls
 * initData, which inflates the root layout once, resets the selected date to today and requests
 * calendar data. When that data arrives the calendar widget is built, and each date the user
 * selects triggers initLiveList for that day. initLiveList posts the day, area and user to the
 * list endpoint and shows the list, an empty message, or a retryable no-network view depending on
 * the reply. refreshData, also run after area or level changes, repeats both steps for today.
 */
package net.ralrivel.wepass.function.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.calendar.ICalendarChangService;
import net.ralrivel.lib.widget.calendar.WeekCalendarView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.entity.LiveCalendar;
import net.ralrivel.wepass.function.lesson.entity.LiveAdapterConfig;
import net.ralrivel.wepass.function.live.activity.BeforeOrNearListActivity;
import net.ralrivel.wepass.function.live.adapter.LiveLessonListAdapter;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 公开课Fragment
 */
public class LiveLessonListFragment extends MainBaseFragment implements View.OnClickListener {
    private View mRootView;
    /**
     * Only a default; onCreateView overwrites it from the arguments, where a missing key reads as
     * 0.
     */
    private int openType = BooleanEnum.True.getValue();//是否为公开课
    private WeekCalendarView weekCalendarView;
    private ListView mLiveLessonListView;
    private LiveLessonListAdapter mLiveLessonListAdapter;
    private String mCurrentDate;
    private TextView noDataInfoTextView;
    private RelativeLayout emptyLayout;
    private TextView beforeLiveTv;//往期直播
    private TextView nearLiveTv;//近期直播

    /**
     * Row 0 holds the endpoints for non-open lessons and row 1 those for open lessons; column 0 is
     * the calendar request and column 1 the lessons-by-day request.
     */
    private String[][] URL_ARRAY = new String[][]{{Urls.LIVE_NEXT_TWO_MONTH_CALENDAR, Urls.LIVE_FIND_BY_TIME},
        {Urls.OPEN_LIVE_NEXT_TWO_WEEK_CALENDAR, Urls.OPEN_LIVE_FIND_BY_TIME}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has nowhere to show a view, so none is created and
        // openType is not read.
        if (container == null) {
            return null;
        }
        // Requires arguments as set by newInstance; without them getArguments returns null.
        openType = getArguments().getInt("openType");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Rebuilds the calendar and also loads today's lessons straight away, without waiting for a
     * date to be selected.
     */
    @Override
    public void refreshData() {
        initData();
        initLiveList();
    }

    @Override
    protected void onAreaChange() {
        super.onAreaChange();
        refreshData();
    }

    @Override
    protected void onLevelChange() {
        super.onLevelChange();
        refreshData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void initData() {
        // The selection resets to today's date in the DateUtils default format on every call, so
        // each refresh starts from today.
        mCurrentDate = DateUtils.date2String(null, new Date());
        removeAllViews();
        // The root and its children are built on the first call only; later calls reuse them and
        // just request the calendar again.
        if (mRootView == null) {
            mRootView = View.inflate(mActivity, R.layout.fragment_live_lesson_list, null);
            mLiveLessonListView = (ListView) mRootView.findViewById(R.id.live_lesson_ListView);
            weekCalendarView = (WeekCalendarView) mRootView.findViewById(R.id.live_week_calendar);
            noDataInfoTextView = (TextView) mRootView.findViewById(R.id.tv_no_data);
            emptyLayout = (RelativeLayout) mRootView.findViewById(R.id.my_live_timetable_empty);
            beforeLiveTv = (TextView) mRootView.findViewById(R.id.before_live_tv);
            beforeLiveTv.setOnClickListener(this);
            nearLiveTv = (TextView) mRootView.findViewById(R.id.near_live_tv);
            nearLiveTv.setOnClickListener(this);
        }
        //初始化日历控件
        initCalendar();
        setContentView(mRootView);

    }

    /**
     * 初始化日历控件
     */
    private void initCalendar() {
        // Does nothing until initData has inflated the root.
        if (mRootView == null) {
            return;
        }
        // Filters come from the stored area and the cached profession and level selections; an
        // unset area is sent as an empty string.
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        SharedPreferences sp = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE);
        params.put("areaId", sp.getString("AREA_ID", ""));
        params.put("professionId", CacheDataManager.getInstance().findFilterProfessionIdStr());
        params.put("levelId", CacheDataManager.getInstance().findFilterLevelIdStr());
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        // Picks the calendar endpoint from URL_ARRAY by openType.
        String url = openType == BooleanEnum.True.getValue() ? URL_ARRAY[1][0] : URL_ARRAY[0][0];
        WepassHttpUtil.sendAsyncGetRequest(url, params, new Handler() {

            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // Replies are checked in order: a system error handled by the activity stops here,
                // arg2 of -1 means no network and shows a view whose tap retries, and any other
                // non-zero arg2 or a missing body shows the not-yet-available notice.
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if(msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initCalendar();
                        }
                    });
                    return ;
                }
                if ((msg.obj == null) || (msg.arg2 != 0)) {
                    showNoData();
                    return;
                }
                // On success the widget spans the server's start and end dates, marks the dates
                // from getTimes and starts at the current date; it is then moved to page 2.
                LiveCalendar calendarData = (LiveCalendar) msg.obj;
                weekCalendarView.initCalendar(calendarData.getStartDate(), calendarData.getEndDate(),
                        calendarData.getTimes(), mCurrentDate);
                weekCalendarView.locationPage(2);
                // Selecting a date stores it in mCurrentDate and reloads the list; paging past the
                // range only shows a toast.
                weekCalendarView.setCalendarChangService(new ICalendarChangService() {
                    @Override
                    public void onNoMorePage() {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.no_more_calendar_page), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDateSelected(String st) {
                        mCurrentDate = st;
                        initLiveList();
                    }
                });
            }

        }, 0, LiveCalendar.class);
    }

    /**
     * 加载公开课列表
     */
    public void initLiveList() {
        Date date = DateUtils.String2Date(mCurrentDate, DateUtils.DEFAULT_DATE_FORMAT);
        // A date that fails to parse or falls before DateUtils.getNow is shown as finished, and no
        // request is sent.
        if (date == null || date.compareTo(DateUtils.getNow()) < 0) {
            showDataLayout(1);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences sp = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE);
        String areaId = sp.getString("AREA_ID", "");
        // An empty stored area falls back to a fixed default area id, so the request always
        // carries one.
        if (StringUtil.isEmpty(areaId)) {
            // 未选择地区时使用默认地区
            areaId = "ffa6b075-25d2-4829-b158-4605f62fdb3a";
        }
        params.put("areaId", areaId);
        params.put("time", mCurrentDate);
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("type", "1");

        // The lessons-by-day endpoint is chosen by openType, as for the calendar.
        String url = openType == BooleanEnum.True.getValue() ? URL_ARRAY[1][1] : URL_ARRAY[0][1];
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        WepassHttpUtil.sendAsyncPostRequest(url, params, new Handler() {

            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }

                // Same reply handling as the calendar, except that an error reply or an empty list
                // shows the no-schedule message rather than the notice.
                if(msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initLiveList();
                        }
                    });
                    return ;
                }

                if ((msg.obj == null) || (msg.arg2 != 0)) {
                    showDataLayout(2);
                } else {
                    // The cast relies on the TypeToken passed with the request, which asks for the
                    // body to be parsed as a list of LiveEntity.
                    List<LiveEntity> liveLessonList = (List<LiveEntity>) msg.obj;
                    if (liveLessonList != null && liveLessonList.size() > 0) {
                        // The adapter is created on the first non-empty reply and reused
                        // afterwards with its list replaced and notified, so the ListView keeps a
                        // single adapter.
                        if (mLiveLessonListAdapter == null) {
                            LiveAdapterConfig config = new LiveAdapterConfig(true, true, false);
                            mLiveLessonListAdapter = new LiveLessonListAdapter(mActivity, liveLessonList, config, "livelessonlistfragment");
                            mLiveLessonListView.setAdapter(mLiveLessonListAdapter);
                        } else {
                            mLiveLessonListAdapter.setLiveCourseList(liveLessonList);
                            mLiveLessonListAdapter.notifyDataSetChanged();
                        }
                        showDataLayout(3);
                    } else {
                        showDataLayout(2);
                    }
                }

            }

        }, 0, new TypeToken<List<LiveEntity>>() {
        });

    }

    /**
     * 显示公开课列表或者无数据布局
     * @param type 1:公开课直播已结束，2:今日没有直播安排，其他:显示公开课列表
     */
    private void showDataLayout(int type) {
        // Returns without changes if the views have not been inflated yet.
        if (mLiveLessonListView == null) {
            return;
        }

        if (type == 1) {
            mLiveLessonListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            noDataInfoTextView.setText(R.string.live_is_over);
        } else if (type == 2) {
            mLiveLessonListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            noDataInfoTextView.setText(R.string.today_no_live_schedule);
        } else {
            mLiveLessonListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示无数据布局
     */
    private void showNoData() {
        // The notice is passed as HTML-styled text so that part of it shows in colour.
        showNoDataLayout(Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>010-12345678</font>"));
    }

    /**
     * Stores openType in a one-entry Bundle that onCreateView reads back, so fragments have to be
     * made through this factory.
     */
    public final static LiveLessonListFragment newInstance(int openType) {
        LiveLessonListFragment f = new LiveLessonListFragment();
        Bundle args = new Bundle(1);
        args.putInt("openType", openType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onClick(View view) {
        // Both buttons open BeforeOrNearListActivity and differ only in the type extra: 1 from the
        // before button, 2 from the near button.
        int id = view.getId();
        switch (id){
            case R.id.before_live_tv:
                mActivity.startActivity(new Intent(mActivity, BeforeOrNearListActivity.class).putExtra("type","1"));
                break;
            case R.id.near_live_tv:
                mActivity.startActivity(new Intent(mActivity, BeforeOrNearListActivity.class).putExtra("type","2"));
                break;
        }
    }
}
