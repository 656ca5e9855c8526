/*
 * Shows a paged grid of commodities that match filter parameters passed in the launching Intent,
 * and lets the user narrow the list through filter popups. onCreate reads a MallListParamsEntity
 * and either shows a list handed over in the Intent or calls initData, which posts the current
 * page and filter fields and appends the results to mAppCommodityList. initFilterType sets
 * mPopupWindowShowType, and the header filter click then picks a request chain that ends in
 * MallListPopupWindow or LiveLessonPopupWindow. Each popup's confirm callback overwrites the
 * shared filter fields, resets paging, clears the list and calls initData again. onFooterRefresh
 * loads further pages until mTotalPage is reached.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.AppCommodityListEntity;
import net.ralrivel.wepass.entity.LabelListEntity;
import net.ralrivel.wepass.entity.MallListEntity;
import net.ralrivel.wepass.entity.Profession;
import net.ralrivel.wepass.function.commodity.adapter.MallListAdapter;
import net.ralrivel.wepass.function.commodity.entity.MallListParamsEntity;
import net.ralrivel.wepass.function.commodity.entity.MallSubjectList;
import net.ralrivel.wepass.function.commodity.entity.SubjectListEntity;
import net.ralrivel.wepass.function.commodity.widget.MallListPopupWindow;
import net.ralrivel.wepass.function.main.widget.LiveLessonPopupWindow;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class MallListActivity extends MainframeActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener {
	private LinearLayout mLayoutHeaderRightButton;
	/** 填充头部筛选标题右侧图片 */
	private ImageView mIvIcon;

	private GridView mMallListGv;
	private MallListAdapter mMallListAdapter;
	private PullToRefreshView mMallListPullView;
	private LinearLayout mNormalLayout;
	private TextView tvNodata;
	private TextView mMallListSearchTv;
	/**
	 * Holds the same object as mMallListParamsEntity (assigned in onCreate), so a profession
	 * changed by the profession popup is also what the search screen receives.
	 */
	private MallListParamsEntity commoditySearchEntity;

	/**
	 * Filter values are sent as request parameters exactly as stored, so an empty string goes out
	 * as an empty parameter rather than being omitted.
	 */
	private String mSubjectId = "";
	private String mLevelId = "";
	/**
	 * One-based page index; initData sends it, and it is stepped back when a later page fails to
	 * load.
	 */
	private int mPageNo = 1;
	private String mName = "";
	/**
	 * Copied from each successful response; it stays 0 until the first page arrives, so
	 * onFooterRefresh requests nothing before then.
	 */
	private int mTotalPage;
	private List<AppCommodityListEntity> mAppCommodityList;
	private List<SubjectListEntity> mLevelList;
	private List<MallSubjectList> mSubjectList;

	/** 区分学科筛选标识 */
	private int mPopupWindowShowType;
	/** 更多弹窗 */
	private LiveLessonPopupWindow mPopupWindow;
	/** 价格区间-低价 */
	private String mLowPrice = "";
	/** 价格区间-高价 */
	private String mHighPrice = "";
	/** 维度id */
	private String dimensionId = "";
	/** 标签id */
	private String mLabelId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mall_list);

		mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLayoutHeaderRightButton = (LinearLayout) View.inflate(this,
				R.layout.common_header_text_right_and_image_left_layout, null);
		mLayoutHeaderRightButton.setOnClickListener(this);
		setHeaderRightButtonLayout(mLayoutHeaderRightButton);
		mIvIcon = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
		mIvIcon.setImageResource(R.mipmap.lesson_filter_blue);
		mIvIcon.setOnClickListener(this);

		TextView tvText = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
		tvText.setText("筛选");
		tvText.setTextColor(getResources().getColor(R.color.blue_379BFD));
		tvText.setOnClickListener(this);
		// The Intent must carry this extra, because the next lines dereference it without a null
		// check.
		mMallListParamsEntity = (MallListParamsEntity) getIntent().getSerializableExtra("mallListParamsEntity");
		commoditySearchEntity = mMallListParamsEntity;
		mSubjectId = mMallListParamsEntity.getSubjectId();
		mLabelId = mMallListParamsEntity.getLableId();
		if (getIntent().hasExtra("dimensionId")) {
			dimensionId = getIntent().getStringExtra("dimensionId");
		}
		setHeaderTitle(mMallListParamsEntity.getTitle());
		mTvHeaderTitle.setMaxWidth((int) getResources().getDimension(R.dimen.length_640));

		mAppCommodityList = new ArrayList<>();
		// initView must run before setData or initData, since both change views it looks up; a
		// list passed in the Intent is shown without any network request.
		List<AppCommodityListEntity> list = (List<AppCommodityListEntity>) getIntent().getSerializableExtra("listobj");
		initView();
		if (list != null) {
			setData(list);
		} else {
			initData();
		}
		// Runs after the first data step so the header filter button can be hidden for parameter
		// sets that allow no filtering.
		initFilterType();
	}

	private void initView() {
		mMallListGv = (GridView) findViewById(R.id.mall_list_gv);
		mMallListPullView = (PullToRefreshView) findViewById(R.id.mall_list_pull_view);
		mMallListPullView.setOnFooterRefreshListener(this);
		mNormalLayout = (LinearLayout) findViewById(R.id.normal_layout);
		tvNodata = (TextView) findViewById(R.id.tv_nodata);
		tvNodata.setText(Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询"
				+ "<font color='#4CB8FC'>010-00000000</font>"));
		mMallListSearchTv = (TextView) findViewById(R.id.mall_list_search_tv);
		mMallListSearchTv.setOnClickListener(this);
	}

	private void setData(List<AppCommodityListEntity> list) {
		// An empty list returns at once and leaves the layouts as the XML declares them.
		if (list.size() == 0) {
			return;
		}
		mMallListPullView.setVisibility(View.VISIBLE);
		mNormalLayout.setVisibility(View.GONE);
		mMallListAdapter = new MallListAdapter(list, this);
		mMallListGv.setAdapter(mMallListAdapter);
	}

	private void initData() {
		mMallListPullView.setVisibility(View.VISIBLE);
		mNormalLayout.setVisibility(View.GONE);
		SharedPreferences commonInfoprfs = WepassApplication.getInstance().getSharedPreferences("common_info",
				Context.MODE_PRIVATE);
		// Falls back to an empty area id when none has been saved in the "common_info"
		// preferences.
		String areaId = commonInfoprfs.getString("AREA_ID", "");

		Map<String, String> map = RequestParamsUtil.getParamsMapper();
		map.put("pageNo", String.valueOf(mPageNo));
		map.put("pageSize", "20");
		map.put("professionId", mMallListParamsEntity.getProfessionId());
		map.put("labelId", mLabelId);
		map.put("subjectId", mSubjectId);
		map.put("dimensionId", dimensionId);
		// From the home entry the level chosen in the filter popup is sent; otherwise the level
		// fixed in the entry parameters is used.
		if (mMallListParamsEntity.isHome()) {
			map.put("levelId", mLevelId);
		} else {
			map.put("levelId", mMallListParamsEntity.getLevelId());
		}
		map.put("areaId", areaId);
		map.put("type", mMallListParamsEntity.getType());
		map.put("projectId", mMallListParamsEntity.getProjectId());
		map.put("searchType", "");
		map.put("lowPrice", mLowPrice);
		map.put("highPrice", mHighPrice);
		map.put("v", Configs.VERSION_V2);
		map.put("name", mName);

		// Each response handler below cancels this dialog as its first step.
		LoadingProgressDialog.showLoadingProgressDialog(this);
		WepassHttpUtil.sendAsyncPostRequest("education.app.commodityList", map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				// A system error code shows its own dialog and skips the list update.
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}

				// arg2 == 0 with a non-null object marks a successful parse into MallListEntity.
				if (msg.arg2 == 0 && msg.obj != null) {
					MallListEntity mallListEntity = (MallListEntity) msg.obj;
					if (mallListEntity == null) {
						mMallListPullView.setVisibility(View.GONE);
						mNormalLayout.setVisibility(View.VISIBLE);
						return;
					}
					mTotalPage = mallListEntity.getPage().getTotalPage();
					List<AppCommodityListEntity> appCommodityList = mallListEntity.getAppCommodityList();
					if (appCommodityList != null && !appCommodityList.isEmpty()) {
						mMallListPullView.setVisibility(View.VISIBLE);
						mNormalLayout.setVisibility(View.GONE);

						// Pages accumulate: page 2 is appended after page 1 in the same list the
						// adapter holds.
						mAppCommodityList.addAll(appCommodityList);

						// The adapter is null on first load and after a filter reset, so a new one
						// is bound to the list; otherwise the existing one is only notified.
						if (mMallListAdapter == null) {
							mMallListAdapter = new MallListAdapter(mAppCommodityList, MallListActivity.this);
							mMallListGv.setAdapter(mMallListAdapter);
						} else {
							mMallListAdapter.notifyDataSetChanged();
						}

					} else {
						mMallListPullView.setVisibility(View.GONE);
						mNormalLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// A failed later page rolls mPageNo back, so the next footer pull asks for the
					// same page again and the grid already shown stays visible.
					if (mPageNo > 1) {
						mPageNo--;
						return;
					}
					mMallListPullView.setVisibility(View.GONE);
					mNormalLayout.setVisibility(View.VISIBLE);
				}
			}
		}, 0, MallListEntity.class);
	}

	/**
	 * 设置筛选方式
	 */
	private void initFilterType() {
		// Example: professionId "5", empty label id, level id "3", empty subject id and type "2"
		// give type 2; the same values with type "1" hide the filter button instead.
		if (StringUtil.isNotEmpty(mMallListParamsEntity.getProfessionId())) {
			if (StringUtil.isNotEmpty(mMallListParamsEntity.getLableId())) {
				mPopupWindowShowType = 1;
			} else if (StringUtil.isNotEmpty(mMallListParamsEntity.getLevelId())) {
				// 无法筛选
				if ("1".equals(mMallListParamsEntity.getType())) {
					mLayoutHeaderRightButton.setVisibility(View.GONE);
				} else if (StringUtil.isNotEmpty(mMallListParamsEntity.getSubjectId())) {
					mLayoutHeaderRightButton.setVisibility(View.GONE);
				} else if ("2".equals(mMallListParamsEntity.getType())) {
					mPopupWindowShowType = 2;
				}
			} else if (mMallListParamsEntity.isHome()) {
				mPopupWindowShowType = 2;
			}
		} else {
			// Without a profession, a project id alone hides the filter button; otherwise the type
			// stays 0.
			if (StringUtil.isNotEmpty(mMallListParamsEntity.getProjectId())) {
				mLayoutHeaderRightButton.setVisibility(View.GONE);
			}
		}
	}

	private void initDataSubjectList() {
		Map<String, String> map = RequestParamsUtil.getParamsMapper();
		// Without entry parameters the request goes out with only the base parameters from
		// RequestParamsUtil.
		if (mMallListParamsEntity != null)
			map.put("professionId", mMallListParamsEntity.getProfessionId());
		LoadingProgressDialog.showLoadingProgressDialog(this);
		WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_FIND_LEVEL_LIST_BY_FESSIONID, map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				LoadingProgressDialog.cancelLoadingDialog();

				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}

				// 获取科目成功
				if (msg.arg2 == 0 && msg.obj != null) {

					mSubjectList = (List<MallSubjectList>) msg.obj;
					if (mSubjectList == null) {
						return;
					}

					// Type 1 opens the popup with subjects only; type 2 first fetches the label
					// list and opens the popup from there.
					if (mPopupWindowShowType == 1) {
						showPopupWindow(null);
					} else if (mPopupWindowShowType == 2) {
						initDataLabelList();
					}

				}
			}
		}, 0, new TypeToken<List<MallSubjectList>>() {
		});
	}

	private void initDataLevelSubjectList() {
		Map<String, String> map = RequestParamsUtil.getParamsMapper();
		if (mMallListParamsEntity != null)
			map.put("professionId", mMallListParamsEntity.getProfessionId());
		LoadingProgressDialog.showLoadingProgressDialog(this);
		WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_FIND_LEVEL_SUBJECTLIST, map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				LoadingProgressDialog.cancelLoadingDialog();

				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}

				// 获取科目成功
				if (msg.arg2 == 0 && msg.obj != null) {
					// Kept in a field because MallListPopupWindow also receives the level list on
					// this home path.
					mLevelList = (List<SubjectListEntity>) msg.obj;
					if (mLevelList == null) {
						return;
					}

					// Subjects of all levels are flattened in order, e.g. levels holding 3 and 2
					// subjects give a list of 5.
					mSubjectList = new ArrayList<>();
					for (SubjectListEntity subjectListEntity : mLevelList) {
						mSubjectList.addAll(subjectListEntity.getSubjectList());
					}

					if (mPopupWindowShowType == 1) {
						showPopupWindow(null);
					} else if (mPopupWindowShowType == 2) {
						initDataLabelList();
					}

				}
			}
		}, 0, new TypeToken<List<SubjectListEntity>>() {
		});
	}

	/***
	 * 获取资源维度列表
	 */
	private void initDataLabelList() {
		// Sends no parameters and shows no dialog of its own; it closes the dialog left by the
		// subject request that chained into it.
		WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_LABEL_LIST, null, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();

				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}
				if (msg.arg2 == 0 && msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<LabelListEntity> labelListEntities = (List<LabelListEntity>) msg.obj;
					showPopupWindow(labelListEntities);

				}
			}
		}, 0, new TypeToken<List<LabelListEntity>>() {
		});
	}

	/**
	 * 弹出筛选菜单(资源维度筛选)
	 */
	private void showPopupWindow(List<LabelListEntity> labelListEntities) {
		// Built fresh on each open from the lists loaded just before; mLevelList is filled only on
		// the home path.
		MallListPopupWindow mallListPopupWindow = new MallListPopupWindow(this, mSubjectList, labelListEntities,
				mPopupWindowShowType, mMallListParamsEntity.isHome(), mLevelList);
		mallListPopupWindow.showPopupWindow(mLayoutHeaderRootView);
		mallListPopupWindow.setSureCallBack(new MallListPopupWindow.ISureCallBack() {
			@Override
			public void callBack(String levelId, String subjectId, String lowPrice, String highPrice, String labelId) {
				mPageNo = 1;
				mLevelId = levelId;
				mSubjectId = subjectId;
				mLowPrice = lowPrice;
				mHighPrice = highPrice;
				// An empty label choice keeps the label id already held, such as the one taken
				// from the Intent.
				if (!labelId.isEmpty())
					mLabelId = labelId;
				if (mAppCommodityList != null && !mAppCommodityList.isEmpty()) {
					mAppCommodityList.clear();
				}
				// Nulling the adapter makes initData's handler bind a new adapter to the cleared
				// list instead of notifying the old one.
				mMallListAdapter = null;
				initData();
			}
		});
	}

	/**
	 * Parameters taken from the Intent; the profession popup updates its profession id, which
	 * initData then sends.
	 */
	private MallListParamsEntity mMallListParamsEntity;

	/**
	 * 专业列表及 科目筛选层级
	 */
	private void initDataProfessionList() {
		// Used on the isMett path: a profession popup whose subject list reloads each time a
		// profession is picked.
		LoadingProgressDialog.showLoadingProgressDialog(this);
		WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_PROFESSIONLIST, null, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();

				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}

				if (msg.arg2 == 0 && msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<Profession> professions = (List<Profession>) msg.obj;
					// A missing or empty profession list opens no popup.
					if (professions == null || professions.isEmpty()) {
						return;
					}
					mPopupWindow = new LiveLessonPopupWindow(MallListActivity.this, professions,
							mMallListParamsEntity.isMett());
					mPopupWindow.showPopupWindow(mLayoutHeaderRootView);
					// Picking a profession fetches its subjects through iniSubjectLevelList, which
					// feeds them back into this popup.
					mPopupWindow.setOnClickProfession(new LiveLessonPopupWindow.IClickProfession() {
						@Override
						public void onClick(String professionId) {
							iniSubjectLevelList(professionId);
						}
					});
					mPopupWindow.setSureCallBack(new LiveLessonPopupWindow.ISureCallBack() {
						@Override
						public void callBack(String professionId, String subjectId, String classHour) {
							mPageNo = 1;
							mMallListParamsEntity.setProfessionId(professionId);
							mSubjectId = subjectId;
							if (mAppCommodityList != null && !mAppCommodityList.isEmpty()) {
								mAppCommodityList.clear();
							}
							mMallListAdapter = null;
							initData();
						}
					});
				}
			}
		}, 0, new TypeToken<List<Profession>>() {
		});
	}

	/**
	 * Calls the same endpoint as initDataSubjectList, but the result refreshes the open profession
	 * popup and is not stored in mSubjectList.
	 */
	private void iniSubjectLevelList(String professionId) {
		Map<String, String> map = RequestParamsUtil.getParamsMapper();
		map.put("professionId", professionId);
		LoadingProgressDialog.showLoadingProgressDialog(this);
		WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_FIND_LEVEL_LIST_BY_FESSIONID, map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				LoadingProgressDialog.cancelLoadingDialog();

				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}

				// 获取科目成功
				if (msg.arg2 == 0 && msg.obj != null) {
					List<MallSubjectList> list = (List<MallSubjectList>) msg.obj;
					// The popup may not exist if the profession list failed to load.
					if (mPopupWindow != null) {
						mPopupWindow.refreshSubjectList(list);
					}
				}
			}
		}, 0, new TypeToken<List<MallSubjectList>>() {
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both the filter text and its icon start the same request chain.
		case R.id.tv_text:
		case R.id.iv_icon:
			// isMett is checked before isHome, so an entity with both flags takes the profession
			// popup path.
			if (mMallListParamsEntity.isMett()) {
				initDataProfessionList();
			} else if (mMallListParamsEntity.isHome()) {
				initDataLevelSubjectList();
			} else {
				initDataSubjectList();
			}
			break;
		case R.id.mall_list_search_tv:
			// The search screen gets the entry parameters and dimension id, not the filters chosen
			// in the popups.
			Intent intent = new Intent(this, CommoditySearchActivity.class);
			intent.putExtra("mallListParamsEntity", commoditySearchEntity);
			intent.putExtra("dimensionId", dimensionId);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits one second before loading, then always ends the footer animation, even when no
		// page is requested.
		mMallListPullView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: with mTotalPage 3 and mPageNo 3 nothing is requested; with mPageNo 2
				// page 3 is fetched and appended.
				if (mPageNo < mTotalPage) {
					++mPageNo;
					initData();
				}
				mMallListPullView.onFooterRefreshComplete();
			}
		}, 1000);
	}

}
