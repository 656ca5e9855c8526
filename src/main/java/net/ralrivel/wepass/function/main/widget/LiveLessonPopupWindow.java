/*
 * Shows a full-screen filter popup above the live lesson list. It holds a profession grid plus
 * either a subject grid (meet true) or a level grid (meet false), each led by a "全部" entry with an
 * empty id. Item clicks only update check flags and the stored ids mProfessionId, mSubjectId and
 * mLevelId. A profession click also reports its id at once through IClickProfession, and the host
 * can push new lists through refreshSubjectList and refreshLevelList, each of which resets its own
 * id. The sure button hands the three ids to ISureCallBack and dismisses.
 */
package net.ralrivel.wepass.function.main.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.widget.MenuGridView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.Profession;
import net.ralrivel.wepass.function.commodity.adapter.PopupWindowAdapter;
import net.ralrivel.wepass.function.commodity.adapter.PopupWindowLevelAdapter;
import net.ralrivel.wepass.function.commodity.entity.MallSubjectList;
import net.ralrivel.wepass.function.commodity.entity.SubjectListEntity;
import net.ralrivel.wepass.function.main.fragment.adapter.LiveLessonPopupWindowAdapter;

/**
 * 直播课list 列表上方的  popup window
 */

public class LiveLessonPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mPopupView;
    private TextView mCloseTv, mSureTv;
    private RelativeLayout mScreenParentRl;
    private LinearLayout levelLl;
    private LinearLayout subjectLl;

    private MenuGridView mProfessionAndTypeGv;
    private MenuGridView mLevelGv;
    private MenuGridView subjectGv;

    private List<Profession> mList;
    private List<Profession> mAdapterList;
    private LiveLessonPopupWindowAdapter mAdapter;
    private PopupWindowAdapter mSubjectAdapter;
    private PopupWindowLevelAdapter mLevelAdapter;
    /**
     * True while the profession grid shows only its first 11 entries plus a "更多" cell; false while
     * it shows every entry plus a "收起" cell.
     */
    private boolean isClose = true;
    private List<MallSubjectList> mallSubjectLists;
    private List<SubjectListEntity> mallLevelLists;
    private ISureCallBack mSureCallBack;
    private IClickProfession mClickProfession;
    /**
     * The ids start empty, which is also the id of each "全部" entry, so an untouched filter and an
     * explicit "全部" report the same value.
     */
    private String mProfessionId = "";
    private String mLevelId = "";
    private String mSubjectId = "";
    private boolean isMeet;

    public LiveLessonPopupWindow(Context context, List<Profession> list, boolean meet) {
        super(context);
        this.mContext = context;
        this.mList = list;
        this.isMeet = meet;
        mAdapterList = new ArrayList<>();
        mallSubjectLists = new ArrayList<>();
        mallLevelLists = new ArrayList<>();
        init();
    }

    public void setSureCallBack(ISureCallBack callBack) {
        this.mSureCallBack = callBack;
    }

    public void setOnClickProfession(IClickProfession callBack) {
        this.mClickProfession = callBack;
    }

    private void init() {
        mPopupView = LayoutInflater.from(mContext).inflate(R.layout.live_list_popwindow_item, null);
        mCloseTv = (TextView) mPopupView.findViewById(R.id.close_tv);
        mSureTv = (TextView) mPopupView.findViewById(R.id.sure_tv);
        mCloseTv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        mScreenParentRl = (RelativeLayout) mPopupView.findViewById(R.id.screen_parent_rl);
        mProfessionAndTypeGv = (MenuGridView) mPopupView.findViewById(R.id.profession_and_type_gv);
        mLevelGv = (MenuGridView) mPopupView.findViewById(R.id.level_gv);
        subjectGv = (MenuGridView) mPopupView.findViewById(R.id.subject_gv);
        levelLl = (LinearLayout) mPopupView.findViewById(R.id.level_ll);
        subjectLl = (LinearLayout) mPopupView.findViewById(R.id.subject_ll);
        // meet decides which second grid is visible; the other row is hidden, but its grid still
        // exists.
        if (isMeet) {
            levelLl.setVisibility(View.GONE);
        } else {
            subjectLl.setVisibility(View.GONE);
        }

        this.setContentView(mPopupView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
        this.update();
        // Alpha 0x4C gives a translucent black that dims everything behind the grids.
        ColorDrawable dw = new ColorDrawable(0x4C000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);


        initDataSubject();
        // Calling it with null leaves the subject grid with only the checked "全部" entry and
        // creates mSubjectAdapter before any subject click can happen.
        refreshSubjectList(null);
        subjectGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every entry is unchecked, then the clicked one is checked, and
                // its id (empty for "全部") becomes mSubjectId.
                MallSubjectList mit = mallSubjectLists.get(position);
                for (MallSubjectList mi : mallSubjectLists) {
                    mi.setChecked(false);
                }
                mit.setChecked(true);
                mSubjectAdapter.notifyDataSetChanged();
                mSubjectId = mit.getId();
            }

        });

        mLevelGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Levels use the same single-choice rule; this grid has items only after
                // refreshLevelList has run, which also creates mLevelAdapter.
                SubjectListEntity mit = mallLevelLists.get(position);
                for (SubjectListEntity mi : mallLevelLists) {
                    mi.setChecked(false);
                }
                mit.setChecked(true);
                mLevelAdapter.notifyDataSetChanged();
                mLevelId = mit.getLevelId();
            }
        });
    }

    /**
     * 初始化专业列表数据
     */
    private void initDataSubject() {
        Profession profession1 = new Profession();
        profession1.setId("");
        profession1.setName("全部");
        profession1.setChecked(true);
        // The entry is inserted into the list object passed to the constructor, so the caller's
        // list also grows by one.
        mList.add(0, profession1);
        // With more than 12 entries, the grid starts collapsed at 12 cells: 11 real entries plus
        // "更多". For example, 20 entries show indexes 0–10, with "更多" at 11. With 12 or fewer,
        // every entry is shown and there is no toggle cell.
        if (mList.size() > 12) {
            for (int i = 0; i < 11; i++) {
                mAdapterList.add(mList.get(i));
            }
            Profession profession = new Profession();
            profession.setName("更多");
            mAdapterList.add(profession);
        } else {
            for (int i = 0; i < mList.size(); i++) {
                mAdapterList.add(mList.get(i));
            }
        }
        mAdapter = new LiveLessonPopupWindowAdapter(mContext, mAdapterList);
        mProfessionAndTypeGv.setAdapter(mAdapter);

        mProfessionAndTypeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 11 is the "更多" cell only while collapsed; tapping it lists every entry
                // and appends "收起". For example, 20 entries give 21 cells, with "收起" at index 20.
                if (mList.size() > 12 && position == 11 && isClose) {
                    mAdapterList.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        mAdapterList.add(mList.get(i));
                    }
                    Profession profession = new Profession();
                    profession.setName("收起");
                    mAdapterList.add(profession);
                    mAdapter.notifyDataSetChanged();
                    isClose = false;
                } else if (!isClose && mList.size() > 12 && position == mAdapterList.size() - 1) {
                    mAdapterList.clear();
                    if (mList.size() > 12) {
                        for (int i = 0; i < 11; i++) {
                            mAdapterList.add(mList.get(i));
                        }
                        Profession profession = new Profession();
                        profession.setName("更多");
                        mAdapterList.add(profession);
                    }
                    mAdapter.notifyDataSetChanged();
                    isClose = true;
                } else {
                    // The shown cells are the same Profession objects held in mList, so checking a
                    // cell also checks the matching mList entry.
                    for (Profession professionTemp : mAdapterList) {
                        professionTemp.setChecked(false);
                    }
                    mAdapterList.get(position).setChecked(true);
                    // When the grid is collapsed, entries from index 11 up aren't shown, so one
                    // checked in the expanded view survives the loop above. If two or more are
                    // checked, the ones from 11 up are cleared. For example, pick 15 while
                    // expanded, collapse, then pick 3: the indexes are [3, 15], and 15 is cleared.
                    List<Integer> integerList = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isChecked()) {
                            integerList.add(i);
                        }
                    }
                    if (integerList.size() >= 2) {
                        for (Integer integer : integerList) {
                            if (integer >= 11) {
                                mList.get(integer).setChecked(false);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // There is no null check here, so setOnClickProfession must be called before a
                    // profession can be clicked.
                    mClickProfession.onClick(mAdapterList.get(position).getId());
                    mProfessionId = mAdapterList.get(position).getId();
                }
            }
        });
    }

    /**
     * Refills the same list object that the adapter holds, so after the first call a notify is
     * enough. The result always holds at least the checked "全部" entry.
     */
    public void refreshSubjectList(List<MallSubjectList> list) {
        mSubjectId = "";
        if (mallSubjectLists != null && !mallSubjectLists.isEmpty())
            mallSubjectLists.clear();
        if (list != null && !list.isEmpty()) {
            MallSubjectList item = new MallSubjectList();
            item.setId("");
            item.setName("全部");
            item.setChecked(true);
            mallSubjectLists.add(item);
            mallSubjectLists.addAll(list);
        } else {
            MallSubjectList item = new MallSubjectList();
            item.setId("");
            item.setName("全部");
            item.setChecked(true);
            mallSubjectLists.add(item);
        }
        if (mSubjectAdapter == null) {
            mSubjectAdapter = new PopupWindowAdapter(mContext, mallSubjectLists);
            subjectGv.setAdapter(mSubjectAdapter);
        } else {
            mSubjectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input leaves the level grid with no entries, not even "全部", and replaces the
     * list object. setData passes the current list object to the existing adapter.
     */
    public void refreshLevelList(List<SubjectListEntity> list) {
        mLevelId = "";

        if (mallLevelLists != null && !mallLevelLists.isEmpty())
            mallLevelLists.clear();
        if (list != null && !list.isEmpty()) {
            SubjectListEntity item = new SubjectListEntity();
            item.setLevelId("");
            item.setLevelName("全部");
            item.setChecked(true);
            mallLevelLists.add(0, item);
            mallLevelLists.addAll(list);
        } else {
            mallLevelLists = new ArrayList<>();
        }
        if (mLevelAdapter == null) {
            mLevelAdapter = new PopupWindowLevelAdapter(mContext, mallLevelLists);
            mLevelGv.setAdapter(mLevelAdapter);
        } else {
            mLevelAdapter.setData(mallLevelLists);
            mLevelAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 显示PopupWindow
     */
    public void showPopupWindow(View view) {
        // 判断是否显示
        if (!this.isShowing()) {
            // On API 24 and up, the popup's top is placed just below the anchor in window
            // coordinates. For example, an anchor at y 200 with height 48 gives y 248. mContext
            // must be an Activity for this cast.
            if (Build.VERSION.SDK_INT >= 24) {
                int[] location = new int[2];
                view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY,
                        0, location[1] + view.getHeight());
            } else {
                this.showAsDropDown(view);
            }
        } else {
            // Calling it while the popup is showing closes it, so the method toggles the popup.
            this.dismiss();
        }
    }


    /**
     * 确定回调
     */
    public interface ISureCallBack {
        void callBack(String id, String subjectId, String levelId);
    }

    public interface IClickProfession {
        void onClick(String id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_tv:
                // Closing reports nothing; the stored ids are kept until the sure button is
                // pressed or a refresh resets them.
                dismiss();
                break;
            case R.id.sure_tv:
                if (mSureCallBack != null) {
                    mSureCallBack.callBack(mProfessionId, mSubjectId, mLevelId);
                }
                dismiss();
                break;
            default:

                break;
        }
    }

}
