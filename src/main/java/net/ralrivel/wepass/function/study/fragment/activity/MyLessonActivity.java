/*
 * Fetches the current student's terms from the server and shows them as pager tabs, one tab per
 * term, each page holding a MyNetworkClassFragment for that term's id. onCreate wires the header
 * buttons and calls initData, which posts an async request. Its Handler shows a retry layout, an
 * empty layout, or replaces the content view with a ViewPager bound to a TabPageIndicator. Term
 * ids collected in the callback go into mTermIdList, which the pager adapter reads by position
 * alongside its own list of term names. The right header button opens MyTestActivity and closes
 * this screen.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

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
import net.ralrivel.wepass.function.study.fragment.fragment.MyNetworkClassFragment;
import net.ralrivel.wepass.function.study.fragment.widget.TabPageIndicator;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 版本功能:我的课程
 * <p>
 * 功能描述: 按学期分页显示课程
 */

public class MyLessonActivity extends MainframeActivity
{

    /**
     * Term ids in tab order. Index i must match index i of the adapter's termNameList, because
     * getItem and getPageTitle use the same position.
     */
    List<String> mTermIdList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //初始化标题
        setHeaderTitle(R.string.mylesson_title);
        //后退按钮监听
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        //右侧按钮
        View rightView = View.inflate(this, R.layout.mylesson_activity_right_button_layout, null);
        ImageView deleteIcon = (ImageView)rightView.findViewById(R.id.iv_delete);
        setHeaderRightButtonLayout(rightView);
        mLayoutHeaderRightButton.setOnClickListener(this);
        //初始化数据
        initData();
    }


    final void initData()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("v", Configs.VERSION_V2);
        RequestParamsUtil.fillUserId(params);
        // The loading dialog is attached to whichever activity ActivityManager reports as current,
        // not explicitly to this one.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        // The TypeToken carries the generic List<TermEntity> type that a plain Class object cannot
        // express, so the response can be parsed as a typed list.
        TypeToken<List<TermEntity>> type = new TypeToken<List<TermEntity>>()
                {
                };
        //发送网络请求
        WepassHttpUtil.sendAsyncPostRequest(Urls.FIND_TERM_LIST, params, new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // The dialog is dismissed before any branch runs, so it also closes on the early
                // return for a system error.
                LoadingProgressDialog.cancelLoadingDialog();

                if (isSysErrorAndShowDialog(msg.arg2))
                {
                    return;
                }
                // An arg2 of -1 shows the no-network layout, and tapping that layout reruns
                // initData to retry the whole request.
                if (msg.arg2 == -1)      //没有网络
                {
                    View noNetworkLayout = showNoNetworkLayout();
                    noNetworkLayout.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            initData();
                        }
                    });
                }
                else if (msg.obj != null && msg.arg2 == 0)      //有数据
                {
                    // This branch runs only when arg2 is 0 and obj is non-null; obj is then the
                    // list parsed with the TypeToken above.
                    List<TermEntity> terms = (List<TermEntity>) msg.obj;
                    if (terms.size() == 0)      //不存在学期
                    {
                        showNoDataLayout();
                    }
                    else            //存在学期
                    {
                        List<String> termNameList = new ArrayList<String>();
                        for (TermEntity e : terms)
                        {
                            // 没有学期时替换为 study_any_time 的名称
                            if ("noTerm".equals(e.getTermId()))
                            {
                            	// The "noTerm" entry keeps its id, which is still passed to its
                            	// fragment, but its tab shows the localized study_any_time text.
                            	e.setTermName(getResources().getString(R.string.study_any_time));
                            }
                            termNameList.add(e.getTermName());
                            mTermIdList.add(e.getTermId());
                        }
                        // The content view is replaced only after terms exist, so the pager and
                        // indicator are looked up from this new layout afterwards.
                        setContentView(R.layout.activity_my_course);
                        MyLessonAdapter myLessonAdapter = new MyLessonAdapter(getSupportFragmentManager(), termNameList);
                        ViewPager wepassPager = (ViewPager) findViewById(R.id.NC_Or_TQ_ViewPager);
                        wepassPager.setAdapter(myLessonAdapter);
                        TabPageIndicator mIndicator = (TabPageIndicator) findViewById(R.id.NC_Or_TQ_Indicator);
                        mIndicator.setViewPager(wepassPager);
                    }
                }
                else
                {
                    // Any other outcome, such as a non-zero, non-error arg2 or a null obj, falls
                    // back to the empty layout.
                    showNoDataLayout();
                }
            }
        }, 0, type );
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The back button is matched by reference and the right button by view id. Both close this
        // screen, and the right button first starts MyTestActivity.
        if (v == mBtnHeaderLeftDefaultLayout)
        {
            finish();
        }
        else if(v.getId() == mLayoutHeaderRightButton.getId())
        {
            startActivity(new Intent(this, MyTestActivity.class));
            finish();
        }
    }

    /**
     * Dismisses any loading dialog, then swaps everything in mLayoutContent for the no-data
     * layout. The inflated view is returned so a caller can attach listeners to it.
     */
    final View showNoDataLayout()
    {
        LoadingProgressDialog.cancelLoadingDialog();
        mLayoutContent.removeAllViews();
        View noDataLayout = View.inflate(this, R.layout.my_network_lesson_no_data_layout, null);
        mLayoutContent.addView(noDataLayout);
        return noDataLayout;
    }

    /**
     * 
     * 学期数据显示
     *
     */
    class MyLessonAdapter extends FragmentStatePagerAdapter
    {

        private List<String> termNameList;


        public MyLessonAdapter(FragmentManager fm, List<String> termNameList)
        {
            super(fm);
            this.termNameList = termNameList;
        }

        /**
         * Both getItem and getPageTitle take the position modulo the list size. Since getCount
         * equals the number of terms, the position is always below that size and stays unchanged;
         * with 3 terms, position 2 maps to index 2. The state adapter builds fragments on demand
         * as pages are visited.
         */
        @Override
        public Fragment getItem(int position)
        {
            /** 显示我的课程列表 */
            return MyNetworkClassFragment.newInstance(mTermIdList.get(position % mTermIdList.size()));
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return termNameList.get(position % termNameList.size());
        }

        @Override
        public int getCount()
        {
            return termNameList.size();
        }
    }

}
