/*
 * Shows a letter-indexed list of provinces fetched from the server and preselects the one the
 * device is in. initData loads the area list into parallel name and id arrays, while the location
 * service started in onCreateView reports a province through mListener to handler. If no result
 * arrives within ten seconds, TimeTask posts a fixed default name instead. Once both the arrays
 * and a name exist, initializtion matches the name and stores it in the ListenObjectInfoCach
 * singleton, and initViewPager sorts the names by pinyin and builds the SortAdapter. Tapping a
 * row's image stores that area's id and URL-encoded name in the same singleton.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.Utils.CharacterParser;
import net.ralrivel.wepass.function.study.fragment.Utils.LocationService;
import net.ralrivel.wepass.function.study.fragment.Utils.PinyinComparator;
import net.ralrivel.wepass.function.study.fragment.adapter.SortAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.wepass.function.study.fragment.entity.SortModel;
import net.ralrivel.wepass.function.study.fragment.widget.SideBar;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

public class LocationListenobjectivesFragment extends BaseFragment {
    private String TAG = "==LocationListenobjectivesFragment==";
    private View mRootView;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;

    /**
     * Pinyin-sorted entries plus one trailing empty entry; the adapter is built on this list and
     * onResume passes it back to the adapter.
     */
    private List<SortModel> SourceDateList;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Index-aligned with mAreasId, so mAreas[i] is the name whose id is mAreasId[i]; both stay
     * null until the server returns a non-empty list.
     */
    private String[] mAreas = null;
    private String[] mAreasId = null;

    /**
     * Raw province from the location SDK; the timeout branch of handler checks it to see whether a
     * real result came in.
     */
    private String localeprovince;
    private BDLocationListener mListener;
    private LocationService locationService;
    /**
     * Province name chosen from a location result or the timeout; while null, neither initData nor
     * onResume builds or refreshes the list.
     */
    String location;
    private Activity activity;

    public LocationListenobjectivesFragment() {
        // Field initializers run before the constructor body, so handler already exists when this
        // listener captures it.
        mListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    int tag = location.getLocType();
                    // A result of this type is dropped without any message, which leaves the
                    // ten-second timeout free to supply the name.
                    if (tag == 167) {
                        return;
                    }
                    StringBuffer sb = new StringBuffer(256);
                    sb.append(location.getProvince());
                    localeprovince = sb.toString();
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    // An empty province becomes a fixed default name, so handler case 0 never
                    // receives a null or empty obj from here.
                    if (TextUtils.isEmpty(localeprovince)) {
                        msg.obj = "北京";
                    } else {
                        msg.obj = localeprovince;
                    }
                    handler.sendMessage(msg);
                }
            }
        };


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nowhere to show the list, so no view is built and location is
        // not started.
        if (container == null) {
            return null;
        }
        // On view recreation the inflated root is reused; it must first be detached from its old
        // parent because an Android view can have only one parent.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            // The returned view comes from BaseFragment; mRootView is shown only through
            // setContentView, here if the adapter already exists, otherwise later in
            // initViewPager.
            View v = super.onCreateView(inflater, container, savedInstanceState);
            if (adapter != null) {
                setContentView(mRootView);
            }
            return v;
        } else {
            mRootView = inflater.inflate(R.layout.listenobjectives_location, null);
            sideBar = (SideBar) mRootView.findViewById(R.id.sidrbar);
            dialog = (TextView) mRootView.findViewById(R.id.dialog);
            sortListView = (ListView) mRootView.findViewById(R.id.country_lvcountry);
            // The location service belongs to the application, so this fragment's listener must be
            // unregistered, as handler and onDestroy both do.
            locationService = ((WepassApplication) activity.getApplication()).locationService;
            //注册监听
            locationService.registerListener(mListener);
            //设置定位参数
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            locationService.start();// 定位SDK
            View v = super.onCreateView(inflater, container, savedInstanceState);
            return v;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists because initData checks mActivity and handler callbacks
        // use activity resources.
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Acts only once the list has been built; clearing the cached locale data drops any choice
        // an earlier onImgSelected stored.
        if (location != null && mAreas != null && (mAreas.length != 0) && adapter != null) {
            adapter.updateListView(SourceDateList, location);
            ListenObjectInfoCach.getInstance().setLocaleDatas(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    public void initViewPager(String[] areas, String location) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no entry has that letter, so the list does not scroll. Row 0 is the
                // header, so list item i is row i + 1.
                if (position != -1) {
                    sortListView.setSelection(position + 1);
                }
            }
        });

        // filledData needs characterParser, which is assigned just above.
        SourceDateList = filledData(areas);
        Collections.sort(SourceDateList, pinyinComparator);
        // Row 0 of SortAdapter is its header, so an empty entry goes last, as in ChooseAreaActivity.
        SourceDateList.add(new SortModel());
        adapter = new SortAdapter(activity, SourceDateList, location);
        sortListView.setAdapter(adapter);
        adapter.setOnImgSelecterListener(new SortAdapter.OnImgSelecterListener() {
            @Override
            public void onImgSelected(String areasName) {
                // Stays 0 when no area matches, so an unknown name resolves to the first area.
                int indexTag = 0;
                for (int i = 0; i < mAreas.length; i++) {
                    if (mAreas[i].equals(areasName)) {
                        indexTag = i;
                        break;
                    }
                }
                List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<>();
                ListenObjectJsonData localeJsonData = new ListenObjectJsonData();
                localeJsonData.setId(mAreasId[indexTag]);
                String localestr = null;
                try {
                    // UTF-8 is always supported in Java, so localestr is not left null in
                    // practice.
                    localestr = URLEncoder.encode(mAreas[indexTag], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                localeJsonData.setName(localestr);
                listenObjectJsonDatas.add(localeJsonData);
                ListenObjectInfoCach.getInstance().setLocaleDatas(listenObjectJsonDatas);
            }
        });
        // The root appears only now, after the adapter is attached, so the list is never shown
        // half built.
        setContentView(mRootView);
    }

    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            String pinyin = characterParser.getSelling(date[i]);
            // The first pinyin letter picks the section, for example a pinyin starting "shan"
            // gives "S", while a non-letter start gives "#"; getSelling must return a non-empty
            // string or substring throws.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    private void initializtion(String areaName) {
        // Same lookup as onImgSelected: with mAreas {"A","B"} and areaName "C" the loop finds
        // nothing and area 0, "A", is stored.
        int indexTag = 0;
        for (int i = 0; i < mAreas.length; i++) {
            if (mAreas[i].equals(areaName)) {
                indexTag = i;
                break;
            }
        }
        ListenObjectInfoCach.getInstance().setAreaId(mAreasId[indexTag]);
        ListenObjectInfoCach.getInstance().setAreaName(mAreas[indexTag]);
    }

    //请求考试配置省份
    private void initData() {
        // mActivity comes from BaseFragment; failing fast here avoids handler callbacks that need
        // activity resources.
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this
                    + " not attached to Activity");
        }
        showLoadingLayout(R.string.loading);
        WepassHttpUtil.sendAsyncPostRequest(Urls.GET_LOCALELIST_URL, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The response handler marks a network failure with arg2 -1 and an API error with
                // any other non-zero value; a click on the no-network layout retries the whole
                // request.
                if (msg.arg2 == -1) {
                    View v = showNoNetworkLayout();
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initData();
                        }
                    });
                } else if (msg.arg2 != 0) {
                    //api code非0,则认为请求失败
                    //隐藏loading,显示无数据页面
                    showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data), Html.fromHtml(WepassApplication.getInstance().getResources().getString(R.string.dialog_profession_tip) + "<font color=\"#FF7B3C\">" + activity.getResources().getString(R.string.dialog_province_tip_tel) + "</font>"));
                } else {
                    List<BaseEntity> baseEntities = (List<BaseEntity>) msg.obj;
                    if (baseEntities == null || baseEntities.isEmpty()) {
                        showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data), Html.fromHtml(activity.getResources().getString(R.string.not_open_subject) + "<font color=\"#FF7B3C\">" + activity.getResources().getString(R.string.dialog_province_tip_tel) + "</font>"));
                    } else {
                        // Both arrays are sized from the same list and filled in one loop, which
                        // keeps names and ids at matching indexes.
                        mAreas = new String[baseEntities.size()];
                        mAreasId = new String[baseEntities.size()];
                        for (int i = 0; i < baseEntities.size(); i++) {
                            mAreasId[i] = baseEntities.get(i).getId();
                            mAreas[i] = baseEntities.get(i).getName();
                        }
                        // Started only now so the timeout can never fire before there are areas to
                        // match against.
                        TimeTask();
                        cancelLoadingLayout();
                        // When the location result came first, the list is built here; otherwise
                        // handler builds it when the result or timeout arrives.
                        if (location != null) {
                            initializtion(location);
                            initViewPager(mAreas, location);
                        }
                    }
                }
            }
        }, 0, new TypeToken<List<BaseEntity>>() {
        });
    }

    // 定位超时后使用默认城市
    private void TimeTask() {
        AppContext.getInstance().executeThread(new Runnable() {
            @Override
            public void run() {
                // The message is obtained before sleeping; if the sleep is interrupted it is
                // simply sent early.
                Message msg = handler.obtainMessage();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                msg.what = 1;
                msg.obj = "北京市";
                handler.sendMessage(msg);
            }
        });
    }

    // 0: 定位结果; 1: 定位超时
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Stored even when mAreas is still null, so initData can use it when the area
                    // list arrives.
                    location = (String) msg.obj;
                    if (location != null && mAreas != null) {
                        initializtion(location);
                        initViewPager(mAreas, location);
                    }
                    // The service stops after the first result even when mAreas is not loaded yet.
                    // In that case location is stored and the list is built once the areas arrive.
                    locationService.unregisterListener(mListener); //注销掉监听
                    locationService.stop(); //停止定位服务
                    break;
                case 1:
                    // The timeout only acts when no location result was received. mAreas is non-null here
                    // because TimeTask is only started after the area arrays are filled.
                    if (TextUtils.isEmpty(localeprovince) && location == null) {
                        locationService.unregisterListener(mListener); //注销掉监听
                        locationService.stop(); //停止定位服务
                        location = (String) msg.obj;
                        initializtion(location);
                        initViewPager(mAreas, location);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
