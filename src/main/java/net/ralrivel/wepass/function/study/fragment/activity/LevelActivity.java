/*
 * Lets the user choose up to two levels they plan to attend, pre-checking any levels passed in the
 * intent, and saves the choice. initData fetches all levels, marks those whose ids match the
 * intent list, counts them into selectedCount and hands the list to LevelAdapter. Tapping a row's
 * letter runs resetSelectedItem, which enforces the limit and toggles the row, and then
 * holdSelectedValue, which rebuilds the upload payload. The header save button posts that payload
 * once at least one level is counted and closes the screen when the request ends.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.lesson.entity.LevelType;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.entity.ProfessionListEntity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 
 * 听课目标 层次 Activity
 *
 */
public class LevelActivity extends MainframeActivity implements View.OnClickListener {

	/**
	 * Maximum number of levels that may be checked at once; resetSelectedItem compares the
	 * would-be count against it.
	 */
	private static final int limitCount = 2;  //总共可以选限制个数
	/**头部右侧布局*/
	private LinearLayout mLayoutHeaderRightButton;
    /**
     * Shows one row per level, each with a letter badge and the level name.
     */
    private ListView mLevelListView;
	private LevelAdapter mLevelAdapter;
	/**学习目标 层次列表*/
	private List<LevelType> mLevelTypeList;
	private PromptToast mPromptToast;
	/**
	 * Previously chosen levels read from the intent; only their ids are compared against the
	 * fetched list.
	 */
	private List<ProfessionListEntity> mLevelLearningObjectiveList;
	/**更新层次时上传类型*/
	private List<LearningObjectiveData> mObjectiveDataArrayList;
	/**
	 * Counted when levels are pre-checked from the intent and recomputed when a row is tapped.
	 * Save is refused while this is 0.
	 */
	private int selectedCount = 0;//已选中层次个数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level);
		mBtnHeaderLeftDefaultLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();//关闭Activity
			}
		});
		
        // Inflates a custom header-right layout as the save button; its clicks reach onClick below
        // through this activity.
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        this.setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        TextView tvHeaderRightTxt = ((TextView)mLayoutHeaderRightButton.findViewById(R.id.tv_text));
        ImageView ivRightIcon = (ImageView)mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        tvHeaderRightTxt.setText(R.string.save);
        tvHeaderRightTxt.setTextColor(this.getResources().getColor(R.color.main_color));
        ivRightIcon.setVisibility(View.GONE);
		this.setHeaderTitle(this.getString(R.string.title_participate_in_level));
		mPromptToast = new PromptToast(this);
		// An unchecked cast of the "levelList" extra; a missing extra leaves it null, which
		// initData treats as nothing to pre-check.
		mLevelLearningObjectiveList = (List<ProfessionListEntity>) getIntent().getSerializableExtra("levelList");
		initView();
	}
	
	/**
	 * 初始化页面，加载数据
	 */
	private void initView() {
		mLevelListView = (ListView) findViewById(R.id.listenobjectives_level_listview);
		mLevelTypeList = new ArrayList<LevelType>();
		mLevelAdapter = new LevelAdapter();
		mLevelListView.setAdapter(mLevelAdapter);
		initData();
		
	}
	
	/**
	 * 获取数据
	 */
	private void initData(){
		LoadingProgressDialog.showLoadingProgressDialog(LevelActivity.this);
		WepassHttpUtil.sendAsyncGetRequest(Urls.LEVEL_LIST, RequestParamsUtil.getParamsMapper(), new Handler(){

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				if(isSysErrorAndShowDialog(msg.arg2)){  
			         return;  
			    }  
			    // An arg2 of -1 offers a retry that re-runs initData; any other nonzero status
			    // shows the no-data layout.
			    if(msg.arg2 == -1){  
			        //没有网络  
			    	showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
	  					@Override
	  					public void onClick(View v) {
	  						initData();
	  					}
	  				});
			        return;  
			    }else if(msg.arg2 != 0){//请求异常  
			        showNoDataLayout();
			        return;  
			    }
			    // The list type comes from the TypeToken passed with the request.
			    mLevelTypeList = (List<LevelType>) msg.obj;
			    if(mLevelTypeList != null && !mLevelTypeList.isEmpty()){
			    	// The inner break stops after the first matching id, so each fetched level
			    	// adds at most one to selectedCount.
			    	if (mLevelLearningObjectiveList != null && !mLevelLearningObjectiveList.isEmpty()) {
			    		for (LevelType levelType : mLevelTypeList) {
			    			for (ProfessionListEntity levelEntity : mLevelLearningObjectiveList) {
			    				if (levelType.getId().equals(levelEntity.getId())) {
			    					levelType.setChecked(true);
			    					selectedCount++;
			    					break;
			    				}
			    			}
						}
					}
			    	mLevelAdapter.setLevelTypeList(mLevelTypeList);
			    	// The payload is built before any tap, so saving right away sends the
			    	// pre-checked levels.
			    	mLevelAdapter.holdSelectedValue();
			    	mLevelAdapter.notifyDataSetChanged();
			    }else{
			    	showNoDataLayout();
			    }
			}
		},0, new TypeToken<List<LevelType>>(){});
	}

	private void initDataLevelArea() {
        // When no user is logged in, the id saved under the VISITOR_ID preference is sent instead.
        String visitorId = AppContext.getInstance().getPreference().getString("VISITOR_ID", "");
        String userId = StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUserId()) ? UserManager.getInstance().getCurrentUserId() : visitorId;
		Map<String, Object> postData = new HashMap<String, Object>();
		postData.put("userId", userId);
		postData.put("data", mObjectiveDataArrayList);
		
		// The map is serialized to JSON and posted as one form field, as in the subject screen.
		String data = GsonUtils.toJson(postData);
		Map<String, String> postParms = new HashMap<String, String>();
		postParms.put("data", data);
		
		LoadingProgressDialog.showLoadingProgressDialog(this);
		WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, postParms, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				if(isSysErrorAndShowDialog(msg.arg2)){  
			         return;  
			    }  
			    // A failed save and a successful one both show a toast and close the activity.
			    if(msg.arg2 != 0){//请求异常  
			    	mPromptToast.show(getString(R.string.save_fail));
			    	finish();
			        return;  
			    } else {
			    	mPromptToast.show(getResources().getString(R.string.save_sucessed));
			    	finish();
			    }
			}
			
		},0,CommonEntity.class);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == mLayoutHeaderRightButton.getId()) {
            // Saving is refused with a toast while no level is counted as selected.
            if (selectedCount == 0) {
                Toast.makeText(this, "请选择打算参加的层次", Toast.LENGTH_SHORT).show();
            } else {
                initDataLevelArea();
			}
        } 
	}
	
	/**
	 * 该列表项的缓存类
	 *
	 */
	class ViewHolder {
		/**
		 * The id of the level bound to this row; it is rewritten on each bind because recycled
		 * rows change level.
		 */
		String id;
		TextView selectItemTextView;
		TextView levelTypeTextView;
	}
	
	/**
	 * 选择层次Adapter
	 *
	 */
	class LevelAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount returns 0 before the fetch completes.
		 */
		private List<LevelType> levelTypeList = new ArrayList<LevelType>();

		/**
		 * Stores the caller's list reference, so toggles made here change the same LevelType
		 * objects the activity fetched.
		 */
		public void setLevelTypeList(List<LevelType> levelTypeList) {
			this.levelTypeList = levelTypeList;
		}

		@Override
		public int getCount() {
			return levelTypeList.size();
		}

		@Override
		public LevelType getItem(int position) {
			return levelTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			View view;
			// Inflates and caches the row's views only when there is no recycled view to reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.listenobjectives_level_item, parent, false);
				viewHolder.selectItemTextView = (TextView) view.findViewById(R.id.listenobjectives_exam_item_check_textview);
				viewHolder.levelTypeTextView = (TextView) view.findViewById(R.id.listenobjectives_exam_item_time_textview);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
		    // Row letters come from character codes: position 0 gives 65, which is 'A', and
		    // position 1 gives 'B'.
		    char value = (char) (65 + position);
		    char[] mChars = new char[] {value};
			viewHolder.selectItemTextView.setText(new String(mChars));
			viewHolder.levelTypeTextView.setText(levelTypeList.get(position).getName());
			int fontColor = R.color.common_text_color_black_middle;
			int backgroundColor = R.drawable.study_listenobjectives_txt_img_nor;
			LevelType levelType = levelTypeList.get(position);
		    viewHolder.id = levelType.getId();
			// Checked rows get white text and the selected background, while unchecked rows get
			// the default color and background.
			if (levelType.isChecked()) {
				fontColor = R.color.color_white;
				backgroundColor = R.drawable.study_listenobjectives_txt_img_selecter;
			}
			viewHolder.selectItemTextView.setTextColor(getResources().getColor(fontColor));
			viewHolder.selectItemTextView.setBackgroundDrawable(getResources().getDrawable(backgroundColor));
			// A new listener is set on each bind and reads viewHolder.id when tapped, so it
			// targets the level currently shown in the row.
			viewHolder.selectItemTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resetSelectedItem(viewHolder.id);
					holdSelectedValue();
				}

			});
			return view;
		}
		
		
		/**
		 * 保存选择的层次信息
		 */
		private void holdSelectedValue() {
			// Rebuilds the payload as one Level-type entry listing the id and name of every
			// checked level.
			mObjectiveDataArrayList = new ArrayList<LearningObjectiveData>();
			List<LearningObjective> contentList = new ArrayList<LearningObjective>();
			for (LevelType levelType : levelTypeList) {
				if (levelType.isChecked()) {
					LearningObjective contentEntity = new LearningObjective();
					contentEntity.setId(levelType.getId());
					contentEntity.setName(levelType.getName());
					contentList.add(contentEntity);
				}
			}
			
			LearningObjectiveData learningObjective = new LearningObjectiveData();
			learningObjective.setType(LearningObjectiveTypeEnum.Level.getValue());
			learningObjective.setContent(contentList);
			mObjectiveDataArrayList.add(learningObjective);
		}

        /**
		 * 重置被选中的层次
		 * @param itemId
		 */
		public void resetSelectedItem(String itemId) {
			// First counts how many levels would be checked after toggling itemId: itemId counts
			// if it is currently unchecked, and any other level counts if it is checked.
			selectedCount = 0;
			for (int index = 0; index < levelTypeList.size(); index++) {
				LevelType level = levelTypeList.get(index);
				if ((level.getId().equals(itemId) && !level.isChecked()) || (!level.getId().equals(itemId) && level.isChecked())) {
					selectedCount++;
				}
			}
			// Example: with A and B checked, tapping C gives 3, which is over 2, so a dialog
			// appears and nothing toggles; tapping B instead gives 1 and B is unchecked.
			if(selectedCount > limitCount){
				PromptDialog.showAlertDialog(LevelActivity.this, R.string.prompt, R.string.select_up_to_2);
				return;
			}
			// Flips only the row whose id matches, then refreshes the list so its badge style
			// updates.
			for (int index = 0; index < levelTypeList.size(); index++) {
				if (levelTypeList.get(index).getId().equals(itemId)) {
					levelTypeList.get(index).setChecked(!levelTypeList.get(index).isChecked());
				}
			}
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示当前资源暂未上线
	 */
	private void showNoDataLayout(){
		// Shadows the inherited no-argument call inside this class by passing a custom HTML
		// message to the overload that takes text.
		showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>官方QQ群：123456789</font>"));
	}

}
