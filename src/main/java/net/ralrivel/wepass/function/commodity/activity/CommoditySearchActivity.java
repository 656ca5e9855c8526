/*
 * Runs a commodity search screen with a keyword box, a panel of recent keywords and
 * server-supplied hot words, and a paged result list that loads more when pulled up. A keyword can
 * come from the keyboard's search action, the search button, a history chip or a hot-word chip.
 * Each path sets currentKeyName and calls showLessonList, which resets paging, saves the keyword
 * and requests page 1. The response handler in loadLessonList fills or extends the adapter and
 * picks one of three panels through initView. onFooterRefresh requests further pages using the
 * shared pageNo and totalPage, and every request also sends the filters from the
 * MallListParamsEntity intent extra.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.LessonSearchStateEnum;
import net.ralrivel.wepass.function.commodity.adapter.HomeCommodityAdapter;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.commodity.entity.MallCommodityListPO;
import net.ralrivel.wepass.function.commodity.entity.MallListParamsEntity;
import net.ralrivel.wepass.function.commodity.entity.MallSubjectList;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Registered as the footer listener of searchPullRefreshView, so pulling past the list's end calls
 * onFooterRefresh.
 */
public class CommoditySearchActivity extends MainframeActivity implements PullToRefreshView.OnFooterRefreshListener {
	/*搜索输入框*/
	EditText searchEditText;
	/*清空输入按钮*/
	private ImageButton clearInputImageButton;
	/*启动搜索按钮*/
	private ImageButton searchImageButton;
	/*搜索结果执行结果数量*/
	TextView resultCountNum;

	/*记录查询关键词*/
	private FlowLayout mCourseKeyFlowLayout;
	/*课程列表*/
	ListView mListView;
	/*课程列表适配对象*/
	HomeCommodityAdapter mHomeCommodityAdapter;
	/*以回调方式获得查询课程列表*/
	MallCommodityListPO mCommodityPO;
	/*当前Activity*/
	Activity mActivity;
	/*当前用户输入的查询关键字*/
	String currentKeyName;

	/*总的记录数量*/
	int totalCount;
	/*上拉加载框架*/
	private PullToRefreshView searchPullRefreshView;

	/**
	 * 商城列表查询参数
	 */
	private MallListParamsEntity mMallListParamsEntity;
	
	/**
	 * 类型，标识对应的二级页面
	 */
	private String dimensionId = "";
	private LinearLayout mHotSearchLl;
	/**
	 * Holds one chip per hot word from the server; it is made visible only in the history panel.
	 */
	FlowLayout mHotSearchFl;

	/**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_activity_search);
        mActivity = this;
        // When the extra is absent, dimensionId stays an empty string, and that value is still
        // sent with every list request.
        if (getIntent().hasExtra("dimensionId")) {
			dimensionId = getIntent().getStringExtra("dimensionId");
		}

        // The extra is read without a null check, and loadLessonList calls getters on it for every
        // request, so callers must supply it.
        mMallListParamsEntity = (MallListParamsEntity) getIntent().getSerializableExtra("mallListParamsEntity");
		searchImageButton = (ImageButton)findViewById(R.id.search_imagebutton);
		clearInputImageButton = (ImageButton)findViewById(R.id.clear_input_imagebutton);

		searchImageButton.setOnClickListener(listener);
		clearInputImageButton.setOnClickListener(listener);

		// The inherited header is hidden; this screen's back button is the titlebar_back_btn
		// handled in listener.
		mLayoutHeaderRootView.setVisibility(View.GONE);
		searchEditText = (EditText)findViewById(R.id.lesson_search_input);
		setCursorColor(searchEditText);
		searchEditText.setHint(R.string.commodity_search);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);

		((TextView) findViewById(R.id.tv_not_found_course)).setText(R.string.no_commodity_found);

		// The keyboard is hidden and the text is copied into currentKeyName on any editor action.
		// Only the search action with non-empty text starts a query. Returning false in every
		// branch leaves default handling in place.
		searchEditText.setOnEditorActionListener(
            (TextView v, int actiondId, KeyEvent event) ->
			{
				InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				currentKeyName = searchEditText.getText().toString();
				if (actiondId == EditorInfo.IME_ACTION_SEARCH) {
					if("".equals(searchEditText.getText().toString())){
						return false;
					}
					showLessonList();
				}
				return false;
			}
        );

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {
			    // The clear button is shown only while the box has text, so emptying it, including
			    // through the clear button, hides the button again.
			    if (s.length() != 0) {
			        clearInputImageButton.setVisibility(View.VISIBLE);
			    } else {
			        clearInputImageButton.setVisibility(View.GONE);
			    }
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.titlebar_back_btn).setOnClickListener(listener);
		resultCountNum = ((TextView)findViewById(R.id.lesson_search_result_count_num));
		mCourseKeyFlowLayout = (FlowLayout)findViewById(R.id.course_key_flow_layout);

		// The history chips are built once here from the saved keywords and rebuilt after each
		// search-button query.
		initSearchKeyHistoryLayout();

		mListView = (ListView)findViewById(R.id.lesson_activity_search_listview);

		searchPullRefreshView = (PullToRefreshView) findViewById(R.id.lesson_activity_search_pullRefreshView);
		searchPullRefreshView.setOnFooterRefreshListener(this);
		// Resets the footer so the list starts out of its loading state.
		searchPullRefreshView.onFooterRefreshComplete();

		mHotSearchLl = (LinearLayout) findViewById(R.id.hot_search_ll);
		mHotSearchFl = (FlowLayout)findViewById(R.id.hot_search_fl);
		// Hot words are requested only once, at creation, and their chips are appended to
		// mHotSearchFl.
		initDataQueryHotWordsSubjectList();
		// The screen opens on the history panel until a search returns.
		initView(LessonSearchStateEnum.HistoryPanel.getValue());

    }

	/**
	 * 通过反射设置输入框的光标样式
	 */
	private void setCursorColor(EditText searchEditText2) {
		try {
			// Writes the drawable id into the private cursor field found by reflection. Any
			// exception is swallowed, which leaves the default cursor.
			Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			fCursorDrawableRes.setAccessible(true);
			fCursorDrawableRes.set(searchEditText2,R.drawable.cursor);
		} catch (Exception e){
		}
	}
	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.search_imagebutton:
				// Only an empty box is ignored here. Text of only spaces gets past this check, but
				// showLessonList then skips the request because it trims the keyword.
				if("".equals(searchEditText.getText().toString())){
					return;
				}

				InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				currentKeyName = searchEditText.getText().toString();
				showLessonList();
				// Rebuilt after showLessonList so the chips show the order holdSearchKeyWord just
				// saved, with this keyword first.
				initSearchKeyHistoryLayout();
				break;
			case R.id.clear_input_imagebutton:
				searchEditText.setText("");
				// Clearing returns to the history panel but does not reset currentKeyName or the
				// adapter.
				initView(LessonSearchStateEnum.HistoryPanel.getValue());
				break;
			case R.id.titlebar_back_btn:
				finish();
				break;
			}
		}

	};
	/**
	 * 显示搜索关键词的
	 */
	private void initSearchKeyHistoryLayout() {
		mCourseKeyFlowLayout.removeAllViews();
        // The keywords are kept as a JSON array of strings under this key, and an empty string
        // means no history yet.
        String queryKeys = preference.getString("COMMODITY_SEARCH_KEY", "");
        if (StringUtil.isNotEmpty(queryKeys)) {
            List<String> keyArray = GsonUtils.fromJson(queryKeys,
                    new TypeToken<List<String>>() {
            });
            // Chips follow the saved order, so the most recent keyword comes first. Each chip gets
            // a top and right margin of length_30.
            for (int i = 0; i < keyArray.size(); i++) {
                TextView tv = (TextView)View.inflate(mActivity, R.layout.select_button_item, null);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                int bw = (int)mActivity.getResources().getDimension(R.dimen.length_30);
                lp.setMargins(0, bw, bw, 0);
                tv.setLayoutParams(lp);
                tv.setText(keyArray.get(i));
                tv.setTag(keyArray.get(i));
                // The tag holds the keyword. Tapping fills the box, puts the cursor at the end and
                // runs the search, without rebuilding the chips.
                tv.setOnClickListener((v) -> {
                    currentKeyName = (String)v.getTag();
                    searchEditText.setText(currentKeyName);
                    searchEditText.setSelection(currentKeyName.length());
                    showLessonList();
                });
                mCourseKeyFlowLayout.addView(tv);
            }
        }
	}

    /**
     * 查询热词主题列表
     */
    private void initDataQueryHotWordsSubjectList() {
        // The dialog is cancelled first thing in the handler, whatever the outcome.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncPostRequest("education.queryHotWordsSubjectList", null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // A system error is reported by the base activity's dialog, and then nothing else
                // is done.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // An arg2 of 0 with a non-null obj is treated as success, and obj is the list
                // parsed with the TypeToken passed last.
                if (msg.arg2 == 0 && null != msg.obj) {
                    List<MallSubjectList> datas = (List<MallSubjectList>) msg.obj;
                    if (datas == null || datas.isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < datas.size(); i++) {
                        TextView tv = (TextView) View.inflate(mActivity, R.layout.select_button_item, null);
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        int bw = (int) mActivity.getResources().getDimension(R.dimen.length_30);
                        lp.setMargins(0, bw, bw, 0);
                        tv.setLayoutParams(lp);
                        // The chip shows the subject name, and the same name becomes the search
                        // keyword when the chip is tapped.
                        tv.setText(datas.get(i).getName());
                        tv.setTag(datas.get(i).getName());
                        tv.setOnClickListener((v) -> {
                            currentKeyName = (String) v.getTag();
                            searchEditText.setText(currentKeyName);
                            searchEditText.setSelection(currentKeyName.length());
                            showLessonList();
                        });
                        mHotSearchFl.addView(tv);
                    }

                }
            }
        }, 0,new TypeToken<List<MallSubjectList>>() {
        });
    }

    /**
	 * listView 要显示的adapter对象是不同查询实现对应，不同查询结果实现一样
	 */
	final void showLessonList() {
		// Paging restarts at 1, and the adapter is dropped so the next response builds a new
		// adapter instead of appending to old results.
		pageNo = 1;
		if (mHomeCommodityAdapter != null) {
			mHomeCommodityAdapter.getDataList().clear();
			mHomeCommodityAdapter.notifyDataSetChanged();
			mHomeCommodityAdapter = null;
		}

		// Resets the footer in case a load-more was still shown when a new search began.
		searchPullRefreshView.onFooterRefreshComplete();

		// A null or blank keyword leaves the cleared list in place and saves nothing; for example,
		// "   " trims to length 0, so no request is sent.
		if (currentKeyName!= null && currentKeyName.trim().length() > 0) {
			holdSearchKeyWord();
			loadLessonList(pageNo);
		}
	}

	/**
	 * 在搜索的执行函数中，进行关键字的保存
	 */
	private void holdSearchKeyWord() {
		// Builds the history newest-first with no duplicates and at most five entries. For
		// example, from [a,b,c,d,e], searching c gives [c,a,b,d,e]. Searching f gives
		// [f,a,b,c,d,e], which is then cut to [f,a,b,c,d].
		String queryKeys = preference.getString("COMMODITY_SEARCH_KEY", "");

		List<String> keyArray;
		if (StringUtil.isNotEmpty(queryKeys)) {
			keyArray = GsonUtils.fromJson(queryKeys,
					new TypeToken<List<String>>() {
					});
			// GsonUtils returning null for an unreadable stored value starts a fresh list instead
			// of failing.
			if (keyArray == null) {
				keyArray = new ArrayList<String>();
			}
			if (keyArray.contains(currentKeyName)) {
				// Removing the existing entry keeps each keyword in the list once before it is put
				// at the front.
				keyArray.remove(keyArray.indexOf(currentKeyName));
			}
			// 如果当前搜索项已经在列表中，将指定移动到表头
			keyArray.add(0, currentKeyName);
		} else {
			keyArray = new ArrayList<String>();
			keyArray.add(currentKeyName);
		}

		// 最多保留5条搜索记录
		if (keyArray.size() > 5) {
			keyArray = keyArray.subList(0, 5);
		}

		// The keyword is stored untrimmed, while the request sends currentKeyName.trim().
		String keys = GsonUtils.toJson(keyArray);

		preference.save("COMMODITY_SEARCH_KEY", keys);

	}
	
	public void loadLessonList(int pageNo) {
		
		Map<String, String> parm = RequestParamsUtil.getParamsMapper();

		// The area id is read from the shared "common_info" preferences and is sent as an empty
		// string when none is stored.
		SharedPreferences sp = WepassApplication.getInstance().getSharedPreferences("common_info", 0);
		String areaId = sp.getString("AREA_ID", "");
		parm.put("areaId", areaId);
		// currentKeyName is non-blank here after showLessonList's check, and later pages and
		// retries reuse the same keyword.
		parm.put("name", currentKeyName.trim());
		parm.put("pageNo", String.valueOf(pageNo));
		// The page size is fixed at 20, and the number of pages comes back from the server as
		// totalPage.
		parm.put("pageSize", "20");
		parm.put("v", Configs.VERSION_V2);
		parm.put("professionId", mMallListParamsEntity.getProfessionId());
		parm.put("labelId", mMallListParamsEntity.getLableId());
		parm.put("subjectId", mMallListParamsEntity.getSubjectId());
		parm.put("dimensionId", dimensionId);
		parm.put("levelId", mMallListParamsEntity.getLevelId());
		parm.put("type", mMallListParamsEntity.getType());
		parm.put("projectId", mMallListParamsEntity.getProjectId());
		// A constitute of "4" sends questionCommodity=1 and leaves constitute out. Any other
		// value, including "", is sent as constitute. getConstitute must not return null, because
		// equals is called on it.
		if (mMallListParamsEntity.getConstitute().equals("")==false&&mMallListParamsEntity.getConstitute().equals("4")==true) {
			parm.put("questionCommodity", "1");
		}else{
			parm.put("constitute", mMallListParamsEntity.getConstitute()+"");
		}

		// The dialog is attached to whichever activity ActivityManager reports as current.
		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());

		WepassHttpUtil.sendAsyncGetRequest("education.app.commodityList", parm, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}	
				// arg2 of -1 shows the no-network layout. Tapping it retries the page that failed.
				if(msg.arg2==-1){
					showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadLessonList(pageNo);
						}
					});
				}else{
					if (msg.obj != null && msg.arg2 == 0) {
						mCommodityPO = (MallCommodityListPO)msg.obj;
						// Reset so that a response with an empty or missing list gives a count of
						// 0, which selects the no-result panel below.
						totalCount = 0;
						if (mCommodityPO != null && mCommodityPO.getAppCommodityList() != null
								&& mCommodityPO.getAppCommodityList().size() > 0) {
							List<CommodityInfo> dataList = mCommodityPO.getAppCommodityList();
							// pageNo, totalPage and totalCount are taken from the server's page
							// data, replacing the value onFooterRefresh incremented.
							CommoditySearchActivity.this.pageNo = mCommodityPO.getPage().getPageNo();
							totalPage = mCommodityPO.getPage().getTotalPage();
							totalCount = mCommodityPO.getPage().getTotalCount();

							// The adapter is null only after showLessonList, so page 1 builds a
							// fresh adapter and later pages are appended to it.
							if (mHomeCommodityAdapter == null) {
								mHomeCommodityAdapter = new HomeCommodityAdapter(mActivity, dataList);
								mListView.setAdapter(mHomeCommodityAdapter);
							} else {
								mHomeCommodityAdapter.appendList(dataList);
								mHomeCommodityAdapter.notifyDataSetChanged();
							}
						}

						// Any successful response with an empty list makes totalCount 0, and that
						// chooses the no-result panel.
						LessonSearchStateEnum mLessonSearchStateEnum = totalCount == 0 ? LessonSearchStateEnum.NoResult : LessonSearchStateEnum.ResultPanel;
						initView(mLessonSearchStateEnum.getValue());

						// Shows the server's total count of matches, not the number of items
						// loaded so far.
						resultCountNum.setText("共搜索到" + totalCount + "个商品");

					}else {
						// A failed or empty response that is neither a system error nor -1 shows
						// the no-result panel.
						initView(LessonSearchStateEnum.NoResult.getValue());
					}
				}
			}
			
		},0, new TypeToken<MallCommodityListPO>(){});
	}

	/**
	 * 加载更多数据
	 *@param view
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs after a 1000 ms delay. With totalPage 3 and pageNo 3, no request is made, and the
		// footer is just closed.
		searchPullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pageNo < totalPage) {
					// pageNo is incremented before the request so the next page is asked for; the
					// response later sets it again from the server.
					pageNo++;
					loadLessonList(pageNo);
				}
				searchPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 完成三种状态的切换，查询历史面板、查询结果显示、查询无结果面板切换
	 * @param showType 要显示的面板状态值
	 */
	final void initView(int showType) {
		// In the history panel the history and hot-word areas are visible, and the result list and
		// no-data layout are hidden.
		if (showType == LessonSearchStateEnum.HistoryPanel.getValue()) {
			findViewById(R.id.lesson_search_condition).setVisibility(View.VISIBLE);
			mCourseKeyFlowLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.course_list_layout).setVisibility(View.GONE);
			findViewById(R.id.no_data_layout).setVisibility(View.GONE);
			findViewById(R.id.hot_search_ll).setVisibility(View.VISIBLE);
			mHotSearchFl.setVisibility(View.VISIBLE);
		} else if (showType == LessonSearchStateEnum.ResultPanel.getValue()) {
			findViewById(R.id.lesson_search_condition).setVisibility(View.GONE);
			findViewById(R.id.hot_search_ll).setVisibility(View.GONE);
			findViewById(R.id.course_list_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.no_data_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.lesson_search_condition).setVisibility(View.GONE);
			findViewById(R.id.hot_search_ll).setVisibility(View.GONE);
			findViewById(R.id.course_list_layout).setVisibility(View.GONE);
			findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
		}

	}

}
