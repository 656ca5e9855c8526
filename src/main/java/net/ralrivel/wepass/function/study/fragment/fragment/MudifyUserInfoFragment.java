/*
 * Shows and edits the logged-in user's profile: head image, nickname, real name and birthday. The
 * rows are filled from UserManager's current user when the view is built, on resume when a login
 * flag is set in the "common_info" preferences, and when MainActivity calls the registered load
 * listener. A new head image comes from the gallery or the camera and is cropped into a per-user
 * PNG under HeadImageTools.path. On commit, that PNG is uploaded on a background thread; the
 * returned address reaches headImageHandler, which sends it to the server. The text fields go in a
 * separate request, and each successful response updates UserManager and the saved "userLoginInfo"
 * record.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.Utils.HeadImageTools;
import net.ralrivel.wepass.function.study.fragment.Utils.JudgeDate;
import net.ralrivel.wepass.function.study.fragment.Utils.ScreenInfo;
import net.ralrivel.wepass.function.study.fragment.Utils.UploadUtil;
import net.ralrivel.wepass.function.study.fragment.entity.UpdateHeadImage;
import net.ralrivel.wepass.function.study.fragment.islistener.IsLoadMudifyUserInfoListener;
import net.ralrivel.wepass.function.study.fragment.islistener.IsUserInfoListener;
import net.ralrivel.wepass.function.study.fragment.widget.ActionSheetDialog;
import net.ralrivel.wepass.function.study.fragment.widget.ModifyUserInfoView;
import net.ralrivel.wepass.function.study.fragment.widget.MyAlertDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.function.study.fragment.widget.WheelMain;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.PreferenceService;

/*
 * 个人信息修改界面
 */
@SuppressLint("SdCardPath")
public class MudifyUserInfoFragment extends Fragment  implements View.OnClickListener 
{
	private String TAG = "==MudifyUserInfoFragment==";
	/**
	 * Set in onAttach and cast to MainActivity in several places, so the fragment only works when
	 * MainActivity hosts it.
	 */
	private Activity activity;
	private View mRootView;
	private Button modifyHeadiconButton;
	private TextView modifyHeadiconTextView;
	/**
	 * The nickname and real-name rows are edited through their right-hand EditText, while the
	 * birthday row shows its value in the middle TextView.
	 */
	private ModifyUserInfoView nickModifyUserInfoView,realNameModifyUserInfoView,birthModifyUserInfoView;
	private RoundedImageView userinfoheadicon;
	/**
	 * Rebuilt each time setBirthday opens the picker; the dialog's confirm button reads the chosen
	 * date from it.
	 */
	private WheelMain wheelMain;
	/**
	 * Shown outside edit mode and hidden while editing, together with the two head-icon controls;
	 * see startModifyUserInfo and finishModifyUserInfo.
	 */
	private TextView shadeLayerTv;
	
	//修改头像的字段
	//=============================================================
	private static final int PHOTOREQUEST_CAREMA = 3001;//拍照
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; PHOTOORESULT
	 * tags the crop step that follows both the camera and the gallery.
	 */
	private static final int PHOTOORESULT = 3003;//结果
	private static final int PHOTORESULT_GALLERY = 3004;//结果
	//=============================================================
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//清除 userInfo 中存储的数据
		SharedPreferences sharedPreferences=getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.clear();
		// commit writes synchronously, so the "userInfo" preferences are empty before the view is
		// created.
		edit.commit();
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// Kept for building dialogs, intents and preference services after attachment.
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no container there is nothing to attach to, so no view is built and none of the
		// fields below are set.
		if(null == container)
			return null;
		// Reuses the hierarchy inflated earlier, so the rows keep their current text when the view
		// is requested again.
		if (null != mRootView)
			return mRootView;
		mRootView = inflater.inflate(R.layout.fragment_study_mudifyuserinfofragment, null);
		
		// 建立目录
		File files = new File(HeadImageTools.path);
		// The directory must exist before the camera or the crop step writes its image files into
		// it.
		if (!files.exists())
		{
			files.mkdirs();
		}
		// The views must be found before the listeners are registered, because MainActivity's
		// callbacks touch them directly.
		initViewPager();
		((MainActivity)activity).setisUserInfoListener(isUserInfoListener);
		((MainActivity)activity).setisLoadMudifyUserHeadImgListener(isLoadMudifyUserInfoListener);
		return mRootView;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Another part of the app sets this flag after a login; clearing it before refreshing
		// makes the refresh run once per login.
		SharedPreferences mSharedPreferences = ((MainActivity)activity).getSharedPreferences("common_info", Context.MODE_PRIVATE);
		//判断是否有登录的通知   自定义的通知事件
		if (mSharedPreferences.getBoolean("IS_BROADCASTRECEIVER_LOGIN_MODIFYUSERINFOFRAGMENT", false)) 
		{
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean("IS_BROADCASTRECEIVER_LOGIN_MODIFYUSERINFOFRAGMENT", false);
			editor.commit();
			
			// With nobody logged in, every row returns to its placeholder and the default head
			// icon.
			if (null == UserManager.getInstance().getCurrentUser()) 
			{	
				userinfoheadicon.setImageResource(R.mipmap.fragment_study_headicon_img);
				nickModifyUserInfoView.setRightEditTextText("");
				realNameModifyUserInfoView.setRightEditTextText("");
				birthModifyUserInfoView.setMidTextViewText("1990/01/01");
				
			}else 
			{
				// Fields that are empty on the user are left as currently shown rather than
				// cleared.
				if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getNickname())) 
				{
					nickModifyUserInfoView.setRightEditTextText(UserManager.getInstance().getCurrentUser().getNickname());
				}
				if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getName())) 
				{
					realNameModifyUserInfoView.setRightEditTextText(UserManager.getInstance().getCurrentUser().getName());
				}
				if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getBirthday())) 
				{
					String birthday = null;
					try
					{
						// The birthday is kept URL-encoded on the user (modifyUserInfo encodes it
						// before storing), so it is decoded for display; for example
						// "1990%2F01%2F01" becomes "1990/01/01".
						birthday = URLDecoder.decode(UserManager.getInstance().getCurrentUser().getBirthday(), "UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					birthModifyUserInfoView.setMidTextViewText(birthday);
				}
				//加载用户头像
				if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getHeadimage())) 
				{
					String headimgUrl = null;
					//去解码
					try {
						headimgUrl = URLDecoder.decode(UserManager.getInstance().getCurrentUser().getHeadimage(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					loadingHeadImage(headimgUrl);
				}
				
			}
		}
	}	
		
	
	/**
	 * Registered with MainActivity, which uses it to commit changes and to switch edit mode on and
	 * off.
	 */
	private IsUserInfoListener isUserInfoListener = new IsUserInfoListener() 
	{
		
		@Override
		public void commitUserInfo() 
		{
			//修改个人信息
			LoadingProgressDialog.showLoadingProgressDialog(activity, getResources().getString(R.string.text_alternative_flow_effort_to_commit), false);
			
			//先确认修改头像
			updateHeadImage();
			// updateHeadImage only queues work on another thread, so this text request runs
			// alongside the image upload. The loading dialog is dismissed in this request's
			// callbacks, or in headImageHandler when no address comes back.
			modifyUserInfo();
			((MainActivity)activity).fragmentCallback(3012);
		}
		
		@Override
		public void startModifyUserInfo() 
		{
			// Entering edit mode removes the shade and reveals the controls that change the head
			// image.
			shadeLayerTv.setVisibility(View.GONE);
			modifyHeadiconButton.setVisibility(View.VISIBLE);
			modifyHeadiconTextView.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		public void finishModifyUserInfo() 
		{
			// Dropping focus from both edit texts ends any typing before the shade covers the form
			// again.
			nickModifyUserInfoView.setRightEditClearFocus();
			realNameModifyUserInfoView.setRightEditClearFocus();
			shadeLayerTv.setVisibility(View.VISIBLE);
			modifyHeadiconButton.setVisibility(View.INVISIBLE);
			modifyHeadiconTextView.setVisibility(View.INVISIBLE);
			
		}
	};
	
	/**
	 * Fills the rows in the same way as onResume. The head image is reloaded only when familyLogin
	 * is 30131; any other value leaves the current image in place.
	 */
	private IsLoadMudifyUserInfoListener isLoadMudifyUserInfoListener = new IsLoadMudifyUserInfoListener() 
	{
		
		@Override
		public void setUserInfo(int familyLogin) 
		{
			if (null == UserManager.getInstance().getCurrentUser()) 
			{	
				userinfoheadicon.setImageResource(R.mipmap.fragment_study_headicon_img);
				nickModifyUserInfoView.setRightEditTextText("");
				realNameModifyUserInfoView.setRightEditTextText("");
				birthModifyUserInfoView.setMidTextViewText("1990/01/01");
				
			}else 
			{
				if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getNickname())) 
				{
					nickModifyUserInfoView.setRightEditTextText(UserManager.getInstance().getCurrentUser().getNickname());
				}
				if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getName())) 
				{
					realNameModifyUserInfoView.setRightEditTextText(UserManager.getInstance().getCurrentUser().getName());
				}
				if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getBirthday())) 
				{
					String birthday = null;
					try
					{
						birthday = URLDecoder.decode(UserManager.getInstance().getCurrentUser().getBirthday(), "UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					birthModifyUserInfoView.setMidTextViewText(birthday);
				}
				
				switch (familyLogin) {
				case 30131:
					//加载用户头像
					if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getHeadimage())) 
					{
						String headimgUrl = null;
						try
						{
							headimgUrl = URLDecoder.decode(UserManager.getInstance().getCurrentUser().getHeadimage(), "UTF-8");
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						
						loadingHeadImage(headimgUrl);
					}
					break;

				default:
					break;
				}
				
			}
		}
	};
	
	
	//初始化控件并填充用户信息
	public void initViewPager()
	{
		// Taps on the page background reach onClick, which hides the soft keyboard.
		mRootView.findViewById(R.id.fragment_study_userinfo_layout).setOnClickListener(this);
		
		userinfoheadicon = (RoundedImageView) mRootView.findViewById(R.id.fragment_mudifyuserinfo_headicon_imageview);
		
		modifyHeadiconButton = (Button) mRootView.findViewById(R.id.fragment_mudifyicon_modify_headicon_btn);
		modifyHeadiconButton.setOnClickListener(this);
		
		modifyHeadiconTextView = (TextView) mRootView.findViewById(R.id.fragment_mudifyicon_modify_headicon_tv);
		modifyHeadiconTextView.setOnClickListener(this);
		
		shadeLayerTv = (TextView) mRootView.findViewById(R.id.fragment_mudifyuserinfo_shade_layout);
		shadeLayerTv.setOnClickListener(this);
		
		nickModifyUserInfoView = (ModifyUserInfoView) mRootView.findViewById(R.id.fragment_mudifyuserinfo_nickname_modifyuserinfoview);
		realNameModifyUserInfoView = (ModifyUserInfoView) mRootView.findViewById(R.id.fragment_mudifyuserinfo_realname_modifyuserinfoview);
		birthModifyUserInfoView = (ModifyUserInfoView) mRootView.findViewById(R.id.fragment_mudifyuserinfo_birthday_modifyuserinfoview);
		
		
		//设置ModifyUserInfoView-左边的数据
		nickModifyUserInfoView.setLeftTextViewText("昵称");
		nickModifyUserInfoView.setLeftTextViewTextSize(17.0f);
		realNameModifyUserInfoView.setLeftTextViewText("真实姓名");
		realNameModifyUserInfoView.setLeftTextViewTextSize(17.0f);
		birthModifyUserInfoView.setLeftTextViewText("生日");
		birthModifyUserInfoView.setLeftTextViewTextSize(17.0f);
		
		
		//昵称、真实姓名隐藏 MidTextView中间视图，生日显示
		nickModifyUserInfoView.setMidTextViewtOrEditTextIsShow(false);
		realNameModifyUserInfoView.setMidTextViewtOrEditTextIsShow(false);
		birthModifyUserInfoView.setMidTextViewtOrEditTextIsShow(true);
		
		nickModifyUserInfoView.setRightEditTextHintText("选个喜欢的昵称");
		nickModifyUserInfoView.setRightEditTextTextSize(17.0f);
		nickModifyUserInfoView.setRightEditTextTextColor(getResources().getColor(R.color.text_listenobjectives_study_black));
		nickModifyUserInfoView.setRightEditTextTextColorHint(getResources().getColor(R.color.text_listenobjectives_study_gray));
		
		realNameModifyUserInfoView.setRightEditTextHintText("你的大名");
		realNameModifyUserInfoView.setRightEditTextTextSize(17.0f);
		realNameModifyUserInfoView.setRightEditTextTextColor(getResources().getColor(R.color.text_listenobjectives_study_black));
		realNameModifyUserInfoView.setRightEditTextTextColorHint(getResources().getColor(R.color.text_listenobjectives_study_gray));
		realNameModifyUserInfoView.setEnabled(false);
		
		// This is the placeholder birthday; onResume and setUserInfo use the same value when
		// nobody is logged in.
		birthModifyUserInfoView.setMidTextViewText("1990/01/01");
		birthModifyUserInfoView.setMidTextViewTextSize(17.0f);
		birthModifyUserInfoView.setMidTextViewTextColor(getResources().getColor(R.color.text_listenobjectives_study_black));
		
		//给控件添加事件监听
		userinfoheadicon.setOnClickListener(this);
		birthModifyUserInfoView.setOnClickListener(this);
		
		//昵称长度  最多为20为
		nickModifyUserInfoView.setRightEditTextAddTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Keeps at most 20 characters: pasting 25 keeps the first 20. Setting the text
				// fires this watcher again with length 20, which fails the test, so the listener
				// does not loop.
				if (s.length() > 20) 
				{
					nickModifyUserInfoView.setRightEditTextText( s.subSequence(0, 20).toString() );
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}
			
			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		
		//真实姓名，最多长度为20为
		realNameModifyUserInfoView.setRightEditTextAddTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Applies the same 20-character cut as the nickname row.
				if (s.length() > 20) 
				{
					realNameModifyUserInfoView.setRightEditTextText( s.subSequence(0, 20).toString() );
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}
			
			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		
		// Unlike onResume, nickname and name are copied even when empty, so an empty value clears
		// the row.
		if (null != UserManager.getInstance().getCurrentUser()) 
		{
			nickModifyUserInfoView.setRightEditTextText(UserManager.getInstance().getCurrentUser().getNickname());
			realNameModifyUserInfoView.setRightEditTextText(UserManager.getInstance().getCurrentUser().getName());
			if (TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getBirthday())) 
			{
				birthModifyUserInfoView.setMidTextViewText("1990/01/01");
				
			}else
			{
				String birthday = null;
				try
				{
					birthday = URLDecoder.decode(UserManager.getInstance().getCurrentUser().getBirthday(), "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				birthModifyUserInfoView.setMidTextViewText(birthday);
			}
			
			//加载用户头像
			if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getHeadimage())) 
			{
				String headimgUrl = null;
				try
				{
					headimgUrl = URLDecoder.decode(UserManager.getInstance().getCurrentUser().getHeadimage(), "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				
				loadingHeadImage(headimgUrl);
			}
		}
	}

	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		//隐藏键盘
		case R.id.fragment_study_userinfo_layout:
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden by using the window token of the tapped background view.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		// The button and its caption both open the same head-image source chooser.
		case R.id.fragment_mudifyicon_modify_headicon_btn://上传头像
		case R.id.fragment_mudifyicon_modify_headicon_tv:
			
			//弹出上传头像的对话框
			showBtnDialog();
			break;
		case R.id.fragment_mudifyuserinfo_birthday_modifyuserinfoview://设置生日
			
			setBirthday();
			break;
		default:
			break;
		}
		
	}
	
	//用 ActionSheetDialog 选择头像来源
	private void showBtnDialog()
	{
		//弹出选择对话框
		new ActionSheetDialog(activity).builder().setTitle("更换头像")
		.setCancelable(true).setCanceledOnTouchOutside(true)
		.addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.Orange, new ActionSheetDialog.OnSheetItemClickListener() 
		{
			@Override
			public void onClick(int which) 
			{
				//打开系统相册
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型

				intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				intentFromGallery.putExtra("return-data", true);
				startActivityForResult(intentFromGallery, PHOTORESULT_GALLERY);
				
			}
		}).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Orange, new ActionSheetDialog.OnSheetItemClickListener()
		{
			@Override
			public void onClick(int which) 
			{
				//打开系统相机
				File cameraPhone = new File(HeadImageTools.cameraPhonePath);
				if (cameraPhone.exists()) 
				{
					cameraPhone.delete();
				}
				try
				{
					cameraPhone.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定存储路径，这样就可以保存原图了 
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(cameraPhone));
				startActivityForResult(intent, PHOTOREQUEST_CAREMA);
				
			}
		}).show();
	}
	
	/**
	 * 上传用户信息
	 */
	public void modifyUserInfo()
	{
		// Requires a logged-in user, because getId is called on the current user directly. With an
		// empty id, nothing is sent.
		Map<String, String> mustparams = new HashMap<String, String>();
		String userId = UserManager.getInstance().getCurrentUser().getId();
		if (TextUtils.isEmpty(userId)) 
		{
			return;
		}
		
		String nickname = null;
		String name = null;
		String birthday = null;
		try
		{
			// Each value is URL-encoded as UTF-8 before it is sent; for example "a b" becomes
			// "a+b" and "1990/01/01" becomes "1990%2F01%2F01".
			nickname = URLEncoder.encode(nickModifyUserInfoView.getRightEditTextText(),"UTF-8");
			name = URLEncoder.encode(realNameModifyUserInfoView.getRightEditTextText(),"UTF-8");
			birthday = URLEncoder.encode(birthModifyUserInfoView.getMidTextViewText(),"UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		mustparams.put("userId", userId);
		mustparams.put("nickname", nickname);
		mustparams.put("name", name);
		mustparams.put("birthday", birthday);
		
		// The reply is parsed as CommonEntity. On success, the local user gets the raw nickname
		// and name but the encoded birthday, which matches the decoding done when the rows are
		// filled.
		WepassHttpUtil.sendAsyncGetRequest(Urls.UPDATE_USERINFO_URL, mustparams, new HttpResponseCallback() 
		{
			
			@Override
			public void onSuccess(String url, Map<String, String> params, HttpMessage result, Object tag)
			{
				User mUser = UserManager.getInstance().getCurrentUser();
				mUser.setNickname(nickModifyUserInfoView.getRightEditTextText());
				mUser.setName(realNameModifyUserInfoView.getRightEditTextText());
				String birthday = null;
				
				try
				{
					birthday = URLEncoder.encode(birthModifyUserInfoView.getMidTextViewText(),"UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				
				mUser.setBirthday(birthday);
				
				UserManager.getInstance().setCurrentUser(mUser);
				
				//更新本地保存的 userLoginInfo 数据
				PreferenceService mPreferenceService = new PreferenceService(activity);
				// Saving under "userLoginInfo" keeps the edited profile for later sessions, beyond
				// the in-memory UserManager copy.
				mPreferenceService.save("userLoginInfo",mUser);
				
				LoadingProgressDialog.cancelLoadingDialog();
			}
			
			@Override
			public void onFailure(String url, HttpMessage result)
			{
				Log.e("MudifyUserInfoFragment-modifyUserInfo", "==onFailure==" + result.code);
				LoadingProgressDialog.cancelLoadingDialog();
			}
		}, CommonEntity.class);
	}
		
	
	
	/**
	 * 上传头像图片到服务器
	 * 上传结果通过 headImageHandler 返回
	 */
	public void updateHeadImage()
	{
		// The file check and the upload run on AppContext's thread; UploadUtil reports back
		// through headImageHandler.
		AppContext.getInstance().executeThread(new Runnable()
		{
			@Override
			public void run()
			{
				UploadUtil uploadUtil = new UploadUtil(Urls.UPDATE_HEADiMG_HTTP, headImageHandler, 1);
				// This is the same per-user path that cropPhoto writes into.
				String updateImagePath = HeadImageTools.path +File.separator+ UserManager.getInstance().getCurrentUser().getId()+".png";
				
				File file = new File(updateImagePath);
				// Nothing is uploaded when no new image was cropped. cropPhoto leaves an empty
				// file when a crop is cancelled, so the length check skips that case too.
				if (!file.exists() || file.length() == 0)
				{
					return;
				}
				
				Map<String, String> mustparams = new HashMap<String, String>();
				mustparams.put("userId", UserManager.getInstance().getCurrentUser().getId());
				
				uploadUtil.uploadImage("uploadFile", file, mustparams, Urls.UPDATE_HEADiMG_HTTP, UpdateHeadImage.class);
			}
		});
	}
	
	/**
	 * The handler is created with the looper of the thread that builds the fragment, so
	 * handleMessage runs there and not on the upload thread. It expects msg.obj to be the uploaded
	 * image's address as a String.
	 */
	public Handler headImageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			int arg2 = msg.arg2;
			
			String handImgUrl = null;
			
			try
			{
				// The address is URL-encoded before it is sent and stored; the display paths
				// decode it again.
				handImgUrl = URLEncoder.encode((String)msg.obj, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			
			// A null address can only come from the encoding failing above, and in that case only
			// the loading dialog is closed.
			if (handImgUrl == null)
			{
				LoadingProgressDialog.cancelLoadingDialog();
				return;
			}
			
			//更新用户头像URL
			updateHeadImageUrl(handImgUrl);
			

		}
	};
	
	/**
	 * 更新用户的头像地址
	 * @param headImageHttp
	 */
	public void updateHeadImageUrl(String headImageHttp)
	{
		// The address arrives already URL-encoded, and on success it is stored on the user in that
		// form. This callback never closes the loading dialog.
		Map<String, String> mustparams = new HashMap<String, String>();
		
		mustparams.put("userId", UserManager.getInstance().getCurrentUser().getId());
		mustparams.put("headImage", headImageHttp);

		// The local user is updated only when the server accepts the new address.
		WepassHttpUtil.sendAsyncGetRequest(Urls.UPDATE_HEADIMAGE_URL, mustparams, new HttpResponseCallback() 
		{
			
			@Override
			public void onSuccess(String url, Map<String, String> params, HttpMessage result, Object tag)
			{
				User mUser = UserManager.getInstance().getCurrentUser();
				mUser.setHeadimage(headImageHttp);
				
				//更新头像后，更新UserManager-》User-〉对应的headImage
				UserManager.getInstance().setCurrentUser(mUser);
				//在本地通过PreferenceService存储记录-》用户登录信息
				new PreferenceService(activity).save("userLoginInfo", mUser);
			}
			
			@Override
			public void onFailure(String url, HttpMessage result)
			{
				Log.e("MudifyUserInfoFragment-updateHeadImageUrl", "==onFailure==" + result.code);
			}
		}, CommonEntity.class);
	}
	
	/**
	 * 下载用户头像的图片并显示
	 * @param headimgUrl
	 */
	public void loadingHeadImage(String headimgUrl)
	{
		//设置加载图片中
		NewAsyncImageLoader.getInstance().loadDrawable(activity, headimgUrl, userinfoheadicon, null, null);
	}
	

	/**
	 * 
	 * 设置相册、拍照Activity回调  设置头像
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			// A photo is cropped only if the camera reports success and the output file is still
			// there.
			case PHOTOREQUEST_CAREMA://拍照
				
	            if (resultCode == Activity.RESULT_OK) 
	            {
	            	File temp = new File(HeadImageTools.cameraPhonePath);
	            	//剪切图片
	            	if(temp.exists()) 
	            	{
	            		cropPhoto(Uri.fromFile(temp));
					}
				}
				break;
	        case PHOTOORESULT://裁剪后结果
	        	// No result code is checked here. After a cancelled crop the per-user file is
	        	// empty, decodeFile returns null, and the current image stays.
	        	String userHeadImgPath = HeadImageTools.path +File.separator+ UserManager.getInstance().getCurrentUser().getId()+".png";
	        	Bitmap bt = BitmapFactory.decodeFile(userHeadImgPath);
	            if (bt != null) 
	            {
					try 
					{
						userinfoheadicon.setImageBitmap(bt);
						
						//删除相机的临时图片
						File cameraPhone = new File(HeadImageTools.cameraPhonePath);
						// Once the cropped image is shown, both temporary source files are removed
						// so the next pick starts fresh.
						if (cameraPhone.exists()) 
						{
							cameraPhone.delete();
						}
						
						//删除相册的图片
						File galleryCach = new File(HeadImageTools.galleryCachPath);
						if (galleryCach.exists()) 
						{
							galleryCach.delete();
						}
					}
					catch (Exception e)
					{
						new PromptToast(activity).show("操作失败请稍后再试");
					}
				}
				break;
	        case PHOTORESULT_GALLERY://相册
	    		if (resultCode == Activity.RESULT_OK) 
	    		{
	    			Log.e("dsafsafdsadf", getHandSetInfo());
		    		// The info string is split on spaces. A model of "HM" followed by a space
		    		// gives a first token of "手机型号:HM", which matches. A model written "HM2" gives
		    		// "手机型号:HM2,SDK版本:..." as its first token, which does not.
		    		String HandSetStr[] = getHandSetInfo().split(" ");
		    		if (HandSetStr[0].equals("手机型号:HM") ||
		    				HandSetStr[0].equals("手机型号:MI")) 
		    		{
		    			try 
						{
							//HM、MI 机型直接裁剪所选图片
							Uri uri = data.getData();  
							// For the two matched model prefixes, the content Uri goes straight to
							// the crop step, with no local copy.
							cropPhoto(uri);
						} 
						catch (Exception e)
						{
							new PromptToast(activity).show("操作失败请稍后再试");
						}
						
					}else 
					{
						Uri uri = data.getData();  
						Bitmap galleryheadBitmap;
						try 
						{
							// Other devices first load the full picture and write it to
							// galleryCachPath, then crop that file.
							galleryheadBitmap = MediaStore.Images.Media.getBitmap(((MainActivity)activity).getContentResolver(), uri);
							HeadImageTools.setPicToSDCard(galleryheadBitmap,HeadImageTools.galleryCachPath);
						}
						catch (IOException e) 
						{
							new PromptToast(activity).show("操作失败请稍后再试");
						}
						
						// If loading or saving failed, only a copy already on disk at this path
						// would be cropped.
						File temp = new File(HeadImageTools.galleryCachPath);
		            	//剪切图片
		            	if(temp.exists())
		            	{
		            		cropPhoto(Uri.fromFile(temp));
						}
					}
				}
				break;
			default:
				break;
		}
		
	}
	
	//获取手机通用信息
	private String getHandSetInfo()
	{
		// The only spaces in the result come from the three Build values; the gallery branch
		// relies on this when it splits the string.
		String handSetInfo = 
				"手机型号:" + Build.MODEL + 
		        ",SDK版本:" + Build.VERSION.SDK +
		        ",系统版本:" + Build.VERSION.RELEASE;
		return handSetInfo;
	}
	
	
	/**
	 * Asks the system crop activity for a 1:1 crop at 350 by 350 pixels, written into the per-user
	 * PNG. The file is deleted and recreated empty first, so a cancelled crop leaves a zero-length
	 * file, which updateHeadImage skips.
	 */
	public void cropPhoto(Uri uri) 
	{
		//对照着相册进行处理
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		//crop=true是设置在开启的Intent中设置显示的VIEW可进行剪裁
		intent.putExtra("crop","true");
		// aspectX aspectY 是宽高的比例，这里设置的是正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切的图片的宽高
		intent.putExtra("outputX",350);
		intent.putExtra("outputY",350);
		intent.putExtra("return-data", true);
		String userHeadImgPath = HeadImageTools.path +File.separator+ UserManager.getInstance().getCurrentUser().getId()+".png";
		File userHeadImg = new File(userHeadImgPath);
		if (userHeadImg.exists()) 
		{
			userHeadImg.delete();
		}
		try
		{
			userHeadImg.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// 指定存储路径，这样就可以保存原图了 
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(userHeadImg));
		startActivityForResult(intent, PHOTOORESULT);
	}
	
	/**
	 * 弹出日期选择对话框设置生日
	 */
	private void setBirthday() 
	{
		View timepickerview = LayoutInflater.from(activity.getApplicationContext()).
						inflate(R.layout.listenobjectives_timepicker,null);
		
		ScreenInfo screenInfo = new ScreenInfo(activity);
		
		wheelMain = new WheelMain(timepickerview);
		// The screen height is handed to the wheel picker before its date is set.
		wheelMain.screenheight = screenInfo.getHeight();
		
		
		// calendar keeps the current date unless JudgeDate.isDate accepts time for the
		// "yyyy/MM/dd" pattern. In that case calendar is set to time, parsed with dateFormat's
		// "yyyy-MM-dd" pattern.
		String time="2015-10-12";
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy/MM/dd")) 
		{
			try 
			{
				calendar.setTime(dateFormat.parse(time));
			} 
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so October gives 9; the value is passed to the picker
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		//设置年月日
		wheelMain.initDateTimePicker(year, month, day);
		
		// The cancel button does nothing beyond whatever MyAlertDialog does on a button press.
		MyAlertDialog daydialog = new MyAlertDialog(activity);
		daydialog.builder()
			.setView(timepickerview)
			.setNegativeButton("取消", new View.OnClickListener()
			{
			
				@Override
				public void onClick(View v)
				{
				}
			});
		daydialog.setPositiveButton("完成", new View.OnClickListener()
		{
		
			@Override
			public void onClick(View v)
			{
				// The chosen date only changes the row; it reaches the server when commitUserInfo
				// calls modifyUserInfo.
				birthModifyUserInfoView.setMidTextViewText(wheelMain.getTime());
			}
		});
		daydialog.show();
	}
		
	
}
