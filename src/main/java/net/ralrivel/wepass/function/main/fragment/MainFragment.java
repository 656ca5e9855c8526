package net.ralrivel.wepass.function.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.live.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.function.commodity.activity.CommoditySearchActivity;
import net.ralrivel.wepass.function.commodity.entity.MallListParamsEntity;
import net.ralrivel.wepass.function.main.fragment.adapter.ColumnRecyclerViewAdapter;
import net.ralrivel.wepass.function.study.fragment.activity.MessageActivity;
import net.ralrivel.wepass.function.study.fragment.fragment.StudyMainFragment;
import net.ralrivel.wepass.function.subject.fragment.SubjectListFragment;

/**
 * 首页fragment
 */

public class MainFragment extends MainBaseFragment implements View.OnClickListener {
    public MainFragment() {
    }

    private View mRootView;

    private StudyMainFragment studyMainFragment;

    private HomeFragment homeFragment;

    private SubjectListFragment subjectListFragment;

    private LiveLessonFragment mLiveLessonFragment;

    private MeetExaminationFragment metExaminationFragment;

    private NoScrollViewPager mVpFragmentContainer;

    private ColumnRecyclerViewAdapter mColumnRecyclerViewAdapter;

    private RecyclerView columnRecyclerView;

    private List<MainBaseFragment> mFragments;

    private ImageView mSystemMessageIv;

    private ImageView customerServiceIv;

    private LayoutInflater mInflater;

    private TextView homeSearchTv;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returning the cached view keeps the pager and its page fragments from being rebuilt each
     * time the view is requested.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        if (mRootView != null) {
            return mRootView;
        }
        mInflater = inflater;

        mRootView = mInflater.inflate(R.layout.fragment_main, container, false);

        columnRecyclerView = (RecyclerView) mRootView.findViewById(R.id.column_recycler_view);
        columnRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mColumnRecyclerViewAdapter = new ColumnRecyclerViewAdapter(mActivity);
        columnRecyclerView.setAdapter(mColumnRecyclerViewAdapter);

        // The order here must match the column adapter's positions, because a column click passes
        // its position straight to setCurrentItem. The order is home, live type 1, type 2, type 4,
        // then exam.
        mFragments = new ArrayList<MainBaseFragment>();

        homeFragment = new HomeFragment();
        mFragments.add(homeFragment);

        // The field is reassigned for each live-lesson page, so it ends up holding only the type 4
        // page. The list keeps all three.
        mLiveLessonFragment = LiveLessonFragment.newInstance(1);
        mFragments.add(mLiveLessonFragment);

        mLiveLessonFragment = LiveLessonFragment.newInstance(2);
        mFragments.add(mLiveLessonFragment);

        mLiveLessonFragment = LiveLessonFragment.newInstance(4);
        mFragments.add(mLiveLessonFragment);

        metExaminationFragment = new MeetExaminationFragment();
        mFragments.add(metExaminationFragment);

        mVpFragmentContainer = (NoScrollViewPager) mRootView.findViewById(R.id.main_fragment_vp);
        // The offscreen limit equals the column count, so every page stays alive and keeps its
        // state while others are shown.
        mVpFragmentContainer.setOffscreenPageLimit(mColumnRecyclerViewAdapter.getItemCount());
        // The pages are hosted by the activity's fragment manager.
        mVpFragmentContainer.setAdapter(new FragmentMainPagerAdapter(mActivity.getSupportFragmentManager()));
        mVpFragmentContainer.setCurrentItem(0);

        mColumnRecyclerViewAdapter.setOnItemClickListener(new ColumnRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mVpFragmentContainer.setCurrentItem(position);
            }
        });

        mSystemMessageIv = (ImageView)mRootView.findViewById(R.id.system_message_iv);
        customerServiceIv = (ImageView) mRootView.findViewById(R.id.customer_service_iv);
        customerServiceIv.setOnClickListener(this);
        mSystemMessageIv.setOnClickListener(this);

        homeSearchTv = (TextView) mRootView.findViewById(R.id.home_search_tv);
        homeSearchTv.setOnClickListener(this);

        return mRootView;
    }

    /**
     * Returns early until the view exists. A stored unread count above zero shows the unread icon,
     * and zero or a missing count shows the read icon.
     */
    @Override
    public void refreshData() {
        if(mSystemMessageIv == null){
            return;
        }
        SharedPreferences mPreference = AppContext.getInstance().getPreference();
        int infoCount = mPreference.getInt("UNREAD_INFO", 0);
        if(infoCount>0){
            mSystemMessageIv.setBackgroundResource(R.mipmap.info_icon);
        }else{
            mSystemMessageIv.setBackgroundResource(R.mipmap.already_info_icon);
        }
    }

    private class FragmentMainPagerAdapter extends FragmentStatePagerAdapter {

        public FragmentMainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reports no pages until the fragment list has been built in onCreateView.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instances, so each position always maps to the same fragment
            // object.
            return mFragments.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search_tv:
                Intent intent = new Intent(mActivity, CommoditySearchActivity.class);
                intent.putExtra("mallListParamsEntity", new MallListParamsEntity());
                startActivity(intent);
                break;
            case R.id.system_message_iv:
                mActivity.startActivity(mActivity, new Intent().putExtra("targetActivity", MessageActivity.class.getName()));
                break;
            case R.id.customer_service_iv:
                AppContext.getInstance().customerService();
                break;
        }
    }

}
