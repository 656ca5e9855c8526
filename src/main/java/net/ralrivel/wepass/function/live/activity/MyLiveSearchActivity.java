/*
 * Runs a search screen for live courses: the user submits a keyword from the keyboard's search
 * action, the search button or a tapped history row, and showLessonList first saves it to a JSON
 * history in preference under "LIVE_KEY" and then calls loadLiveList. loadLiveList sends an
 * asynchronous GET to one of two URLs, chosen once in onCreate by whether the intent carries
 * "openType", and its Handler fills the result list or shows the no-data or no-network layout.
 * SearchKeyAdapter holds no copy of the history and re-reads the stored JSON on every call, so
 * each save is followed by notifyDataSetChanged to refresh the rows. The history panel is visible
 * only while the search box has text.
 */
package net.ralrivel.wepass.function.live.activity;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.lesson.entity.LiveAdapterConfig;
import net.ralrivel.wepass.function.live.adapter.LiveLessonListAdapter;
import net.ralrivel.wepass.function.live.adapter.MyLiveSearchDataAdapter;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 直播----->搜索
 */
public class MyLiveSearchActivity extends MainframeActivity {
	/**
	 * Built on the first non-empty result; later results replace its list and notify instead of
	 * creating a new adapter.
	 */
	private LiveLessonListAdapter mLiveLessonListAdapter;

	/**
	 * 直播课程列表
	 */
	private ListView mLiveListView;

	/**
	 * 搜索关键字历史列表
	 */
	private ListView mSearchKeyListView;

	/**
	 * 搜索框
	 */
	private EditText mSearchEditText;

	/**
	 * 清空按钮
	 */
	private ImageButton mClearInputImageButton;

	/**
	 * 搜索关键字
	 */
	private String mCurrentKeyName;

	private MyLiveSearchDataAdapter mRecommendLessonAdapter;

	/**
	 * 记录搜索关键字
	 */
	private SearchKeyAdapter mSearchKeyAdapter;
	
	/**
	 * Stays empty unless the intent has "openType"; loadLiveList relies on isEmpty() here to
	 * choose between the name search and the area/type/roomName search.
	 */
	private String openType = "";
	private String urls = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_live_search);
		mLayoutHeaderRootView.setVisibility(View.GONE);
		
		// Only the presence of the extra selects OPEN_LIVE_FIND_BY_TIME; its value is sent later
		// as the "type" parameter.
		if (getIntent().hasExtra("openType")){
			this.openType = getIntent().getStringExtra("openType");
			urls = Urls.OPEN_LIVE_FIND_BY_TIME;
		}else{
			urls = Urls.LIVE_FINDMYLIVEBYNAME;
		}
		
		findViewById(R.id.search_imagebutton).setOnClickListener(clickListener);
		mClearInputImageButton = (ImageButton) findViewById(R.id.clear_input_imagebutton);
		mClearInputImageButton.setOnClickListener(clickListener);
		mSearchEditText = (EditText) findViewById(R.id.lesson_search_input);
		setCursorColor(mSearchEditText);
		
		mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		// Hides the keyboard and records the text for every editor action, but searches only on
		// the search action with non-empty text; returning false in every case leaves the default
		// action handling in place.
		mSearchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				mCurrentKeyName = mSearchEditText.getText().toString();
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if ("".equals(mSearchEditText.getText().toString())) {
						return false;
					}
					showLessonList();
				}
				return false;
			}
		});
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					mClearInputImageButton.setVisibility(View.VISIBLE);
					// Re-reads the stored history so the panel about to be shown is current.
					mSearchKeyAdapter.notifyDataSetChanged();
				} else {
					mClearInputImageButton.setVisibility(View.GONE);
				}

				// Typing shows the history panel; clearing the box hides it.
				showHistoryLayout((s.length() != 0));
			}
		});
		findViewById(R.id.titlebar_back_btn).setOnClickListener(clickListener);

		TextView mClearHistoryTextView = (TextView) findViewById(R.id.search_key_clear_all);
		mClearHistoryTextView.setOnClickListener(clickListener);

		mLiveListView = (ListView) findViewById(R.id.live_list);
		mSearchKeyListView = (ListView) findViewById(R.id.search_key_history_list_view);
		mSearchKeyAdapter = new SearchKeyAdapter(this, mClearHistoryTextView);
		mSearchKeyListView.setAdapter(mSearchKeyAdapter);
		// Row callbacks read the keyword from the clicked view's tag: removing rewrites the stored
		// list, and searching copies the keyword into the box, puts the cursor at its end and runs
		// the search.
		mSearchKeyAdapter
				.setSearchKeyListener(new OnSearchKeyListener() {

					@Override
					public void onRemoveClick(View view) {
						String keyName = (String) view.getTag();
						removeHoldSearchKeyWord(keyName);
						mSearchKeyAdapter.notifyDataSetChanged();
					}

					@Override
					public void onSearchClick(View view) {
						mCurrentKeyName = (String) view.getTag();
						mSearchEditText.setText(mCurrentKeyName);
						mSearchEditText.setSelection(mCurrentKeyName.length());
						showLessonList();
					}

				});
		findViewById(R.id.search_key_layout).setOnClickListener(clickListener);

	}

	/**
	 * 通过反射设置输入框光标样式
	 */
	private void setCursorColor(EditText editText) {
		try {
			// Sets a private TextView field by name; any failure is swallowed, so the editor keeps
			// its default cursor.
			Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
			field.setAccessible(true);
			field.set(editText, R.drawable.cursor);
		} catch (Exception e) {
		}
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back_btn:
				finish();
				break;
			case R.id.clear_input_imagebutton:
				// Setting empty text also fires onTextChanged, which hides the clear button.
				mSearchEditText.setText("");
				showHistoryLayout(false);
				break;
			case R.id.search_imagebutton:
				// Empty input is ignored before the keyboard is touched.
				if ("".equals(mSearchEditText.getText().toString())) {
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				mCurrentKeyName = mSearchEditText.getText().toString();
				showLessonList();
				break;
			case R.id.search_key_clear_all:
				// Storing "" makes findHoldSearchKeyList return null, so getCount returns 0 and
				// hides the clear-all label on refresh.
				preference.save("LIVE_KEY",
						"");
				mSearchKeyAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private void showLessonList() {
		// The keyword is saved before the emptiness check below.
		holdSearchKeyWord();
		if (net.ralrivel.lib.utils.StringUtil.isNotEmpty(mCurrentKeyName)) {
			this.loadLiveList();
		}
		// Results replace the history panel once a search starts.
		showHistoryLayout(false);
	}

	/**
	 * 保存搜索关键字，最新的放在最前，最多保留5条
	 */
	private void holdSearchKeyWord() {
		// Keeps at most five keywords, newest first, without duplicates.
		String keyStr = preference
				.getString("LIVE_KEY", "");
		List<String> keyList = null;
		if (net.ralrivel.lib.utils.StringUtil.isNotEmpty(keyStr)) {
			keyList = GsonUtils.fromJson(keyStr,
					new TypeToken<List<String>>() {
					});

			if (keyList == null) {
				keyList = new ArrayList<String>();
			}

			// Example: stored ["a","b","c","d","e"] and search "c" gives ["a","b","d","e"], then
			// ["c","a","b","d","e"] after the insert at index 0.
			if (keyList.contains(mCurrentKeyName)) {
				keyList.remove(keyList.indexOf(mCurrentKeyName));
			}
			keyList.add(0, mCurrentKeyName);
		} else {
			keyList = new ArrayList<String>();
			keyList.add(mCurrentKeyName);
		}
		// Example: searching "f" with five stored entries gives six, and subList(0, 5) drops the
		// oldest, "e".
		if (keyList.size() > 5) {
			keyStr = GsonUtils.toJson(keyList.subList(0, 5));
		} else {
			keyStr = GsonUtils.toJson(keyList);
		}
		preference.save("LIVE_KEY", keyStr);

	}

	private void removeHoldSearchKeyWord(String keyName) {
		String keyStr = preference
				.getString("LIVE_KEY", "");
		// Nothing to remove when no history is stored or the keyword is empty, so the stored value
		// is left unchanged.
		if (StringUtil.isEmpty(keyStr) || StringUtil.isEmpty(keyName)) {
			return;
		}
		List<String> keyList = null;
		if (net.ralrivel.lib.utils.StringUtil.isNotEmpty(keyStr)) {
			keyList = GsonUtils.fromJson(keyStr,
					new TypeToken<List<String>>() {
					});

			if (keyList.contains(keyName)) {
				keyList.remove(keyList.indexOf(keyName));
			}

		}
		keyStr = GsonUtils.toJson(keyList);
		preference.save("LIVE_KEY", keyStr);

	}

	/**
	 * Returns null, not an empty list, when nothing or "" is stored; callers treat null as no
	 * history.
	 */
	private List<String> findHoldSearchKeyList() {
		String keyStr = preference
				.getString("LIVE_KEY", "");
		List<String> keyList = null;
		if (net.ralrivel.lib.utils.StringUtil.isNotEmpty(keyStr)) {
			keyList = GsonUtils.fromJson(keyStr,
					new TypeToken<List<String>>() {
					});
		}
		return keyList;
	}
	public void loadLiveList(){

		// studentId is sent for both search kinds; the keyword goes under "name" for the default
		// search and under "roomName" when openType is set.
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
			paramsMapper.put("studentId",
			UserManager.getInstance().getCurrentUserId());
			if (openType.isEmpty()) {
				paramsMapper.put("name", mCurrentKeyName);
			} else {
				SharedPreferences sp = WepassApplication
						.getInstance().getSharedPreferences("common_info",
								Context.MODE_PRIVATE);
				

				// The area comes from the "common_info" preferences, with the fixed default used
				// when no area is saved there.
				String areaId = sp.getString("AREA_ID",
						"ffa6b075-25d2-4829-b158-4605f62fdb3a");
				paramsMapper.put("areaId", areaId);
				paramsMapper.put("type", this.openType);
				paramsMapper.put("roomName", mCurrentKeyName);
			}
			
		// Shown on the current activity and cancelled first thing in the handler, whatever the
		// outcome.
		LoadingProgressDialog
				.showLoadingProgressDialog(ActivityManager.getInstance()
						.getCurrentActivity());
		WepassHttpUtil.sendAsyncGetRequest(urls, paramsMapper, new Handler() {
			@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						LoadingProgressDialog.cancelLoadingDialog();
						// System errors are reported by the dialog and stop further handling.
						if (isSysErrorAndShowDialog(msg.arg2)) {
							return;
						}
						// arg2 of -1 shows the no-network layout; tapping it repeats the whole
						// request with the same keyword and parameters.
						if (msg.arg2 == -1) {
							showNoNetworkLayout().setOnClickListener(
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											loadLiveList();
										}
									}

							);
						} else if (msg.obj != null && msg.arg2 ==0 ) {
							List<LiveEntity> lessonList = (List<LiveEntity>) msg.obj;
							boolean isShowListView = false;
							if (lessonList != null && lessonList.size() > 0) {
								isShowListView = true;
								if (mLiveLessonListAdapter == null) {
									LiveAdapterConfig config = new LiveAdapterConfig(true,true,false);
									mLiveLessonListAdapter = new LiveLessonListAdapter(
											MyLiveSearchActivity.this,
											lessonList, config,"mylivesearchactiviy");
									mLiveListView.setAdapter(mLiveLessonListAdapter);
								} else {
									mLiveLessonListAdapter.setLiveCourseList(lessonList);
									mLiveLessonListAdapter.notifyDataSetChanged();
								}
							}

							// A successful but empty list also shows the no-data layout.
							showLayout(isShowListView);
						} else {
							showLayout(false);
						}
					}

				}, 0,
				new TypeToken<List<LiveEntity>>() {
				});
	}
	/**
	 * Switches between the result list and the no-data layout, and always hides the default layout
	 * once a search has run.
	 */
	private void showLayout(boolean flag) {
		if (flag) {
			findViewById(R.id.live_list).setVisibility(
					View.VISIBLE);
			findViewById(R.id.no_data_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.live_list).setVisibility(
					View.GONE);
			findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.search_default_layout).setVisibility(View.GONE);
	}

	/**
	 * 历史搜索显示
	 */
	private void showHistoryLayout(boolean flag) {
		// Toggles only the history panel, and always hides the default layout.
		if (flag) {
			findViewById(R.id.search_key_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.search_key_layout).setVisibility(View.GONE);
		}
		findViewById(R.id.search_default_layout).setVisibility(View.GONE);
	}

	// ----------------------------------------------------
	// 搜索关键字历史列表
	class SearchKeyAdapter extends BaseAdapter {

		private Context context;

		private TextView clearAllTextView;

		private OnSearchKeyListener searchKeyListener;

		public SearchKeyAdapter(Context context, TextView clearAllTextView) {
			this.context = context;
			this.clearAllTextView = clearAllTextView;
		}

		public void setSearchKeyListener(OnSearchKeyListener searchKeyListener) {
			this.searchKeyListener = searchKeyListener;
		}

		/**
		 * Re-parses the stored history on every call and, as a side effect, shows the clear-all
		 * label only when at least one keyword exists, so each refresh keeps the label in step
		 * with the list.
		 */
		@Override
		public int getCount() {
			List<String> keyList = findHoldSearchKeyList();
			int count = (keyList != null ? keyList.size() : 0);
			if (count > 0) {
				this.clearAllTextView.setVisibility(View.VISIBLE);
			} else {
				this.clearAllTextView.setVisibility(View.GONE);
			}
			return count;
		}

		@Override
		public String getItem(int position) {
			// Each call re-reads and re-parses the stored JSON, up to three times.
			if (findHoldSearchKeyList() == null
					|| findHoldSearchKeyList().size() < position) {
				return null;
			}

			return findHoldSearchKeyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String showItemName = getItem(position);
			ViewHolder holder = null;
			// A tagged convertView is reused with its holder; otherwise the row is inflated and
			// its holder stored as the tag.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(this.context,
						R.layout.activity_my_live_search_key, null);
				holder.clearLayout = (RelativeLayout) convertView
						.findViewById(R.id.clear_layout);
				holder.searchKeyTextView = (TextView) convertView
						.findViewById(R.id.search_key_text_view);
				convertView.setTag(holder);
			}
			holder.position = position;
			holder.searchKeyTextView.setText(showItemName);
			// Both views carry the keyword as their tag, because the listener callbacks read
			// view.getTag() to know which keyword was tapped.
			holder.clearLayout.setTag(showItemName);
			holder.searchKeyTextView.setTag(showItemName);

			// Click listeners are re-created on every bind so a reused row reports its current
			// keyword.
			holder.searchKeyTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (searchKeyListener != null) {
						searchKeyListener.onSearchClick(view);
					}
				}
			});
			// 清除
			holder.clearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (searchKeyListener != null) {
						searchKeyListener.onRemoveClick(view);
					}
				}
			});
			return convertView;

		}

		class ViewHolder {
			TextView searchKeyTextView;
			RelativeLayout clearLayout;
			int position;
		}
	}

	/**
	 * Implemented in onCreate; each callback gets the clicked view, whose tag holds the keyword
	 * string.
	 */
	public interface OnSearchKeyListener {
		void onSearchClick(View view);

		void onRemoveClick(View view);
	}

}
