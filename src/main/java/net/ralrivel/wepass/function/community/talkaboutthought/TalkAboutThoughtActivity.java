/*
 * Lets the user write a short text post about a topic, optionally anonymous and with up to 9
 * photos, then publishes it. Photos come from a gallery picker or the camera after a permission
 * screen. Each photo is copied, rotated, downscaled and re-saved as JPEG, then shown in a grid
 * backed by TalkAboutThoughtImagesAdapter. On publish, each photo is uploaded on a background
 * thread and headImageHandler collects the returned URLs in mConvertImageList. When that count
 * matches mImagePathList, saveComment sends the text, flags and comma-joined URLs to
 * "education.comment.save", and on success the activity posts an EventBus event and closes.
 */
package net.ralrivel.wepass.function.community.talkaboutthought;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.sanjay.selectorphotolibrary.SelectedPhotoActivity;
import com.example.sanjay.selectorphotolibrary.bean.ImgOptions;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.UploadModelEnum;
import net.ralrivel.wepass.eventbus.Event;
import net.ralrivel.wepass.function.commodity.widget.CustomGridView;
import net.ralrivel.wepass.function.study.fragment.Utils.UploadUtil;
import net.ralrivel.wepass.function.study.fragment.entity.UpdateHeadImage;
import net.ralrivel.wepass.function.study.fragment.widget.ActionSheetDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.FileUtils;
import net.ralrivel.wepass.utils.ImageUtils;
import net.ralrivel.wepass.utils.LogUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.StringEmojiUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 类介绍：随便说两句
 **/


public class TalkAboutThoughtActivity extends MainframeActivity implements View.OnClickListener {
    /**
     * Key under which the photo picker returns its ArrayList of selected file paths; read in
     * onActivityResult for request code 2.
     */
    private static final String EXTRA_DATA = "extra_data";
    // 压缩大小
    private static final int PREFERED_PHOTO_SIZE = 300;
    // 宽度
    private static final int PREFERED_PHOTO_WIDTH = 1280;
    // 高度
    private static final int PREFERED_PHOTO_HEIGHT = 950;
    /**
     * Set in onCreate and cleared in onDestroy; the static getAppPictureDirectoryOnExternalStorage
     * reads it, so that method needs a live instance.
     */
    private static TalkAboutThoughtActivity sAppContext;
    @BindView(R.id.mGridViewUpLine)
    protected View mGridViewUpLine;
    @BindView(R.id.mUploadPictureImageView)
    protected ImageView mUploadPictureImageView;
    @BindView(R.id.picture_Layout)
    protected FrameLayout pictureLayout;
    @BindView(R.id.mNoPicturesRelativeLayout)
    protected RelativeLayout mNoPicturesRelativeLayout;
    @BindView(R.id.mPromptHintText)
    protected TextView mPromptHintText;
    @BindView(R.id.mTalkAboutEditText)
    protected EditText mTalkAboutContentEditText;
    @BindView(R.id.mNumTextView)
    protected TextView mNumTextView;
    @BindView(R.id.mTalkAnonymousCheckLinearLayout)
    protected LinearLayout mTalkAnonymousCheckLinearLayout;
    @BindView(R.id.mTalkAnonymousCheck)
    protected CheckBox mTalkAnonymousCheck;
    @BindView(R.id.mTalkPictureGridView)
    protected CustomGridView mTalkPictureGridView;
    private LinearLayout mLayoutHeaderRightButton;
    /**
     * Request code for the permission screen; onActivityResult tells it apart from 2 (gallery) and
     * 694 (camera).
     */
    private static final int CAMERA_PERMISSION_CODE = 99;
    private static final String[] mPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private TextView tvText;
    private PromptToast mPromptToast;
    /**
     * Camera output file; kept across process death through onSaveInstanceState and onCreate so
     * the 694 result can still find the photo.
     */
    private File mTempImageFile;
    private TalkAboutThoughtImagesAdapter mTalkAboutThoughtImagesAdapter;
    /**
     * Local paths of the photos shown in the grid; stays null until renderGridView or
     * commitTalkAbout reads it from the adapter, which is why showBtnDialog checks for null.
     */
    private List<String> mImagePathList;
    /**
     * Server URLs returned by uploads; publishing starts only once its size equals
     * mImagePathList's.
     */
    private List<String> mConvertImageList = new ArrayList<>();
    private String mTopicId;
    private static final String TALK_ABOUT_THOUGHT_TAG = "TalkAboutThought_tag";
    /**
     * When the intent sets TALK_ABOUT_THOUGHT_TAG, the page only shows content:
     * setPageIsEnable(false) hides the publish button and disables the inputs.
     */
    private boolean isOnlySHowInfo = false;
    /**
     * 检查手机端的摄像机权限
     */
    private void checkPermissinons() {
        // Shows the permission screen instead of the dialog; showBtnDialog only opens from
        // onActivityResult once the permission result comes back.
        PermissionsActivity.startActivityForResult(this, CAMERA_PERMISSION_CODE,
                mPermissions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera temp file path saved by onSaveInstanceState, so a camera result that
        // arrives after the activity was recreated still points to the captured photo.
        if (savedInstanceState != null && savedInstanceState.getString("temp_image_file") != null) {
            mTempImageFile = new File(savedInstanceState.getString("temp_image_file"));
        }
        sAppContext = this;
        setContentView(R.layout.activity_talk_about_thought);
        ButterKnife.bind(this);
        //右侧布局
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_text_right_and_image_left_layout, null);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        ImageView icon_iv = (ImageView)mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        icon_iv.setVisibility(View.GONE);
        setHeaderTitle(R.string.talk_about_thought_title);
        tvText = ((TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text));
        tvText.setText("发布");
        // 设置发布可用
        tvText.setTextColor(getResources().getColor(R.color.blue_2692FF));
        tvText.setOnClickListener(this);
        mUploadPictureImageView.setOnClickListener(this);
        mTalkAnonymousCheckLinearLayout.setOnClickListener(this);
        // Swaps the checkbox background image to match the anonymous state; a tap on the
        // surrounding row reaches here through setChecked in onClick.
        mTalkAnonymousCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mTalkAnonymousCheck.setBackgroundResource(R.mipmap.talk_anonymous_check);//选中可用
                } else {
                    mTalkAnonymousCheck.setBackgroundResource(R.mipmap.talk_anonymous_default);//不可用
                }
            }
        });
        // 获得传递参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The topic id becomes commentObjectId in saveComment; without extras it stays null.
            mTopicId = bundle.getString("topicId", "");
            LogUtil.i("mTopicId", "mTopicId ==  " + mTopicId);
        }
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mPromptToast = new PromptToast(TalkAboutThoughtActivity.this);
        //输入框 设置指针颜色
        setCursorColor(mTalkAboutContentEditText);
        mTalkAboutContentEditText.addTextChangedListener(new TextChange());
        // 初始化适配器
        isOnlySHowInfo = getIntent().getBooleanExtra(TALK_ABOUT_THOUGHT_TAG,false);
        mTalkAboutThoughtImagesAdapter = new TalkAboutThoughtImagesAdapter(TalkAboutThoughtActivity.this);
        mTalkPictureGridView.setAdapter(mTalkAboutThoughtImagesAdapter);
        // The grid stays hidden until renderGridView has photos to show; until then the upload
        // icon and the no-pictures hint fill the area.
        mTalkPictureGridView.setVisibility(View.GONE);
        setPageIsEnable(!isOnlySHowInfo);
    }
    private void setCursorColor(EditText editText){
        try{
            // Sets TextView's private mCursorDrawableRes through reflection to use
            // R.drawable.cursor; any failure is swallowed and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(editText,R.drawable.cursor); //设置指针颜色
        }catch (Exception e){

        }
    }
    private void setPageIsEnable(boolean isEnable){
        if(isEnable){
            tvText.setVisibility(View.VISIBLE);
        }else{
            tvText.setVisibility(View.GONE);
        }
        mTalkAboutContentEditText.setEnabled(isEnable);
        mTalkAnonymousCheck.setEnabled(isEnable);
        mTalkAnonymousCheckLinearLayout.setEnabled(isEnable);
        mUploadPictureImageView.setEnabled(isEnable);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.mUploadPictureImageView:
                checkPermissinons();
                break;
            case R.id.mTalkAnonymousCheckLinearLayout:
                mTalkAnonymousCheck.setChecked(!mTalkAnonymousCheck.isChecked());
                break;
            case R.id.tv_text:
                // Publishing requires non-empty trimmed text with no emoji; each failed check
                // shows a prompt and stops before any upload starts.
                String mTalkAboutContentText = mTalkAboutContentEditText.getEditableText().toString().trim();
                if (StringUtil.isEmpty(mTalkAboutContentText)) {
                    mPromptToast.show(getResources().getString(R.string.please_input_talk_about_thought_content));
                    return;
                }

                if (StringEmojiUtil.containsEmoji(mTalkAboutContentText)) {
                    mPromptToast.show(getString(R.string.not_sport_imoje));
                    return;
                }

                commitTalkAbout(mTalkAboutContentText);
                break;
        }

    }

    private void commitTalkAbout(String talkAboutContentText) {
        // Cleared so URLs from an earlier, partly failed attempt don't count toward the completion
        // check in headImageHandler.
        mConvertImageList.clear();
        mImagePathList = mTalkAboutThoughtImagesAdapter.getPathList();
        // 显示加载圈
        headImageHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingProgressDialog.showLoadingProgressDialog(
                        ActivityManager.getInstance().getCurrentActivity());
            }
        });
        if (mImagePathList != null && mImagePathList.size() > 0) {
            // Starts one upload per photo; saveComment isn't called here but by headImageHandler
            // once the last URL arrives.
            for (int i = 0; i < mImagePathList.size(); i++) {
                updateHeadImage(mImagePathList.get(i));//  上传图片
            }
        } else {
            // With no photos, the comment is saved at once with isAnonymity 1 for checked and 0
            // for unchecked.
            saveComment(talkAboutContentText, mTalkAnonymousCheck.isChecked() ? 1 : 0);
        }
    }

    /**
     * 上传图片网络请求
     */
    public void updateHeadImage(final String imgUrl) {
        // Runs the upload off the main thread through AppContext.executeThread; UploadUtil reports
        // back through headImageHandler, so the result is handled on the main thread.
        AppContext.getInstance().executeThread(new Runnable() {
            @Override
            public void run() {
                UploadUtil uploadUtil = new UploadUtil(Urls.UPDATE_HEADiMG_HTTP, headImageHandler, 1);
                File draw = new File(imgUrl);
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", UserManager.getInstance().getCurrentUserId());
                // Same upload endpoint and parameters as the profile image upload, with the
                // default upload model label.
                params.put("model", UploadModelEnum.Default.getLabel());
                uploadUtil.uploadImage("uploadFile", draw, params, Urls.UPDATE_HEADiMG_HTTP, UpdateHeadImage.class);
            }
        });
    }

    /**
     * Receives upload results: arg2 of 0 is treated as success with obj holding the returned URL.
     * URLs are added in the order messages arrive, not necessarily list order. With 3 photos, the
     * first two messages return early and the third calls saveComment.
     */
    public Handler headImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success path: a null URL is dropped without being counted, so that batch never
            // reaches saveComment.
            if (msg.arg2 == 0) {
                String imagePath = (String) msg.obj;
                if (imagePath == null) {
                    return;
                }
                mConvertImageList.add(imagePath);
                if (mConvertImageList.size() != mImagePathList.size()) {
                    return;
                }
                LoadingProgressDialog.cancelLoadingDialog();
                String talkAboutContentText = mTalkAboutContentEditText.getEditableText().toString().trim();
                saveComment(talkAboutContentText, mTalkAnonymousCheck.isChecked() ? 1 : 0);
            } else {
                // On a failed upload the user is told to retry and the dialog is dismissed; later
                // successful uploads are still counted into mConvertImageList.
                mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
            }
            LoadingProgressDialog.cancelLoadingDialog();
        }
    };
    /**
     * 保存评论
     */
    private void saveComment(String talkAboutContentText, int anonymous) {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        String userId = UserManager.getInstance().getCurrentUserId();
        // Role is "1" when the current user's isTeacher flag is 1, otherwise "2".
        String studentRole = UserManager.getInstance().getCurrentUser().getIsTeacher() == 1 ? "1" : "2";
        String studentId = UserManager.getInstance().getCurrentUserId();
        String commentObjectType = "2";
        params.put("commentObjectType", commentObjectType);
        params.put("studentId", studentId);
        // The text is URL-encoded before it is put in the parameter map.
        params.put("commentContent", URLEncoder.encode(talkAboutContentText));
        params.put("parentId", "");
        params.put("isAnonymity", String.valueOf(anonymous));
        params.put("studentRole", studentRole);
        params.put("commentObjectId", mTopicId);
        // Joins URLs with commas and drops the trailing one: ["a","b"] becomes "a,b," then "a,b".
        // Without uploaded images, picUrls is left out.
        if (mConvertImageList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String url : mConvertImageList) {
                sb.append(url).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            params.put("picUrls", sb.toString());// 逗号分隔的字符串
        }
        // The response body is parsed as a Map<String, Boolean>; its "success" entry decides
        // between the success and failure prompts.
        TypeToken<Map<String, Boolean>> token = new TypeToken<Map<String, Boolean>>() {
        };
        WepassHttpUtil.sendAsyncPostRequest("education.comment.save", params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers, HttpMessage message, Object obj) {
                LoadingProgressDialog.cancelLoadingDialog();
                // On a system error code, isSysErrorAndShowDialog handles the display and the
                // success check is skipped.
                if (isSysErrorAndShowDialog(message.code)) {
                    return;
                }

                boolean valid = (Boolean) ((Map) obj).get("success");
                if (valid) {
                    // 发布成功消息通知
                    Event event = new Event(131073, getString(R.string.event_bus_msg));
                    EventBus.getDefault().post(event);

                    mPromptToast.show(getResources().getString(R.string.talk_about_thought_successed));
                    finish();
                } else {
                    mPromptToast.show(getResources().getString(R.string.talk_about_thought_failed));
                }
            }

            @Override
            public void onFailure(String body, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                mPromptToast.show(getResources().getString(R.string.talk_about_thought_failed));
            }
        }, token);
    }


    /**
     * 弹出系统对话框
     */
    private void showBtnDialog() {
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).
                addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.DeepBlue, new ActionSheetDialog
                        .OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The remaining slots limit the gallery selection: with 3 photos already
                        // added, the picker allows 9 - 3 = 6 more.
                        int uploadedPictureCount = (mImagePathList == null) ? 0
                                : mImagePathList.size();
                        ImgOptions imgOptions = new ImgOptions(9 - uploadedPictureCount, 1, false);
                        // 最多可选9张
                        if (mImagePathList != null) {
                            imgOptions.setMaxSelected(9 - mImagePathList.size());
                            startActivityForResult(SelectedPhotoActivity.makeIntent(TalkAboutThoughtActivity.this, imgOptions,
                                    9 - mImagePathList.size()), 2);
                        } else {
                            imgOptions.setMaxSelected(9);
                            startActivityForResult(SelectedPhotoActivity.makeIntent(TalkAboutThoughtActivity.this, imgOptions, 9), 2);
                        }
                    }
                }).addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.DeepBlue, new ActionSheetDialog
                .OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The camera is launched only if an app can handle the capture intent and a temp
                // file could be created; failing either shows a toast instead.
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                if (getImageByCamera.resolveActivity(getPackageManager()) != null) {
                    try {
                        mTempImageFile = FileUtils.createTmpFile(TalkAboutThoughtActivity.this);
                    } catch (IOException e) {
                    }
                    if ((mTempImageFile != null) && mTempImageFile.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile
                                    (TalkAboutThoughtActivity.this, "net.ralrivel.wepass.provider", mTempImageFile));
                        } else {
                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
                        }
                        startActivityForResult(getImageByCamera, 694);
                    } else {
                        Toast.makeText(TalkAboutThoughtActivity.this, R.string.camera_temp_file_error, Toast
                                .LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TalkAboutThoughtActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    /**
     * Turns the picture area into a white, wrap-content grid with a bottom margin. It hides the
     * upload icon and hints, appends the new paths to the adapter, and refreshes mImagePathList
     * from the adapter.
     */
    private void renderGridView(List<String> list) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pictureLayout
                .getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // 添加边距,第一个参数控制左边边距的
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.length_45));
        pictureLayout.setLayoutParams(layoutParams);
        pictureLayout.setBackgroundColor(getResources().getColor(R.color.white));

        // 先将其隐藏
        mUploadPictureImageView.setVisibility(View.GONE);
        mNoPicturesRelativeLayout.setVisibility(View.GONE);
        mPromptHintText.setVisibility(View.GONE);
        mTalkPictureGridView.setVisibility(View.VISIBLE);

        // 初始化适配器
        if (mTalkAboutThoughtImagesAdapter == null) {
            mTalkAboutThoughtImagesAdapter = new TalkAboutThoughtImagesAdapter(this, list);
            mTalkPictureGridView.setAdapter(mTalkAboutThoughtImagesAdapter);
        } else {
            mTalkAboutThoughtImagesAdapter.appendList(list);
            mTalkAboutThoughtImagesAdapter.notifyDataSetChanged();
        }
        mImagePathList = mTalkAboutThoughtImagesAdapter.getPathList();
        //点击监听器
        mTalkPictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Below 9 photos, tapping the cell right after the last photo opens the source
                // dialog: with 4 photos, position 4 does. At 9 photos, taps do nothing.
                if (mImagePathList.size() < 9) {
                    if (position == mImagePathList.size()) {
                        showBtnDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; onCreate turns it back into a File.
        if (mTempImageFile != null) {
            outState.putString("temp_image_file", mTempImageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2/* 从相册选择 */) {
                // Each picked photo is copied into the app picture directory under its own file
                // name, so the original is never overwritten. The copy is then decoded within
                // 1280x950, rotated by its EXIF angle and re-saved as JPEG.
                List<String> pathList = data.getStringArrayListExtra(EXTRA_DATA);
                List<String> imagePathList = new ArrayList<String>();
                if (pathList != null) {
                    for (String path : pathList) {
                        File oldFile = new File(path);
                        File picturesDirectory = getAppPictureDirectoryOnExternalStorage();
                        File stashedImageFile = new File(picturesDirectory, oldFile.getName());
                        String file = stashedImageFile.getAbsolutePath();
                        try {
                            FileUtils.copyFile2DestPath(path, file);
                            Bitmap rotatedAndResizedBitmap = ImageUtils.rotateBitmapByDegree(ImageUtils
                                    .decodeBitmapFromFile(file, PREFERED_PHOTO_WIDTH, PREFERED_PHOTO_HEIGHT), ImageUtils
                                    .getBitmapDegree(file));
                            ImageUtils.compressImageAndSaveAsJpg(rotatedAndResizedBitmap, PREFERED_PHOTO_SIZE, file);
                            imagePathList.add(file);
                        } catch (IOException e) {
                            toastShow(getString(R.string.no_permissions));
                        } catch (OutOfMemoryError e) {
                            toastShow(getString(R.string.low_memory));
                        }
                    }
                }
                renderGridView(imagePathList);
            } else if (requestCode == 694/* 拍摄照片 */) {
                List<String> imagePathList = new ArrayList<String>();
                // The captured photo is processed in place: source and destination are both the
                // temp file's path.
                String file = mTempImageFile.getAbsolutePath();
                try {
                    FileUtils.copyFile2DestPath(mTempImageFile.getAbsolutePath(), file);
                    Bitmap rotatedAndResizedBitmap = ImageUtils.rotateBitmapByDegree(ImageUtils
                            .decodeBitmapFromFile(file, PREFERED_PHOTO_WIDTH, PREFERED_PHOTO_HEIGHT), ImageUtils
                            .getBitmapDegree(file));
                    ImageUtils.compressImageAndSaveAsJpg(rotatedAndResizedBitmap, PREFERED_PHOTO_SIZE, file);
                    imagePathList.add(file);
                } catch (IOException e) {
                    toastShow(getString(R.string.no_permissions));
                } catch (OutOfMemoryError e) {
                    toastShow(getString(R.string.low_memory));
                }
                renderGridView(imagePathList);
            }
        }
        // Outside the RESULT_OK branch because RESULT_OK is -1, while the permission screen
        // reports a grant as 0.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // 0 表示权限已授予
            if (resultCode == 0) {
                showBtnDialog();
            } else {
                Toast.makeText(getApplicationContext(),
                        "请开启相机权限，否则无法修改头像！", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Prefers the app-specific Pictures folder on KitKat and later when it is writable. Otherwise
     * it uses a "pictures" folder at the external storage root, deleting a plain file with that
     * name and creating the directories. It throws a RuntimeException if the result still isn't
     * writable.
     */
    public static File getAppPictureDirectoryOnExternalStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File result = sAppContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if ((result != null) && result.canWrite()) {
                return result;
            }
        }

        File result = new File(Environment.getExternalStorageDirectory(), "pictures");

        try {
            if (result.isFile()) {
                result.delete();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            result.mkdirs();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        if (!result.canWrite()) {
            throw new RuntimeException("no writable picture directory found for this app!");
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this instance, so a newer instance's reference isn't
        // wiped when an older one is destroyed.
        if (sAppContext == this) {
            sAppContext = null;
        }
    }

    //为传递页面跳转提供 app的句柄
    public static TalkAboutThoughtActivity getAppContext() {
        return sAppContext;
    }
    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Shows the trimmed length while it is 300 or less; above that the counter shows 0, so 120
         * characters show "120" and 301 show "0".
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int textLength) {
            int length = mTalkAboutContentEditText.getEditableText().toString().trim().length();
            if ((mTalkAboutContentEditText.getEditableText().toString().trim().isEmpty()) || (length <= 300) || (length == 0)) {
                mNumTextView.setText(String.valueOf(length));
            } else {
                mNumTextView.setText(String.valueOf(0));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int length = mTalkAboutContentEditText.getEditableText().toString().trim().length();
            // Warns on every change once the trimmed text reaches 300 characters; input itself
            // isn't cut here.
            if (length >= 300) {
                toastShow("您已经输入300字啦");
            }
        }
    }
}
