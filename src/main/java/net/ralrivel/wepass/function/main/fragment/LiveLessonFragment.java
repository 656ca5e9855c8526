/*
 * Shows a paged grid of commodities fetched from the "education.app.commodityList" endpoint, with
 * a filter popup and an entry point to search. initData builds the request from the current page,
 * the filter fields and the area id stored in shared preferences, then switches between the grid,
 * the empty layout and the no-network layout based on the Handler reply. The filter flow chains
 * three requests: the profession list builds the popup, a profession click loads levels or
 * subjects into it, and the confirm callback stores the chosen ids and reloads from page 1.
 * mOpenType, read from the fragment arguments, shapes both the list request and the popup mode.
 */
package net.ralrivel.wepass.function.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.entity.AppCommodityListEntity;
import net.ralrivel.wepass.entity.MallListEntity;
import net.ralrivel.wepass.entity.Profession;
import net.ralrivel.wepass.function.commodity.activity.CommoditySearchActivity;
import net.ralrivel.wepass.function.commodity.adapter.MallListAdapter;
import net.ralrivel.wepass.function.commodity.entity.MallListParamsEntity;
import net.ralrivel.wepass.function.commodity.entity.MallSubjectList;
import net.ralrivel.wepass.function.commodity.entity.SubjectListEntity;
import net.ralrivel.wepass.function.main.widget.LiveLessonPopupWindow;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 直播课堂fragment
 *
 */

public class LiveLessonFragment extends MainBaseFragment implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Kept after the first inflation so later onCreateView calls return the same tree, with the
     * widget fields still bound to it.
     */
    private View mRootView;

    private ImageView mLiveLessonFilterIv;

    private TextView refreshTv;

    private GridView mLiveLessonGv;

    private LiveLessonPopupWindow mPopupWindow;

    private RelativeLayout mFilterParentRl;

    private PullToRefreshView mLiveLessonPullView;

    /**
     * 1-based page sent as pageNo; every filter, area or retry change resets it to 1 before
     * reloading.
     */
    private int mPageNo = 1;

    /**
     * Taken from the last successful response and used only by onFooterRefresh to decide whether
     * another page exists.
     */
    private int mTotalPage;

    /**
     * The filter ids start empty and are sent as empty strings until the popup's confirm callback
     * replaces them.
     */
    private String mProfessionId = "";

    private String mLevelId = "";

    private String mSubjectId = "";

    private String mName = "";

    /**
     * Null means the next successful response builds a new adapter and sets it on the grid;
     * otherwise the new list is handed to this adapter.
     */
    private MallListAdapter mMallListAdapter;

    private LinearLayout mNormalLayout;
    private LinearLayout noNetworkLayout;

    private RelativeLayout mLiveLessonSearchLayout;

    private List<AppCommodityListEntity> mAppCommodityList;

    /**
     * 1 and 2 add a "constitute" parameter, 4 adds "questionCommodity" and switches the popup to
     * its subject mode; other values add neither.
     */
    private int mOpenType;

    /**
     * Use this factory: onCreateView reads "openType" from the arguments it sets, and a fragment
     * created without arguments would fail there.
     */
    public static final LiveLessonFragment newInstance(int type) {
        LiveLessonFragment liveLessonFragment = new LiveLessonFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("openType", type);
        liveLessonFragment.setArguments(bundle);

        return liveLessonFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }

        // Returning the cached view skips rebinding listeners and the widget fields.
        if (mRootView != null) {
            return mRootView;
        }

        mRootView = inflater.inflate(R.layout.live_lesson_fragment, container, false);

        mLiveLessonFilterIv = (ImageView)mRootView.findViewById(R.id.live_lesson_filter_iv);
        mLiveLessonFilterIv.setOnClickListener(this);

        mRootView.findViewById(R.id.live_lesson_filter_tv).setOnClickListener(this);

        mLiveLessonGv = (GridView)mRootView.findViewById(R.id.live_lesson_gv);

        mFilterParentRl = (RelativeLayout)mRootView.findViewById(R.id.filter_parent_rl);


        mLiveLessonPullView = (PullToRefreshView)mRootView.findViewById(R.id.live_lesson_pull_view);
        mLiveLessonPullView.setOnFooterRefreshListener(this);

        // The field named "normal" holds the empty-data layout; it is shown when a request
        // succeeds but yields nothing.
        mNormalLayout = (LinearLayout) mRootView.findViewById(R.id.no_data_layout);
        noNetworkLayout = (LinearLayout) mRootView.findViewById(R.id.no_network_layout);
        refreshTv = (TextView) noNetworkLayout.findViewById(R.id.tv_refresh);

        mLiveLessonSearchLayout = (RelativeLayout) mRootView.findViewById(R.id.live_lesson_search_layout);
        mLiveLessonSearchLayout.setOnClickListener(this);

        mAppCommodityList = new ArrayList<AppCommodityListEntity>();

        mOpenType = getArguments().getInt("openType", 0);

        return mRootView;
    }

    @Override
    public void refreshData() {
        initData();
    }

    /**
     * Dropping the adapter and going back to page 1 makes the next response rebuild the grid for
     * the new area.
     */
    @Override
    protected void onAreaChange() {
        mMallListAdapter = null;
        mPageNo = 1;
        initData();
    }

    /**
     * Runs after onCreateView, so all the view fields exist when the first load starts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPageNo = 1;
        initData();
    }

    private void initData() {
        // 商品信息列表
        String mAreaId = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a");
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("pageNo", String.valueOf(mPageNo));
        params.put("pageSize", "20");
        params.put("v", Configs.VERSION_V2);
        params.put("professionId", mProfessionId);
        params.put("levelId", mLevelId);
        params.put("subjectId", mSubjectId);
        params.put("areaId", mAreaId);
        // For example, an openType of 2 sends constitute=2, while an openType of 4 sends
        // questionCommodity=1 and no constitute.
        if(mOpenType == 1) {
            params.put("constitute", "1");
        } else if(mOpenType == 2){
            params.put("constitute", "2");
        } else if(mOpenType == 4){
            params.put("questionCommodity", "1");
        }
        params.put("name", mName);

        // Each handler path cancels this dialog first, before any early return.
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        WepassHttpUtil.sendAsyncPostRequest("education.app.commodityList", params, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // When the activity treats the code as a system error, it shows its own dialog and
                // nothing here changes.
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }

                // -1 means no network: only the no-network layout stays visible, and its refresh
                // button restarts from page 1 with a fresh adapter.
                if (msg.arg2 == -1) {
                    mLiveLessonPullView.setVisibility(View.GONE);
                    mNormalLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    refreshTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPageNo = 1;
                            mMallListAdapter = null;
                            initData();
                        }
                    });
                    return;
                } else if (msg.arg2 != 0 || msg.obj == null) {
                    mLiveLessonPullView.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.GONE);
                    mNormalLayout.setVisibility(View.VISIBLE);
                    return;
                }

                mLiveLessonPullView.setVisibility(View.VISIBLE);
                mNormalLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);

                MallListEntity mallListEntity = (MallListEntity) msg.obj;
                if(mallListEntity == null) {
                    mLiveLessonPullView.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.GONE);
                    mNormalLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // The page count is stored before the list is checked, so an empty page still
                // updates it.
                mTotalPage = mallListEntity.getPage().getTotalPage();

                List<AppCommodityListEntity> appCommodityList = mallListEntity.getAppCommodityList();
                // Even on a later page, an empty or null list hides the grid and shows the
                // empty-data layout.
                if (appCommodityList == null || appCommodityList.isEmpty()) {
                    mLiveLessonPullView.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.GONE);
                    mNormalLayout.setVisibility(View.VISIBLE);
                    return;
                }

                mLiveLessonPullView.setVisibility(View.VISIBLE);
                mNormalLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);

                // 商品列表赋值
                if (mMallListAdapter == null) {
                    mMallListAdapter = new MallListAdapter(appCommodityList, mActivity);
                    mLiveLessonGv.setAdapter(mMallListAdapter);

                } else {
                    mMallListAdapter.setMallList(appCommodityList);
                    mMallListAdapter.notifyDataSetChanged();
                }
            }
        },
        0,
        MallListEntity.class);
    }

    /**
     * 年级数据
     */
    private void initDataLevelList(String professionId) {
        // Asks for the level and subject list of one profession and pushes it into the open popup.
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("professionId", professionId);

        LoadingProgressDialog.showLoadingProgressDialog(mActivity);

        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_FIND_LEVEL_SUBJECTLIST, params, new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 != 0 || msg.obj == null) {
                    return;
                }
                List<SubjectListEntity> list = (List<SubjectListEntity>) msg.obj;
                // The reply can arrive when no popup exists, so the list is only delivered if one
                // is there.
                if (mPopupWindow != null) {
                    mPopupWindow.refreshLevelList(list);
                }
            }
        }, 0, new TypeToken<List<SubjectListEntity>>() {
        });
    }

    /**
     * 初始化相关数据
     */
    private void initDataProfessionList() {
        // Each tap on the filter icon or text reloads the professions and builds a new popup from
        // them.
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_PROFESSIONLIST, null, new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 != 0 || msg.obj == null) {
                    return;
                }
                List<Profession> list = (List<Profession>) msg.obj;
                // An empty profession list leaves the old popup, if any, untouched and shows
                // nothing.
                if (list == null || list.isEmpty()) {
                    return;
                }

                // Passing true puts the popup into its question-commodity mode, which matches the
                // subject-list request made on a profession click below.
                if(mOpenType == 4) {
                    mPopupWindow = new LiveLessonPopupWindow(mActivity, list, true);
                } else {
                    mPopupWindow = new LiveLessonPopupWindow(mActivity, list, false);
                }
                mPopupWindow.showPopupWindow(mFilterParentRl);
                mPopupWindow.setOnClickProfession(new LiveLessonPopupWindow.IClickProfession() {
                    @Override
                    public void onClick(String professionId) {
                        // openType 4 asks EDUCATION_FIND_LEVEL_LIST_BY_FESSIONID for subjects;
                        // every other type asks EDUCATION_FIND_LEVEL_SUBJECTLIST for levels.
                        if(mOpenType == 4) {
                            iniSubjectLevelList(professionId);
                        } else {
                            initDataLevelList(professionId);
                        }
                    }
                });
                mPopupWindow.setSureCallBack(new LiveLessonPopupWindow.ISureCallBack() {
                    @Override
                    public void callBack(String professionId, String subjectId, String levelId) {
                        // A confirmed filter reloads from page 1 with a null adapter, so the grid
                        // shows only results for the new filter.
                        mPageNo = 1;
                        mProfessionId = professionId;
                        mSubjectId = subjectId;
                        mLevelId = levelId;
                        mMallListAdapter = null;
                        initData();
                    }
                });
            }
        }, 0, new TypeToken<List<Profession>>() {
        });
    }

    /**
     * The openType 4 counterpart of initDataLevelList: fetches subjects for a profession and hands
     * them to the popup with refreshSubjectList.
     */
    private void iniSubjectLevelList(String professionId) {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("professionId", professionId);

        LoadingProgressDialog.showLoadingProgressDialog(mActivity);

        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_FIND_LEVEL_LIST_BY_FESSIONID, params, new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 != 0 || msg.obj == null) {
                    return;
                }
                List<MallSubjectList> list = (List<MallSubjectList>) msg.obj;
                if (mPopupWindow != null) {
                    mPopupWindow.refreshSubjectList(list);
                }
            }
        }, 0, new TypeToken<List<MallSubjectList>>() {
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_lesson_filter_iv:
                initDataProfessionList();
                break;
            case R.id.live_lesson_filter_tv:
                initDataProfessionList();
                break;
            case R.id.live_lesson_search_layout:
                Intent intent = new Intent(getActivity(), CommoditySearchActivity.class);
                MallListParamsEntity mallListParamsEntity = new MallListParamsEntity();
                // The open type goes to the search screen as a string, e.g. 4 becomes "4", even
                // though only 1 and 2 are sent as constitute by initData.
                mallListParamsEntity.setConstitute("" + mOpenType);
                intent.putExtra("mallListParamsEntity", mallListParamsEntity);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // After a 1000 ms delay, a next page is requested only while one remains; for example,
        // with mPageNo 2 and mTotalPage 3 it loads page 3, and at 3 it loads nothing.
        mLiveLessonPullView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPageNo < mTotalPage) {
                    mPageNo++;
                    initData();
                }
                // Runs as soon as the request is sent, so the footer indicator closes without
                // waiting for the asynchronous reply.
                mLiveLessonPullView.onFooterRefreshComplete();
            }
        }, 1000);
    }
}
