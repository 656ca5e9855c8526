/*
 * Shows the current student's exam scores for one selected profession/level entry at a time. The
 * entry list is loaded first and its first item is selected. For the selected entry, two
 * independent requests fetch the subject grades and the grade screenshots. The selection lives in
 * mProfessionId, mLevelId and mCommodityId, and each grade and picture handler compares the ids it
 * captured when sending with these fields. A response that no longer matches the selection is
 * dropped. The subject list shows the first three grades until the toggle text view expands it.
 * onRestart reloads everything.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.HorizontalListView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.live.widget.CustomListView;
import net.ralrivel.wepass.function.study.fragment.adapter.ExamScoreAdapter;
import net.ralrivel.wepass.function.study.fragment.adapter.ProfessionLevelListAdapter;
import net.ralrivel.wepass.function.study.fragment.adapter.StudentGradePicListAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.ProfessionLevelListEntity;
import net.ralrivel.wepass.function.study.fragment.entity.StudentGradePicListEntity;
import net.ralrivel.wepass.function.study.fragment.entity.StudentSubjectGradeEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * Receives clicks from the subject expand/collapse toggle and from the header right button, which
 * opens the score edit screen.
 */
public class ExamScoreActivity extends MainframeActivity implements View.OnClickListener {


    private CustomListView mApplyProfessionLv;
    private HorizontalListView mExamScorePictureLv;
    private CustomListView mExamScoreLv;
    private TextView mExamScorePromptTv;
    private ImageView mExamScoreNoDataIv;

    /**
     * True while every fetched subject is listed; each reload that yields more than three subjects
     * resets it to false (collapsed).
     */
    private boolean isExpand = false;
    private TextView mSubjectExpandAndCollectedTv;

    /**
     * List object handed to the grade adapter. It is cleared and refilled in place, so the adapter
     * sees changes after notifyDataSetChanged.
     */
    private List<StudentSubjectGradeEntity> mStudentSubjectGradeList;
    /**
     * Full grade list from the last accepted response; onClick copies from it when expanding or
     * collapsing.
     */
    private List<StudentSubjectGradeEntity> mStudentSubjectGradeListData;

    private ProfessionLevelListAdapter mProfessionLevelListAdapter;
    private ExamScoreAdapter mExamScoreAdapter;

    private LinearLayout mLayoutHeaderRightButton;
    private LinearLayout mExamScoreParentLl;

    /**
     * Ids of the selected entry. They start empty, are set from the first entry on load and from
     * the clicked entry afterwards, and are sent with both detail requests.
     */
    private String mProfessionId = "";
    private String mLevelId = "";
    private String mCommodityId = "";
    private ImageView mNoScreenshotIv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_score);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right header button is inflated here with the edit label and a hidden icon; its
        // click is routed to onClick through this activity.
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        TextView tvText = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
        ImageView ivIcon = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        tvText.setText(R.string.shopping_cart_edit);
        tvText.setTextColor(getResources().getColor(R.color.main_color));
        ivIcon.setVisibility(View.GONE);
        setHeaderTitle(getString(R.string.exam_score));
        // Created before any request runs, because the grade handler clears and adds to this list
        // instead of replacing it.
        mStudentSubjectGradeList = new ArrayList<StudentSubjectGradeEntity>();

        initView();

        // Must follow initView, since the loader immediately changes the visibility of views that
        // initView looks up.
        initDataProfessionLevelList();
    }

    private void initView() {
        mApplyProfessionLv = (CustomListView) findViewById(R.id.apply_profession_lv);
        mExamScoreLv = (CustomListView) findViewById(R.id.exam_score_lv);

        mSubjectExpandAndCollectedTv = (TextView) findViewById(R.id.subject_expand_and_collected_tv);
        mSubjectExpandAndCollectedTv.setOnClickListener(this);

        mExamScorePictureLv = (HorizontalListView) findViewById(R.id.exam_score_picture_lv);
        mExamScorePromptTv = (TextView) findViewById(R.id.exam_score_prompt_tv);
        //改变特殊字体
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.exam_score_prompt));
        // Only the first character of the prompt (index 0 up to 1) is drawn in red; the rest keeps
        // the default colour.
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_FF5050)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mExamScorePromptTv.setText(spanBuilder);

        mExamScoreNoDataIv = (ImageView) findViewById(R.id.exam_score_no_data_iv);
        mExamScoreParentLl = (LinearLayout) findViewById(R.id.exam_score_parent_ll);
        mNoScreenshotIv = (ImageView) findViewById(R.id.no_screenshot_iv);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on every return to this activity, for example after the edit screen, so changed
        // scores and screenshots appear.
        initDataProfessionLevelList();
    }

    private void initDataProfessionLevelList() {
        // Hides both the content and the no-data image before the request, so the previous result
        // is not shown while loading.
        mExamScoreParentLl.setVisibility(View.GONE);
        mExamScoreNoDataIv.setVisibility(View.GONE);
        LoadingProgressDialog.showLoadingProgressDialog(ExamScoreActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        WepassHttpUtil.sendAsyncGetRequest("education.commodity.commodityProfessionLevelList", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();

                // System errors are reported by the base class dialog and end handling here; the
                // loading dialog has already been closed.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }

                // Handling treats only arg2 == 0 with a non-null object as success; anything else
                // falls to the else branch and shows the no-data image.
                if (msg.arg2 == 0 && msg.obj != null) {
                    final List<ProfessionLevelListEntity> list = (List<ProfessionLevelListEntity>) msg.obj;
                    if (list == null || list.isEmpty()) {
                        mExamScoreParentLl.setVisibility(View.GONE);
                        mExamScoreNoDataIv.setVisibility(View.VISIBLE);
                        return;
                    }
                    mExamScoreParentLl.setVisibility(View.VISIBLE);
                    mExamScoreNoDataIv.setVisibility(View.GONE);
                    // Selects the first entry and unchecks the rest. For three entries, entry 0 is
                    // checked and its ids are copied to the fields, while entries 1 and 2 are
                    // unchecked.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            list.get(i).setChecked(true);
                            mProfessionId = list.get(i).getProfessionId();
                            mLevelId = list.get(i).getLevelId();
                            mCommodityId = list.get(i).getCommodityId();
                        } else {
                            list.get(i).setChecked(false);
                        }
                    }
                    // Both detail requests are sent only after the fields hold the first entry's
                    // ids, because each request reads them when it is built.
                    initDataStudentSubjectGrade();
                    initDataStudentGradePicList();
                    mProfessionLevelListAdapter = new ProfessionLevelListAdapter(list, ExamScoreActivity.this);
                    mApplyProfessionLv.setAdapter(mProfessionLevelListAdapter);

                    // The listener keeps a reference to this response's list. A click re-marks the
                    // checked flags, updates the ids and sends both detail requests from inside
                    // the loop when it meets the matching entry.
                    mProfessionLevelListAdapter.setOnItemClickListener(new ProfessionLevelListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ProfessionLevelListEntity professionLevelEntity) {
                            for (final ProfessionLevelListEntity entity : list) {
                                if (professionLevelEntity.equals(entity)) {
                                    entity.setChecked(true);
                                    mProfessionId = entity.getProfessionId();
                                    mLevelId = entity.getLevelId();
                                    mCommodityId = entity.getCommodityId();
                                    initDataStudentSubjectGrade();
                                    initDataStudentGradePicList();
                                } else {
                                    entity.setChecked(false);
                                }
                            }
                            // Redraws the entry list so that only the clicked entry shows as
                            // checked.
                            mProfessionLevelListAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    mExamScoreParentLl.setVisibility(View.GONE);
                    mExamScoreNoDataIv.setVisibility(View.VISIBLE);
                }
            }
        }, 0, new TypeToken<List<ProfessionLevelListEntity>>() {
        });
    }

    private void initDataStudentSubjectGrade() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("professionId", mProfessionId);
        params.put("levelId", mLevelId);
        params.put("commodityId", mCommodityId);
        Log.i("commodityId", "commodityId is :"+mCommodityId);
        // Snapshots the ids this request was built with, so the handler can detect that the
        // selection changed while the request was in flight.
        final String professionId = mProfessionId;
        final String levelId = mLevelId;
        final String commodityId = mCommodityId;
        WepassHttpUtil.sendAsyncGetRequest("education.studentSubjectGrade.findListByProfessionId", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops stale responses. If a request goes out for entry A and the user then
                // clicks entry B, A's response arrives while mProfessionId holds B's id, so it
                // returns without touching the views.
                if (!TextUtils.equals(professionId, mProfessionId) || !TextUtils.equals(levelId, mLevelId)
                        || !TextUtils.equals(commodityId, mCommodityId)) {
                    return;
                }
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }

                if (msg.arg2 == 0 && msg.obj != null) {
                    mStudentSubjectGradeListData = (List<StudentSubjectGradeEntity>) msg.obj;
                    // An empty or missing grade list hides both the list and the toggle, but
                    // leaves the previously built adapter in place.
                    if (mStudentSubjectGradeListData == null || mStudentSubjectGradeListData.isEmpty()) {
                        mExamScoreLv.setVisibility(View.GONE);
                        mSubjectExpandAndCollectedTv.setVisibility(View.GONE);
                        return;
                    }
                    mExamScoreLv.setVisibility(View.VISIBLE);
                    mSubjectExpandAndCollectedTv.setVisibility(View.VISIBLE);
                    // The list is cleared in place so grades from the earlier selection do not
                    // pile up in the list the adapter shares.
                    if (mStudentSubjectGradeList != null && !mStudentSubjectGradeList.isEmpty()) {
                        mStudentSubjectGradeList.clear();
                    }

                    // With five grades, the first three are copied and the toggle shows the expand
                    // label and icon. With three or fewer, all grades are copied and the toggle
                    // stays hidden.
                    if (mStudentSubjectGradeListData.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            StudentSubjectGradeEntity entity = mStudentSubjectGradeListData.get(i);
                            mStudentSubjectGradeList.add(entity);
                        }
                        // 重新加载后处于收起状态
                        isExpand = false;
                        mSubjectExpandAndCollectedTv.setVisibility(View.VISIBLE);
                        mSubjectExpandAndCollectedTv.setText("展开全部科目");
                        Drawable drawable = getResources().getDrawable(R.mipmap.more_subject_expand);
                        mSubjectExpandAndCollectedTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        mSubjectExpandAndCollectedTv.setCompoundDrawablePadding(8);
                    }else{
                        mStudentSubjectGradeList.addAll(mStudentSubjectGradeListData);
                        mSubjectExpandAndCollectedTv.setVisibility(View.GONE);
                    }
                    // A new adapter is built on every accepted response around the same shared
                    // list; onClick later calls notifyDataSetChanged on it.
                    mExamScoreAdapter = new ExamScoreAdapter(mStudentSubjectGradeList, ExamScoreActivity.this, 1);
                    mExamScoreLv.setAdapter(mExamScoreAdapter);
                } else {
                    mExamScoreLv.setVisibility(View.GONE);
                    mSubjectExpandAndCollectedTv.setVisibility(View.GONE);
                }
            }
        }, 0, new TypeToken<List<StudentSubjectGradeEntity>>() {
        });
    }

    private void initDataStudentGradePicList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("professionId", mProfessionId);
        params.put("levelId", mLevelId);
        // Only profession and level are captured, because this request does not send the commodity
        // id and the stale check compares only these two values.
        final String professionId = mProfessionId;
        final String levelId = mLevelId;
        WepassHttpUtil.sendAsyncGetRequest("education.studentGradePic.list", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!TextUtils.equals(professionId, mProfessionId) || !TextUtils.equals(levelId, mLevelId)) {
                    return;
                }
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }

                if (msg.arg2 == 0 && msg.obj != null) {
                    List<StudentGradePicListEntity> list = (List<StudentGradePicListEntity>) msg.obj;
                    // An empty screenshot list shows the no-screenshot image instead of the
                    // horizontal list.
                    if (list == null || list.isEmpty()) {
                        mNoScreenshotIv.setVisibility(View.VISIBLE);
                        mExamScorePictureLv.setVisibility(View.GONE);
                        return;
                    }
                    mNoScreenshotIv.setVisibility(View.GONE);
                    mExamScorePictureLv.setVisibility(View.VISIBLE);
                    // A fresh adapter is set on each accepted response, so the new list replaces
                    // the old screenshots rather than adding to them.
                    StudentGradePicListAdapter studentGradePicListAdapter = new StudentGradePicListAdapter(list, ExamScoreActivity.this, 1);
                    mExamScorePictureLv.setAdapter(studentGradePicListAdapter);
                } else {
                    mNoScreenshotIv.setVisibility(View.VISIBLE);
                    mExamScorePictureLv.setVisibility(View.GONE);
                }
            }
        }, 0, new TypeToken<List<StudentGradePicListEntity>>() {
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The toggle is visible only when more than three grades were fetched, so the reads of
        // indices 0 to 2 below stay in range and mExamScoreAdapter already exists.
        if (v.getId() == R.id.subject_expand_and_collected_tv) {
            //点击事件处理
            if (mStudentSubjectGradeList != null && !mStudentSubjectGradeList.isEmpty()) {
                mStudentSubjectGradeList.clear();
            }
            Drawable drawable = null;
            // An expanded list collapses back to the first three grades with the expand icon. A
            // collapsed list is refilled with every grade and shows the collapse icon.
            if (isExpand) {
                mSubjectExpandAndCollectedTv.setText("展开全部科目");
                for (int i = 0; i < 3; i++) {
                    StudentSubjectGradeEntity entity = mStudentSubjectGradeListData.get(i);
                    mStudentSubjectGradeList.add(entity);
                }
                drawable = getResources().getDrawable(R.mipmap.more_subject_expand);
                isExpand = false;
            } else {
                mSubjectExpandAndCollectedTv.setText("收起科目");
                mStudentSubjectGradeList.addAll(mStudentSubjectGradeListData);
                drawable = getResources().getDrawable(R.mipmap.more_subject_collected);
                isExpand = true;
            }
            mSubjectExpandAndCollectedTv.setCompoundDrawablesWithIntrinsicBounds
                    (null, null, drawable, null);
            mSubjectExpandAndCollectedTv.setCompoundDrawablePadding(8);
            // The adapter holds the same list object that was just refilled, so a notify is enough
            // to show the change.
            mExamScoreAdapter.notifyDataSetChanged();
        } else if (v.getId() == mLayoutHeaderRightButton.getId()) {
            Intent intent = new Intent(this, ExamScoreEditActivity.class);
            startActivity(intent);
        }
    }

}
