/*
 * Lets a user write feedback of up to 300 characters, attach up to 8 photos from the album or
 * camera, and submit it. Each picked or shot photo is copied into an app picture directory,
 * downscaled, rotated and recompressed, then shown in a grid whose adapter owns the path list. On
 * submit, each photo is uploaded on a worker thread and each result comes back through
 * headImageHandler. When the collected results match the path count, saveComment posts the text
 * plus the joined results. With no photos it posts the text directly. Users who are not logged in
 * get a dialog first, unless they already chose to continue.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sanjay.selectorphotolibrary.SelectedPhotoActivity;
import com.example.sanjay.selectorphotolibrary.bean.ImgOptions;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.UploadModelEnum;
import net.ralrivel.wepass.function.study.fragment.Utils.UploadUtil;
import net.ralrivel.wepass.function.study.fragment.adapter.MyFeedBackImagesAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.UpdateHeadImage;
import net.ralrivel.wepass.function.study.fragment.widget.ActionSheetDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.FileUtils;
import net.ralrivel.wepass.utils.ImageUtils;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Request codes: 2 is the album picker and 694 is the camera. onActivityResult dispatches on these
 * values, so they must stay in step with the startActivityForResult calls.
 */
public class MyFeedbackActivity extends MainframeActivity {
	/**
	 * Key under which the album picker returns its list of selected file paths.
	 */
	private static final String EXTRA_DATA = "extra_data";
	/**
	 * Height and width bounds passed when decoding a picked photo, so large images are loaded at a
	 * reduced size before rotation and compression.
	 */
	private static final int PREFERED_PHOTO_HEIGHT = 950;
	private static final int PREFERED_PHOTO_WIDTH = 1280;
	/**
	 * Target size handed to compressImageAndSaveAsJpg for every saved photo.
	 */
	private static final int PREFERED_PHOTO_SIZE = 300;
	private EditText		 mFeedbackContentEditText;
	private TextView		 mNumTextView;
	private ImageView mUploadPictureImageView;
	private GridView   mUploadPictureGridView;
	private MyFeedBackImagesAdapter mMyFeedBackImagesAdapter;
	/**
	 * Same list object the adapter returns from getPathList. It stays null until the first photo
	 * is rendered, and its size drives both the upload count and the 8-photo limit.
	 */
	private List<String> mImagePathList;
	private RelativeLayout pictureLayout;
	/**
	 * Camera output file. It is kept across recreation through onSaveInstanceState, so the 694
	 * result can still find the shot.
	 */
	private File mTempImageFile;
	/**
	 * Static handle read by the static getAppPictureDirectoryOnExternalStorage. It is set in
	 * initView and cleared in onDestroy.
	 */
	private static MyFeedbackActivity sAppContext;
	private PromptToast mPromptToast;
	// 是否继续反馈
	private boolean isContinueFeedback;
	// 登录弹出框
	private CommenUseAlertDialog mLoginDialog;
	
	/**
	 * Receives one message per photo upload. arg2 of 0 means success, with the result string in
	 * obj; any other value shows an upload-failed prompt. Each success is added to
	 * convertImageList in the order results arrive. Only when that list reaches the size of
	 * mImagePathList (for example the 3rd success of 3 photos) does it submit the feedback.
	 */
	public Handler headImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int result = msg.arg2;
			
			if (result == 0) {
				String imagePath = (String) msg.obj;
				if (imagePath == null) {
					return;
				}
				convertImageList.add(imagePath);
				// Returns early until every photo has reported, so saveComment runs once per
				// submit with all results.
				if (convertImageList.size() != mImagePathList.size()) {
					return;
				}
				
				LoadingProgressDialog.cancelLoadingDialog();

				String content = mFeedbackContentEditText.getEditableText().toString().trim();
				saveComment(content);
			} else {
				// 如果上传文件失败则提示上传失败
				mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
			}
			LoadingProgressDialog.cancelLoadingDialog();

		};
	};
	// 转换的图片集合
	private List<String> convertImageList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera file path saved before the activity was recreated, for example while
		// the camera app was in front.
		if (savedInstanceState != null && savedInstanceState.getString("temp_image_file") != null) {
			mTempImageFile = new File(savedInstanceState.getString("temp_image_file"));
		}
		initView();
		initImageLoaderOption();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTempImageFile != null) {
			outState.putString("temp_image_file", mTempImageFile.getAbsolutePath());
		}
	}

	/** 初始化试图 */
	private void initView() {
		setContentView(R.layout.activity_my_feedback);
		setHeaderTitle(R.string.feedback);
		// Must run before any photo is processed, because getAppPictureDirectoryOnExternalStorage
		// reads this static.
		sAppContext =this;
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
		mUploadPictureImageView=(ImageView) findViewById(R.id.upload_picture_ImageView);//上传照片图片
		mUploadPictureImageView.setOnClickListener(this);
		pictureLayout = (RelativeLayout) findViewById(R.id.picture_Layout);
		mUploadPictureGridView=(GridView) findViewById(R.id.upload_picture_GridView);//照片集合
		mFeedbackContentEditText=(EditText) findViewById(R.id.feedback_content_EditText);//输入反馈信息
		setCursorColor(mFeedbackContentEditText);//改变光标颜色
		mFeedbackContentEditText.addTextChangedListener(new TextChange());//反馈信息输入监听
		mNumTextView=(TextView)findViewById(R.id.num_TextView);//反馈信息剩余字数
		//提交反馈信息
		findViewById(R.id.my_feedback_commit_Button).setOnClickListener(this);
		mPromptToast = new PromptToast(this);
	}
	/**
	 * 改变mFeedbackContentEditText的游标颜色
	 * @param view
	 */
	private void setCursorColor(EditText view) {
		try {
			// Reflectively sets the framework's private cursor drawable field. Any failure is
			// swallowed and the cursor keeps its default look.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(view, R.drawable.cursor);
		} catch (Exception ignored) {
		}
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The back button finishes the activity; its id matches no case below, so the switch does
		// nothing further.
		if (v.getId() == mBtnHeaderLeftDefaultLayout.getId()) {
			finish();
		}
		switch (v.getId()) {
			case R.id.upload_picture_ImageView:
				showBtnDialog();
				break;
			case R.id.my_feedback_commit_Button:
				String content = mFeedbackContentEditText.getEditableText().toString().trim();
				if (StringUtil.isEmpty(content)) {
					mPromptToast.show(getResources().getString(R.string.please_input_feedback_content));
					return;
				}
				// 若继续反馈则直接提交反馈
				if (isContinueFeedback) {
					// A user who picked continue in the login dialog submits without login from
					// then on, since the flag is never reset here.
					commitFeedback(content);
				} else {
					if (UserManager.getInstance().getCurrentUser() == null) {
						showAlertDialog();
					} else {
						commitFeedback(content);
					}
				}
				
				break;
		}
	}
	
	// 未登录则弹出提示登录Dialog
	private void showAlertDialog() {
		// The dialog is built once and reused. Its negative button sets the continue flag, and its
		// positive button dismisses it and asks for login with request code 40002.
		if (mLoginDialog == null) {
			
			mLoginDialog = new CommenUseAlertDialog(this);
			mLoginDialog.setTitleTextViewAttr(this);
			mLoginDialog.setTitleTextView(R.string.continued_follow_prompt);
			mLoginDialog.setContentTextView(R.string.login_prompt);
			mLoginDialog.setTwoBtnText(R.string.continue_feedback, R.string.fragment_study_login);
			mLoginDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 点击了继续反馈，则表示继续反馈
					isContinueFeedback = true;
					mLoginDialog.dismiss();
				}
			});
			
			mLoginDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mLoginDialog.dismiss();
					// 点击了去登陆
					MyFeedbackActivity.this.startActivityForResult(MyFeedbackActivity.this, 40002);
				}
			});
		} else {
			mLoginDialog.show();
		}

	}
	
	/**
	 * 显示选择以哪种方式进行图片选择的Dialog
	 */
	private void showBtnDialog() {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.DeepBlue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// The picker is offered only the remaining slots out of 8: with 3 photos already
				// attached it allows 5 more.
				int currentAlbumPhotosNum = mImagePathList != null ? mImagePathList.size() : 0;
				ImgOptions opt = new ImgOptions(8 - currentAlbumPhotosNum, 1, false);
				startActivityForResult(SelectedPhotoActivity.makeIntent(MyFeedbackActivity.this, opt), 2);
			}
		}).addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.DeepBlue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Checks that a camera app can handle the intent before creating the temp file,
				// and shows a no-camera toast otherwise.
				if (takePictureFromCameraIntent.resolveActivity(getPackageManager()) != null) {
					try {
						mTempImageFile = FileUtils.createTmpFile(MyFeedbackActivity.this);
					} catch (IOException e) {
					}
					if (mTempImageFile != null && mTempImageFile.exists()) {
						// android 7.0系统解决拍照的问题
						if (Build.VERSION.SDK_INT >= 24) {
							// On API 24 and above a plain file URI passed to another app is
							// rejected, so the file is shared through the FileProvider authority
							// instead.
							Uri uri = FileProvider.getUriForFile(MyFeedbackActivity.this, "net.ralrivel.wepass.provider",
									mTempImageFile);
							takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						} else {
							takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
						}
						startActivityForResult(takePictureFromCameraIntent, 694);
					} else {
						Toast.makeText(MyFeedbackActivity.this, R.string.camera_temp_file_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MyFeedbackActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
				}
			}
		}).show();
	}
	
	// 获取回调的Uri进行图片压缩
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks or shots, with any non-OK result, change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 2:
				// Each selected path goes through copy, scaled decode, rotation by the degree read
				// from the file, and JPEG recompression in place. An IOException or
				// OutOfMemoryError toasts and skips only that photo, so the rest still go to the
				// grid.
				List<String> extraList = data.getStringArrayListExtra(EXTRA_DATA);
				List<String> imagePathList = new ArrayList<>();
				// 完成图片（相册）选择
				if (extraList != null) {
					for (String s : extraList) {
						File targetFile = new File(getAppPictureDirectoryOnExternalStorage(), new File(s).getName());
						String targetPath = targetFile.getAbsolutePath();
						try {
							FileUtils.copyFile2DestPath(s, targetPath);
							Bitmap bitmap = ImageUtils.decodeBitmapFromFile(targetPath, PREFERED_PHOTO_WIDTH, PREFERED_PHOTO_HEIGHT);
							int degree = ImageUtils.getBitmapDegree(targetPath);
							Bitmap adjustedBitmap = ImageUtils.rotateBitmapByDegree(bitmap, degree);
							ImageUtils.compressImageAndSaveAsJpg(adjustedBitmap, PREFERED_PHOTO_SIZE, targetPath);
							imagePathList.add(targetPath);
						} catch (IOException e) {
							toastShow(new String[] { getString(R.string.no_permissions) });
						} catch (OutOfMemoryError e) {
							toastShow(new String[] { getString(R.string.low_memory) });
						}
					}
				}
				renderGridView(imagePathList);
				break;
			case 694:
				// 将拍照照片开辟新的空间存储
				List<String> cameraImagePathList = new ArrayList<>();
				// The shot is copied under its own file name into the picture directory and
				// processed the same way as album photos. On failure an empty list is rendered.
				File newFile = new File(getAppPictureDirectoryOnExternalStorage(), new File(mTempImageFile.getAbsolutePath()).getName());
				String path = newFile.getAbsolutePath();
				try {
					FileUtils.copyFile2DestPath(mTempImageFile.getAbsolutePath(), path);
					Bitmap bitmap = ImageUtils.decodeBitmapFromFile(path, PREFERED_PHOTO_WIDTH, PREFERED_PHOTO_HEIGHT);
					int degree = ImageUtils.getBitmapDegree(path);
					Bitmap adjustedBitmap = ImageUtils.rotateBitmapByDegree(bitmap, degree);
					ImageUtils.compressImageAndSaveAsJpg(adjustedBitmap, PREFERED_PHOTO_SIZE, path);
					cameraImagePathList.add(path);
				} catch (IOException e) {
					toastShow(new String[] { getString(R.string.no_permissions) });
				} catch (OutOfMemoryError e) {
					toastShow(new String[] { getString(R.string.low_memory) });
				}
				renderGridView(cameraImagePathList);
				break;
		}
	}
	
	// 将选择或检查图片的结果在GridView中显示
	private void renderGridView(List<String> list) {
		// Expands the picture area to wrap its content with a bottom margin, and swaps the single
		// upload placeholder for the grid.
		LinearLayout.LayoutParams pictureLp = (LinearLayout.LayoutParams) pictureLayout.getLayoutParams();
		pictureLp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		pictureLp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.length_100));
		pictureLayout.setLayoutParams(pictureLp);
		pictureLayout.setBackgroundColor(getResources().getColor(R.color.white));
		mUploadPictureImageView.setVisibility(View.GONE);
		mUploadPictureGridView.setVisibility(View.VISIBLE);
		// The first render creates the adapter; later renders append to it, so photos from several
		// picks accumulate.
		if (mMyFeedBackImagesAdapter == null) {
			mMyFeedBackImagesAdapter = new MyFeedBackImagesAdapter(this, list);
			mUploadPictureGridView.setAdapter(mMyFeedBackImagesAdapter);
		} else {
			mMyFeedBackImagesAdapter.appendList(list);
			mMyFeedBackImagesAdapter.notifyDataSetChanged();
		}
		mImagePathList = mMyFeedBackImagesAdapter.getPathList();
		mUploadPictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While under 8 photos, a tap at position equal to the path count (one past the
				// last photo) reopens the source chooser. Once 8 are attached, taps do nothing.
				if (mImagePathList.size() < 8) {
					if (position == mImagePathList.size()) {
						showBtnDialog();
					}
				}
			}
		});
	}
	
	/**
	 * 提交反馈信息
	 * @param content
	 */
	private void commitFeedback(final String content) {
		// 清空图片集合
		convertImageList.clear();
		// Posts the loading dialog to the main thread through the handler, so it appears even if
		// this is reached from a callback.
		headImageHandler.post(new Runnable() {
			
			@Override
			public void run() {
				LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
			}
		});
		// Each attached photo starts its own upload; saveComment is then triggered from
		// headImageHandler instead of here.
		if (mImagePathList != null && mImagePathList.size() > 0) {
			for(int i = 0; i < mImagePathList.size(); i++) {
				updateHeadImage(mImagePathList.get(i));	
			}
		} else {
			saveComment(content);
		}
	}
	
	/**
	 * 提交反馈信息包含反馈照片数组和反馈内容 
	 * @param dictName
	 */
	private void saveComment(String dictName) {
		Map<String, String> map = RequestParamsUtil.getParamsMapper();
		map.put("studentId", UserManager.getInstance().getCurrentUserId());
		map.put("content", dictName);
		
		//如果 集合大于0 拼接imageJson返回给服务器
		if (convertImageList.size() > 0) {
			// Upload results are joined with commas after the trailing one is removed: results a
			// and b become "a,b". With no photos the imageJson field is omitted.
			StringBuffer imageJsonBuffer = new StringBuffer();
			for (String imageJson : convertImageList) {
				imageJsonBuffer.append(imageJson);
				imageJsonBuffer.append(",");
			}
			// 删除末尾的,号
			imageJsonBuffer.deleteCharAt(imageJsonBuffer.length() - 1);
			map.put("imageJson", imageJsonBuffer.toString());
		}
		WepassHttpUtil.sendAsyncPostRequest(Urls.SAVE_FEEDBACK, map, new HttpResponseCallback() {
			
			@Override
			public void onSuccess(String url, Map<String, String> headers, HttpMessage httpMessage, Object originalHttpMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
				// A system error code is handled by the base class dialog and leaves the screen
				// open. Otherwise it prompts success and closes.
				if (isSysErrorAndShowDialog(httpMessage.code)) {
					return;
				}
				mPromptToast.show(getResources().getString(R.string.upload_successed));
				finish();
			}
			
			@Override
			public void onFailure(String arg1, HttpMessage httpMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
			}
		}, CommonEntity.class);
	}
	
	
	
	/**
	 * 上传图片
	 * @param path
	 */
	public void updateHeadImage(final String path) {
		
		AppContext.getInstance().executeThread(new Runnable() {
			@Override
			public void run() {

				// Each upload gets its own UploadUtil bound to headImageHandler, tagged with the
				// feedback model label and the current user id.
				UploadUtil uploadUtil = new UploadUtil(Urls.UPDATE_HEADiMG_HTTP,
						headImageHandler, 1);
				File file = new File(path);
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", UserManager.getInstance().getCurrentUserId());
				params.put("model", UploadModelEnum.Feedback.getLabel());
				uploadUtil.uploadImage("uploadFile", file, params, Urls.UPDATE_HEADiMG_HTTP, UpdateHeadImage.class);
			}
		});
	}
	
	class TextChange implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts trimmed characters, so leading and trailing spaces do not use up the 300
			// limit.
			int commentNum = mFeedbackContentEditText.getEditableText().toString().trim().length();
			//当输入内容字数超过300时则不显示字数
			if(!mFeedbackContentEditText.getEditableText().toString().trim().isEmpty()&&commentNum<=300||commentNum==0){
				// Shows the remaining count, for example 120 characters shows 180. Above 300 the
				// label is not updated and keeps its last value.
				mNumTextView.setText(String.valueOf(300 - commentNum));
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {

		}
		
	}
	
	/**
	 * 加载图片配置
	 */
	private void initImageLoaderOption() {
		// Configures the global ImageLoader used by the photo grid: 3 threads, a 3 MB in-memory
		// LRU, a 50 MB disk cache capped at 100 files, and RGB_565 bitmaps, which take half the
		// memory of ARGB_8888.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(3).threadPriority(4).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(3 * 1024 * 1024)).memoryCacheSize(3 * 1024 * 1024).memoryCacheSizePercentage(13).diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_error).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(true)
						.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build())
				.build();
		ImageLoader.getInstance().init(config);
	}
	/**
	 * 获取主路径
	 */
	public static File getAppPictureDirectoryOnExternalStorage() {
		// On API 19 and above, the app-specific external pictures directory is preferred when it
		// exists and is writable.
		if (Build.VERSION.SDK_INT >= 19) {
			File picturesDir = sAppContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (picturesDir != null && picturesDir.canWrite()) {
				return picturesDir;
			}
		}
		// Fallback is a "pictures" folder at the external storage root; a plain file with that
		// name is deleted so the directory can be created.
		File picturesFile = new File(Environment.getExternalStorageDirectory(), "pictures");
		try {
			if (picturesFile.isFile()) {
				picturesFile.delete();
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		try {
			picturesFile.mkdirs();
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		if (picturesFile.canWrite()) {
			return picturesFile;
		}
		// Reached when neither location is writable. The exception propagates out of
		// onActivityResult, because only IOException and OutOfMemoryError are caught there.
		throw new RuntimeException("no writable picture directory found for this app!");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still points to this instance, so a newer instance created
		// first keeps its reference.
		if (sAppContext == this) {
			sAppContext = null;
		}
	}

	public static MyFeedbackActivity getAppContext() {
		return sAppContext;
	}
}
