/*
 * Shows one subject's tests in two tabs, topic exercises and full-paper simulation, and offers a
 * purchase confirmation dialog. onCreate runs initView before initData: initView sets the layout,
 * reads the "subject" extra and finds the pager views, and initData then builds both fragments,
 * sets the adapter and binds TabPageIndicator2. The simulation fragment is kept in a field so the
 * buy dialog can ask it for the currently selected volume. The dialog reads the "testPaperFlow"
 * and "commodityId" extras to choose between generating an order and opening the recommendation
 * screen.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.ProductTypeEnum;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityRecommendActivity;
import net.ralrivel.wepass.function.commodity.dto.CommRecommendDto;
import net.ralrivel.wepass.function.study.fragment.entity.VolumeEntity;
import net.ralrivel.wepass.function.study.fragment.fragment.ExerciseTestFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.VolumeSimulationFragment;
import net.ralrivel.wepass.function.study.fragment.widget.TabPageIndicator2;
import net.ralrivel.wepass.manager.UserManager;

public class MyTestDetailActivity extends MainframeActivity{
    /**
     * List order sets the tab order and must match CONTENT: index 0 is the exercise fragment,
     * index 1 the simulation fragment.
     */
    private List<Fragment> mTestDetailList;
    
    private SubjectEnitiy mSubjectEntity;
    private VolumeSimulationFragment mVolumeSimulationFragment;

    private ViewPager pager;
    private TabPageIndicator2 indicator2;
    private static final String[] CONTENT = new String[] { "考点练习", "套卷模拟" };
    
    private CommenUseAlertDialog mConfirmDialogForCommBuy;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

    private void initView() {
        setContentView(R.layout.activity_my_test_detail);
        
        // The "subject" extra is required; getName is called on it immediately, so a missing extra
        // throws a NullPointerException here.
        this.mSubjectEntity = (SubjectEnitiy) getIntent().getSerializableExtra("subject");
        setHeaderTitle(mSubjectEntity.getName());
        
        pager = (ViewPager) findViewById(R.id.test_detail_ViewPager);
        indicator2 = (TabPageIndicator2) findViewById(R.id.test_detail_indicator2);
        
        // The activity itself handles this click; onClick matches it by view id.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    private void initData() {
        mTestDetailList = new ArrayList<Fragment>();
        ExerciseTestFragment exerciseTestFragment = new ExerciseTestFragment();
        this.mVolumeSimulationFragment = new VolumeSimulationFragment();
        mTestDetailList.add(exerciseTestFragment);
        mTestDetailList.add(mVolumeSimulationFragment);
        
        TestDetailAdapter adapter = new TestDetailAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator2.setViewPager(pager);
        
        // The subject is handed to the exercise fragment in a Bundle under "subject", the same key
        // used for the intent extra.
        Bundle bundle = new Bundle();
        bundle.putSerializable("subject", mSubjectEntity);
        exerciseTestFragment.setArguments(bundle);
    }

    /**
     * getItem returns the prebuilt instances from mTestDetailList instead of creating fragments,
     * so both tabs always use the objects kept in this activity.
     */
    class TestDetailAdapter extends FragmentPagerAdapter {

        public TestDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mTestDetailList.get(i);
        }

        @Override
        public int getCount() {
            return mTestDetailList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 gives 1 % 2 = 1, the simulation title, matching the fragment at index 1
            // of mTestDetailList.
            return CONTENT[position % CONTENT.length];
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == mBtnHeaderLeftDefaultLayout.getId()){
            finish();
        }
    }
    /**
     * 购买确认对话框
     */
    public void showBuyConfirmDialog(){
    	// The dialog is built once and reused, so its button listeners are attached only at
    	// creation.
    	if (mConfirmDialogForCommBuy == null) {
    		mConfirmDialogForCommBuy = new CommenUseAlertDialog(this);
    		mConfirmDialogForCommBuy.getTitleTextView().setText(R.string.buy_question_confirm_info);
    		mConfirmDialogForCommBuy.getTitleTextView().setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
    		mConfirmDialogForCommBuy.getContentTextView().setVisibility(View.GONE);
    		mConfirmDialogForCommBuy.setTwoBtnText(R.string.counsel, R.string.buy_now);
    		// The consult button opens customer service and leaves the dialog open.
    		mConfirmDialogForCommBuy.getmNegativeButton().setOnClickListener(v -> {
    			 AppContext.getInstance().customerService();
			});
    		mConfirmDialogForCommBuy.getmPositiveButton().setOnClickListener(v -> {
				//购买流程
				mConfirmDialogForCommBuy.dismiss();
				// The buy path closes the dialog first, then requires a bound phone number;
				// without one it shows a toast and stops.
				if(StringUtil.isEmpty(UserManager.getInstance().getCurrentUser().getPhonenum())){
					Toast.makeText(MyTestDetailActivity.this, MyTestDetailActivity.this.getResources().getString(R.string.bind_phone_num), Toast.LENGTH_SHORT).show();
					return;
				}
				// The volume comes from the simulation tab's current selection; null means there
				// is nothing to buy, so only a toast is shown.
				VolumeEntity volumeEntity = mVolumeSimulationFragment.getCurrentVolumeEntity();
				if(volumeEntity==null){
					Toast.makeText(MyTestDetailActivity.this, MyTestDetailActivity.this.getResources().getString(R.string.find_volume_error), Toast.LENGTH_SHORT).show();
					return;
				}
				//校验通过执行下面代码
				if(TestPaperActionFlowEnum.FromMall.getValue() ==  this.getIntent().getIntExtra("testPaperFlow", 0)){
					//从商城跳转来的(生成订单)
					Util.generateOrder(MyTestDetailActivity.this, this.getIntent().getStringExtra("commodityId"),"");
				}else{
					//普通未购买创建推荐信息,跳入购买界面
					CommRecommendDto commRecommendDto = new CommRecommendDto(mSubjectEntity.getId(), ProductTypeEnum.QuestionBank.getValue());
					commRecommendDto.setQuestionId(volumeEntity.getQuestionId());
					Intent intent = new Intent(this,CommodityRecommendActivity.class);
					intent.putExtra("commRecommendDto", commRecommendDto);
					this.startActivity(intent);
				}
			});
    		
    	} else {
    		mConfirmDialogForCommBuy.show();
    	}
    }
}
