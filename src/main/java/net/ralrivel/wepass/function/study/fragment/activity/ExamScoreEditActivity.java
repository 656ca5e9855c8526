/*
 * Lets a student pick one enrolled profession and level, enter a score for each subject, attach
 * score screenshots, and save both to the server. onCreate loads the profession and level list and
 * selects its first entry. That selection sets mProfessionId, mLevelId and mCommodityId, and every
 * later request uses them. Selecting an entry loads its subject list and its screenshot list, and
 * picking another entry reloads both. The header save button runs a fixed chain:
 * initDataStudentSubjectGradeSave checks and sends the scores, and on success savePic uploads each
 * local picture. headImageHandler collects the returned addresses, and once all have arrived
 * initDataStudentGradePicSave sends them joined and closes the screen.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sanjay.selectorphotolibrary.SelectedPhotoActivity;
import com.example.sanjay.selectorphotolibrary.bean.ImgOptions;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.HorizontalListView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.UploadModelEnum;
import net.ralrivel.wepass.function.live.widget.CustomListView;
import net.ralrivel.wepass.function.study.fragment.Utils.HeadImageTools;
import net.ralrivel.wepass.function.study.fragment.Utils.UploadUtil;
import net.ralrivel.wepass.function.study.fragment.adapter.ExamScoreAdapter;
import net.ralrivel.wepass.function.study.fragment.adapter.ProfessionLevelListAdapter;
import net.ralrivel.wepass.function.study.fragment.adapter.StudentGradePicListAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.InfoEntity;
import net.ralrivel.wepass.function.study.fragment.entity.ProfessionLevelListEntity;
import net.ralrivel.wepass.function.study.fragment.entity.StudentGradePicListEntity;
import net.ralrivel.wepass.function.study.fragment.entity.StudentSubjectGradeEntity;
import net.ralrivel.wepass.function.study.fragment.entity.UpdateHeadImage;
import net.ralrivel.wepass.function.study.fragment.widget.ActionSheetDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.LruAsyncImageLoader;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.FileUtils;

/**
 * 编辑考试成绩
 */
public class ExamScoreEditActivity extends MainframeActivity implements View.OnClickListener {

    /**
     * Header right-hand view showing the save text; onClick compares against its id to start the
     * save chain.
     */
    private LinearLayout mLayoutHeaderRightButton; //标题栏右文字布局

    private CustomListView mApplyProfessionLv; //报名专业listview

    private CustomListView mExamScoreLv; //录入成绩listview

    private TextView mSubjectExpandAndCollectedTv; //展开课目收起课目

    private HorizontalListView mExamScorePictureLv; //录入成绩图片

    private TextView mExamScorePromptTv; //考试成绩提示语

    private ImageView mNoScreenshotIv; //暂无截图

    private ImageView mExamScoreNoDataIv; //无数据布局

    private LinearLayout mExamScoreParentLl; //考试成绩父布局

    /**
     * The list the score adapter displays, either the first three entries of
     * mStudentSubjectGradeListData or all of them. It is cleared and refilled rather than
     * replaced, so the adapter keeps the same list and notifyDataSetChanged is enough to refresh
     * it.
     */
    private List<StudentSubjectGradeEntity> mStudentSubjectGradeList;//展示信息录入的数据容器

    /**
     * Full subject list from the last successful subject request; the save loop and the
     * expand/collapse toggle both read from it.
     */
    private List<StudentSubjectGradeEntity> mStudentSubjectGradeListData;//录入成绩原始数据容器

    private ExamScoreAdapter mExamScoreAdapter;  //录入成绩Adapter

    private ProfessionLevelListAdapter mProfessionLevelListAdapter; //报名专业Adapter

    private StudentGradePicListAdapter mStudentGradePicListAdapter; //录入成绩截图Adapter

    /**
     * True while every subject is shown, false while only the first three are shown.
     */
    private boolean isExpand=false; //判断是展开还是收起的标识符

    /**
     * After a screenshot load this holds an add placeholder first, then the server pictures, then
     * any local picks marked with isLocal 1.
     */
    private List<StudentGradePicListEntity> mStudentGradePicList; //考试成绩截图数据容器

    /**
     * Ids of the selected profession entry, empty until the profession list arrives; they are set
     * together on selection and sent with the requests that follow.
     */
    private String mProfessionId = ""; //专业id

    private String mLevelId = ""; //层次id

    private String mCommodityId = ""; //商品id

    private PromptToast mPromptToast;

    /**
     * Local paths queued for upload, rebuilt in savePic; its size is the count headImageHandler
     * waits for before saving pictures.
     */
    private List<String> mUploadUrlList; //上传图片地址

    /**
     * Key under which the album picker returns the selected paths.
     */
    private static final String EXTRA_DATA = "extra_data"; //上传图片地址参数名称

    /**
     * Bundle key that keeps the camera output path across activity recreation while the camera app
     * is in front.
     */
    private static final String STATE_TEMP_IMAGE_FILE = "state_temp_image_file";

    /**
     * File the camera writes to; onActivityResult reads its path for request code 694, so it is
     * restored in onCreate when the activity was recreated.
     */
    private File mTempImageFile;

    /**
     * Addresses returned by this round's uploads, in arrival order; they are joined with commas
     * into gradePicUrl.
     */
    private List<String> mConvertImageList;  //转换后的图片地址

    /**
     * Creates the working lists before initView and the first request, because the network
     * callbacks add to these lists.
     */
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
        // The inflated layout itself receives the click, and onClick tells it apart from other
        // clicks by its id.
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(ExamScoreEditActivity.this, R.layout.common_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        TextView tvText = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
        ImageView ivIcon = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        tvText.setText(R.string.save);
        tvText.setTextColor(getResources().getColor(R.color.main_color));
        ivIcon.setVisibility(View.GONE);
        setHeaderTitle(getString(R.string.exam_score));
        mStudentSubjectGradeList = new ArrayList<StudentSubjectGradeEntity>();
        mStudentGradePicList = new ArrayList<StudentGradePicListEntity>();
        mUploadUrlList = new ArrayList<String>();
        mPromptToast = new PromptToast(this);
        mConvertImageList = new ArrayList<String>();
        // Restores the pending camera file so that a result arriving after recreation can still
        // find the photo.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_TEMP_IMAGE_FILE) != null) {
            mTempImageFile = new File(savedInstanceState.getString(STATE_TEMP_IMAGE_FILE));
        }
        // initView must run first, because initDataProfessionLevelList immediately changes the
        // visibility of views that initView looks up.
        initView();
        initDataProfessionLevelList();

    }

    /**
     * 初始化界面控件
     */

    private void initView() {
        mApplyProfessionLv = (CustomListView) findViewById(R.id.apply_profession_lv);
        mExamScoreLv = (CustomListView) findViewById(R.id.exam_score_lv);
        mSubjectExpandAndCollectedTv = (TextView) findViewById(R.id.subject_expand_and_collected_tv);
        mSubjectExpandAndCollectedTv.setOnClickListener(this);
        mExamScorePictureLv = (HorizontalListView) findViewById(R.id.exam_score_picture_lv);
        mExamScorePromptTv = (TextView) findViewById(R.id.exam_score_prompt_tv);
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.exam_score_prompt));
        // Colours only the first character of the prompt, from index 0 up to 1.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_FF5050)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mExamScorePromptTv.setText(style);
        mExamScoreNoDataIv = (ImageView) findViewById(R.id.exam_score_no_data_iv);
        mExamScoreParentLl = (LinearLayout) findViewById(R.id.exam_score_parent_ll);
        mNoScreenshotIv = (ImageView) findViewById(R.id.no_screenshot_iv);
    }

    /**
     * 显示报名专业列表
     */
    private void initDataProfessionLevelList() {
        // Shows the content and hides the no-data image while loading; the response then decides
        // which of the two stays visible.
        mExamScoreParentLl.setVisibility(View.VISIBLE);
        mExamScoreNoDataIv.setVisibility(View.GONE);
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        // The Handler is created here on the UI thread, so the response runs there. A successful
        // response has arg2 0 and carries in obj the list parsed through the TypeToken.
        WepassHttpUtil.sendAsyncGetRequest("education.commodity.commodityProfessionLevelList", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                /*智能错误信息提示*/
                if (!isSysErrorAndShowDialog(msg.arg2)) {
                    if (msg.arg2 == 0 && msg.obj != null) { //成功
                        final List<ProfessionLevelListEntity> list = (List<ProfessionLevelListEntity>) msg.obj;
                        // An empty list swaps the content for the no-data image and skips the
                        // subject and picture loads entirely.
                        if (list == null || list.isEmpty()) {
                            mExamScoreParentLl.setVisibility(View.GONE);
                            mExamScoreNoDataIv.setVisibility(View.VISIBLE);
                        } else {
                            mExamScoreParentLl.setVisibility(View.VISIBLE);
                            mExamScoreNoDataIv.setVisibility(View.GONE);
                            // Marks only index 0 as checked and copies its three ids into the
                            // selection fields. For example, with three entries, entry 0 is
                            // checked and entries 1 and 2 are unchecked.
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
                            //显示录入成绩列表
                            initDataStudentSubjectGrade();
                            //显示录入成绩截图列表
                            initDataStudentGradePicList();
                            mProfessionLevelListAdapter = new ProfessionLevelListAdapter(list, ExamScoreEditActivity.this);
                            mApplyProfessionLv.setAdapter(mProfessionLevelListAdapter);
                            mProfessionLevelListAdapter.setOnItemClickListener(new ProfessionLevelListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ProfessionLevelListEntity professionLevelListEntity) {
                                    // Uses equals to find the clicked entry: it becomes checked
                                    // and its ids replace the selection, and every other entry is
                                    // unchecked. The reloads reply through Handler messages that
                                    // are handled after this click handler returns. The adapter is
                                    // set to null and the picture list is cleared here, so the new
                                    // screenshot response builds a fresh adapter over an empty
                                    // list.
                                    for (ProfessionLevelListEntity professionLevelList : list) {
                                        if (professionLevelListEntity.equals(professionLevelList)) {
                                            professionLevelList.setChecked(true);
                                            mProfessionId = professionLevelList.getProfessionId();
                                            mLevelId = professionLevelList.getLevelId();
                                            mCommodityId = professionLevelList.getCommodityId();
                                            //显示录入成绩列表
                                            initDataStudentSubjectGrade();
                                            //显示录入成绩截图列表
                                            initDataStudentGradePicList();
                                            mStudentGradePicListAdapter = null;
                                            if (mStudentGradePicList != null && !mStudentGradePicList.isEmpty()) {
                                                mStudentGradePicList.clear();
                                            }
                                        } else {
                                            professionLevelList.setChecked(false);
                                        }
                                    }
                                    // Redraws the check marks after the loop has changed them.
                                    mProfessionLevelListAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }
        }, 0, new TypeToken<List<ProfessionLevelListEntity>>() {
        });
    }

    /**
     * 显示录入成绩列表
     */
    private void initDataStudentSubjectGrade() {
        // The subject request also sends commodityId; the screenshot request does not.
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("professionId", mProfessionId);
        params.put("levelId", mLevelId);
        params.put("commodityId", mCommodityId);
        WepassHttpUtil.sendAsyncGetRequest("education.studentSubjectGrade.findListByProfessionId", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                /*智能错误信息提示*/
                if (!isSysErrorAndShowDialog(msg.arg2)) {
                    if (msg.arg2 == 0 && msg.obj != null) { //成功
                        // Kept as the full list for saving and for the expand/collapse toggle,
                        // separate from the displayed list.
                        mStudentSubjectGradeListData = (List<StudentSubjectGradeEntity>) msg.obj;
                        if (mStudentSubjectGradeListData == null || mStudentSubjectGradeListData.isEmpty()) {
                            mExamScoreLv.setVisibility(View.GONE);
                            mSubjectExpandAndCollectedTv.setVisibility(View.GONE);
                        } else {
                            mExamScoreLv.setVisibility(View.VISIBLE);
                            mSubjectExpandAndCollectedTv.setVisibility(View.VISIBLE);
                            // Clears the displayed list in place so that an adapter still holding
                            // it does not show stale rows.
                            if (mStudentSubjectGradeList != null && !mStudentSubjectGradeList.isEmpty()) {
                                mStudentSubjectGradeList.clear();
                            }
                            // More than three subjects shows only the first three plus an expand
                            // toggle. For example, 5 subjects show 3 rows and the toggle, while 3
                            // subjects show all 3 rows and the toggle is hidden again.
                            if (mStudentSubjectGradeListData.size() > 3) {
                                for (int i = 0; i < 3; i++) {
                                    StudentSubjectGradeEntity studentSubjectGradeEntity = mStudentSubjectGradeListData.get(i);
                                    mStudentSubjectGradeList.add(studentSubjectGradeEntity);
                                }
                                mSubjectExpandAndCollectedTv.setVisibility(View.VISIBLE);
                                mSubjectExpandAndCollectedTv.setText("展开全部科目");
                                isExpand = false;
                                Drawable drawable = getResources().getDrawable(R.mipmap.more_subject_expand);
                                mSubjectExpandAndCollectedTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                mSubjectExpandAndCollectedTv.setCompoundDrawablePadding(8);
                            } else {
                                mStudentSubjectGradeList.addAll(mStudentSubjectGradeListData);
                                mSubjectExpandAndCollectedTv.setVisibility(View.GONE);
                            }
                            // A new adapter is built on every successful subject load, and onClick
                            // later refreshes whichever one is current.
                            mExamScoreAdapter = new ExamScoreAdapter(mStudentSubjectGradeList, ExamScoreEditActivity.this, 2);
                            mExamScoreLv.setAdapter(mExamScoreAdapter);
                        }

                    }
                }

            }
        }, 0, new TypeToken<List<StudentSubjectGradeEntity>>() {
        });

    }

    /**
     * 显示录入成绩截图列表
     */
    private void initDataStudentGradePicList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("professionId", mProfessionId);
        params.put("levelId", mLevelId);
        WepassHttpUtil.sendAsyncGetRequest("education.studentGradePic.list", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                /*智能错误信息提示*/
                if (!isSysErrorAndShowDialog(msg.arg2)) {
                    // A success response hides the no-screenshot image even when the returned list
                    // is empty, because the add placeholder still gets shown.
                    if (msg.arg2 == 0 && msg.obj != null) { //成功
                        mNoScreenshotIv.setVisibility(View.GONE);
                        mExamScorePictureLv.setVisibility(View.VISIBLE);
                        List<StudentGradePicListEntity> studentGradePicListEntities = (List<StudentGradePicListEntity>) msg.obj;
                        // The placeholder flagged with setAddExamGrade(true) is added before the
                        // server pictures. For example, two server pictures give [placeholder,
                        // pic1, pic2].
                        StudentGradePicListEntity studentGradePicListLastEntity = new StudentGradePicListEntity();
                        studentGradePicListLastEntity.setAddExamGrade(true);
                        mStudentGradePicList.add(studentGradePicListLastEntity);
                        if (studentGradePicListEntities != null && !studentGradePicListEntities.isEmpty()) {
                            mStudentGradePicList.addAll(studentGradePicListEntities);
                        }
                        // The adapter is built only when the field is null; a profession switch
                        // nulls the field so that the next load binds a new adapter.
                        if (mStudentGradePicListAdapter == null) {
                            mStudentGradePicListAdapter = new StudentGradePicListAdapter(mStudentGradePicList, ExamScoreEditActivity.this, 2);
                            mExamScorePictureLv.setAdapter(mStudentGradePicListAdapter);
                        }
                        // The listeners are set again after each load. The adapter's item callback
                        // opens the album/camera dialog no matter which entry it passes.
                        mStudentGradePicListAdapter.setOnItemClickListener(new StudentGradePicListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(StudentGradePicListEntity studentGradePicListEntity) {
                                showBtnDialog();
                            }
                        });
                        mStudentGradePicListAdapter.setOnDeleteItemClickListener(new StudentGradePicListAdapter.OnDeleteItemClickListener() {
                            @Override
                            public void onDeleteItemClick(StudentGradePicListEntity studentGradePicListEntity) {
                                // A local pick (isLocal 1) has nothing on the server, so it is
                                // only dropped from the list. A server picture is first deleted by
                                // request and is removed from the list only after the server
                                // reports success.
                                if (studentGradePicListEntity.getIsLocal()==1) {
                                    mStudentGradePicList.remove(studentGradePicListEntity);
                                    mStudentGradePicListAdapter.notifyDataSetChanged();
                                } else {
                                    initDataStudentGradePicDelete(studentGradePicListEntity);
                                }
                            }
                        });
                    } else {
                        mNoScreenshotIv.setVisibility(View.VISIBLE);
                        mExamScorePictureLv.setVisibility(View.GONE);
                    }
                }
            }
        }, 0, new TypeToken<List<StudentGradePicListEntity>>() {
        });
    }

    /**
     * @param studentGradePicListEntity 删除录入成绩截图
     */
    private void initDataStudentGradePicDelete(final StudentGradePicListEntity studentGradePicListEntity) {
        // The server deletes by the picture's id alone; the loading dialog is closed as soon as
        // the response comes back.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", studentGradePicListEntity.getId());
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncGetRequest("education.studentGradePic.delete", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                /*智能错误信息提示*/
                if (!isSysErrorAndShowDialog(msg.arg2)) {
                    if (msg.arg2 == 0 && msg.obj != null) { //成功
                        InfoEntity infoEntity = (InfoEntity) msg.obj;
                        if (infoEntity == null) {
                            return;
                        } else {
                            // Removes the entry only when InfoEntity reports success; a failure or
                            // a non-zero arg2 shows the retry toast and keeps the picture in the
                            // list.
                            if (infoEntity.isSuccess()) {
                                mStudentGradePicList.remove(studentGradePicListEntity);
                                mStudentGradePicListAdapter.notifyDataSetChanged();
                            } else {
                                mPromptToast.show(getResources().getString(R.string.delete_failed_later_retry));
                            }
                        }
                    } else {
                        mPromptToast.show(getResources().getString(R.string.delete_failed_later_retry));
                    }
                }
            }
        }, 0, InfoEntity.class);

    }

    /**
     * 上传录入成绩截图
     *
     * @param urlpath
     */
    @SuppressWarnings("static-access")
    public void updateHeadImage(final String urlpath) {
        // Runs the upload inside a Runnable passed to AppContext.executeThread. The result does
        // not come back from this method; it arrives as a message on headImageHandler.
        AppContext.getInstance().executeThread(new Runnable() {
            @Override
            public void run() {
                // UploadUtil receives headImageHandler so it can report back, and the same upload
                // address is given both to the constructor and to uploadImage.
                UploadUtil uploadUtil = new UploadUtil(Urls.UPDATE_HEADiMG_HTTP, headImageHandler, 1);
                File file = new File(urlpath);
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("userId", UserManager.getInstance().getCurrentUserId());
                // Sends the current user id and the Default upload model label with the file,
                // under the form field name uploadFile.
                paramsMap.put("model", UploadModelEnum.Default.getLabel());
                uploadUtil.uploadImage("uploadFile", file, paramsMap, Urls.UPDATE_HEADiMG_HTTP, UpdateHeadImage.class);
            }
        });
    }

    /**
     * 上传图片返回handler
     */
    @SuppressWarnings("static-access")
    public Handler headImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg2 == 0) {
                String json = (String) msg.obj;
                // A null body is ignored and counts toward nothing.
                if (json == null) {
                    return;
                } else {
                    mConvertImageList.add(json);
                    // The picture save starts only when the number of results equals the number of
                    // queued paths.
                    if (mConvertImageList.size() != mUploadUrlList.size()) {
                        return;
                    } else {
                        LoadingProgressDialog.cancelLoadingDialog();

                        initDataStudentGradePicSave();
                        return;
                    }
                }
            } else {
                // A failed upload adds no entry, so the count does not reach the target in this
                // attempt. Pressing save again clears both lists in savePic and starts the count
                // over.
                mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
            }
            LoadingProgressDialog.cancelLoadingDialog();
        }
    };

    /**
     * 保存录入成绩
     */
    private void initDataStudentSubjectGradeSave() {
        // Three parallel buffers, one for subject ids, one for names and one for scores. Each
        // value is followed by a comma, so the buffers stay aligned entry by entry.
        StringBuffer sbSubjectId = new StringBuffer();
        StringBuffer sbSubjectName = new StringBuffer();
        StringBuffer sbSubjectGrade = new StringBuffer();

        // With no subject data, nothing is validated and no request is sent, so the save button
        // does nothing.
        if (mStudentSubjectGradeListData != null && !mStudentSubjectGradeListData.isEmpty()) {
            for (int i = 0; i < mStudentSubjectGradeListData.size(); i++) {
                StudentSubjectGradeEntity studentSubjectGradeEntity = mStudentSubjectGradeListData.get(i);
                // Each subject is matched by index to the list's i-th child view. When
                // getChildAt(i) returns null, or the row has no score field, that subject is
                // skipped.
                View visibleChildView = mExamScoreLv.getChildAt(i);
                EditText etExamScore = null;
                if (visibleChildView != null) {
                    etExamScore = (EditText) visibleChildView.findViewById(R.id.input_exam_score_et);
                }
                if (etExamScore != null) {
                    // A blank field, or one holding only 分, is skipped. A trailing 分 is stripped
                    // before parsing, so "85分" becomes 85.
                    if (StringUtil.isNotEmpty(etExamScore.getText().toString()) && !etExamScore.getText().toString().equals("分")) {
                        int ectExamscoreTvText = 0;
                        if(etExamScore.getText().toString().endsWith("分")){
                            ectExamscoreTvText = Integer.parseInt(etExamScore.getText().toString().substring(0, etExamScore.getText().toString().length() - 1));
                        }else{
                            ectExamscoreTvText = Integer.parseInt(etExamScore.getText().toString());
                        }
                        // A single score outside 0 to 100 shows a toast and abandons the whole
                        // save before any request is sent.
                        if (ectExamscoreTvText < 0 || ectExamscoreTvText > 100) {
                            Toast.makeText(this, "请输入正确的考试成绩", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Adds a subject's id, name and score together, so the three strings line
                        // up. For example, A=80, B blank and C="90分" give subjectId "idA,idC" and
                        // subjectGrade "80,90".
                        sbSubjectId.append(studentSubjectGradeEntity.getSubjectId());
                        sbSubjectId.append(",");
                        sbSubjectName.append(studentSubjectGradeEntity.getSubjectName());
                        sbSubjectName.append(",");
                        if(etExamScore.getText().toString().endsWith("分")){
                            sbSubjectGrade.append(etExamScore.getText().toString().substring(0, etExamScore.getText().toString().length() - 1));
                            sbSubjectGrade.append(",");
                        }else{
                            sbSubjectGrade.append(etExamScore.getText().toString());
                            sbSubjectGrade.append(",");
                        }
                    }
                }
            }

            // 去除最后的“,”
            if (StringUtil.isNotEmpty(sbSubjectId.toString()) && StringUtil.isNotEmpty(sbSubjectName.toString()) && StringUtil.isNotEmpty(sbSubjectGrade.toString())) {
                sbSubjectId.deleteCharAt(sbSubjectId.length() - 1);
                sbSubjectName.deleteCharAt(sbSubjectName.length() - 1);
                sbSubjectGrade.deleteCharAt(sbSubjectGrade.length() - 1);
            }
            LoadingProgressDialog.showLoadingProgressDialog(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("studentId", UserManager.getInstance().getCurrentUserId());
            params.put("professionId", mProfessionId);
            params.put("subjectId", sbSubjectId.toString());
            params.put("subjectName", sbSubjectName.toString());
            params.put("subjectGrade", sbSubjectGrade.toString());
            // A successful response with isSuccess true goes on to the picture step. Any failure
            // shows the upload-failed toast and stops before any pictures are uploaded.
            WepassHttpUtil.sendAsyncGetRequest("education.studentSubjectGrade.save", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    LoadingProgressDialog.cancelLoadingDialog();
                    /*智能错误信息提示*/
                    if (!isSysErrorAndShowDialog(msg.arg2)) {
                        if (msg.arg2 == 0 && msg.obj != null) { //成功
                            InfoEntity infoEntity = (InfoEntity) msg.obj;
                            if (infoEntity == null) {
                                return;
                            }
                            if (!infoEntity.isSuccess()) {
                                mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
                                return;
                            }
                        } else {
                            mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
                            return;
                        }
                        // The picture step runs only after the grades are saved.
                        savePic();
                    }
                }
            }, 0, InfoEntity.class);
        }
    }

    /**
     * 保存考试截图
     */
    private void initDataStudentGradePicSave() {
        // The loading dialog stays up until the picture save response arrives.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("professionId", mProfessionId);
        params.put("levelId", mLevelId);
        String gradePicUrl = "";
        // Joins only the addresses returned in this round, so pictures already on the server are
        // not listed again. For example, ["u1","u2"] becomes "u1,u2", and an empty list sends "".
        if (mConvertImageList.size() > 0) {
            StringBuffer sbUrls = new StringBuffer();
            for (String convertImage : mConvertImageList) {
                sbUrls.append(convertImage);
                sbUrls.append(",");
            }
            sbUrls.deleteCharAt(sbUrls.length() - 1);
            gradePicUrl = sbUrls.toString();
        }
        params.put("gradePicUrl", gradePicUrl);
        WepassHttpUtil.sendAsyncGetRequest("education.studentGradePic.save", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                /*智能错误信息提示*/
                if (!isSysErrorAndShowDialog(msg.arg2)) {
                    if (msg.arg2 == 0 && msg.obj != null) { //成功
                        InfoEntity infoEntity = (InfoEntity) msg.obj;
                        if (infoEntity == null) {
                            return;
                        } else {
                            // On success a toast is shown and the screen closes, which ends the
                            // save chain; on failure the screen stays open.
                            if (infoEntity.isSuccess()) {
                                mPromptToast.show(getResources().getString(R.string.upload_successed));
                                finish();
                            } else {
                                mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
                            }
                        }
                    } else {
                        mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
                    }
                }
            }
        }, 0, InfoEntity.class);

    }

    /**
     * 下载图片
     *
     * @param url
     */
    private void loadBitmap(String url) {
        // Requests the bitmap from LruAsyncImageLoader with the arguments 350 and 250, and handles
        // the result in the callback.
        LruAsyncImageLoader.getInstance().loadBitmap(url, 350, 250, new LruAsyncImageLoader.Callback() {

            @Override
            public void imageLoaded(Bitmap imageBitmap, String imageUrl, ImageView imageView) {
                if (imageBitmap != null) {
                    // The PNG is written at quality 100 to a file named after the current user's
                    // id, so each later bitmap overwrites the same file. The new entry keeps that
                    // path, and isLocal is not set on it.
                    String fileUrl = HeadImageTools.path + File.separator + UserManager.getInstance().getCurrentUser().getId() + ".png";
                    StudentGradePicListEntity studentGradePicListEntity = new StudentGradePicListEntity();
                    studentGradePicListEntity.setGradePicUrl(fileUrl);
                    File file = new File(fileUrl);
                    BufferedOutputStream bos;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mStudentGradePicList.add(studentGradePicListEntity);
                }
            }
        });
    }

    /**
     * Offers two picture sources, the album with request code 2 and the camera with request code
     * 694; onActivityResult tells them apart by these codes.
     */
    private void showBtnDialog() {
        new ActionSheetDialog(ExamScoreEditActivity.this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.DeepBlue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The album limit is 8 minus the number of paths queued in the last
                        // savePic. For example, 2 queued paths allow 6 more, and before any save
                        // the limit is 8.
                        int imageSize = mUploadUrlList!=null?mUploadUrlList.size():0;
                        ImgOptions options = new ImgOptions(8-imageSize, 1, false);
                        startActivityForResult(SelectedPhotoActivity.makeIntent(ExamScoreEditActivity.this, options), 2);
                    }
                })
                .addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.DeepBlue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The camera intent is sent only when some app resolves it; otherwise the
                        // msg_no_camera toast is shown.
                        Intent dispatchTakePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (dispatchTakePictureIntent.resolveActivity(getPackageManager()) != null) {
                            try {
                                // If creating the file throws, the exception is swallowed and the
                                // exists() check below decides what happens next.
                                mTempImageFile = FileUtils.createTmpFile(ExamScoreEditActivity.this);
                            } catch (IOException ex) {
                            }
                            if (mTempImageFile != null && mTempImageFile.exists()) {
                                // From Android N onward the camera gets a content URI from the
                                // FileProvider authority instead of a file URI.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    dispatchTakePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ExamScoreEditActivity.this, "net.ralrivel.wepass.provider", mTempImageFile));
                                } else {
                                    dispatchTakePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
                                }
                                startActivityForResult(dispatchTakePictureIntent, 694);
                            } else {
                                Toast.makeText(ExamScoreEditActivity.this, R.string.camera_temp_file_error, Toast
                                        .LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ExamScoreEditActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTempImageFile != null) {
            outState.putString(STATE_TEMP_IMAGE_FILE, mTempImageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 成绩截图选择返回
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2: // 从相册上传
                    List<String> selectedPhotoList = data.getStringArrayListExtra(EXTRA_DATA);
                    renderGridView(selectedPhotoList);
                    break;
                case 694: //拍摄
                    ArrayList mUploadLocalList = new ArrayList<String>();
                    mUploadLocalList.add(mTempImageFile.getAbsolutePath());
                    renderGridView(mUploadLocalList);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 将选择的本地图片显示到视图上
     *
     * @param list
     */
    private void renderGridView(List<String> list) {
        // Appends each path as a local entry (isLocal 1) after the existing entries, and savePic
        // later collects these for upload. The adapter must already exist, which happens only
        // after initDataStudentGradePicList succeeds.
        for (int i = 0; i < list.size(); i++) {
            StudentGradePicListEntity studentGradePicListEntity = new StudentGradePicListEntity();
            studentGradePicListEntity.setIsLocal(1);
            studentGradePicListEntity.setGradePicUrl(list.get(i));
            mStudentGradePicList.add(studentGradePicListEntity);
        }
        mStudentGradePicListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The toggle first clears the displayed list. Collapsing refills it with the first three
        // subjects, which works because the toggle is shown only when there are more than three;
        // expanding refills it with all subjects.
        if (v.getId() == R.id.subject_expand_and_collected_tv) {
            if (mStudentSubjectGradeList != null && !mStudentSubjectGradeList.isEmpty()) {
                mStudentSubjectGradeList.clear();
            }
            Drawable drawable;
            if (isExpand) {
                mSubjectExpandAndCollectedTv.setText("展开全部科目");
                for (int i = 0; i < 3; i++) {
                    StudentSubjectGradeEntity studentSubjectGradeEntity = mStudentSubjectGradeListData.get(i);
                    mStudentSubjectGradeList.add(studentSubjectGradeEntity);
                }
                drawable = getResources().getDrawable(R.mipmap.more_subject_expand);
                isExpand = false;
            } else {
                mSubjectExpandAndCollectedTv.setText("收起科目");
                mStudentSubjectGradeList.addAll(mStudentSubjectGradeListData);
                drawable = getResources().getDrawable(R.mipmap.more_subject_collected);
                isExpand = true;
            }
            mSubjectExpandAndCollectedTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mSubjectExpandAndCollectedTv.setCompoundDrawablePadding(8);
            // The adapter holds the same list object, so notifying it is enough to redraw the
            // rows.
            mExamScoreAdapter.notifyDataSetChanged();
        } else if (v.getId() == mLayoutHeaderRightButton.getId()) {
            // The save button starts the chain with the score save, and savePic runs only after
            // that request succeeds.
            initDataStudentSubjectGradeSave();
        }
    }

    //上传并保存录入的本地图片
    private void savePic() {
        // Rebuilds the upload queue from the local entries only; server pictures are never
        // uploaded again.
        mUploadUrlList.clear();
        for (StudentGradePicListEntity studentGradePicListEntity : mStudentGradePicList) {
            if (studentGradePicListEntity.getIsLocal()==1) {
                mUploadUrlList.add(studentGradePicListEntity.getGradePicUrl());
            }
        }
        // Clears the results so that headImageHandler counts from zero for this round.
        mConvertImageList.clear();
        // Posts through headImageHandler to show the loading dialog on ActivityManager's current
        // activity.
        headImageHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
            }
        });
        // Starts one upload per queued path, each reporting separately to headImageHandler. With
        // nothing queued, the picture save runs at once with an empty gradePicUrl.
        if (mUploadUrlList != null && mUploadUrlList.size() > 0) {
            for (int i = 0; i < mUploadUrlList.size(); i ++) {
                updateHeadImage(mUploadUrlList.get(i));
            }
        } else {
            initDataStudentGradePicSave();
        }
    }

}
