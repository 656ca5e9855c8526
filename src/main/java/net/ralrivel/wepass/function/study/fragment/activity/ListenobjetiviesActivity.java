/*
 * Runs an eight-page pager in which pages 1 to 7 each collect one category of study objective and
 * page 0 is the main page that the others return to. The shared indexOfFragment, the pager
 * callback, the header back button, the hardware back key and fragment callbacks together move
 * between pages. Footer buttons are toggled by three conditions: whether a user is logged in,
 * whether that user already has targets, and a preference flag that is set once a user who is not
 * logged in has saved locally. Choices build up in the ListenObjectInfoCach singleton, which is
 * cleared on page 0. saveDataToNet turns that cache into typed entries and either stores them
 * through ListenObjectivesDao or posts them to the server, mirroring them locally when the post
 * succeeds.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.widget.dialog.AlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.dao.ListenObjectivesDao;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.wepass.function.study.fragment.fragment.DayTimeListenobjectivesFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.DegreeListenobjectivesFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.ExamListenobjectivesFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.HourTimeListenobjectivesFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LocationListenobjectivesFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.MainListenobjectivesFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.ProfessionalListenobjectivesFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.SubjectListenObjectivesFragment;
import net.ralrivel.wepass.function.study.fragment.islistener.IsUpdateListenObjectListener;
import net.ralrivel.wepass.function.study.fragment.widget.CustomViewPager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.PreferenceService;

/***
 *说明：学习目标界面
 */
public class ListenobjetiviesActivity extends MainframeActivity implements View.OnClickListener{

	/**
	 * skip and next sit inside nextLayout; commit is offered in the first-time flow on the last
	 * page, and complete is offered in the editing flows.
	 */
	private Button skipButton, nextButton, commitButton, completeButton;
	private LinearLayout nextLayout;
	private CustomViewPager mViewPager;
	/**
	 * Mirrors the pager position. Click handlers pre-increment or pre-decrement it before
	 * setCurrentItem, and saveDataToNet reads it to decide which empty category to send.
	 */
	private int indexOfFragment = 0;
	private List<Fragment> mFragmentList;
	private Intent intent = null;
	/**
	 * Read from the "isfirstlogin" extra. It picks start page 1 instead of 0, and in saveDataToNet
	 * it lets a user who is not logged in receive the default area.
	 */
	boolean idFirst;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A first-login launch opens on page 1, skipping the main page; any other launch starts on
		// page 0.
		super.onCreate(savedInstanceState);
		intent = getIntent();
		idFirst = intent.getBooleanExtra("isfirstlogin", false);
		if(idFirst){
			int firstLoginItemNo = 1;
			initview(firstLoginItemNo);
		}
		else{
			int normalItemNo =0;
			initview(normalItemNo);
		}
	}

	public void initview(int pageNo) {

		// Lays out the view, fixes the page order and hides every footer control. The index of
		// each fragment in mFragmentList is the page number that onClick, fragmentCallback and
		// saveDataToNet hard-code; for example, 7 is the last page.
		setContentView(R.layout.activity_listenobjetivies);

		setHeaderTitle(R.string.activity_listenobjectives_fragment_stydy_title);

		mBtnHeaderLeftDefaultButton.setOnClickListener(this);

		nextLayout = (LinearLayout) findViewById(R.id.activity_listenobject_footer_btn);
		skipButton = (Button) findViewById(R.id.activity_listenobject_skip_btn);
		nextButton = (Button) findViewById(R.id.activity_listenobject_nextstep_btn);
		commitButton = (Button) findViewById(R.id.activity_listenobject_commit_btn);
		completeButton = (Button) findViewById(R.id.activity_listenobject_complete_btn);

		skipButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);

		// Everything starts hidden, and onPageSelected recomputes visibility for each page.
		nextLayout.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
		skipButton.setVisibility(View.GONE);
		commitButton.setVisibility(View.GONE);
		completeButton.setVisibility(View.GONE);

		mViewPager = (CustomViewPager) findViewById(R.id.activity_listenobject_container);
		mViewPager.setScanScroll(false);
		// Changing the order or count of this list shifts every hard-coded page number in this
		// class.
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new MainListenobjectivesFragment());
		mFragmentList.add(new LocationListenobjectivesFragment());
		mFragmentList.add(new DegreeListenobjectivesFragment());
		mFragmentList.add(new ProfessionalListenobjectivesFragment());
		mFragmentList.add(new SubjectListenObjectivesFragment());
		mFragmentList.add(new DayTimeListenobjectivesFragment());
		mFragmentList.add(new HourTimeListenobjectivesFragment());
		mFragmentList.add(new ExamListenobjectivesFragment());

		FragmentManager manager = getSupportFragmentManager();
		MyClassPagerAdaper viewpagerAdapter = new MyClassPagerAdaper(manager);
		// The limit of 10 is above the 8 pages, so once created, pages are kept rather than
		// destroyed when they are far from the current one.
		mViewPager.setOffscreenPageLimit(10);
		mViewPager.setAdapter(viewpagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {



			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Recording the position here keeps the index right when the page changes through
				// fragmentCallback or setCurrentItem(0).
				indexOfFragment = position;
				PreferenceService preferenceService = new PreferenceService(ListenobjetiviesActivity.this);
				// The flag is true once a user who is not logged in has done the first local save
				// in saveDataToNet; from then on that user is treated as editing.
				boolean save_and_update = preferenceService.getBoolean("no_register_user_save_and_modifylessonobject", false);
				if (position == 0) {
					// The listener must have been registered through
					// setIsUpdateListenObjectListener before page 0 is selected.
					mIsUpdateListenObjectListener.UpdateListenObjectives();
					nextLayout.setVisibility(View.GONE);
					nextButton.setVisibility(View.GONE);
					skipButton.setVisibility(View.GONE);
					commitButton.setVisibility(View.GONE);
					completeButton.setVisibility(View.GONE);
					// 每次回到第一项时就清除
					ListenObjectInfoCach.getInstance().clear();
				} else if(position == 7){
					if(UserManager.getInstance().getCurrentUser() == null && !save_and_update){
						nextLayout.setVisibility(View.GONE);
						commitButton.setVisibility(View.VISIBLE);
						completeButton.setVisibility(View.GONE);
					}
					else if(UserManager.getInstance().getCurrentUser() == null && save_and_update){
						nextLayout.setVisibility(View.GONE);
						nextButton.setVisibility(View.GONE);
						skipButton.setVisibility(View.GONE);
						commitButton.setVisibility(View.GONE);
						completeButton.setVisibility(View.VISIBLE);
					}
					else if(!UserManager.getInstance().getCurrentUser().isTarget()){
						nextLayout.setVisibility(View.GONE);
						commitButton.setVisibility(View.VISIBLE);
						completeButton.setVisibility(View.GONE);
					}
					else{
						nextLayout.setVisibility(View.GONE);
						nextButton.setVisibility(View.GONE);
						skipButton.setVisibility(View.GONE);
						commitButton.setVisibility(View.GONE);
						completeButton.setVisibility(View.VISIBLE);
					}
				} else {
					if(UserManager.getInstance().getCurrentUser() == null && !save_and_update){
						nextLayout.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
						skipButton.setVisibility(View.VISIBLE);
						commitButton.setVisibility(View.GONE);
						completeButton.setVisibility(View.GONE);
					}
					else if(UserManager.getInstance().getCurrentUser() == null && save_and_update){
						nextLayout.setVisibility(View.GONE);
						nextButton.setVisibility(View.GONE);
						skipButton.setVisibility(View.GONE);
						commitButton.setVisibility(View.GONE);
						completeButton.setVisibility(View.VISIBLE);
					}
					else if(!UserManager.getInstance().getCurrentUser().isTarget()){
						nextLayout.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
						skipButton.setVisibility(View.VISIBLE);
						commitButton.setVisibility(View.GONE);
						completeButton.setVisibility(View.GONE);
					}
					else{
						nextLayout.setVisibility(View.GONE);
						nextButton.setVisibility(View.GONE);
						skipButton.setVisibility(View.GONE);
						commitButton.setVisibility(View.GONE);
						completeButton.setVisibility(View.VISIBLE);
					}

				}

				// The header back button is hidden only on page 1, and only for a logged-in user
				// without targets; every other case shows it.
				if (position == 1) {
					if(UserManager.getInstance().getCurrentUser() != null&&!UserManager.getInstance().getCurrentUser().isTarget()){
						mBtnHeaderLeftDefaultButton.setVisibility(View.INVISIBLE);
					}
					else{
						mBtnHeaderLeftDefaultButton.setVisibility(View.VISIBLE);
					}
				}
				else{
					mBtnHeaderLeftDefaultButton.setVisibility(View.VISIBLE);
				}
			}


		});

		// skip and next start INVISIBLE, keeping their space, instead of GONE; onPageSelected
		// overrides this once a page is selected.
		nextButton.setVisibility(View.INVISIBLE);
		skipButton.setVisibility(View.INVISIBLE);
		mViewPager.setCurrentItem(pageNo);
	}

	@Override
	public void onClick(View view) {
		// The same saved-before flag as in onPageSelected; it decides which back rule applies to a
		// user who is not logged in.
		PreferenceService preferenceService = new PreferenceService(this);
		boolean save_and_modigy = preferenceService.getBoolean("no_register_user_save_and_modifylessonobject", false);
		// Back rule: page 0 finishes. In the first-time flows, page 1 finishes and later pages
		// step back one page. In the editing flows, any page jumps to page 0.
		if(view == mBtnHeaderLeftDefaultButton){
			if (indexOfFragment == 0) {
				finish();
			} else if (indexOfFragment > 0 && indexOfFragment <= 7) {
				if(UserManager.getInstance().getCurrentUser() != null &&!UserManager.getInstance().getCurrentUser().isTarget()){
					if(indexOfFragment == 1){
						finish();
					}
					else {
						// Pre-decrementing updates the index before the pager callback runs; for
						// example, on page 3 this selects page 2.
						mViewPager.setCurrentItem(--indexOfFragment);
					}

				}
				else if(UserManager.getInstance().getCurrentUser() != null && UserManager.getInstance().getCurrentUser().isTarget()){
					mViewPager.setCurrentItem(0);
				}
				else if(UserManager.getInstance().getCurrentUser() == null && !save_and_modigy){
					if(indexOfFragment == 1){
						finish();
					}
					else {
						mViewPager.setCurrentItem(--indexOfFragment);
					}

				}
				else if(UserManager.getInstance().getCurrentUser() == null && save_and_modigy){
					mViewPager.setCurrentItem(0);
				}
			}
		}
		else {
			switch (view.getId()) {
				case R.id.activity_listenobject_skip_btn:
					// skip is handled only on pages 1 to 6. It stores null for the current
					// category and advances. For example, skipping on page 2 clears the degree
					// list and selects page 3, so no degree entry is sent later unless saving
					// happens while on page 2.
					if (indexOfFragment > 0 && indexOfFragment < 7) {
						// The null is passed on purpose so that any earlier choice for this
						// category is cleared.
						List<ListenObjectJsonData> listenObjectJsonDatas = null;

						switch (indexOfFragment) {
							case 1:
								ListenObjectInfoCach.getInstance().setLocaleDatas(listenObjectJsonDatas);
								break;
							case 2:
								ListenObjectInfoCach.getInstance().setDegreeDatas(listenObjectJsonDatas);
								break;
							case 3:
								ListenObjectInfoCach.getInstance().setProfessionDatas(listenObjectJsonDatas);
								break;
							case 4:
								ListenObjectInfoCach.getInstance().setSubjectDatas(listenObjectJsonDatas);
								break;
							case 5:
								ListenObjectInfoCach.getInstance().setDayTimeDatas(listenObjectJsonDatas);
								break;
							case 6:
								ListenObjectInfoCach.getInstance().setHourTimeDatas(listenObjectJsonDatas);
								break;
							default:
								break;

						}
						mViewPager.setCurrentItem(++indexOfFragment);
					}
					break;
				case R.id.activity_listenobject_nextstep_btn:
					// next only advances; it writes nothing to the cache.
					if (indexOfFragment > 0 && indexOfFragment < 7) {
						mViewPager.setCurrentItem(++indexOfFragment);
					}
					break;
				case R.id.activity_listenobject_commit_btn:
					 // true selects the first-time commit path and false selects the complete
					 // path; the flag matters only for the logged-in branch.
					 saveDataToNet(true);
					break;
				case R.id.activity_listenobject_complete_btn:
				 saveDataToNet(false);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void fragmentCallback(int requestCode, Object... obj) {
		super.fragmentCallback(requestCode, obj);
		// Each request code maps to one page from 1 to 7. onResume is called on that page's
		// fragment so it refreshes before it is selected.
		switch (requestCode) {

			// 区域
			case 39050:
				mFragmentList.get(1).onResume();
				mViewPager.setCurrentItem(1);
				break;
			// 学历层次
			case 39030:
				mFragmentList.get(2).onResume();
				mViewPager.setCurrentItem(2);
				break;
			// 专业方向
			case 39010:
				mFragmentList.get(3).onResume();
				mViewPager.setCurrentItem(3);
				break;
			// 学科
			case 39040:
				mFragmentList.get(4).onResume();
				mViewPager.setCurrentItem(4);
				break;
			// Maps to page 5.
			case 39060:
				mFragmentList.get(5).onResume();
				mViewPager.setCurrentItem(5);
				break;

			// Maps to page 6.
			case 39070:
				mFragmentList.get(6).onResume();
				mViewPager.setCurrentItem(6);
				break;
			// Maps to page 7.
			case 39080:
				mFragmentList.get(7).onResume();
				mViewPager.setCurrentItem(7);
				break;

			default:

				break;
		}
	}


	public void saveDataToNet(final boolean isMultiterm){
		// Builds one ListenObjectData per category, using type 1 for profession, 3 for degree, 4
		// for subject, 5 for locale, 6 for day time, 7 for hour time and 8 for exam. A cached list
		// is sent as it is. A null category is sent as an empty list only when saving from its own
		// page, which records it as cleared; otherwise it is left out.
		LoadingProgressDialog.showLoadingProgressDialog(ListenobjetiviesActivity.this);
		final ArrayList<ListenObjectData> listenObjectDatas = new ArrayList<ListenObjectData>();



		// Example: saving on page 3 with no profession list cached adds a type 1 entry with empty
		// content.
		if(ListenObjectInfoCach.getInstance().getProfessionDatas() != null){
			ListenObjectData professionData = new ListenObjectData();
			professionData.setContent(ListenObjectInfoCach.getInstance().getProfessionDatas());
			professionData.setType(1);
			listenObjectDatas.add(professionData);
		}
		else if(indexOfFragment == 3 && ListenObjectInfoCach.getInstance().getProfessionDatas() == null){
			ListenObjectData professionData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new   ArrayList<ListenObjectJsonData>();
			professionData.setContent(listenObjectJsonDatas);
			professionData.setType(1);
			listenObjectDatas.add(professionData);
		}

		if(ListenObjectInfoCach.getInstance().getSubjectDatas() != null){
			ListenObjectData subjectData = new ListenObjectData();
			subjectData.setContent(ListenObjectInfoCach.getInstance().getSubjectDatas());
			subjectData.setType(4);
			listenObjectDatas.add(subjectData);
		}
		else if(ListenObjectInfoCach.getInstance().getSubjectDatas() == null && indexOfFragment == 4){
			ListenObjectData subjectData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new   ArrayList<ListenObjectJsonData>();
			subjectData.setContent(listenObjectJsonDatas);
			subjectData.setType(4);
			listenObjectDatas.add(subjectData);
		}


		// Locale is resolved through a chain: the cached list; else a single entry built from the
		// cached area id and name; else a fixed default area. The default is used for a logged-in
		// user without targets, for a first-login user who is not logged in, or when saving from
		// page 1. Each fallback writes its list back to the cache so later saveAll calls see it.
		if(ListenObjectInfoCach.getInstance().getLocaleDatas() != null){
			ListenObjectData localeData = new ListenObjectData();
			localeData.setContent(ListenObjectInfoCach.getInstance().getLocaleDatas());
			localeData.setType(5);
			listenObjectDatas.add(localeData);
		}
		else if(!TextUtils.isEmpty(ListenObjectInfoCach.getInstance().getAreaId()) && !TextUtils.isEmpty(ListenObjectInfoCach.getInstance().getAreaName())){
				ListenObjectData localeData = new ListenObjectData();
				List<ListenObjectJsonData> listenObjectJsonDatas = new   ArrayList<ListenObjectJsonData>();
				ListenObjectJsonData localeJsonData = new ListenObjectJsonData();
				localeJsonData.setId(ListenObjectInfoCach.getInstance().getAreaId());
				localeJsonData.setName(ListenObjectInfoCach.getInstance().getAreaName());
				listenObjectJsonDatas.add(localeJsonData);
				localeData.setContent(listenObjectJsonDatas);
				localeData.setType(5);
				listenObjectDatas.add(localeData);
				ListenObjectInfoCach.getInstance().setLocaleDatas(listenObjectJsonDatas);
		}
		else if(UserManager.getInstance().getCurrentUser() != null&&!UserManager.getInstance().getCurrentUser().isTarget()){
			ListenObjectData localeData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new   ArrayList<ListenObjectJsonData>();
			ListenObjectJsonData localeJsonData = new ListenObjectJsonData();
			// The same fixed id and name pair is used in all three default branches.
			localeJsonData.setId("ffa6b075-25d2-4829-b158-4605f62fdb3a");
			localeJsonData.setName("北京市");
			listenObjectJsonDatas.add(localeJsonData);
			localeData.setContent(listenObjectJsonDatas);
			localeData.setType(5);
			listenObjectDatas.add(localeData);
			ListenObjectInfoCach.getInstance().setLocaleDatas(listenObjectJsonDatas);
		}
		else if(UserManager.getInstance().getCurrentUser() == null && idFirst ){
			ListenObjectData localeData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new   ArrayList<ListenObjectJsonData>();
			ListenObjectJsonData localeJsonData = new ListenObjectJsonData();
			localeJsonData.setId("ffa6b075-25d2-4829-b158-4605f62fdb3a");
			localeJsonData.setName("北京市");
			listenObjectJsonDatas.add(localeJsonData);
			localeData.setContent(listenObjectJsonDatas);
			localeData.setType(5);
			listenObjectDatas.add(localeData);
			ListenObjectInfoCach.getInstance().setLocaleDatas(listenObjectJsonDatas);
		}
		else if(indexOfFragment == 1){
			ListenObjectData localeData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new   ArrayList<ListenObjectJsonData>();
			ListenObjectJsonData localeJsonData = new ListenObjectJsonData();
			localeJsonData.setId("ffa6b075-25d2-4829-b158-4605f62fdb3a");
			localeJsonData.setName("北京市");
			listenObjectJsonDatas.add(localeJsonData);
			localeData.setContent(listenObjectJsonDatas);
			localeData.setType(5);
			listenObjectDatas.add(localeData);
			ListenObjectInfoCach.getInstance().setLocaleDatas(listenObjectJsonDatas);
		}

		if(ListenObjectInfoCach.getInstance().getDegreeDatas() != null){
			ListenObjectData degreeData = new ListenObjectData();
			degreeData.setContent(ListenObjectInfoCach.getInstance().getDegreeDatas());
			degreeData.setType(3);
			listenObjectDatas.add(degreeData);
		}
		else if(ListenObjectInfoCach.getInstance().getDegreeDatas() == null && indexOfFragment == 2){
			ListenObjectData degreeData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new   ArrayList<ListenObjectJsonData>();
			degreeData.setContent(listenObjectJsonDatas);
			degreeData.setType(3);
			listenObjectDatas.add(degreeData);
		}

		if(ListenObjectInfoCach.getInstance().getDayTimeDatas() != null){
			ListenObjectData dayTimeData = new ListenObjectData();
			dayTimeData.setContent(ListenObjectInfoCach.getInstance().getDayTimeDatas());
			dayTimeData.setType(6);
			listenObjectDatas.add(dayTimeData);
		}
		else if(ListenObjectInfoCach.getInstance().getDayTimeDatas() == null && indexOfFragment == 5){
			ListenObjectData dayTimeData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new   ArrayList<ListenObjectJsonData>();
			dayTimeData.setContent(listenObjectJsonDatas);
			dayTimeData.setType(6);
			listenObjectDatas.add(dayTimeData);
		}

		if(ListenObjectInfoCach.getInstance().getHourTimeDatas() != null){
			ListenObjectData hourTimeData = new ListenObjectData();
			hourTimeData.setContent(ListenObjectInfoCach.getInstance().getHourTimeDatas());
			hourTimeData.setType(7);
			listenObjectDatas.add(hourTimeData);
		}
		else if(ListenObjectInfoCach.getInstance().getHourTimeDatas() == null && indexOfFragment == 6){
			ListenObjectData hourTimeData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new   ArrayList<ListenObjectJsonData>();
			hourTimeData.setContent(listenObjectJsonDatas);
			hourTimeData.setType(7);
			listenObjectDatas.add(hourTimeData);
		}

		if(ListenObjectInfoCach.getInstance().getExamDatas() != null){
			ListenObjectData examData = new ListenObjectData();
			examData.setContent(ListenObjectInfoCach.getInstance().getExamDatas());
			examData.setType(8);
			listenObjectDatas.add(examData);
		}
		else if(ListenObjectInfoCach.getInstance().getExamDatas() == null && indexOfFragment == 7){
			ListenObjectData examData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new   ArrayList<ListenObjectJsonData>();
			examData.setContent(listenObjectJsonDatas);
			examData.setType(8);
			listenObjectDatas.add(examData);
		}


		PreferenceService preferenceService = new PreferenceService(this);
		// The flag is read again because this method may set it in the first branch below.
		boolean saveAndmodigy = preferenceService.getBoolean("no_register_user_save_and_modifylessonobject", false);
		// First local save by a user who is not logged in. It saves the whole cache rather than
		// the built list, refreshes CacheDataManager, sets the flag so later visits take the
		// editing path, then returns result 30081 and finishes. Each step has its own try, so a
		// failed save still lets the rest run.
		if(UserManager.getInstance().getCurrentUser() == null && !saveAndmodigy){
			ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
			try {
				listenObjectivesDao.saveAll(ListenObjectInfoCach.getInstance());

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
			preferenceService.save("no_register_user_save_and_modifylessonobject", true);
			LoadingProgressDialog.cancelLoadingDialog();
			setResult(30081);
			finish();
		} else if(UserManager.getInstance().getCurrentUser() == null && saveAndmodigy){
			ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
			List<ListenObjectData> listenObjectDatas1 = null;
			try{
				listenObjectDatas1 = listenObjectivesDao.getAllListenObject();

			}catch (Exception e) {
				e.printStackTrace();
			}

			// Example: stored types {1,5} and built types {5,3}. Type 5 matches, so updateItem
			// receives the whole built list; type 3 has no match, so saveItem stores that single
			// entry.
			for(int i = 0 ;i<listenObjectDatas.size();i++) {
				if(listenObjectDatas1.size() != 0) {
					boolean isUpdate = false;
					for (ListenObjectData data : listenObjectDatas1) {
						if (data.getType() == listenObjectDatas.get(i).getType()) {
							isUpdate = true;
							try {
								listenObjectivesDao.updateItem(listenObjectDatas);
								CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					if (!isUpdate) {
						try {
							listenObjectivesDao.saveItem(listenObjectDatas.get(i).getContent(), listenObjectDatas.get(i).getType());
							CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else{
					try {
						listenObjectivesDao.saveAll(ListenObjectInfoCach.getInstance());

					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}


			LoadingProgressDialog.cancelLoadingDialog();
			mViewPager.setCurrentItem(0);
		}
		else{
			// A logged-in user: the user id and the built entries are serialized to JSON, and that
			// string is sent as the form parameter "data".
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("userId",UserManager.getInstance().getCurrentUser().getId());
			map.put("data", listenObjectDatas);
			String jsonStr = GsonUtils.toJson(map);
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", jsonStr);
			// 发送保存用户兴趣的请求
			WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, params, new HttpResponseCallback(){
				@Override
				public void onSuccess(String request, Map<String, String> params, HttpMessage message, Object obj) {
					// The commit path marks the user as having targets, saves the user under
					// "userLoginInfo", stores the whole cache locally and shows a dialog that
					// closes the screen. The complete path merges entries by type and returns to
					// page 0.
					LoadingProgressDialog.cancelLoadingDialog();
					if (isMultiterm) {
						User muser = UserManager.getInstance().getCurrentUser();
						muser.setIsTarget(true);
						UserManager.getInstance().setCurrentUser(muser);
						new PreferenceService(ListenobjetiviesActivity.this).save("userLoginInfo", muser);
						//存入数据库
						ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
						try {
							listenObjectivesDao.saveAll(ListenObjectInfoCach.getInstance());
							CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
						} catch (Exception e) {
							e.printStackTrace();
						}
						showAlertDialog(ListenobjetiviesActivity.this, "学习目标", "学习目标已生成，可以到 学习中心----学习目标 查看喲");

					} else {
						//存入数据库
						ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
						List<ListenObjectData> listenObjectDatas1 = null;
						try {
							listenObjectDatas1 = listenObjectivesDao.getAllListenObject();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Unlike the branch for a user who is not logged in, an empty local store
						// means nothing is saved here.
						for (int i = 0; i < listenObjectDatas.size(); i++) {
							boolean isUpdate = false;
							if (listenObjectDatas1.size() != 0) {
								for (ListenObjectData listenObjectData : listenObjectDatas1) {
									if (listenObjectData.getType() == listenObjectDatas.get(i).getType()) {
										isUpdate = true;
										try {
											listenObjectivesDao.updateItem(listenObjectDatas);
											CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								if (!isUpdate) {
									try {
										listenObjectivesDao.saveItem(listenObjectDatas.get(i).getContent(), listenObjectDatas.get(i).getType());
										CacheDataManager.getInstance().setListenObjectDatas(listenObjectivesDao.getAllListenObject());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						mViewPager.setCurrentItem(0);
					}
					// Set on both paths so that onPageSelected and the back handling switch to the
					// editing behaviour.
					UserManager.getInstance().getCurrentUser().setIsTarget(true);

				}

				@Override
				public void onFailure(String request, HttpMessage message) {

					// On failure the loading dialog is dismissed and nothing else happens: no
					// message is shown, the page stays and the cache is kept.
					Log.e("Listenobjetivies","onFailure");
					LoadingProgressDialog.cancelLoadingDialog();
				}

			}, CommonEntity.class);
		}
	}

	/**
	 * 显示提示对话框
	 *
	 * @param context  上下文
	 * @param title	标题
	 * @param msg 提示内容
	 */
	public synchronized void showAlertDialog(Context context, String title, String msg) {
		// Builds an alert with one confirm button. The button takes weight 1.5 in the dialog's row
		// and has 30dp margins on each side.
		final AlertDialog mAlertDialog = new AlertDialog(context);
		final TextView titleTextView = mAlertDialog.getText1();
		titleTextView.setText(title);
		final TextView msgTextView = mAlertDialog.getText2();
		msgTextView.setText(msg);

		final Button button2 = new Button(context);
		final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.weight = 1.5F;
		params2.setMargins(AndroidUtils.dip2px(context, 30), 0,AndroidUtils.dip2px(context, 30), 0);
		button2.setLayoutParams(params2);
		button2.setBackgroundResource(R.drawable.common_button_selector);
		button2.setTextColor(Color.WHITE);
		button2.setTextSize(15);
		button2.setText("确定");
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Returns the same result code 30081 as the first local save, then finishes before
				// dismissing the dialog.
				setResult(30081);
				finish();
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.addButton(button2);
		mAlertDialog.show();
	}


	/**
	 * Serves the prebuilt fragments from mFragmentList by position; instantiateItem and
	 * destroyItem only delegate to the superclass.
	 */
	class MyClassPagerAdaper extends FragmentStatePagerAdapter {

		public MyClassPagerAdaper(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same instance every time, so a fragment's state lives in the object held
			// by mFragmentList.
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

	
	/***
	 * 说明：定义实现接口回调
	 */
	private IsUpdateListenObjectListener mIsUpdateListenObjectListener;
	/**
	 * This registration is needed before page 0 is selected, because onPageSelected calls the
	 * listener unconditionally there.
	 */
	public void setIsUpdateListenObjectListener(IsUpdateListenObjectListener isUpdateListenObjectListener) { 
		mIsUpdateListenObjectListener = isUpdateListenObjectListener;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PreferenceService preferenceService = new PreferenceService(this);
		boolean save_and_modigy = preferenceService.getBoolean("no_register_user_save_and_modifylessonobject", false);
		if (keyCode ==  KeyEvent.KEYCODE_BACK) {
			if (indexOfFragment == 0) {
				finish();
			} else if (indexOfFragment > 0 && indexOfFragment <= 7) {
				if(UserManager.getInstance().getCurrentUser() != null &&!UserManager.getInstance().getCurrentUser().isTarget()){
					if(indexOfFragment == 1) {
						finish();
					}
					else {
						mViewPager.setCurrentItem(--indexOfFragment);
					}
				}
				else if(UserManager.getInstance().getCurrentUser() != null && UserManager.getInstance().getCurrentUser().isTarget()){
					mViewPager.setCurrentItem(0);
				}
				else if(UserManager.getInstance().getCurrentUser() == null && !save_and_modigy){
					if(indexOfFragment == 1) {
						finish();
					}
					else{
						mViewPager.setCurrentItem(--indexOfFragment);
					}
				}
				else if(UserManager.getInstance().getCurrentUser() == null && save_and_modigy){
						mViewPager.setCurrentItem(0);
				}
			}
			// The back key is always consumed, including when no branch matched.
			return true;
		}
		// Every other key gets the default handling.
		return super.onKeyDown(keyCode, event);
	}




}
