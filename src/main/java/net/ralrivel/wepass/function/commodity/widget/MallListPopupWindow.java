/*
 * Builds a full-screen filter popup for a mall list. It collects a level or subject, a price range
 * and lesson-content labels, and hands them to an ISureCallBack when the confirm button is tapped.
 * The constructor inflates the layout and, through init, wires the grids, the two price fields and
 * keyboard-aware resizing; isHome picks the level grid or the subject grid. Each grid's click
 * listener writes its choice into fields (mLevelId, mSubjectId, the price strings,
 * mLessonContentMap) that onClick reads on confirm. Typing in a price field clears the preset
 * price choice, and typed values override presets on confirm.
 */
package net.ralrivel.wepass.function.commodity.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.LabelListEntity;
import net.ralrivel.wepass.function.commodity.adapter.PopupWindowAdapter;
import net.ralrivel.wepass.function.commodity.adapter.PopupWindowLevelAdapter;
import net.ralrivel.wepass.function.commodity.adapter.PopupWindowPriceAdapter;
import net.ralrivel.wepass.function.commodity.entity.MallSubjectList;
import net.ralrivel.wepass.function.commodity.entity.SubjectListEntity;
import net.ralrivel.wepass.utils.LogUtil;

/**
 * 商城练习筛选区域
 */

public class MallListPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private CustomGridView mChooseSubjectGv, mPriceRangGv, mLessonContentGv, levelGv;
    private TextView mCloseTv, mSureTv;
    private GridView mGridView;
    private List<SubjectListEntity> mLevelList;
    private PopupWindowAdapter mAdapter;
    private PopupWindowLevelAdapter mLevelAdapter;
    private View mPopupView;
    /**
     * True while the subject grid is collapsed to its first eight subjects plus a "更多" entry; the
     * subject click listener flips it on expand and collapse.
     */
    private boolean isClose = true;
    /**
     * Subjects from the caller. mAdapterList holds references to the same objects, so a checked
     * state set through either list is seen by both.
     */
    private List<MallSubjectList> mList;
    private List<LabelListEntity> mLabelList;
    private LinearLayout mSureAndCancelParent, mChooseSubjectLl, mPriceRangeLl, chooseLevelLl, chooseSubjectLl, mLessonContentLl;
    private ScrollView mFilterSl;
    private EditText mHighPriceEt, mLowPriceEt;
    private RelativeLayout mScreenParentRl;
    private List<MallSubjectList> mAdapterList;
    private List<LabelListEntity> mPriceList;
    /**
     * Id of the checked subject, or "" when none is checked. Only the subject grid sets it, so it
     * stays "" in home mode.
     */
    private String mSubjectId = "";
    /**
     * Id of the checked level. Only home mode sets it, and no later tap clears it, because each
     * tap checks exactly one level.
     */
    private String mLevelId = "";
    /**
     * Maps each position in mLabelList to whether that label is selected. It is filled with false
     * for every label, and stays empty when there are no labels.
     */
    private HashMap<Integer, Boolean> mLessonContentMap;
    private ISureCallBack mSureCallBack;
    private int mPopupWindowShowType;//1:只显示学科 2:全部显示
    private boolean flag = false;
    /**
     * Price bounds sent on confirm. Preset taps set them, typing in a price field clears them, and
     * non-empty typed text overrides them.
     */
    private String mLowPriceString = "";
    private String mHighPriceString = "";
    private String mLabelId = "";
    private PopupWindowPriceAdapter priceAdapter;
    private boolean isHome;
    private Activity mActivity;
    /**
     * Height in pixels taken from the scroll view's layout params at inflation. It is halved while
     * the keyboard shows and restored when the keyboard hides.
     */
    private int scrollViewHeight;

    /**
     * The context is cast to Activity, so it must be one. init runs last because it reads the
     * lists set above. isHome chooses level mode over subject mode, and layoutType chooses which
     * sections are shown.
     */
    public MallListPopupWindow(Context context, List<MallSubjectList> list, List<LabelListEntity> labelList, int layoutType, boolean isHome, List<SubjectListEntity> levelList) {
        super(context);
        mContext = context;
        mList = list;
        mLabelList = labelList;
        mPopupWindowShowType = layoutType;
        this.isHome = isHome;
        this.mLevelList = levelList;
        mAdapterList = new ArrayList<MallSubjectList>();
        mPriceList = new ArrayList<LabelListEntity>();
        mLessonContentMap = new HashMap<>();
        mActivity = (Activity) mContext;
        init();
    }

    public void setSureCallBack(ISureCallBack sureCallBack) {
        mSureCallBack = sureCallBack;
    }

    /**
     * Finds every view, installs keyboard listeners on both price fields and configures the
     * window, then fills the grids. The data methods depend on the views found here.
     */
    private void init() {
        mPopupView = LayoutInflater.from(mContext).inflate(R.layout.mall_list_open_and_close_popwindow_item, null);
        mChooseSubjectGv = (CustomGridView) mPopupView.findViewById(R.id.subject_gv);
        mCloseTv = (TextView) mPopupView.findViewById(R.id.close_tv);
        mSureTv = (TextView) mPopupView.findViewById(R.id.sure_tv);
        mCloseTv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        mPriceRangGv = (CustomGridView) mPopupView.findViewById(R.id.price_range_gv);
        mLessonContentGv = (CustomGridView) mPopupView.findViewById(R.id.lesson_content_gv);
        levelGv = (CustomGridView) mPopupView.findViewById(R.id.level_gv);
        mHighPriceEt = (EditText) mPopupView.findViewById(R.id.high_price_et);
        mHighPriceEt.addTextChangedListener(new TextWatherListener());
        mLowPriceEt = (EditText) mPopupView.findViewById(R.id.low_price_et);
        mLowPriceEt.addTextChangedListener(new TextWatherListener());
        mScreenParentRl = (RelativeLayout) mPopupView.findViewById(R.id.screen_parent_rl);
        mChooseSubjectLl = (LinearLayout) mPopupView.findViewById(R.id.choose_subject_ll);
        mPriceRangeLl = (LinearLayout) mPopupView.findViewById(R.id.price_range_ll);
        mLessonContentLl = (LinearLayout) mPopupView.findViewById(R.id.lesson_content_ll);
        mFilterSl = (ScrollView) mPopupView.findViewById(R.id.filter_sl);
        chooseLevelLl = (LinearLayout) mPopupView.findViewById(R.id.choose_level_ll);
        chooseSubjectLl = (LinearLayout) mPopupView.findViewById(R.id.choose_subject_ll);
        mSureAndCancelParent = (LinearLayout) mPopupView.findViewById(R.id.sure_and_cancel_parent_ll);

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screenheigth = displayMetrics.heightPixels;
        int screenwidth = displayMetrics.widthPixels;
        Log.i("mFilterSl", "screenheigth : " + screenheigth);
        Log.i("mFilterSl", "screenwidth : " + screenwidth);

        // No measure pass has run yet, so the measured height logged next is still 0. The params
        // height comes from the inflated layout and is the base for resizing.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mFilterSl.getLayoutParams();
        LogUtil.i("mFilterSl", "mFilterSl  layoutParams  height : " + linearParams.height);
        LogUtil.i("mFilterSl", "mFilterSl  height : " + mFilterSl.getMeasuredHeight());

        scrollViewHeight = linearParams.height;


        // Runs on every layout of the window. It compares the bottom of the visible frame with the
        // root height to tell whether the soft keyboard covers the screen. While the keyboard is
        // up, it shrinks the filter scroll view to half height.
        mLowPriceEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                final Rect r = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
                Log.e("TAG", r.bottom + "#" + screenHeight);
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                // The keyboard counts as shown only when more than a third of the root height is
                // hidden. With height 1920 and r.bottom 1000, the difference of 920 exceeds 640;
                // with r.bottom at 1920 the difference is 0.
                boolean isKeyboardShowing = heightDifference > screenHeight / 3;
                if (isKeyboardShowing) {
                    Log.i("test", "软键盘显示");
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mFilterSl.getLayoutParams(); //取控件当前的布局参数
                    // Halving assumes the layout gives the ScrollView a fixed pixel height. Both
                    // price fields register the same handler, so whichever fires sets the height
                    // the same way.
                    // Set only on a change: setting the same height again would lay the popup out
                    // again, which calls these listeners again, without end (as below).
                    if (linearParams.height != scrollViewHeight / 2) {
                        linearParams.height = scrollViewHeight / 2;
                        mFilterSl.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                    }
                    Log.i("test", "mFilterSl height : " + mFilterSl.getHeight());
                    Log.i("test", "height : " + mChooseSubjectLl.getHeight());
                    Log.i("test", "height : " + mPriceRangeLl.getHeight());
                } else {
                    Log.i("test", "软键盘隐藏");
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mFilterSl.getLayoutParams(); //取控件当前的布局参数
                    if (linearParams.height != scrollViewHeight) {
                        linearParams.height = scrollViewHeight;
                        mFilterSl.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                    }
                }
            }
        });


        // Same logic, registered on the high-price field's tree observer. A change to the
        // threshold or to either height must be made in both listeners, or they will set the
        // scroll view to different heights.
        mHighPriceEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                final Rect r = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
                Log.e("TAG", r.bottom + "#" + screenHeight);
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                boolean isKeyboardShowing = heightDifference > screenHeight / 3;
                if (isKeyboardShowing) {
                    Log.i("test", "软键盘显示");
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mFilterSl.getLayoutParams(); //取控件当前的布局参数
                    if (linearParams.height != scrollViewHeight / 2) {
                        linearParams.height = scrollViewHeight / 2;
                        mFilterSl.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                    }
                    Log.i("test", "height : " + mChooseSubjectLl.getHeight());
                    Log.i("test", "height : " + mPriceRangeLl.getHeight());
                    Log.i("test", "mFilterSl height : " + mFilterSl.getHeight());
                } else {
                    Log.i("test", "软键盘隐藏");
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mFilterSl.getLayoutParams(); //取控件当前的布局参数
                    if (linearParams.height != scrollViewHeight) {
                        linearParams.height = scrollViewHeight;
                        mFilterSl.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                    }
                }
            }
        });

        // Sized to match its parent in both directions. Being focusable lets the price EditTexts
        // receive typed input.
        setContentView(mPopupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x4C000000));//灰色透明度
        setOutsideTouchable(true);

        // Type 1 shows only the subject section and type 2 shows all three sections. Any other
        // value leaves the visibilities from the layout.
        if (mPopupWindowShowType == 1) {
            mChooseSubjectLl.setVisibility(View.VISIBLE);
            mPriceRangeLl.setVisibility(View.GONE);
            mLessonContentLl.setVisibility(View.GONE);
        } else if (mPopupWindowShowType == 2) {
            mChooseSubjectLl.setVisibility(View.VISIBLE);
            mPriceRangeLl.setVisibility(View.VISIBLE);
            mLessonContentLl.setVisibility(View.VISIBLE);
        }
        // Home mode fills the level grid and hides the subject section; otherwise the reverse.
        // Price presets and labels are filled in every mode, even when type 1 hides their
        // sections.
        if (isHome) {
            initDataLevel();
        } else {
            initDataSubject();
        }
        initDataPrice();
        initDataLabel();

        LogUtil.i("mFilterSl", "mFilterSl  layoutParams  height : " + linearParams.height);
        LogUtil.i("mFilterSl", " 加载完后 mFilterSl  height : " + mFilterSl.getMeasuredHeight());
    }

    private void initDataLevel() {
        chooseLevelLl.setVisibility(View.VISIBLE);
        chooseSubjectLl.setVisibility(View.GONE);

        // Single choice: each tap unchecks every level, checks the tapped one and stores its level
        // id, so mLevelId always matches the one checked row.
        mLevelAdapter = new PopupWindowLevelAdapter(mContext, mLevelList);
        levelGv.setAdapter(mLevelAdapter);
        levelGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (SubjectListEntity subjectListEntityy : mLevelList) {
                    subjectListEntityy.setChecked(false);
                }
                mLevelList.get(position).setChecked(true);
                mLevelAdapter.notifyDataSetChanged();
                mLevelId = mLevelList.get(position).getLevelId();
            }
        });
    }

    private void initDataSubject() {
        chooseLevelLl.setVisibility(View.GONE);//隐藏
        chooseSubjectLl.setVisibility(View.VISIBLE);
        // More than nine subjects collapse to the first eight plus a "更多" entry at position 8, so
        // 12 subjects show as 9 cells. Nine or fewer subjects are all shown, with no extra entry.
        if (mList.size() > 9) {
            for (int i = 0; i < 8; i++) {
                mAdapterList.add(mList.get(i));
            }
            // The extra entry is a new object that is not part of mList, so checking it never
            // changes mList.
            MallSubjectList mallHomeWorkComLabelListEntity = new MallSubjectList();
            mallHomeWorkComLabelListEntity.setName("更多");
            mAdapterList.add(mallHomeWorkComLabelListEntity);
        } else {
            for (int i = 0; i < mList.size(); i++) {
                mAdapterList.add(mList.get(i));
            }
        }
        mAdapter = new PopupWindowAdapter(mContext, mAdapterList);
        mChooseSubjectGv.setAdapter(mAdapter);
        mChooseSubjectGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping position 8 while collapsed expands to every subject plus a "收起" entry at
                // the end. With 12 subjects the adapter then holds 13 items, and the collapse
                // entry sits at position 12.
                if (mList.size() > 9 && position == 8 && isClose) {
                    mAdapterList.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        mAdapterList.add(mList.get(i));
                    }
                    MallSubjectList mallHomeWorkComLabelListEntity = new MallSubjectList();
                    mallHomeWorkComLabelListEntity.setName("收起");
                    mAdapterList.add(mallHomeWorkComLabelListEntity);
                    mAdapter.notifyDataSetChanged();
                    isClose = false;
                } else if (!isClose && mList.size() > 9 && position == mAdapterList.size() - 1) {//收起  先清空再重新加载数据
                    mAdapterList.clear();
                    if (mList.size() > 9) {
                        for (int i = 0; i < 8; i++) {
                            mAdapterList.add(mList.get(i));
                        }
                        MallSubjectList mallHomeWorkComLabelListEntity = new MallSubjectList();
                        mallHomeWorkComLabelListEntity.setName("更多");
                        mAdapterList.add(mallHomeWorkComLabelListEntity);
                    }
                    mAdapter.notifyDataSetChanged();
                    isClose = true;
                } else {//其余类型
                    // Toggles within the shown cells: the tapped cell flips and every other shown
                    // cell is unchecked, so tapping a checked subject clears the choice.
                    for (int i = 0; i < mAdapterList.size(); i++) {
                        if (position == i) {//选中的那一条
                            mAdapterList.get(i).setChecked(!mAdapterList.get(i).isChecked());
                        } else {//没选中的
                            mAdapterList.get(i).setChecked(false);
                        }
                    }
                    // While collapsed, subjects past index 7 are not in mAdapterList, so the loop
                    // above cannot uncheck them. A subject chosen while expanded can therefore
                    // stay checked next to a new one; this scan of mList finds all checked
                    // indices.
                    List<Integer> listInteger = new ArrayList<Integer>();
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isChecked()) {
                            listInteger.add(i);
                        }
                    }
                    // 有多个选中时，取消前8项之后的选中
                    if (listInteger.size() >= 2) {
                        // Checked indices [2, 10] leave 2 and uncheck 10. A lone [10] has size 1
                        // and is left alone.
                        for (Integer integer : listInteger) {
                            if (integer > 7) {
                                mList.get(integer).setChecked(false);
                            }
                        }

                    }
                    mAdapter.notifyDataSetChanged();

                    // Rebuilt after every toggle: the first checked cell in the shown list wins,
                    // and if no cell is checked the id is "".
                    mSubjectId = "";
                    for (MallSubjectList mallSubjectList : mAdapterList) {
                        if (mallSubjectList.isChecked()) {
                            mSubjectId = mallSubjectList.getId();
                            break;
                        }
                    }
                }
            }
        });
    }


    /**
     * 填充数据-价格
     */
    private void initDataPrice() {
        // Six fixed presets in grid order. The click listener maps position to bounds in this same
        // order, so adding or moving a preset needs a matching change there.
        LabelListEntity mallSubjectFilter0 = new LabelListEntity();
        mallSubjectFilter0.setPrice("免费");
        mPriceList.add(mallSubjectFilter0);
        LabelListEntity mallSubjectFilter1 = new LabelListEntity();
        mallSubjectFilter1.setPrice("¥ 50以下");
        mPriceList.add(mallSubjectFilter1);
        LabelListEntity mallSubjectFilter2 = new LabelListEntity();
        mallSubjectFilter2.setPrice("¥ 50-100");
        mPriceList.add(mallSubjectFilter2);
        LabelListEntity mallSubjectFilter3 = new LabelListEntity();
        mallSubjectFilter3.setPrice("¥ 100-500");
        mPriceList.add(mallSubjectFilter3);
        LabelListEntity mallSubjectFilter4 = new LabelListEntity();
        mallSubjectFilter4.setPrice("¥ 500-1000");
        mPriceList.add(mallSubjectFilter4);
        LabelListEntity mallSubjectFilter5 = new LabelListEntity();
        mallSubjectFilter5.setPrice("¥ 1000以上");
        mPriceList.add(mallSubjectFilter5);
        priceAdapter = new PopupWindowPriceAdapter(mContext, mPriceList);
        mPriceRangGv.setAdapter(priceAdapter);
        mPriceRangGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice, as in the level grid: clear every preset, check the tapped one,
                // then set both bounds.
                for (LabelListEntity selectScopeEntity : mPriceList) {
                    selectScopeEntity.setChecked(false);
                }
                mPriceList.get(position).setChecked(true);
                priceAdapter.notifyDataSetChanged();
                // An empty string leaves that side open. Position 1 sends low "" and high "50",
                // position 5 sends low "1000" and high "", and position 0 sends "0" for both.
                if (position == 0) {
                    mLowPriceString = "0";
                    mHighPriceString = "0";
                } else if (position == 1) {
                    mLowPriceString = "";
                    mHighPriceString = "50";
                } else if (position == 2) {
                    mLowPriceString = "50";
                    mHighPriceString = "100";
                } else if (position == 3) {
                    mLowPriceString = "100";
                    mHighPriceString = "500";
                } else if (position == 4) {
                    mLowPriceString = "500";
                    mHighPriceString = "1000";
                } else if (position == 5) {
                    mLowPriceString = "1000";
                    mHighPriceString = "";
                }
            }
        });
    }

    /**
     * Clears any preset price by unchecking every chip and emptying both bounds. The guard skips
     * the work when the presets or their adapter do not exist yet; the text watchers are attached
     * in init before initDataPrice runs.
     */
    private void resetPrice() {
        if (mPriceList.size() == 0 || null == priceAdapter) {
            return;
        }

        for (LabelListEntity selectScopeEntity : mPriceList) {
            selectScopeEntity.setChecked(false);
        }
        mLowPriceString = "";
        mHighPriceString = "";
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Attached to both price fields. Any edit, including clearing a field, drops the preset
     * choice, so a preset and typed bounds are not both active.
     */
    class TextWatherListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            resetPrice();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Tracks multi-choice labels by position in mLessonContentMap. It returns early with no
     * adapter when there are no labels, which leaves the map empty so confirm sends "".
     */
    private void initDataLabel() {
        if (mLabelList == null || mLabelList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mLabelList.size(); i++) {
            mLessonContentMap.put(i, false);
        }
        final PopupWindowPriceAdapter labelAdapter = new PopupWindowPriceAdapter(mContext, mLabelList);
        mLessonContentGv.setAdapter(labelAdapter);
        mLessonContentGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LabelListEntity labListEntity = mLabelList.get(position);
                // A tap toggles the flag for this position and copies it onto the entity for the
                // adapter to draw. On deselect, mLabelId is rebuilt from the labels still
                // selected; on select, the new id is appended.
                if (mLessonContentMap.get(position)) {
                    mLessonContentMap.put(position, false);
                    mLabelId = "";
                    for (int i = 0; i < mLabelList.size(); i++) {
                        if (mLessonContentMap.get(i)) {
                            mLabelId += mLabelList.get(i).getId();
                        }
                    }
                } else {
                    mLessonContentMap.put(position, true);
                    mLabelId += labListEntity.getId();
                }
                labListEntity.setChecked(mLessonContentMap.get(position));
                labelAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Toggles the popup: a call while it is showing dismisses it. On API 24 and up it is placed by
     * hand at the anchor's window y plus the anchor's height, so an anchor at y 300 with height
     * 120 puts the popup top at 420. Older versions use showAsDropDown.
     */
    public void showPopupWindow(View view) {
        if (!isShowing()) {
            if (Build.VERSION.SDK_INT >= 24) {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + view.getHeight());
            } else {
                showAsDropDown(view);
            }
        } else {
            dismiss();
        }

    }
    /**
     * Close dismisses without reporting. Confirm reports the current choices and then dismisses,
     * and it dismisses even when no callback is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_tv: {
                dismiss();
                break;
            }
            case R.id.sure_tv: {

                if (mSureCallBack != null) {
                    // Non-empty typed text overrides the price bound. An empty field keeps the
                    // preset bound, or "" if the text watcher cleared it.
                    if (StringUtil.isNotEmpty(mLowPriceEt.getText().toString())) {
                        mLowPriceString = mLowPriceEt.getText().toString();
                    }
                    if (StringUtil.isNotEmpty(mHighPriceEt.getText().toString())) {
                        mHighPriceString = mHighPriceEt.getText().toString();
                    }
                    // Joins the ids of selected labels with commas, then drops the trailing comma:
                    // ids 3 and 7 give "3,7," and then "3,7". The order follows the HashMap's
                    // iteration order.
                    String labelId = "";
                    Set<Map.Entry<Integer, Boolean>> entries = mLessonContentMap.entrySet();
                    for (Map.Entry<Integer, Boolean> entry : entries) {
                        if (entry.getValue()) {
                            labelId += mLabelList.get(entry.getKey()).getId() + ",";
                        }
                    }
                    if (labelId.equals("")) {
                        labelId = "";
                    } else {
                        labelId = labelId.substring(0, labelId.length() - 1);
                    }
                    mSureCallBack.callBack(mLevelId, mSubjectId, mLowPriceString, mHighPriceString, labelId);
                }
                dismiss();
                break;
            }
        }
    }

    /**
     * Receives the confirmed filter: level id, subject id, the low and high price strings (either
     * may be ""), and the comma-joined label ids.
     */
    public interface ISureCallBack {
        void callBack(String levelId, String subjectId, String lowPrice, String highPrice, String labelId);
    }
}
