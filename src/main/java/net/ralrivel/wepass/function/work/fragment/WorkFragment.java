/*
 * Shows the practice question bank for the current subject and area as an expandable tree and
 * opens a practice screen from its leaves. initData compares the stored area id and current
 * subject with the last loaded pair and calls refreshData only when one has changed. refreshData
 * posts a request; on success a background thread turns the flat list into a tree through
 * getRootQuestionEntity and parseData, then the UI thread fills the header and mounts an
 * AndroidTreeView. Code lengths 6, 9 and 12 select the three node holders, and only 12-length
 * leaves open WorkDoActivity. A receiver registered in onCreateView and removed in onDestroy
 * reloads the tree when a practice run broadcasts that it has finished.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.lib.widget.treeview.view.TreeViewDivider;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.ProfessionLevelEntity;
import net.ralrivel.wepass.entity.QuestionEntity;
import net.ralrivel.wepass.entity.QuestionPO;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.function.work.widget.EnterExamDialog;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Acts as both the tree's expand/collapse callback and the click listener for leaf nodes, so the
 * holders and the tree library report back to this one object.
 */
public class WorkFragment extends BaseFragment implements AndroidTreeView.OnTreeViewAction, TreeNode.TreeNodeClickListener {

  
    /**当前选中的地区*/
    private String                 mSelectAreaId;

    /**职业等级名称*/
    private TextView               mTvProfessionLevelName;

    /**所做科目*/
    private SubjectEnitiy          mSelectSubject;
    /**
     * Holds the subject name shown in the header; initView sets it from CacheDataManager.
     */
    private TextView               mTvSubjectName;

    /**
     * room total panel
     */
    private View                   mRootView;
    /**
     * Shows the profession-level photo, or a default icon while it loads.
     */
    private RoundedImageView       professionLevelImage;
    /**
     * Holds the tree view; initTreeView empties it before adding a new tree.
     */
    private FrameLayout            mLayoutContent;
    /**列表数据*/
    private  List<QuestionEntity>    listData;
    /**树根节点*/
    private  QuestionEntity          mRootQuestionEntity;
    /**
     * Declared but not read in this class.
     */
    private EnterExamDialog        enterExamDialog;
    /**
     * Rebuilt by each initTreeView call; the previous tree's view is dropped from mLayoutContent
     * first.
     */
    private AndroidTreeView tView;
    private boolean        hasjumptoLisobj;
    private boolean mIsFirst = true;
    /**
     * Set by onClick just before gotoWorkDoActivity, which reads its parent and grandparent names.
     */
    private TreeNode                   mOnClickNode       = null;
    /**
     * Non-null exactly while the receiver is registered; onDestroy unregisters it and sets it back
     * to null.
     */
    private WorkDoFinishReciver  mWorkDoFinishReciver;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }
        // Views are inflated once and reused when the fragment's view is recreated, so the loaded
        // tree survives.
        if (mRootView == null) {
            mRootView = View.inflate(mActivity, R.layout.fragment_work, null);
            professionLevelImage = (RoundedImageView) mRootView.findViewById(R.id.iv_image);
            mTvProfessionLevelName = (TextView) mRootView.findViewById(R.id.tv_profession_level_name);
            mLayoutContent = (FrameLayout) mRootView.findViewById(R.id.layout_content);
            mTvSubjectName = (TextView) mRootView.findViewById(R.id.tv_subject_name);
            
						}
        // The null check keeps a recreated view from registering a second receiver for the same
        // action.
        if (mWorkDoFinishReciver == null){
			mWorkDoFinishReciver = new WorkDoFinishReciver();
			IntentFilter filterDynamic = new IntentFilter();
			filterDynamic.addAction("broadcast.work.do.finish.action");
        mActivity.registerReceiver(mWorkDoFinishReciver,filterDynamic);
		}
        // The inflated root is not returned here; initView attaches it through setContentView once
        // data has loaded.
        return super.onCreateView(inflater, container, savedInstanceState);
    }  
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registration in onCreateView; without it the activity would keep a
    	// receiver pointing at a destroyed fragment.
    	if (mWorkDoFinishReciver != null){
    		mActivity.unregisterReceiver(mWorkDoFinishReciver);
    		mWorkDoFinishReciver = null;
    	}
    }

    private void initView() {
        // Runs on the UI thread after a successful load, so the current subject and profession
        // level are read fresh each time.
        mTvSubjectName.setText(CacheDataManager.getInstance().getCurrentSubject().getSubjectName());
        mTvProfessionLevelName.setText(CacheDataManager.getInstance().getCurrentProfessionLevel().getProfessionName()+"-"+CacheDataManager.getInstance().getCurrentProfessionLevel().getLevelName());
        ProfessionLevelEntity professionLevelEntity=CacheDataManager.getInstance().getCurrentProfessionLevel();
        // The photo is requested only when a URL is present; otherwise the view keeps its layout
        // image.
        if (professionLevelEntity!=null && !StringUtil.isEmpty(professionLevelEntity.getPhopoUrl())) {
			NewAsyncImageLoader.getInstance().loadDrawable(WepassApplication.getInstance(), professionLevelEntity.getPhopoUrl(), professionLevelImage,getResources().getDrawable(R.mipmap.default_icon), null);
		}
            
        // Attaches the root view only after the header text is set, so the header never shows
        // empty labels.
        setContentView(mRootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load happens once the activity exists, because initData needs mActivity.
        initData();
    }


    /**
     * 地区或科目变化时重新加载数据
     */
    public void initData() {
        // Calling this before the fragment is attached is a caller error and fails fast.
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        // Reads the area id saved under "AREA_ID" in "common_info", with an empty string when none
        // is stored.
        String areaId = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_ID", "");
        // Reloads when the area differs or the subject changed. For example, area "" against a
        // null mSelectAreaId reloads; an unchanged area with both subjects null does not.
        if (!areaId.equals(mSelectAreaId) ||
        		(CacheDataManager.getInstance().getCurrentSubject()!=null?!CacheDataManager.getInstance().getCurrentSubject().equals(mSelectSubject):mSelectSubject != null)) {
            // The new pair is recorded before the request starts, so a repeat call while loading
            // does not send a second request.
            mSelectAreaId = areaId;
            mSelectSubject = CacheDataManager.getInstance().getCurrentSubject();
            refreshData();
        }
    }

	/**
     * 刷新页面数据<br>
     */
    private void refreshData() {
        // Clears whatever the previous load showed before the loading dialog appears.
        removeAllViews();
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        // subjectId is sent only when a subject is selected; otherwise the request carries only
        // the common parameters.
        if (CacheDataManager.getInstance().getCurrentSubject()!=null) {
        	params.put("subjectId", CacheDataManager.getInstance().getCurrentSubject().getSubjectId());
		}
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_QUESTION, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // System-level error codes are handled by the activity's dialog, and nothing else
                // on this screen changes.
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)){  
                    return;
                }
                // arg2 is -1 when there is no network; the no-network layout becomes a retry
                // button that calls initData.
                if (msg.arg2 == -1) {// 设备没有网络
                    View view = showNoNetworkLayout();
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                } else if (msg.arg2 != 0) {// 其它错误
                    showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>官方QQ群：123456789</font>"));
                } else {
                    // 成功
                    QuestionPO po=(QuestionPO)msg.obj;
                    final List<QuestionEntity> dataList=po.getDataList();
                    if (dataList!=null && !dataList.isEmpty()) {
                		// The tree is built on a worker thread because parseData scans the whole
                		// list once for every non-leaf node.
                		AppContext.getInstance().executeThread(new Runnable() {
        					@Override
        					public void run() {
        				final QuestionEntity root;
        				// Locking the fragment keeps two overlapping loads from building trees
        				// over the same listData at once.
        				synchronized (WorkFragment.this) {
        				listData = dataList;
        				root = getRootQuestionEntity(listData);
        		        // A fresh root TreeNode anchors the top-level children that parseData
        		        // attaches.
        		        root.setTreeNode(TreeNode.root());
        		        parseData(root);
        				}
        		        // Building views must happen on the UI thread, so the result is posted
        		        // through the activity that ActivityManager reports as current.
        		        ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// mRootQuestionEntity is assigned here, before initView and
								// initTreeView, which read it and its child count.
								mRootQuestionEntity = root;
								initView();
								initTreeView();
								cancelLoadingLayout();
							}
						});
        					}
        				});
					}else {
	                    // An empty or null list gets the same no-data message as a server error.
	                    showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>官方QQ群：123456789</font>"));
	                }
                }
            }
        }, 0, new TypeToken<QuestionPO>() {
        });
    }
    
    /**
     * Returns the first entity whose parent id equals the fixed root parent constant. If none
     * matches, the loop leaves the last element in entity, and an empty list gives null.
     */
    private QuestionEntity getRootQuestionEntity(List<QuestionEntity> list){
        QuestionEntity entity = null;
        int count = list.size();
        for (int i=0;i<count;i++) {
        	entity = list.get(i);
            if (entity.getParentId().equals("11111111-1111-1111-1111-11111111111")) {
                break;
            }
        }
        return entity;
    }
    
    /**
     * @Title: getNodeParentName
     * @描述：得到某个树节点的父节点名称
     * @param node
     * @return
     * 
     */
    private String getNodeParentName(TreeNode node) {
        // Returns null for a node with no parent, such as the tree root.
        String name = null;
        if (node.getParent()!=null) {
            name = ((QuestionEntity)node.getParent().getValue()).getName();
        }
        return name;
    }
    
    /**
     * 按编码长度递归构建树节点
     * @param parentEntity
     */
    private void parseData(QuestionEntity parentEntity) {
        // Links each entity whose parentId equals parentEntity's id, then picks the level by code
        // length. For example, "001002" has 6 characters and gets a ProfileHolder. An entity with
        // any other code length is added to the child list but gets no tree node.
        QuestionEntity entity = null;
        int count  = listData.size();
        for (int i = 0; i < count; i++) {
            entity = listData.get(i);
            if (parentEntity.getId().equals(entity.getParentId())) {
                parentEntity.getChildList().add(entity);
                if (entity.getCode().length() == 6) {
                    TreeNode node = new TreeNode(entity).setViewHolder(new ProfileHolder(getActivity()));
                    //下次进入做题的树自动展开进入的层级
                    if(TextUtils.equals(entity.getName(), AppContext.getInstance().getPreference().getString("leafName",""))){
            			node.setExpanded(true);
                    	AppContext.getInstance().getPreference().save("leafName", "");
            		}
                    // Top-level nodes cannot be selected; they only expand and collapse.
                    node.setSelectable(false);
                    entity.setTreeNode(node);
                    parentEntity.getTreeNode().addChild(node);
                    // Recursion continues below 6- and 9-length levels only, because 12-length
                    // entities are leaves.
                    parseData(entity);
                } else if (entity.getCode().length() == 9) {
                    TreeNode node = new TreeNode(entity).setViewHolder(new SelectableHeaderHolder(getActivity()));
                    // Same one-time restore as above, keyed by the saved "branchName".
                    if(TextUtils.equals(entity.getName(), AppContext.getInstance().getPreference().getString("branchName",""))){
            			node.setExpanded(true);
                    	AppContext.getInstance().getPreference().save("branchName", "");
            		}
                    entity.setTreeNode(node);
                    parentEntity.getTreeNode().addChild(node);
                    parseData(entity);
                } else if (entity.getCode().length() == 12) {
                    TreeNode node = new TreeNode(entity).setViewHolder(new SelectableItemHolder(getActivity()));
                    entity.setTreeNode(node);
                    parentEntity.getTreeNode().addChild(node);
                    // Only leaves get the fragment as click listener, so onClick always receives a
                    // 12-length entity.
                    node.setClickListener(this);
                }
            }
        }
    }

    
    private void initTreeView() {
        // A root without a tree node shows the no-data message instead of an empty tree.
        if (mRootQuestionEntity.getTreeNode()!=null) {
            tView = new AndroidTreeView(mActivity, mRootQuestionEntity.getTreeNode());
            tView.setDefaultAnimation(true);
            tView.setOnTreeViewAction(this);
            // Removing old views first keeps a reload from stacking a second tree over the first.
            mLayoutContent.removeAllViews();
            mLayoutContent.addView(tView.getView(), new FrameLayout.LayoutParams(  FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>官方QQ群：123456789</font>"));
        }
    }

    @Override
    public void onExpandAction(View v, TreeNode node) {
        // Only top-level nodes have a divider that needs adjusting; an id equal to the root's
        // child count is treated as the last top-level node.
        if(node.getViewHolder() instanceof ProfileHolder){ 
            if(node.getId() == mRootQuestionEntity.getChildList().size()){
                View convertView = node.getViewHolder().getCurrentNodeView();
                TreeViewDivider divider = ((TreeViewDivider)convertView.findViewById(R.id.divider));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)divider.getLayoutParams();
                // When expanded, the last node's line runs the full row height with no top margin,
                // so it continues down toward its children.
                lp.height = convertView.getMeasuredHeight();
                lp.setMargins(lp.leftMargin, 0, 0, 0);
                divider.setLayoutParams(lp);
            }
        }
    }
    /**
     * Reverses onExpandAction for the last top-level node.
     */
    @Override
    public void onCollapseAction(View v, TreeNode node) {
        if(node.getViewHolder() instanceof ProfileHolder){ 
            if(node.getId() == mRootQuestionEntity.getChildList().size()){
                View convertView = node.getViewHolder().getCurrentNodeView();
                TreeViewDivider divider = ((TreeViewDivider)convertView.findViewById(R.id.divider));
                ImageView iconView = ((ImageView)convertView.findViewById(R.id.icon));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)divider.getLayoutParams();
                // When collapsed, the line stops at the icon. For example, a row 120 high with
                // icon bottom 40 gives height 80 and bottom margin 40.
                lp.height = convertView.getMeasuredHeight()-iconView.getBottom();
                lp.setMargins(lp.leftMargin, 0, 0,  iconView.getBottom());
                divider.setLayoutParams(lp);
            }
        }
    }

    /**
     * Renders 6-length nodes and keeps the inflated view in mView so the expand and collapse
     * callbacks can resize its divider.
     */
    private class ProfileHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private View mView;

        public ProfileHolder(Context context) {
            super(context);
        }

        @Override
        public int getContainerStyle() {
            return R.style.TreeNodeStyleCustom;
        }

        @Override
        public void toggle(boolean active) {
        }

        @Override
        public View getCurrentNodeView(){
            return mView;
        }
        
        @Override
        public View createNodeView(final TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_profile_node, null, false);
            final TreeViewDivider divider = (TreeViewDivider)convertView.findViewById(R.id.divider);
            final ImageView iconView = ((ImageView)convertView.findViewById(R.id.icon));
            TextView tvValue = (TextView) convertView.findViewById(R.id.node_value);
            tvValue.setText(value.getName());
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // hasMeasured makes the layout apply once, on the first pre-draw after
                    // measurement, instead of on every frame.
                    if(!divider.hasMeasured){
                        int height = 0;
                        int marginTop = 0;
                        int marginBottom = 0;
                        // The first node's line starts at the icon, the last one's ends there, and
                        // middle ones span the whole row. For example, with row height 100 and
                        // icon bottom 30, node 1 gets top margin 30 and height 70.
                        if(node.getId() == 1){
                            marginTop = iconView.getBottom();
                            height = convertView.getMeasuredHeight()-marginTop;
                        }else{
                            if(node.getId() == mRootQuestionEntity.getChildList().size()){
                                marginBottom = iconView.getBottom();
                                height = convertView.getMeasuredHeight()-marginBottom;
                            }else{
                                height = convertView.getMeasuredHeight();
                            }
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), height);
                        // Uses the same left offset, length_62, as the other holders so the lines
                        // of every level align.
                        int marginLeft = (int) WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62);
                        lp.setMargins(marginLeft, marginTop, 0, marginBottom);
                        divider.setLayoutParams(lp);
                        divider.hasMeasured = true;
                    }
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
            mView = convertView;
            return convertView;
        }
    }

    /**
     * Renders 9-length nodes with a full-height divider line.
     */
    public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {

        private TextView    tvValue;
        private TreeViewDivider divider;

        public SelectableHeaderHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectable_header, null, false);
            divider = ((TreeViewDivider)convertView.findViewById(R.id.divider));
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            // Names need at least three characters, because the first three are set apart by a
            // space. Past 18 characters the rest wraps to a second line indented by eight tabs.
            // For example, a 20-character name shows characters 0-2, a space and 3-17, then the
            // tabs and 18-19.
            if (value.getName().length()==18){
            	tvValue.setText(value.getName().substring(0, 3) + " " + value.getName().substring(3, 18));
			}else if (value.getName().length()>18){
				tvValue.setText(value.getName().substring(0, 3) + " " + value.getName().substring(3, 18) + "\n"+ "\t\t\t\t\t"+ "\t\t\t"+value.getName().substring(18));
			}else {
				tvValue.setText(value.getName().substring(0, 3) + " " + value.getName().substring(3));
			}
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    if(!divider.hasMeasured){
                        // The line spans the full measured row height, with no top or bottom
                        // margin.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), convertView.getMeasuredHeight());
                        int marginLeft = (int) WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62);
                        lp.setMargins(marginLeft, 0, 0, 0);
                        divider.setLayoutParams(lp);
                        divider.hasMeasured = true;
                    }
                    return true;
                }
            });
            return convertView;
        }
        @Override
        public void toggle(boolean active) {
        }

        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
        }
    }

    /**
     * Renders clickable 12-length leaves, showing the answered count and the question total.
     */
    public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {

        private TextView    tvValue;
        private LinearLayout layoutMoney;
        private TextView    tvNum;
        private TreeViewDivider divider;

        public SelectableItemHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectable_item, null, false);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            //大于18个字符，换行对齐
            if (value.getName().length()==18){
            	tvValue.setText(value.getName().substring(0, 3) + " " + value.getName().substring(3, 18));
			}else if (value.getName().length()>18){
				// Leaves wrap like headers, but the second line is indented by five tabs instead
				// of eight.
				tvValue.setText(value.getName().substring(0, 3) + " " + value.getName().substring(3, 18) + "\n"+ "\t\t\t\t\t"+ value.getName().substring(18));
			}else {
				tvValue.setText(value.getName().substring(0, 3) + " " + value.getName().substring(3));
			}
            divider = ((TreeViewDivider) convertView.findViewById(R.id.divider));
            tvNum = (TextView) convertView.findViewById(R.id.tv_num); 
            // The answered count is shown in colour over the total, for example "3/20".
            tvNum.setText(Html.fromHtml("<font color=\"#2692FF\">" + value.getAnswerNum() + "</font>/" + value.getQuestionNum()));
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    if(!divider.hasMeasured){
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), convertView.getMeasuredHeight());
                        int marginLeft = (int) WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62);
                        lp.setMargins(marginLeft, 0, 0, 0);
                        divider.setLayoutParams(lp);
                        divider.hasMeasured = true;
                    }
                    return true;
                }
            });
            return convertView;
        }

        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
        }
    }
    
    /**
     * @Title: onClick
     * @描述：子树叶节点的点击响应事件
     * 
     */
    @Override
    public void onClick(TreeNode node , Object value) {
        // The node is remembered so gotoWorkDoActivity can read its ancestors' names.
        mOnClickNode = node;
		String num="";
		if (CacheDataManager.getInstance().getCurrentProfessionLevel()!=null) {
			  num = CacheDataManager.getInstance().getCurrentProfessionLevel().getNum();
		}
        
		if (StringUtil.isNotEmpty(num)) {
			Integer.parseInt(num);
		} 
        // value is the QuestionEntity the leaf's TreeNode was built with in parseData.
        QuestionEntity entity = (QuestionEntity) value;
        gotoWorkDoActivity(entity );
    }

    private void gotoWorkDoActivity(QuestionEntity entity ) {
        // A leaf with no questions shows a toast and opens nothing.
        if (entity.getQuestionNum() == 0) {
            Toast.makeText(WepassApplication.getInstance(), "亲,目前没有可供练习的题目。", Toast.LENGTH_SHORT).show();
        }else {
			Intent it = new Intent(mActivity, WorkDoActivity.class);

			// A selected subject is required here; its id and name are passed to the practice
			// screen.
			it.putExtra("subjectId", CacheDataManager.getInstance().getCurrentSubject().getSubjectId());
			it.putExtra("subjectName", CacheDataManager.getInstance().getCurrentSubject().getSubjectName());
			it.putExtra("paperId", entity.getQuestionId());
			it.putExtra("paperName", entity.getName());
			// branchName is the parent's name (9-length level) and leafName the grandparent's
			// (6-length). These are the keys parseData later compares with stored preferences to
			// reopen the path.
			it.putExtra("branchName", getNodeParentName(mOnClickNode));
			it.putExtra("leafName", getNodeParentName(mOnClickNode.getParent()));
			it.putExtra("questionCount", entity.getQuestionNum());
			it.putExtra("testType", TestTypeEnum.ExerciseTest.getValue());
			//自由题库
			it.putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());
			startActivityForResult(it, 30100);
		}
    }

    /**
     * The finish broadcast calls refreshData directly, skipping initData's change check, so counts
     * reload even when area and subject are unchanged.
     */
    private class WorkDoFinishReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }
   
}
