/*
 * Shows the current student's tests grouped by term. initData posts a term-list request whose
 * parsed List<TermEntity> comes back to mHandler on the UI thread. The handler closes the loading
 * dialog and then shows one of three things: a retry view, a no-data view, or a pager with tabs.
 * For the pager, term names and ids are copied into two parallel lists, the content view is
 * replaced with the pager layout, and MyTestPagerAdapter builds one MyTestFragment per term id
 * while TabPageIndicator shows the names. Clicking the retry view runs initData again.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.entity.TermEntity;
import net.ralrivel.wepass.function.study.fragment.fragment.MyTestFragment;
import net.ralrivel.wepass.function.study.fragment.widget.TabPageIndicator;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class MyTestActivity extends MainframeActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvHeaderTitle.setText(R.string.fragment_study_mytest);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(view -> {
            finish();
        });
        initData();
    }
    
    /**
     * Pairs names and ids by index. Both lists are filled in the same loop in mHandler, so
     * position i in each describes the same term and the two lists have equal length.
     */
    class MyTestPagerAdapter extends FragmentStatePagerAdapter {
        
        private List<String> termNameList;
        private List<String> termIdList;
        public MyTestPagerAdapter(FragmentManager fm, List<String> termNameList, List<String> termIdList) {
        	super(fm);
            this.termNameList = termNameList;
            this.termIdList = termIdList;
        }

        @Override
        public Fragment getItem(int position) {
        	// Because getCount equals the list size, the modulo never changes a valid index; with
        	// 3 terms, position 2 gives 2 % 3 = 2. On an empty list the count is 0, so this is
        	// never reached.
        	String termId = termIdList.get(position % termIdList.size());
        	// FragmentStatePagerAdapter discards fragments that leave the screen and may call
        	// getItem again for the same position, so a fresh fragment is built from the id each
        	// time.
        	return MyTestFragment.newInstance(termId);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return termNameList.get(position % termNameList.size());
        }

        @Override
        public int getCount() {
            return termNameList.size();
        }
    }
    
    /**
     * The request carries studentId and the version flag, plus whatever fillUserId adds. Its
     * result is delivered to mHandler with what 0, and the TypeToken makes the response parse as
     * List<TermEntity>.
     */
    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("v", Configs.VERSION_V2);
        //填充公共参数
        RequestParamsUtil.fillUserId(params);
        // The dialog is attached to the activity ActivityManager reports as current. It is
        // cancelled at the top of handleMessage.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest(Urls.FIND_TERM_LIST, params, mHandler, 0, new TypeToken<List<TermEntity>>(){});
    }

    /**
     * The field is initialised while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread and can replace views. msg.arg2 carries the status: -1
     * means a network failure, 0 means success, and other codes go to isSysErrorAndShowDialog
     * first.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cancelling before any branch means every outcome, including the early return,
            // removes the spinner.
            LoadingProgressDialog.cancelLoadingDialog();
            //都支持的异常，直接提示
    		if(MyTestActivity.this.isSysErrorAndShowDialog(msg.arg2)) {
    			return;
    		}
            if(msg.arg2 == -1){
                //网络异常，显示点击重试页面
            	showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }else{
                // A non-null body with status 0 is the only path to the pager. A null body, or any
                // other status not already handled, shows the no-data view.
                if (msg.obj != null && msg.arg2 == 0) {
                    @SuppressWarnings("unchecked")
                    List<TermEntity> result = (List<TermEntity>) msg.obj;
                    if (result.size() == 0) {
                        //显示暂无数据
                        showNoDataLayout();
                    }else{
                    List<String> termNameList = new ArrayList<String>();
                    List<String> termIdList = new ArrayList<String>();
                    for (TermEntity te : result) {
                        // Only the display name is replaced. The "noTerm" id itself still goes
                        // into termIdList and reaches the fragment unchanged.
                        if ("noTerm".equals(te.getTermId())) {
                        	//无学期时改用 test_any_time 作为名称
                            te.setTermName(getResources().getString(R.string.test_any_time));
                        }
                        termNameList.add(te.getTermName());
                        termIdList.add(te.getTermId());
                    }
                    // This replaces the whole content, including a retry view shown earlier. The
                    // pager and indicator are looked up only afterwards, so findViewById can find
                    // them.
                    setContentView(R.layout.activity_my_test);
            		MyTestPagerAdapter adapter = new MyTestPagerAdapter(getSupportFragmentManager(),termNameList, termIdList);
            		ViewPager pager = (ViewPager) findViewById(R.id.my_Test_ViewPager);
            		pager.setAdapter(adapter);
            		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.my_Test_Indicator);
            		// The indicator is bound after the adapter is set, so it can read its tab
            		// titles from getPageTitle.
            		indicator.setViewPager(pager);
                    }
                }else {
                    //显示没有数据的页面
                    showNoDataLayout();
                }
            }
        }
    };
    
    /**
     * 显示没有数据的页面
     */
    final View showNoDataLayout(){
        // Cancelling here as well removes the spinner even when this is called outside the
        // handler. The returned view lets callers attach listeners.
        LoadingProgressDialog.cancelLoadingDialog();
        mLayoutContent.removeAllViews();
        View view = View.inflate(this, R.layout.my_test_no_data_layout, null);
        mLayoutContent.addView(view);
        return view;
    }
}
