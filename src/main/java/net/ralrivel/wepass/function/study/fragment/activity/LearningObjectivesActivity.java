/*
 * Walks the user through a pager of ten learning-objective pages: a management page at index 0 and
 * nine question pages. It then gathers the answers held in the shared objective cache, stores them
 * locally and posts them to the server. onCreate picks the start page: index 1 when objectives are
 * set for the first time (step-by-step mode), otherwise the management page at 0. The page-change
 * listener keeps indexOfFragment in step with the pager and switches the footer between the
 * skip/next bar and a single complete button, and onClick and onKeyDown read that index to
 * validate, move or leave. Completing fetches a push token if none is stored, may register a
 * visitor, then save uploads the data and routes the user onward.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.main.entity.AutoCheckInInfo;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveIsJoinedExamFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveLevelFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveLocationFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveManagementFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveProfessionalInterestFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveSelfStudyExaminationTimeFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveSeveralYearsFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveStudyTimeFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveStudyTimeRangeFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveSubjectFragment;
import net.ralrivel.wepass.function.study.fragment.listener.IsUpdateListenObjectListener;
import net.ralrivel.wepass.function.study.fragment.widget.CustomViewPager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

public class LearningObjectivesActivity extends MainframeActivity {

	/**
	 * Kept equal to the pager position by onPageSelected, and also moved by ++/-- in the
	 * navigation handlers just before setCurrentItem; every validation, skip and save branch keys
	 * off it.
	 */
	private int indexOfFragment = 0; // 当前Fragment的序号

	private CustomViewPager mViewPager;

	private List<Fragment> mFragmentList;

	private LinearLayout nextLayout;

	private Button skipButton, nextButton, completeButton;

	private boolean isFromGuideActivity;

	/**
	 * True on a first setting (see isFirstTimeSettingLearningObjectives); the flow then starts at
	 * page 1 and moves forward with next/skip, while in editing mode every question page returns
	 * to index 0.
	 */
	private boolean mIsSettingStepByStep; // 是否为逐步设置目标

	/**
	 * The launching intent, kept so the finish override can read its targetActivity extra and
	 * reuse the intent to start that class.
	 */
	private Intent intent = null;

	private boolean isShowLeftReturnButton = true;

	/**
	 * Set from outside through setIsUpdateListenObjectListener; onPageSelected calls it every time
	 * page 0 is selected.
	 */
	private IsUpdateListenObjectListener mIsUpdateListenObjectListener; // 是否更新上课目标

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		isFromGuideActivity = intent.getBooleanExtra("isFromGuideActivity", false);
		// Defaults to true; when false the header back button is hidden and the hardware back key
		// is swallowed on page 0, and on page 1 in step-by-step mode.
		isShowLeftReturnButton = intent.getBooleanExtra("isShowLeftReturnButton", true);
		// Decided before initView runs, because initView reads this flag to choose the complete
		// button's text.
		mIsSettingStepByStep = isFirstTimeSettingLearningObjectives();
		if (mIsSettingStepByStep) {
			initView(1);
		} else {
			initView(0);
		}
	}

	/**
	 * Builds the layout, footer and pager, then moves to index; onCreate passes 1 in step-by-step
	 * mode and 0 otherwise.
	 */
	public void initView(int index) {
		setContentView(R.layout.activity_listenobjetivies);
		setHeaderTitle(R.string.activity_listenobjectives_fragment_stydy_title);
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
		nextLayout = (LinearLayout) this.findViewById(R.id.activity_listenobject_footer_btn);
		skipButton = (Button) this.findViewById(R.id.learning_objectives_skip_btn);
		nextButton = (Button) this.findViewById(R.id.learning_objectives_next_btn);
		skipButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The footer buttons start hidden; onPageSelected decides which of them to show once a
		// page is selected.
		nextLayout.setVisibility(View.GONE);

		completeButton = (Button) this.findViewById(R.id.learning_objectives_complete_btn);
		completeButton.setOnClickListener(this);
		completeButton.setVisibility(View.GONE);
		if (mIsSettingStepByStep) {
			completeButton.setText(getResources().getString(R.string.listenobjectives_button_into_main));
		} else {
			completeButton.setText(getResources().getString(R.string.listenobjectives_button_title_complete));
		}
		if (isShowLeftReturnButton) {
			mBtnHeaderLeftDefaultLayout.setVisibility(View.VISIBLE);
		} else {
			mBtnHeaderLeftDefaultLayout.setVisibility(View.GONE);
		}

		mViewPager = (CustomViewPager) findViewById(R.id.learning_objectives_container);
		mViewPager.setScanScroll(false);
		// The order of this list fixes the page indexes used everywhere else: 0 management, 1
		// level, 2 professional interest, 3 self-study exam time, 4 location, 5 subject, 6 study
		// time, 7 study time range, 8 joined exam, 9 several years.
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new LearningObjectiveManagementFragment());
		mFragmentList.add(new LearningObjectiveLevelFragment());
		mFragmentList.add(new LearningObjectiveProfessionalInterestFragment());
		mFragmentList.add(new LearningObjectiveSelfStudyExaminationTimeFragment());
		mFragmentList.add(new LearningObjectiveLocationFragment());
		mFragmentList.add(new LearningObjectiveSubjectFragment());
		mFragmentList.add(new LearningObjectiveStudyTimeFragment());
		mFragmentList.add(new LearningObjectiveStudyTimeRangeFragment());
		mFragmentList.add(new LearningObjectiveIsJoinedExamFragment());
		mFragmentList.add(new LearningObjectiveSeveralYearsFragment());

		FragmentManager fragmentManager = getSupportFragmentManager();
		MyClassPagerAdaper pagerAdapter = new MyClassPagerAdaper(fragmentManager);
		// With a limit of 11 and only ten pages, every page stays attached once created, so the
		// fragment instances in mFragmentList keep their state as the user moves.
		mViewPager.setOffscreenPageLimit(11);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				indexOfFragment = position;
				// Footer rules: page 0 hides both, page 3 always shows complete, and any other
				// page shows the skip/next bar in step-by-step mode and the complete button
				// otherwise. E.g. step-by-step on page 5 shows skip/next, while editing page 5
				// shows complete.
				if (position == 0) {
					mIsUpdateListenObjectListener.UpdateListenObjectives();
					nextLayout.setVisibility(View.GONE);
					completeButton.setVisibility(View.GONE);
				} else if (position == 3) {
					nextLayout.setVisibility(View.GONE);
					completeButton.setVisibility(View.VISIBLE);
				} else {
					if (mIsSettingStepByStep){
						nextLayout.setVisibility(View.VISIBLE);
						completeButton.setVisibility(View.GONE);
					} else {
						nextLayout.setVisibility(View.GONE);
						completeButton.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// For index 0 the pager is already at 0, so onPageSelected does not fire here and the
		// footer keeps the hidden state set above.
		mViewPager.setCurrentItem(index);

	}

	@Override
	public void onClick(View v) {
		// The header back button follows the same rules as onKeyDown but without the
		// isShowLeftReturnButton checks, since the button is hidden when that flag is false.
		if (v == mBtnHeaderLeftDefaultLayout) {
			if (indexOfFragment == 0) {
				finish();
			}
			// In editing mode each question page is opened from the management page, so back
			// always returns to index 0.
			if (!mIsSettingStepByStep) {
				mViewPager.setCurrentItem(0);
			} else if (isFromGuideActivity && indexOfFragment == 1) {
				this.setResult(30000);
				super.finish();
			} else if (mIsSettingStepByStep && indexOfFragment == 1) {
				finish();
			} else {
				// Otherwise steps back one page; the pre-decrement updates indexOfFragment before
				// the pager moves.
				mViewPager.setCurrentItem(--indexOfFragment);
			}
		} else {
			switch (v.getId()) {
				case R.id.learning_objectives_complete_btn:
					// Complete checks only pages 1 to 3, each of which needs at least one
					// selection; answers on any other page may be sent empty.
					if (indexOfFragment == 1) {//学习目标--等级
						if (((LearningObjectiveLevelFragment) mFragmentList.get(indexOfFragment)).getLevelFragmentSelectedCount() == 0) {
							Toast.makeText(this, "请选择打算参加的层次", Toast.LENGTH_SHORT).show();
							return;
						}
					} else if (indexOfFragment == 2) {//学习目标--专业
						if (((LearningObjectiveProfessionalInterestFragment) mFragmentList.get(indexOfFragment)).getProfessionalInterestFragmentSelectedCount() == 0) {
							Toast.makeText(this, "请选择感兴趣的专业", Toast.LENGTH_SHORT).show();
							return;
						}
					} else if (indexOfFragment == 3) {//学习目标--自学
						if (((LearningObjectiveSelfStudyExaminationTimeFragment) mFragmentList.get(indexOfFragment)).getSelfStudyFragmentSelectedCount() == 0) {
							Toast.makeText(this, "请选择参加自考时间", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// A stored push token is needed first, because saveDataToNet sends it as
					// deviceNum when registering a visitor. Without one, getXGtoken registers and
					// continues the save only on success.
					String xgToken = AppContext.getInstance().getPreference().getString("xg_token", "");
					if (xgToken == null || xgToken.isEmpty()) {
						getXGtoken();
					} else {
						saveDataToNet();
					}
					break;
				case R.id.learning_objectives_next_btn:
					if (indexOfFragment == 1) {
						if (((LearningObjectiveLevelFragment) mFragmentList.get(indexOfFragment)).getLevelFragmentSelectedCount() == 0) {
							Toast.makeText(this, "请选择打算参加的层次", Toast.LENGTH_SHORT).show();
							return;
						}
					} else if (indexOfFragment == 2) {
						if (((LearningObjectiveProfessionalInterestFragment) mFragmentList.get(indexOfFragment)).getProfessionalInterestFragmentSelectedCount() == 0) {
							Toast.makeText(this, "请选择感兴趣的专业", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Next advances only from pages 1 to 7. E.g. on page 7 it moves to 8; on page
					// 8 it does nothing, and page 9 is not reached this way.
					if (indexOfFragment > 0 && indexOfFragment < 8) {
						mViewPager.setCurrentItem(++indexOfFragment);
					}
					break;
				case R.id.learning_objectives_skip_btn:
					// Skip works on pages 1 to 8. It clears the current page's cached answer to
					// null so saveDataToNet leaves that type out, then advances; from page 8 it
					// moves to 9, whose cache is not cleared here.
					if (indexOfFragment > 0 && indexOfFragment < 9) {
						switch (indexOfFragment) {
							case 1:
								LearningObjectiveCacheManager.getInstance().setDegreeDatas(null);
								break;
							case 2:
								LearningObjectiveCacheManager.getInstance().setProfessionDatas(null);
								break;
							case 3:
								LearningObjectiveCacheManager.getInstance().setExamDatas(null);
								break;
							case 4:
								LearningObjectiveCacheManager.getInstance().setLocaleDatas(null);
								break;
							case 5:
								LearningObjectiveCacheManager.getInstance().setSubjectDatas(null);
								break;
							case 6:
								LearningObjectiveCacheManager.getInstance().setDayTimeDatas(null);
								break;
							case 7:
								LearningObjectiveCacheManager.getInstance().setHourTimeDatas(null);
								break;
							case 8:
								LearningObjectiveCacheManager.getInstance().setIsExamDatas(null);
								break;
						}
						mViewPager.setCurrentItem(++indexOfFragment);
					}
					break;
			}
		}
	}

	/**
	 * 获取信鸽token
	 */
	private void getXGtoken() {
		// A loading dialog covers push registration and is closed in both the success and the
		// failure callback.
		LoadingProgressDialog.showLoadingProgressDialog(this);
		XGPushManager.registerPush(LearningObjectivesActivity.this, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				LoadingProgressDialog.cancelLoadingDialog();
				String xgToken = XGPushConfig.getToken(LearningObjectivesActivity.this);
				// The token is stored even when empty, but the save continues only for a non-empty
				// one; a failed or empty registration leaves the user on the page with nothing
				// saved.
				AppContext.getInstance().getPreference().save("xg_token", xgToken);
				Log.e("ACE", "learningtoken received");
				if (xgToken != null && !xgToken.isEmpty()) {
					saveDataToNet();
				}
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LoadingProgressDialog.cancelLoadingDialog();
				Log.e("app", "XG: regist_error");
			}
		});
	}

	/**
	 * Pages call back with a type code to open one question page. Each code maps to a fixed index,
	 * and onResume is invoked directly on that fragment before the pager moves to it. E.g. 39040
	 * opens the subject page at index 5.
	 */
	@Override
	public void fragmentCallback(int type, Object... param) {
		super.fragmentCallback(type, param);
		switch (type) {
			case 39010: // 专业
			mFragmentList.get(2).onResume();
			mViewPager.setCurrentItem(2);
			break;
			case 39020: // 是否参加过考试
			mFragmentList.get(8).onResume();
			mViewPager.setCurrentItem(8);
			break;
			case 39030: // 层次
			mFragmentList.get(1).onResume();
			mViewPager.setCurrentItem(1);
			break;
			case 39040: // 科目
			mFragmentList.get(5).onResume();
			mViewPager.setCurrentItem(5);
			break;
			case 39050: // 地区
			mFragmentList.get(4).onResume();
			mViewPager.setCurrentItem(4);
			break;
			case 39060: // 学习时间段
			mFragmentList.get(7).onResume();
			mViewPager.setCurrentItem(7);
			break;
			case 39070: // 自考时间
			mFragmentList.get(3).onResume();
			mViewPager.setCurrentItem(3);
			break;
			case 39080: // 学习时间
			mFragmentList.get(6).onResume();
			mViewPager.setCurrentItem(6);
			break;
			case 39090: // 几年
			mFragmentList.get(9).onResume();
			mViewPager.setCurrentItem(9);
			break;
		}
	}

	/**
	 * Builds one LearningObjectiveData per objective type from LearningObjectiveCacheManager. A
	 * type with cached content is always included; a type whose cache is null is included with an
	 * empty list only when its page is the current one. E.g. completing on page 6 with no day-time
	 * cache sends day time as empty, while a null profession cache is left out.
	 */
	private void saveDataToNet() {
		List<LearningObjectiveData> datas = new ArrayList<LearningObjectiveData>();
		{
			LearningObjectiveData professionData = new LearningObjectiveData(LearningObjectiveTypeEnum.Profession
				.getValue());
			if (LearningObjectiveCacheManager.getInstance().getProfessionDatas() != null) {
				professionData.setContent(LearningObjectiveCacheManager.getInstance().getProfessionDatas());
				datas.add(professionData);
			} else {
				if (indexOfFragment == 2) {
					professionData.setContent(new ArrayList<LearningObjective>());
					datas.add(professionData);
				}
			}
		}
		{
			LearningObjectiveData subjectData = new LearningObjectiveData(LearningObjectiveTypeEnum.Subject.getValue());
			if (LearningObjectiveCacheManager.getInstance().getSubjectDatas() != null) {
				subjectData.setContent(LearningObjectiveCacheManager.getInstance().getSubjectDatas());
				datas.add(subjectData);
			} else {
				if (indexOfFragment == 5) {
					subjectData.setContent(new ArrayList<LearningObjective>());
					datas.add(subjectData);
				}
			}
		}
		{
			LearningObjectiveData localeData = new LearningObjectiveData(LearningObjectiveTypeEnum.Area.getValue());
			if (LearningObjectiveCacheManager.getInstance().getLocaleDatas() != null) {
				localeData.setContent(LearningObjectiveCacheManager.getInstance().getLocaleDatas());
				datas.add(localeData);
			} else {
				// Area is the exception: with no cached locale list it always sends one entry. It
				// uses the cache manager's id and name, or, when either is empty, the values in
				// the common_info preferences with built-in defaults, and writes the built list
				// back to the cache.
				String areaId = LearningObjectiveCacheManager.getInstance().getAreaId();
				String areaName = LearningObjectiveCacheManager.getInstance().getAreaName();
				if (StringUtil.isEmpty(areaId) || StringUtil.isEmpty(areaName)) {
					areaId = WepassApplication.getInstance()
						.getSharedPreferences("common_info", Context.MODE_PRIVATE)
						.getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a");
					areaName = WepassApplication.getInstance()
						.getSharedPreferences("common_info", Context.MODE_PRIVATE)
						.getString("AREA_NAME", "北京市");
				}
				List<LearningObjective> value = new ArrayList<LearningObjective>();
				LearningObjective localeObj = new LearningObjective();
				localeObj.setId(areaId);
				localeObj.setName(areaName);
				value.add(localeObj);
				localeData.setContent(value);
				datas.add(localeData);
				LearningObjectiveCacheManager.getInstance().setLocaleDatas(value);
			}
		}
		{
			LearningObjectiveData degreeData = new LearningObjectiveData(LearningObjectiveTypeEnum.Level.getValue());
			if (LearningObjectiveCacheManager.getInstance().getDegreeDatas() != null) {
				degreeData.setContent(LearningObjectiveCacheManager.getInstance().getDegreeDatas());
				datas.add(degreeData);
			} else {
				if (indexOfFragment == 1) {
					degreeData.setContent(new ArrayList<LearningObjective>());
					datas.add(degreeData);
				}
			}
		}
		{
			LearningObjectiveData dayTimeData = new LearningObjectiveData(LearningObjectiveTypeEnum.StudyTime
				.getValue());
			if (LearningObjectiveCacheManager.getInstance().getDayTimeDatas() != null) {
				dayTimeData.setContent(LearningObjectiveCacheManager.getInstance().getDayTimeDatas());
				datas.add(dayTimeData);
			} else {
				if (indexOfFragment == 6) {
					dayTimeData.setContent(new ArrayList<LearningObjective>());
					datas.add(dayTimeData);
				}
			}
		}
		{
			LearningObjectiveData hourTimeData = new LearningObjectiveData(LearningObjectiveTypeEnum.StudyTimeRange
				.getValue());
			if (LearningObjectiveCacheManager.getInstance().getHourTimeDatas() != null) {
				hourTimeData.setContent(LearningObjectiveCacheManager.getInstance().getHourTimeDatas());
				datas.add(hourTimeData);
			} else {
				if (indexOfFragment == 7) {
					hourTimeData.setContent(new ArrayList<LearningObjective>());
					datas.add(hourTimeData);
				}
			}
		}

		{
			LearningObjectiveData examData = new LearningObjectiveData(LearningObjectiveTypeEnum.SelfStudyExaminationTime
				.getValue());
			if (LearningObjectiveCacheManager.getInstance().getExamDatas() != null) {
				examData.setContent(LearningObjectiveCacheManager.getInstance().getExamDatas());
				datas.add(examData);
			} else {
				if (indexOfFragment == 3) {
					examData.setContent(new ArrayList<LearningObjective>());
					datas.add(examData);
				}
			}
		}

		{
			LearningObjectiveData isExamData = new LearningObjectiveData(LearningObjectiveTypeEnum.hadEverTakenSelfExamination
				.getValue());
			if (LearningObjectiveCacheManager.getInstance().getIsExamDatas() != null) {
				isExamData.setContent(LearningObjectiveCacheManager.getInstance().getIsExamDatas());
				datas.add(isExamData);
			} else {
				if (indexOfFragment == 8) {
					isExamData.setContent(new ArrayList<LearningObjective>());
					datas.add(isExamData);
				}
			}
		}
		{
			// This block reuses the name isExamData but builds the severalYears type, which is
			// tied to page 9.
			LearningObjectiveData isExamData = new LearningObjectiveData(LearningObjectiveTypeEnum.severalYears.getValue());
			if (LearningObjectiveCacheManager.getInstance().getSeveralYears() != null) {
				isExamData.setContent(LearningObjectiveCacheManager.getInstance().getSeveralYears());
				datas.add(isExamData);
			} else {
				if (indexOfFragment == 9) {
					isExamData.setContent(new ArrayList<LearningObjective>());
					datas.add(isExamData);
				}
			}
		}

		LearningObjectivesDao dao = new LearningObjectivesDao();
		// The in-memory cache and the local database are updated before any network call; an
		// exception here is only printed, so the upload still goes ahead.
		try {
			CacheDataManager.getInstance().setLearningObjectiveDatas(datas); // 缓存上课目标数据
			CacheDataManager.getInstance().resetCurrentProfessionAndLevel();
			dao.saveAll(datas);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		
		String visitorId = AppContext.getInstance().getPreference().getString("VISITOR_ID", ""); 
		// A guest with no visitor id first registers as a visitor, using the push token as device
		// number. The returned student id is stored as VISITOR_ID, which save then sends as
		// userId.
		if (UserManager.getInstance().getCurrentUser() == null && StringUtil.isEmpty(visitorId)) {
			Map<String, String> map = new HashMap<String, String>();
	        map.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));
			WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SAVEVISITOR, 
					map, 
					new HttpResponseCallback() {
						@Override
						public void onSuccess(String rawResponse, Map<String, String> header, HttpMessage originRequestMessage, Object entity) {
							AutoCheckInInfo res = (AutoCheckInInfo) entity;
					        AppContext.getInstance().getPreference().save("VISITOR_ID", res.getStudentId());
							save(datas);
						}

						@Override
						public void onFailure(String rawResponse, HttpMessage originRequestMessage) {
							LoadingProgressDialog.cancelLoadingDialog();
							Toast.makeText(LearningObjectivesActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
						}
					},
					AutoCheckInInfo.class);
		} else {
			save(datas);
		}
	}
	/**
	 * A guest's objectives are also kept as JSON under VISITOR_LEARNING_OBJECTIVES, which
	 * isFirstTimeSettingLearningObjectives reads to tell that objectives already exist.
	 */
	private void save(List<LearningObjectiveData> datas) {
		if (UserManager.getInstance().getCurrentUser() == null) {
			// 将数据保存至本地
			AppContext.getInstance().getPreference().save("VISITOR_LEARNING_OBJECTIVES", GsonUtils.toJson(datas));
		}
		
		Map<String, Object> dataMap = new HashMap<String, Object>();
        String visitorId = AppContext.getInstance().getPreference()
                .getString("VISITOR_ID", "");
        // Uses the logged-in user's id when it is non-empty, otherwise the visitor id.
        dataMap.put("userId", StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUserId())
                ? UserManager.getInstance().getCurrentUserId() : visitorId);
        
		dataMap.put("data", datas); // 学习目标数据
		// The whole map is serialized into one JSON string and sent as a single "data" form field.
		String data = GsonUtils.toJson(dataMap);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("data", data);
		WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, paramMap, new HttpResponseCallback() {

			@Override
			public void onSuccess(String rawResponse, Map<String, String> header, HttpMessage originRequestMessage,
				Object entity) {

				// On a system error the callback stops after the dialog is shown, so there is no
				// navigation and no broadcast.
				if (isSysErrorAndShowDialog(originRequestMessage.code)) {
					return;
				}
				
				// 不论是逐步填写还是设置上课目标，都发送目标变更广播
				User u = UserManager.getInstance().getCurrentUser();
				// A guest in step-by-step mode goes to the main screen. So does a user whose
				// isTarget flag was false, after the flag is set and persisted under
				// userLoginInfo. Otherwise step-by-step mode opens main tab 0 and editing mode
				// returns to the management page.
				if (u == null && mIsSettingStepByStep) {
					gotoMainActivity();
				} else if (u != null && !u.isTarget()) {
					u.setIsTarget(true);
					AppContext.getInstance().getPreference().save("userLoginInfo", u);
					gotoMainActivity();
				} else {
					if (mIsSettingStepByStep) {
						Intent intent = new Intent();
						intent.putExtra("targetActivity", "net.ralrivel.wepass.function.main.activity.MainActivity");
						intent.putExtra("tabIndex", 0);
						startActivity(LearningObjectivesActivity.this, intent);
					} else {
						mViewPager.setCurrentItem(0);
					}
				}
				// The change broadcast is sent after each of the navigation branches above, so
				// listeners hear of every successful save.
				Intent intent = new Intent("broadcast.learning.objectives.change.action");
				LocalBroadcastManager manager = LocalBroadcastManager.getInstance(LearningObjectivesActivity.this);
				manager.sendBroadcast(intent);
			}

			@Override
			public void onFailure(String rawResponse, HttpMessage originRequestMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
			}
		}, CommonEntity.class);

	}
    /**
     * Sets result 30081 and finishes, which also runs the finish override, then starts the main
     * activity at tab 0 through the two-argument startActivity.
     */
    private void gotoMainActivity() {
    	setResult(30081);
		finish();
		Intent maintohomeIntent = new Intent();
		maintohomeIntent.putExtra("targetActivity", "net.ralrivel.wepass.function.main.activity.MainActivity");
		maintohomeIntent.putExtra("tabIndex", 0);
		startActivity(LearningObjectivesActivity.this, maintohomeIntent);
    }
	/**
	 * 弹出提示对话框，确认后关闭当前页面并进入主页
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param text
	 *            内容
	 */
	public synchronized void showAlertDialog(Context context, String title, String text) {
		// A single-button dialog whose confirm button does what gotoMainActivity does, and also
		// dismisses the dialog.
		final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(context);
		mAlertDialog.setTitleTextView(title);
		mAlertDialog.setContentTextView(text);
		mAlertDialog.setTwoBtnLayoutInVisible();
		mAlertDialog.setAloneBtnLayoutVisible();
		mAlertDialog.setAloneBtnText(R.string.confirm);
		mAlertDialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(30081);
				finish();
				mAlertDialog.dismiss();
				Intent maintohomeIntent = new Intent();
				maintohomeIntent.putExtra("targetActivity", "net.ralrivel.wepass.function.main.activity.MainActivity");
				maintohomeIntent.putExtra("tabIndex", 0);
				startActivity(LearningObjectivesActivity.this, maintohomeIntent);
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Serves the prebuilt fragments in mFragmentList by position: getItem hands back the same
	 * instance each time instead of creating one, and the instantiate and destroy overrides only
	 * delegate.
	 */
	class MyClassPagerAdaper extends FragmentStatePagerAdapter {

		public MyClassPagerAdaper(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	public void setIsUpdateListenObjectListener(IsUpdateListenObjectListener isUpdateListenObjectListener) {
		this.mIsUpdateListenObjectListener = isUpdateListenObjectListener;
	}

	/**
	 * The hardware back key follows the header-button rules, except that it is swallowed (returns
	 * true) when isShowLeftReturnButton is false on page 0, or on page 1 in step-by-step mode.
	 * Every other path returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (indexOfFragment == 0) {
				if (!isShowLeftReturnButton) { // 关闭时，禁止返回
					return true;
				}
				finish();
			}
			if (!mIsSettingStepByStep) {

				mViewPager.setCurrentItem(0);
			} else if (isFromGuideActivity && indexOfFragment == 1) {
				this.setResult(30000);
				super.finish();
			} else if (mIsSettingStepByStep && indexOfFragment == 1) {
				if (!isShowLeftReturnButton) { // 关闭时，禁止返回
					return true;
				}
				finish();
			} else {

				mViewPager.setCurrentItem(--indexOfFragment);
			}
		}
		return false;
	}

	/**
	 * 是否是首次设置上课目标
	 * 
	 * @return 首次设置返回 true, 否则 false
	 */
	private boolean isFirstTimeSettingLearningObjectives() {
		// For a guest, first time means no saved VISITOR_LEARNING_OBJECTIVES JSON; for a logged-in
		// user it means isTarget is false.
		User u = UserManager.getInstance().getCurrentUser();
		if (u == null) {
			return StringUtil.isEmpty(AppContext.getInstance().getPreference().getString("VISITOR_LEARNING_OBJECTIVES", ""));
		} else {
			return !u.isTarget();
		}
	}
	@Override
	public void finish() {
		// Every finish from this activity passes through here: it always sets result 30081, and
		// when the launching intent named a targetActivity class it starts that class before
		// closing.
		String targetActivity = intent.getStringExtra("targetActivity");// 从什么地方跳转过来的，回去后还是回到哪
		setResult(30081);
		if (!TextUtils.isEmpty(targetActivity)) {
			Class<?> activity = null;
			try {
				// The extra must hold a fully qualified class name that this app can load.
				activity = Class.forName(targetActivity);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// The launching intent itself is retargeted, so its extras, such as
			// isFromGuideActivity, travel to the started activity.
			intent.setClass(this, activity);
			startActivity(intent);
		}
		super.finish();
	}
}
