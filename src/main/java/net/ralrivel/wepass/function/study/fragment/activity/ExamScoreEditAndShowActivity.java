/*
 * Shows the signed-in student's exam scores and score screenshots for one profession and level at
 * a time, and lets the student edit and save them. Loading starts with the profession-level list.
 * Its first entry is selected, and that entry's ids drive the subject-grade and screenshot
 * requests; tapping another entry reloads both. The header button switches between view and edit
 * mode. In edit mode a second tap posts the typed grades, then uploads each locally picked
 * screenshot on a worker thread, collects the returned URLs through headImageHandler, and saves
 * the screenshot list once every upload has succeeded. The profession, level and commodity ids,
 * the picture list and the edit flag are shared fields that all of these steps read and write.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import net.ralrivel.lib.permissions.PermissionsActivity;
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
 * Implements OnClickListener so that the root layout, the header right button and the expand
 * toggle all go through the single onClick below, which branches on the clicked view's id.
 */
public class ExamScoreEditAndShowActivity extends MainframeActivity implements View.OnClickListener {

    private static final String TAG = "ExamScoreActivity";
    private LinearLayout mActivityExamScore;
    /**
     * True while the full subject list is shown and false while only the first three rows are.
     * Each grade load with more than three rows resets it to false.
     */
    private boolean isExpand = false;
    //头部布局的编辑按钮
    private TextView mHeadViewRightText;
    //头部布局的编辑按钮
    private LinearLayout mLayoutHeaderRightButton;
    //专业层次申请的控件
    private CustomListView mApplyProfessionLv;
    private ProfessionLevelListAdapter mProfessionLevelListAdapter;
    //考试成绩列表的控件
    private CustomListView mExamScoreLv;
    private ExamScoreAdapter mExamScoreAdapter;
    /**
     * Rows the score list actually shows: the first three grades when collapsed, or all of them
     * when expanded. It is passed to the adapter, and onClick clears and refills it in place
     * before calling notifyDataSetChanged.
     */
    private List<StudentSubjectGradeEntity> mStudentSubjectGradeList;
    /**
     * Full grade list from the last subject-grade response. It is the source for expanding, for
     * collapsing and for building the grade save request.
     */
    private List<StudentSubjectGradeEntity> mStudentSubjectGradeListData;
    //科目展开和收起的控件
    private TextView mSubjectExpandAndCollectedTv;
    //考试成绩图片的
    private HorizontalListView mExamScorePictureLv;
    private StudentGradePicListAdapter mStudentGradePicListAdapter;
    /**
     * Screenshots in the picture strip. It holds server entries from the list response plus local
     * entries added by the picker or the camera, which carry isLocal 1.
     */
    private List<StudentGradePicListEntity> mStudentGradePicList;
    //考试成绩提示的控件
    private TextView mExamScorePromptTv;
    //无数据时显示的控件
    private ImageView mExamScoreNoDataIv;
    private LinearLayout mExamScoreParentLl;
    /**
     * Ids of the selected profession-level entry. They are set from the first entry on load and
     * from the tapped entry on change, and are sent with the grade and picture requests.
     */
    private String mProfessionId = "";
    private String mLevelId = "";
    private ImageView mNoScreenshotIv;
    /**
     * Commodity id of the selected entry. Only the subject-grade list request sends it.
     */
    private String mCommodityId = "";
    //图片上传结果的回调
    public Handler headImageHandler;
    /**
     * Local file paths of the screenshots to upload in the current save. savePic rebuilds it from
     * the entries whose isLocal is 1.
     */
    private List<String> mUploadUrlList;
    /**
     * Server URLs returned by finished uploads. When its size reaches the size of mUploadUrlList
     * the picture save is sent, and its contents become gradePicUrl.
     */
    private List<String> mConvertImageList;
    private PromptToast mPromptToast;
    /**
     * False in view mode and true in edit mode. It picks the adapter type (1 for view, 2 for
     * edit), decides whether picture taps open the picker, and decides what the header button
     * does.
     */
    private boolean mIsEditPage = false;

    /**
     * Intent extra key under which the photo picker returns the chosen paths, read in
     * onActivityResult for request code 2.
     */
    private static final String EXTRA_DATA = "extra_data";

    /**
     * Request code for the permission screen; onActivityResult checks it apart from the RESULT_OK
     * branch.
     */
    private static final int CAMERA_PERMISSION_CODE = 0xc7;
    /**
     * Unit suffix a user may type after a score. It is stripped before parsing and before the
     * grade is sent.
     */
    private static final String SCORE_UNIT = "分";
    /**
     * Storage and camera permissions, requested together before the picker or camera sheet opens.
     */
    private static final String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Opens the permission screen. showBtnDialog runs only when that screen returns result code 0
     * under CAMERA_PERMISSION_CODE.
     */
    private void checkPermissinons() {
        PermissionsActivity.startActivityForResult(this, CAMERA_PERMISSION_CODE, mPermissions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path written by onSaveInstanceState. A photo taken while the
        // activity was recreated can then still be read under request code 694.
        if (savedInstanceState != null && savedInstanceState.getString("temp_image_file") != null) {
            mTempImageFile = new File(savedInstanceState.getString("temp_image_file"));
        }
        setContentView(R.layout.activity_exam_score);
        mActivityExamScore = (LinearLayout) findViewById(R.id.activity_exam_score);
        // A tap on the root layout hides the soft keyboard in onClick.
        mActivityExamScore.setOnClickListener(this);

        // The header back button only finishes the activity.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right header button is inflated from a shared layout. Its icon is hidden, and its
        // text switches between the edit label and the save label as the mode changes.
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);

        mHeadViewRightText = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
        ImageView iv_icon = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        mHeadViewRightText.setText(R.string.shopping_cart_edit);
        mHeadViewRightText.setTextColor(getResources().getColor(R.color.main_color));
        iv_icon.setVisibility(View.GONE);

        setHeaderTitle(getString(R.string.exam_score));

        // The lists are created before the first request because the response handlers and click
        // handlers fill and clear them in place.
        mStudentSubjectGradeList = new ArrayList<>();
        mStudentGradePicList = new ArrayList<>();
        mUploadUrlList = new ArrayList<>();
        mPromptToast = new PromptToast(this);
        mConvertImageList = new ArrayList<>();
        initView();
        // Starts the load chain: profession levels first, then grades and screenshots for
        // whichever entry ends up selected.
        initDataProfessionLevelList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera temp path is kept across recreation; the loaded lists are fetched again
        // by onCreate.
        if (mTempImageFile != null) {
            outState.putString("temp_image_file", mTempImageFile.getAbsolutePath());
        }
    }


    private void initView() {
        mApplyProfessionLv = (CustomListView) findViewById(R.id.apply_profession_lv);
        mExamScoreLv = (CustomListView) findViewById(R.id.exam_score_lv);
        mSubjectExpandAndCollectedTv = (TextView) findViewById(R.id.subject_expand_and_collected_tv);
        mSubjectExpandAndCollectedTv.setOnClickListener(this);
        mExamScorePictureLv = (HorizontalListView) findViewById(R.id.exam_score_picture_lv);
        mExamScorePromptTv = (TextView) findViewById(R.id.exam_score_prompt_tv);
        // Colours the first character of the prompt text red; the span covers index 0 up to, but
        // not including, index 1.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.exam_score_prompt));
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_FF5050)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mExamScorePromptTv.setText(spannableStringBuilder);
        mExamScoreNoDataIv = (ImageView) findViewById(R.id.exam_score_no_data_iv);
        mExamScoreParentLl = (LinearLayout) findViewById(R.id.exam_score_parent_ll);
        mNoScreenshotIv = (ImageView) findViewById(R.id.no_screenshot_iv);
    }

    /**
     * 获取某个学生的专业层次列表
     */
    private void initDataProfessionLevelList() {
        // Shows the content and hides the no-data image up front; the response swaps them back if
        // the list comes back empty.
        mExamScoreParentLl.setVisibility(View.VISIBLE);
        mExamScoreNoDataIv.setVisibility(View.GONE);
        // The dialog is cancelled in this response and again in the screenshot response started
        // from it.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());

        WepassHttpUtil.sendAsyncGetRequest("education.commodity.commodityProfessionLevelList", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // A system error code ends handling here. The rest of the handler runs only when
                // arg2 is 0 and obj is non-null; otherwise the views stay as they are.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0) {
                    if (msg.obj != null) {
                        final List<ProfessionLevelListEntity> professionLevelListEntityList = (List<ProfessionLevelListEntity>) msg.obj;
                        // An empty profession list hides the whole score area and shows the
                        // no-data image, and no grade or picture request is sent.
                        if (professionLevelListEntityList == null || (professionLevelListEntityList.isEmpty())) {
                            mExamScoreParentLl.setVisibility(View.GONE);
                            mExamScoreNoDataIv.setVisibility(View.VISIBLE);
                            return;
                        }
                        mExamScoreParentLl.setVisibility(View.VISIBLE);
                        mExamScoreNoDataIv.setVisibility(View.GONE);
                        // Reset here; the subject-grade response rebuilds it from the grades it
                        // shows.
                        mCommodityIdList = "";
                        // Marks only the first entry checked and copies its ids into the shared
                        // fields. This must happen before the two requests below, because they
                        // read those fields when they are built.
                        for (int i = 0; i < professionLevelListEntityList.size(); i++) {
                            if (i == 0) {
                                professionLevelListEntityList.get(i).setChecked(true);
                                mProfessionId = professionLevelListEntityList.get(i).getProfessionId();
                                mLevelId = professionLevelListEntityList.get(i).getLevelId();
                                mCommodityId = professionLevelListEntityList.get(i).getCommodityId();
                            } else {
                                professionLevelListEntityList.get(i).setChecked(false);
                            }
                        }
                        // Both requests are sent without waiting for each other, and each response
                        // updates only its own views.
                        initDataStudentSubjectGrade();
                        initDataStudentGradePicList();
                        mProfessionLevelListAdapter = new ProfessionLevelListAdapter(professionLevelListEntityList, ExamScoreEditAndShowActivity.this);
                        mApplyProfessionLv.setAdapter(mProfessionLevelListAdapter);
                        mProfessionLevelListAdapter.setOnItemClickListener(new ProfessionLevelListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(ProfessionLevelListEntity professionLevelListEntity) {
                                // Walks the whole list so that the tapped entry becomes the only
                                // checked one; equals decides which entry was tapped.
                                for (ProfessionLevelListEntity entity : professionLevelListEntityList) {
                                    if (professionLevelListEntity.equals(entity)) {
                                        // The keyboard is hidden on any tap of a profession entry,
                                        // including one that is already selected.
                                        if (getCurrentFocus() != null) {
                                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                        }
                                        // Tapping the entry that is already checked returns before
                                        // notifyDataSetChanged and before any request, so nothing
                                        // reloads.
                                        if (entity.isChecked()) {
                                            return;
                                        }
                                        // This dialog is cancelled by the screenshot response
                                        // started below.
                                        LoadingProgressDialog.showLoadingProgressDialog(ExamScoreEditAndShowActivity.this);
                                        entity.setChecked(true);
                                        //并调用获取科目成绩列表的方法和获取某个学生的某个专业下面的上传截图
                                        mProfessionId = entity.getProfessionId();
                                        mLevelId = entity.getLevelId();
                                        mCommodityId = entity.getCommodityId();
                                        initDataStudentSubjectGrade();
                                        initDataStudentGradePicList();
                                        // With the adapter set to null, the next screenshot
                                        // response builds a fresh one. The old entries are cleared
                                        // now, and that response clears and refills the list
                                        // again.
                                        mStudentGradePicListAdapter = null;
                                        if (mStudentGradePicList != null && !mStudentGradePicList.isEmpty()) {
                                            mStudentGradePicList.clear();
                                        }
                                    } else {
                                        entity.setChecked(false);
                                    }
                                }
                                // Redraws the radio state after the loop has set every entry.
                                mProfessionLevelListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }, 0, new TypeToken<List<ProfessionLevelListEntity>>() {
        });
    }

    /**
     * 获取科目成绩列表
     */
    private void initDataStudentSubjectGrade() {
        // Sends the selected ids. The response fills the score list and rebuilds mCommodityIdList
        // from the grades it shows.
        Map<String, String> params = new HashMap<>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("professionId", mProfessionId);
        params.put("levelId", mLevelId);
        params.put("commodityId", mCommodityId);
        WepassHttpUtil.sendAsyncGetRequest("education.studentSubjectGrade.findListByProfessionId", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0) {
                    if (msg.obj != null) {
                        mStudentSubjectGradeListData = (List<StudentSubjectGradeEntity>) msg.obj;
                        // An empty grade list hides the list and the toggle.
                        // mStudentSubjectGradeListData keeps the empty list, so the grade save
                        // step skips its request and goes straight to the pictures.
                        if (mStudentSubjectGradeListData == null || mStudentSubjectGradeListData.isEmpty()) {
                            mExamScoreLv.setVisibility(View.GONE);
                            mSubjectExpandAndCollectedTv.setVisibility(View.GONE);
                            return;
                        }
                        mExamScoreLv.setVisibility(View.VISIBLE);
                        mSubjectExpandAndCollectedTv.setVisibility(View.VISIBLE);
                        // Cleared in place because the previous adapter was built on this same
                        // list.
                        if (mStudentSubjectGradeList != null && !mStudentSubjectGradeList.isEmpty()) {
                            mStudentSubjectGradeList.clear();
                        }
                        // mCommodityIdList joins the commodity ids of the shown rows with '_' and
                        // has no trailing separator. For ids 11, 12 and 13 it becomes 11_12_13.
                        mCommodityIdList = "";
                        //如果返回的数据是大于3条的话
                        if (mStudentSubjectGradeListData.size() > 3) {
                            //只需要获取前三条成绩列表就可以了
                            for (int i = 0; i < 3; i++) {
                                // With more than three grades only indexes 0 to 2 are shown, and
                                // index 2 is the one appended without '_'.
                                StudentSubjectGradeEntity studentSubjectGradeEntity = mStudentSubjectGradeListData.get(i);
                                mStudentSubjectGradeList.add(studentSubjectGradeEntity);
                                //commodityId获取Listj里面的所有的用_链接起来
                                if (i < 2) {
                                    mCommodityIdList += studentSubjectGradeEntity.getCommodityId() + "_";
                                } else {
                                    mCommodityIdList += studentSubjectGradeEntity.getCommodityId();
                                }
                            }
                            // Every load with more than three grades starts collapsed, with the
                            // expand label and icon.
                            isExpand = false;
                            mSubjectExpandAndCollectedTv.setVisibility(View.VISIBLE);
                            mSubjectExpandAndCollectedTv.setText("展开全部科目");
                            Drawable drawable = getResources().getDrawable(R.mipmap.more_subject_expand);
                            /// 这一步必须要做,否则不会显示.
                            mSubjectExpandAndCollectedTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            // Puts 8 px between the label and its icon.
                            mSubjectExpandAndCollectedTv.setCompoundDrawablePadding(8);
                        } else {
                            // With three grades or fewer, all of them are shown and the toggle is
                            // hidden. For example, two grades with ids 5 and 6 give 5_6.
                            if (mStudentSubjectGradeListData != null) {
                                for (int i = 0; i < mStudentSubjectGradeListData.size(); i++) {
                                    StudentSubjectGradeEntity studentSubjectGradeEntity = mStudentSubjectGradeListData.get(i);
                                    mStudentSubjectGradeList.add(studentSubjectGradeEntity);
                                    if (i < mStudentSubjectGradeListData.size() - 1) {
                                        mCommodityIdList += studentSubjectGradeEntity.getCommodityId() + "_";
                                    } else {
                                        mCommodityIdList += studentSubjectGradeEntity.getCommodityId();
                                    }
                                }
                            }
                            mSubjectExpandAndCollectedTv.setVisibility(View.GONE);
                        }
                        // A new adapter is built on every response: type 1 in view mode and type 2
                        // in edit mode, so a reload during editing keeps the rows editable.
                        if (!mIsEditPage) {
                            mExamScoreAdapter = new ExamScoreAdapter(mStudentSubjectGradeList, ExamScoreEditAndShowActivity.this, 1);
                        } else {
                            mExamScoreAdapter = new ExamScoreAdapter(mStudentSubjectGradeList, ExamScoreEditAndShowActivity.this, 2);
                        }
                        mExamScoreLv.setAdapter(mExamScoreAdapter);
                    }
                }
            }
        }, 0, new TypeToken<List<StudentSubjectGradeEntity>>() {
        });
    }

    /**
     * 获取某个学生的某个专业下面的上传截图
     */
    private void initDataStudentGradePicList() {
        // Only the profession and level ids are sent; the commodity id is not part of this
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("professionId", mProfessionId);
        params.put("levelId", mLevelId);
        WepassHttpUtil.sendAsyncGetRequest("education.studentGradePic.list", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Closes whichever loading dialog the caller opened: from the profession load or
                // from a profession change.
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0) {
                    if (msg.obj != null) {
                        // Starts with the strip visible. Only view mode with no screenshots
                        // switches to the placeholder image below.
                        mNoScreenshotIv.setVisibility(View.GONE);
                        mExamScorePictureLv.setVisibility(View.VISIBLE);
                        List<StudentGradePicListEntity> list = (List<StudentGradePicListEntity>) msg.obj;
                        // Cleared even when the response is empty, so local pictures that were not
                        // saved are dropped on every reload.
                        mStudentGradePicList.clear();
                        if (list != null && !list.isEmpty()) {
                            mStudentGradePicList.addAll(list);
                        } else if ((list == null || list.isEmpty()) && !mIsEditPage) {
                            //没有成绩截图时显示提示图
                            mNoScreenshotIv.setVisibility(View.VISIBLE);
                            mExamScorePictureLv.setVisibility(View.GONE);
                        } else if ((list == null || list.isEmpty()) && mIsEditPage) {
                            mNoScreenshotIv.setVisibility(View.GONE);
                            mExamScorePictureLv.setVisibility(View.VISIBLE);
                        }
                        Log.i("mStudentGradePicList", "mStudentGradePicList 的大小是:" + mStudentGradePicList.size());
                        // Reuses the adapter unless a profession change set it to null, in which
                        // case a new one is built and attached.
                        if (mStudentGradePicListAdapter == null) {
                            mStudentGradePicListAdapter = new StudentGradePicListAdapter(mStudentGradePicList, ExamScoreEditAndShowActivity.this, 1);
                            mExamScorePictureLv.setAdapter(mStudentGradePicListAdapter);
                        } else {
                            mStudentGradePicListAdapter.setDataList(mStudentGradePicList);
                        }
                        // The adapter type follows the mode at the time the response arrives.
                        if (mIsEditPage) {
                            mStudentGradePicListAdapter.setType(2);
                        } else {
                            mStudentGradePicListAdapter.setType(1);
                        }
                        // In edit mode a tap on any picture entry starts the permission check that
                        // leads to the picker and camera sheet; in view mode taps do nothing.
                        mStudentGradePicListAdapter.setOnItemClickListener(new StudentGradePicListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(StudentGradePicListEntity studentGradePicListEntity) {
                                if (mIsEditPage) {
                                    //调用弹出相册的方法或者拍照的方法
                                    checkPermissinons();
                                } else {
                                    return;
                                }
                            }
                        });
                        // Deletion also acts only in edit mode.
                        mStudentGradePicListAdapter.setOnDeleteItemClickListener(new StudentGradePicListAdapter.OnDeleteItemClickListener() {
                            @Override
                            public void onDeleteItemClick(StudentGradePicListEntity studentGradePicListEntity) {
                                if (mIsEditPage) {
                                    //本地图片做特殊处理
                                    if (studentGradePicListEntity.getIsLocal() == 1) {
                                        mStudentGradePicList.remove(studentGradePicListEntity);
                                        mStudentGradePicListAdapter.notifyDataSetChanged();
                                    } else {
                                        initDataStudentGradePicDelete(studentGradePicListEntity);
                                    }
                                } else {
                                    return;
                                }
                            }
                        });
                    }
                } else {
                    // A non-zero result code shows the placeholder instead of the strip, whatever
                    // the mode.
                    mNoScreenshotIv.setVisibility(View.VISIBLE);
                    mExamScorePictureLv.setVisibility(View.GONE);
                }
            }
        }, 0, new TypeToken<List<StudentGradePicListEntity>>() {
        });
    }

    /**
     * 编辑完成后的成绩单的保存
     */

    private void initDataStudentGradePicSave() {
        // This dialog is cancelled when the save response arrives.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("professionId", mProfessionId);
        params.put("levelId", mLevelId);
        // gradePicUrl is mConvertImageList joined with commas, which holds the URLs returned by
        // this round's uploads. Two URLs u1 and u2 give 'u1,u2' once the trailing comma is
        // deleted; with no uploads it stays empty.
        String gradePicUrl = "";
        if (mConvertImageList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String image : mConvertImageList) {
                sb.append(image);
                sb.append(",");
            }
            // Removes the comma appended after the last URL.
            sb.deleteCharAt(sb.length() - 1);
            gradePicUrl = sb.toString();
        }
        params.put("gradePicUrl", gradePicUrl);
        WepassHttpUtil.sendAsyncGetRequest("education.studentGradePic.save", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0) {
                    if (msg.obj != null) {
                        InfoEntity entity = (InfoEntity) msg.obj;
                        if (entity == null) {
                            return;
                        }
                        // On success the header label goes back to edit, the mode flag flips back
                        // to view, and everything reloads from the profession list, which also
                        // replaces the grade and picture lists.
                        if (entity.isSuccess()) {
                            mPromptToast.show(getResources().getString(R.string.upload_successed));
                            mHeadViewRightText.setText(R.string.shopping_cart_edit);
                            mIsEditPage = !mIsEditPage;
                            initDataProfessionLevelList();
                        } else {
                            mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
                        }
                    }
                } else {
                    mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
                }
            }
        }, 0, InfoEntity.class);
    }

    /**
     * 编辑完成后的分数的保存
     */

    private void initDataStudentSubjectGradeSave() {
        // Three comma lists built in step, with one entry per row read, in the order of
        // mStudentSubjectGradeListData.
        StringBuffer subjectIdSB = new StringBuffer();
        StringBuffer subjectNameSB = new StringBuffer();
        StringBuffer subjectGradeSB = new StringBuffer();
        // With no subject data loaded, no score request is sent and savePic is called directly.
        if (mStudentSubjectGradeListData != null && !mStudentSubjectGradeListData.isEmpty()) {
            for (int i = 0; i < mStudentSubjectGradeListData.size(); i++) {
                StudentSubjectGradeEntity entity = mStudentSubjectGradeListData.get(i);
                EditText subjectGradeET = null;
                // Reads each typed score from the list row at the same index. A row with no child
                // view or no score field adds nothing to any of the three lists, which keeps them
                // aligned.
                View itemView = mExamScoreLv.getChildAt(i);
                if (itemView != null) {
                    subjectGradeET = (EditText) itemView.findViewById(R.id.input_exam_score_et);
                }
                if (subjectGradeET != null) {
                    // Empty text or a lone '分' counts as no score and is sent as -1 by the else
                    // branch.
                    if (StringUtil.isNotEmpty(subjectGradeET.getText().toString()) && !subjectGradeET.getText().toString().equals(SCORE_UNIT)) {
                        Integer gradeScore;
                        // 如果结尾以"分"结尾的就获取前面的主要成绩值，就是substring后的数据，否则就使用原始数据
                        if (subjectGradeET.getText().toString().endsWith(SCORE_UNIT) && subjectGradeET.getText().toString().length() > 1) {
                            // Example: '85分' ends with the unit, so its last character is cut and
                            // 85 is parsed.
                            gradeScore = Integer.parseInt(subjectGradeET.getText().toString().substring(0, subjectGradeET.getText().toString().length() - 1));
                        } else if (subjectGradeET.getText().toString().contains(SCORE_UNIT) && !subjectGradeET.getText().toString().endsWith(SCORE_UNIT) && subjectGradeET.getText().toString().length() > 1) {
                            // 如果包含"分"符号，且不是结尾，就把"分"符号替换成"",然后直接返回
                            gradeScore = Integer.parseInt(subjectGradeET.getText().toString().replace(SCORE_UNIT, ""));
                        } else {
                            // Text without the unit is parsed as typed. Text with the unit in the
                            // middle, such as '8分5', was parsed in the branch above after the unit
                            // was removed, giving 85.
                            gradeScore = Integer.parseInt(subjectGradeET.getText().toString());
                        }

                        // Any score outside 0 to 100 shows a toast and returns before any request,
                        // so neither the grades nor the pictures are saved.
                        if (gradeScore < 0 || gradeScore > 100) {
                            Toast.makeText(this, "请输入正确的考试成绩", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The parsed value is used only for the range check. The grade sent is the
                        // text stripped by the same rules, so '085分' passes as 85 but is sent as
                        // '085'.
                        subjectIdSB.append(entity.getSubjectId());
                        subjectIdSB.append(",");
                        subjectNameSB.append(entity.getSubjectName());
                        subjectNameSB.append(",");
                        if (subjectGradeET.getText().toString().endsWith(SCORE_UNIT)) {
                            subjectGradeSB.append(subjectGradeET.getText().toString().substring(0, subjectGradeET.getText().toString().length() - 1));
                            subjectGradeSB.append(",");
                        } else if (subjectGradeET.getText().toString().contains(SCORE_UNIT) && !subjectGradeET.getText().toString().endsWith(SCORE_UNIT)) {
                            subjectGradeSB.append(subjectGradeET.getText().toString().replace(SCORE_UNIT, ""));
                            subjectGradeSB.append(",");
                        } else {
                            subjectGradeSB.append(subjectGradeET.getText().toString());
                            subjectGradeSB.append(",");
                        }

                    } else {
                        // -1 marks a subject that has no score entered.
                        subjectIdSB.append(entity.getSubjectId());
                        subjectIdSB.append(",");
                        subjectNameSB.append(entity.getSubjectName());
                        subjectNameSB.append(",");
                        subjectGradeSB.append("-1");
                        subjectGradeSB.append(",");
                    }
                }
            }
            String subjectIdStr = "";
            String subjectGradeStr = "";
            String subjectNameStr = "";
            // Trailing commas are removed only when all three lists have entries; if every row was
            // skipped, empty strings are sent.
            if (StringUtil.isNotEmpty(subjectIdSB.toString()) && StringUtil.isNotEmpty(subjectNameSB.toString()) && StringUtil.isNotEmpty(subjectGradeSB.toString())) {
                subjectIdStr = subjectIdSB.deleteCharAt(subjectIdSB.length() - 1).toString();
                subjectGradeStr = subjectGradeSB.deleteCharAt(subjectGradeSB.length() - 1).toString();
                subjectNameStr = subjectNameSB.deleteCharAt(subjectNameSB.length() - 1).toString();
            }
            LoadingProgressDialog.showLoadingProgressDialog(this);
            Map<String, String> params = new HashMap<>();
            params.put("studentId", UserManager.getInstance().getCurrentUserId());
            params.put("professionId", mProfessionId);
            params.put("subjectId", subjectIdStr);
            params.put("subjectName", subjectNameStr);
            params.put("subjectGrade", subjectGradeStr);
            // commodityId sends mCommodityIdList, which covers the rows shown when the grades
            // loaded or when the list was last expanded or collapsed.
            params.put("commodityId", mCommodityIdList);
            params.put("levelId", mLevelId);
            Log.i("params", "subjectGradeStr is  :  " + subjectGradeStr);
            Log.i("params", "subjectIdStr is  :  " + subjectIdStr);
            Log.i("params", "subjectNameStr is  :  " + subjectNameStr);
            Log.i("params", "params is  :  " + params.toString());
            Log.i("params", "commodityId is  :  " + mCommodityIdList);
            Log.i("mCommodityIdList", "mCommodityIdList 参数  is   :   " + mCommodityIdList);
            // The grades go as a POST; the other requests here use GET.
            WepassHttpUtil.sendAsyncPostRequest("education.studentSubjectGrade.save", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    LoadingProgressDialog.cancelLoadingDialog();
                    if (isSysErrorAndShowDialog(msg.arg2)) {
                        return;
                    }
                    if (msg.arg2 == 0) {
                        if (msg.obj != null) {
                            InfoEntity entity = (InfoEntity) msg.obj;
                            if (entity == null) {
                                return;
                            }
                            Log.i(TAG, "entity is   " + entity.toString());
                            if (!entity.isSuccess()) {
                                mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
                                return;
                            }
                        }
                    } else {
                        mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
                        return;
                    }
                    // The picture upload and save chain starts after this response when the
                    // grades were saved. A server error, a failed save, a system error or a null
                    // entity returns before it.
                    savePic();
                }
            }, 0, InfoEntity.class);
        } else {
            // With no grades loaded there is nothing to send, so the flow goes straight to the
            // picture step.
            savePic();
        }
    }

    /**
     * 删除当前学生的截图
     */
    private void initDataStudentGradePicDelete(final StudentGradePicListEntity studentGradePicListEntity) {
        // Deletes one server picture by its id. The entry is removed from the strip only after a
        // successful response.
        Map<String, String> params = new HashMap<>();
        params.put("id", studentGradePicListEntity.getId());
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncGetRequest("education.studentGradePic.delete", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0) {
                    if (msg.obj != null) {
                        InfoEntity entity = (InfoEntity) msg.obj;
                        if (entity == null) {
                            return;
                        }
                        if (entity.isSuccess()) {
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
        }, 0, InfoEntity.class);
    }

    /**
     * Uploads one local file through UploadUtil with the current user id and the default upload
     * model label, and the result comes back to headImageHandler. savePic calls this once per
     * local picture, and each call submits its own task to executeThread.
     */
    public void updateHeadImage(final String path) {

        AppContext.getInstance().executeThread(new Runnable() {

            @Override
            public void run() {
                UploadUtil uploadUtil = new UploadUtil(Urls.UPDATE_HEADiMG_HTTP, headImageHandler, 1);
                File file = new File(path);
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", UserManager.getInstance().getCurrentUserId());
                params.put("model", UploadModelEnum.Default.getLabel());
                uploadUtil.uploadImage("uploadFile", file, params,
                        Urls.UPDATE_HEADiMG_HTTP, UpdateHeadImage.class);
            }
        });
    }

    // 上传模块
    {

        // Built in an instance initializer, which runs while the activity is being constructed.
        // The no-argument Handler therefore binds to the looper of the constructing thread, and
        // the handler exists before any upload.
        headImageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // An arg2 of 0 with a String obj is one finished upload. Its URL is added, and the
                // save is sent only when the number of URLs equals the number of files queued by
                // savePic. Example: with 3 local pictures, the first two responses return early
                // and the third sends the save.
                if (msg.arg2 == 0) {
                    String url = (String) msg.obj;
                    if (url == null) {
                        return;
                    }
                    mConvertImageList.add(url);
                    if (mConvertImageList.size() != mUploadUrlList.size()) {
                        return;
                    }
                    LoadingProgressDialog.cancelLoadingDialog();
                    initDataStudentGradePicSave();
                } else {
                    // A failed upload shows a toast and adds no URL, so the counts cannot match
                    // and the picture save is not sent in this round.
                    mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
                }
                LoadingProgressDialog.cancelLoadingDialog();

            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2 is the photo picker and 694 is the camera, both started from
        // showBtnDialog; each appends local entries through renderGridView.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                renderGridView(intent.getStringArrayListExtra(EXTRA_DATA));
            } else if (requestCode == 694) {
                ArrayList<String> pictures = new ArrayList<>();
                // The camera wrote the photo to mTempImageFile, which was passed as EXTRA_OUTPUT,
                // so no data is read from the returned intent.
                pictures.add(mTempImageFile.getAbsolutePath());
                renderGridView(pictures);
            }
        }
        // Checked apart from the RESULT_OK branch. Result code 0 from the permission screen opens
        // the sheet; any other code shows a toast.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (resultCode == 0) {
                showBtnDialog();
            } else {
                Toast.makeText(getApplicationContext(),
                        "请开启相机权限，否则无法修改头像！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Camera output file. It is created just before the camera starts and kept across recreation
     * through the saved instance state.
     */
    private File mTempImageFile;

    /**
     * Offers two sources for new screenshots: the album picker and the camera.
     */
    private void showBtnDialog() {
        new ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.DeepBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // A null list counts as zero pictures.
                                int size = mStudentGradePicList != null ? mStudentGradePicList.size() : 0;
                                // The picker allows 8 minus the number of pictures currently
                                // shown. For example, 3 shown pictures leave 5
                                // selectable.
                                ImgOptions imgOptions = new ImgOptions(8 - size, 1, false);
                                // Request code 2 routes the chosen paths to renderGridView.
                                startActivityForResult(SelectedPhotoActivity.makeIntent(ExamScoreEditAndShowActivity.this, imgOptions), 2);
                            }
                        }).addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.DeepBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera starts only if some app can handle the capture
                                // intent; otherwise a no-camera toast is shown.
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    try {
                                        // An IOException leaves mTempImageFile unchanged, and the
                                        // exists check below decides whether the camera starts.
                                        mTempImageFile = FileUtils.createTmpFile(ExamScoreEditAndShowActivity.this);
                                    } catch (IOException ignored) {
                                    }
                                    if (mTempImageFile != null && mTempImageFile.exists()) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ExamScoreEditAndShowActivity.this, "net.ralrivel.wepass.provider", mTempImageFile));
                                        } else {
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
                                        }
                                        startActivityForResult(intent, 694);
                                    } else {
                                        Toast.makeText(ExamScoreEditAndShowActivity.this, R.string.camera_temp_file_error, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(ExamScoreEditAndShowActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
    }

    private void loadBitmap(String url) {
        LruAsyncImageLoader.getInstance().loadBitmap(url, 350, 250, new LruAsyncImageLoader.Callback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String imagePath, ImageView imageView) {
                if (bitmap != null) {
                    String savePath = HeadImageTools.path + File.separator + UserManager.getInstance().getCurrentUser().getId() + ".png";
                    File file = new File(savePath);
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    StudentGradePicListEntity studentGradePicListEntity = new StudentGradePicListEntity();
                    studentGradePicListEntity.setGradePicUrl(savePath);
                    mStudentGradePicList.add(studentGradePicListEntity);
                }
            }
        });
    }

    /**
     * Appends each path as a local entry with isLocal 1, so savePic uploads it and a delete
     * removes it without a request. The adapter is already set, because the picker is reached only
     * through that adapter's item click listener.
     */
    private void renderGridView(List<String> pictures) {
        for (int i = 0; i < pictures.size(); i++) {
            StudentGradePicListEntity studentGradePicListEntity = new StudentGradePicListEntity();
            studentGradePicListEntity.setIsLocal(1);
            studentGradePicListEntity.setGradePicUrl(pictures.get(i));
            mStudentGradePicList.add(studentGradePicListEntity);
        }
        //更新数据
        mStudentGradePicListAdapter.notifyDataSetChanged();
    }

    /**
     * Underscore-joined commodity ids of the rows currently shown. It is rebuilt on every grade
     * load and every toggle, and sent with the grade save.
     */
    private String mCommodityIdList = "";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The toggle empties the shown list and refills it from mStudentSubjectGradeListData, then
        // rebuilds mCommodityIdList to match.
        if (v.getId() == R.id.subject_expand_and_collected_tv) {
            if (mStudentSubjectGradeList != null && !mStudentSubjectGradeList.isEmpty()) {
                mStudentSubjectGradeList.clear();
            }
            Drawable drawable;
            // Collapsing reads indexes 0 to 2. The toggle is visible only after a load with more
            // than three grades, which keeps those indexes present.
            if (isExpand) {
                mSubjectExpandAndCollectedTv.setText("展开全部科目");
                mCommodityIdList = "";
                //只需要获取前三条成绩列表就可以了
                for (int i = 0; i < 3; i++) {
                    StudentSubjectGradeEntity studentSubjectGradeEntity = mStudentSubjectGradeListData.get(i);
                    mStudentSubjectGradeList.add(studentSubjectGradeEntity);
                    if (i < 2) {
                        mCommodityIdList += studentSubjectGradeEntity.getCommodityId() + "_";
                    } else {
                        mCommodityIdList += studentSubjectGradeEntity.getCommodityId();
                    }
                }
                drawable = getResources().getDrawable(R.mipmap.more_subject_expand);
                isExpand = false;
            } else {
                // Expanding shows every grade and lists all of their commodity ids. For example,
                // ids 1 to 5 give 1_2_3_4_5.
                mSubjectExpandAndCollectedTv.setText("收起科目");
                mStudentSubjectGradeList.addAll(mStudentSubjectGradeListData);
                mCommodityIdList = "";
                for (int i = 0; i < mStudentSubjectGradeListData.size(); i++) {
                    if (i < mStudentSubjectGradeListData.size() - 1) {
                        mCommodityIdList += mStudentSubjectGradeListData.get(i).getCommodityId() + "_";
                    } else {
                        mCommodityIdList += mStudentSubjectGradeListData.get(i).getCommodityId();
                    }
                }
                drawable = getResources().getDrawable(R.mipmap.more_subject_collected);
                isExpand = true;
            }
            /// 这一步必须要做,否则不会显示.
            mSubjectExpandAndCollectedTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mSubjectExpandAndCollectedTv.setCompoundDrawablePadding(8);
            // The adapter was built on mStudentSubjectGradeList, so a notify is enough to redraw
            // it.
            mExamScoreAdapter.notifyDataSetChanged();
        } else if (v.getId() == mLayoutHeaderRightButton.getId()) {
            // Entering edit mode needs the picture adapter and then the score adapter, so it does
            // nothing until the picture and grade responses have built them. The label then
            // becomes save, and the strip is shown even when it is empty.
            if (!mIsEditPage) {
                if (mStudentGradePicListAdapter == null) {
                    return;
                }
                mStudentGradePicListAdapter.setType(2);

                if (mExamScoreAdapter == null) {
                    return;
                }
                mExamScoreAdapter.setType(2);

                mHeadViewRightText.setText(R.string.save);
                mNoScreenshotIv.setVisibility(View.GONE);
                mExamScorePictureLv.setVisibility(View.VISIBLE);
                mIsEditPage = !mIsEditPage;
            } else {
                // A second tap hides the keyboard and then starts the save chain: grades first,
                // then picture uploads, then the picture list.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                //保存之前将列表中所有的分数和图片的数据保存起来
                initDataStudentSubjectGradeSave();
            }
        } else if (v.getId() == R.id.activity_exam_score) {
            // A tap on the root layout only hides the keyboard.
            if (getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * Collects the paths of the local pictures and resets the URL list, shows the dialog, then
     * either uploads each path or, when there are none, saves at once with an empty gradePicUrl.
     */
    private void savePic() {
        if (mUploadUrlList != null && !mUploadUrlList.isEmpty()) {
            mUploadUrlList.clear();
        }
        for (StudentGradePicListEntity studentGradePicListEntity : mStudentGradePicList) {
            if (studentGradePicListEntity.getIsLocal() == 1) {
                mUploadUrlList.add(studentGradePicListEntity.getGradePicUrl());
            }
        }
        // Cleared before any upload starts, so the count compared in headImageHandler begins at
        // zero.
        mConvertImageList.clear();
        // Posted to the handler, so the dialog is shown on the handler's thread after the current
        // message, on whichever activity is current at that moment.
        headImageHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
            }
        });
        if (mUploadUrlList != null && (mUploadUrlList.size() > 0)) {
            for (int i = 0; i < mUploadUrlList.size(); i++) {
                updateHeadImage(mUploadUrlList.get(i));
            }
        } else {
            initDataStudentGradePicSave();
        }
    }

    /**
     * 点击空白区域EditText隐藏键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {

        // Returns true when the focused view is an EditText and the touch falls outside its box.
        // The comparisons are strict, so a touch exactly on an edge counts as outside. Example: a
        // field at left 100, top 400, 200 wide and 60 high covers x 100 to 300 and y 400 to 460,
        // so a touch at x 50 returns true.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN outside the focused field the keyboard is hidden before the normal
        // dispatch, so the touch still reaches the view that was tapped.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
