/*
 * Lets the user pick the exam area from a list fetched from the server and save it. Intent extras
 * seed the current name and id, and initData loads the locale list into two parallel arrays.
 * initChooseAreaData turns the names into a list sorted by pinyin initial and wires a letter side
 * bar to it. Picking a row updates the current name and id, which the header Save button posts to
 * the server. On success the choice is also written to local preferences.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.study.fragment.Utils.CharacterParser;
import net.ralrivel.wepass.function.study.fragment.Utils.PinyinComparator;
import net.ralrivel.wepass.function.study.fragment.adapter.SortAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.entity.SortModel;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.function.study.fragment.widget.SideBar;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class ChooseAreaActivity extends MainframeActivity{

	private ListView mChooseAreaLv;
	private TextView mAreaMessageTv;
	private SideBar mChooseAreaSb;
	private SortAdapter mSortAdapter;
	/**
	 * AreaNameArray and AreaIdArray are parallel: index i in both refers to the same server entry.
	 * They stay null until a successful fetch fills them.
	 */
	private String[] AreaNameArray = null;
	private String[] AreaIdArray = null;
	private LinearLayout mLayoutHeaderRightButton;
	/**
	 * The current selection. It starts from the intent extras, changes on each row pick, and must
	 * be non-empty in both fields before Save will post it.
	 */
	private String mChooseAreaName;
	private String mChooseAreaId;
	private PromptToast mPromptToast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area);
		setHeaderTitle(getString(R.string.title_exam_area));
		mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout, null);
		// Clicks reach this activity's onClick, which tells this button apart by its view id.
		mLayoutHeaderRightButton.setOnClickListener(this);
		setHeaderRightButtonLayout(mLayoutHeaderRightButton);
		TextView tv_text=(TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
		ImageView iv_icon=(ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
		tv_text.setText(R.string.save);
		tv_text.setTextColor(getResources().getColor(R.color.main_color));
		iv_icon.setVisibility(View.GONE);
		mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPromptToast = new PromptToast(this);
		initView();
		// The extras are read before initData so the response handler can match the preselected id
		// against the fetched list.
		mChooseAreaName = getIntent().getStringExtra("chooseAreaName");
		mChooseAreaId = getIntent().getStringExtra("chooseAreaId");
		initData();
	}

	private void initView() {
		mChooseAreaLv = (ListView) findViewById(R.id.choose_area_lv);
		mAreaMessageTv = (TextView) findViewById(R.id.area_message_tv);
		mChooseAreaSb = (SideBar) findViewById(R.id.choose_area_sb);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == mLayoutHeaderRightButton.getId()) {
			// Both the name and the id must be non-empty; otherwise a prompt is shown and nothing
			// is sent.
			if(StringUtil.isEmpty(mChooseAreaName)
					|| StringUtil.isEmpty(mChooseAreaId)){
				mPromptToast.show("请选择参考地区");
				return;
			}
			initDataUpdateArea();
		}
	}

	private void initData() {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		// The response list is typed by the TypeToken passed as the last argument, which is what
		// makes the List<BaseEntity> cast below hold.
		WepassHttpUtil.sendAsyncGetRequest(Urls.GET_LOCALELIST_URL,
				RequestParamsUtil.getParamsMapper(), new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						LoadingProgressDialog.cancelLoadingDialog();
						// arg2 is the result code: system errors are handled first, -1 offers a
						// retry on the no-network layout, any other non-zero code shows the
						// no-data message, and 0 is success.
						if (isSysErrorAndShowDialog(msg.arg2)) {
							return;
						} else if (msg.arg2 == -1) {
							showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									initData();
								}
							});
						} else if (msg.arg2 != 0) {
							showNoDataLayout();
						}else{
							List<BaseEntity> localeList = (List<BaseEntity>) msg.obj;
							if (localeList == null || localeList.isEmpty()) {
								showNoDataLayout();
							} else {
								String LocaleId = mChooseAreaId;
								String LocaleName = mChooseAreaName;
								// Without a passed id, a fixed default id is matched instead.
								if(StringUtil.isEmpty(LocaleId)){
									LocaleId = "ffa6b075-25d2-4829-b158-4605f62fdb3a";
								}
								
								AreaNameArray = new String[localeList.size()];
								AreaIdArray = new String[localeList.size()];
								// Copies ids and names by index. When an id matches, the displayed
								// name is taken from the list; with duplicate ids the last match
								// wins, and with none the passed name is kept.
								for (int i = 0; i < localeList.size(); i++) {
									AreaIdArray[i] = localeList.get(i).getId();
									AreaNameArray[i] = localeList.get(i).getName();
									if(LocaleId.equals(AreaIdArray[i])){
										LocaleName = AreaNameArray[i];
									}
								}
								initChooseAreaData(AreaNameArray,LocaleName);
							}
						}
					}
				}, 0, new TypeToken<List<BaseEntity>>(){});
	}

	private void initDataUpdateArea() {
		List<LearningObjectiveData> saveInterestDataList = new ArrayList<LearningObjectiveData>();
		List<LearningObjective> list =new ArrayList<LearningObjective>();
		// The payload is one LearningObjectiveData of the Area type holding a single
		// LearningObjective with the chosen id and name.
		LearningObjective areaLearning = new LearningObjective();
		areaLearning.setId(mChooseAreaId);
		areaLearning.setName(mChooseAreaName);
		list.add(areaLearning);
		LearningObjectiveData areaLearningObjectiveData = new LearningObjectiveData();
		areaLearningObjectiveData.setType(LearningObjectiveTypeEnum.Area.getValue());
		areaLearningObjectiveData.setContent(list);
		
		saveInterestDataList.add(areaLearningObjectiveData);
	    
		String testingCenterId = "";
	    // The visitor id from preferences is the fallback; a logged-in user id replaces it, and
	    // with neither an empty string is sent.
	    testingCenterId = AppContext.getInstance().getPreference().getString("VISITOR_ID", "");
	    if (StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUserId())) {
	    	testingCenterId = UserManager.getInstance().getCurrentUserId();
	    }
	    
	    Map<String, Object>userInterst=new HashMap<String, Object>();
		userInterst.put("userId", testingCenterId);
		userInterst.put("data", saveInterestDataList);
		
		// The whole map is serialized to JSON and sent as the single "data" form field.
		String userInterstString=GsonUtils.toJson(userInterst);
		Map<String, String> params=new HashMap<String, String>();
		params.put("data", userInterstString);
		
		LoadingProgressDialog.showLoadingProgressDialog(this);
		WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL,
				params, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						LoadingProgressDialog.cancelLoadingDialog();
						if (isSysErrorAndShowDialog(msg.arg2)) {
							return;
						} else if (msg.arg2 != 0) {
							mPromptToast.show(getString(R.string.save_fail));
							finish();
						} else {
							// The area is stored under AREA_ID and AREA_NAME in "common_info" only
							// after the server accepts it; commit writes synchronously.
							getSharedPreferences("common_info", Context.MODE_PRIVATE).edit()
									.putString("AREA_ID", mChooseAreaId).putString("AREA_NAME", mChooseAreaName).commit();
							mPromptToast.show(getResources().getString(
									R.string.save_sucessed));
							finish();
						}
					}
				}, 0, CommonEntity.class);
	}
	
	/**
	 * Builds nothing when there are no names or no name to mark as current, so the list stays
	 * empty.
	 */
	private void initChooseAreaData(String[] AreaNameArray, String areaName) {
		if(AreaNameArray == null
				|| AreaNameArray.length == 0){
			return;
		}
		if(areaName == null
				|| areaName.length() ==0){
			return;
		}
		List<SortModel> SourceDateList = filledData(AreaNameArray);
		// An empty SortModel is appended after sorting, so it always stays at the end of the list.
		Collections.sort(SourceDateList, new PinyinComparator());
		SortModel somDefault=new SortModel();
		SourceDateList.add(somDefault);
		
		mSortAdapter = new SortAdapter(this, SourceDateList,areaName);
		mChooseAreaLv.setAdapter(mSortAdapter);
		mSortAdapter.setOnImgSelecterListener(new SortAdapter.OnImgSelecterListener() {
			@Override
			public void onImgSelected(String position) {
				// Rows are in sorted order, which differs from the array order, so the picked name
				// is looked up in AreaNameArray to find the matching id. If it is missing,
				// ItemPosition stays 0 and the first entry is chosen; with duplicate names the
				// first match wins.
				String[] areaNames = ChooseAreaActivity.this.AreaNameArray;
				int ItemPosition = 0;
				for(int i=0;i<areaNames.length;i++){
					if(areaNames[i].equals(position)){
						ItemPosition = i;
						break;
					}
				}
				mChooseAreaName = areaNames[ItemPosition];
				mChooseAreaId = AreaIdArray[ItemPosition];
			}
		});
		mChooseAreaSb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// -1 means no item has that initial, and the list is not moved. Row 0 is the header,
				// so list item i is row i + 1.
				int position = mSortAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mChooseAreaLv.setSelection(position + 1);
				}
			}
		});
	}
	/**
	 * Each name gets a section letter from the first character of its pinyin. A pinyin starting
	 * with "b" gives "B", and anything outside A-Z gives "#". getSelling must return a non-empty
	 * string, or substring throws.
	 */
	private List<SortModel> filledData(String[] AreaNameArray) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		CharacterParser characterParser = new CharacterParser();
		for (int i = 0; i < AreaNameArray.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(AreaNameArray[i]);
			String pinyin = characterParser.getSelling(AreaNameArray[i]);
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
	/**
	 * Formatted message shown when the list is empty or the server returns a non-zero code; part
	 * of the text is coloured through HTML markup.
	 */
	private void showNoDataLayout() {
		showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>官方QQ群：123456789</font>"));
	}
	
	
}
