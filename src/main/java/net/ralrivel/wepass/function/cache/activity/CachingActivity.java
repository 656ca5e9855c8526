/*
 * Shows three pages, labelled 录播课, 直播回放 and 试题资料, in a pager driven by three radio buttons, with a
 * header delete button that acts on whichever page is current. onCreate reads the start page from
 * the "index" extra and builds the header's right view with a delete icon and a hidden cancel
 * label. It then calls initView, which sets the activity_cache_main layout and attaches the
 * adapter. The adapter fills the three fragment fields on construction and later swaps in the
 * instances the FragmentManager really attaches, so tab and delete clicks reach the displayed
 * pages. Page selections and tab clicks keep the checked button and the pager index matched.
 */
package net.ralrivel.wepass.function.cache.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bokecc.live.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.cache.fragment.CachingFileFragment;
import net.ralrivel.wepass.function.cache.fragment.CachingLiveFragment;
import net.ralrivel.wepass.function.cache.fragment.CachingNetworkFragment;
import net.ralrivel.wepass.utils.RadioButtonTextStyleUtil;

public class CachingActivity extends MainframeActivity implements View.OnClickListener {
    /**
     * Start page from the "index" extra, 0 when the extra is absent. setCurrentItem later clamps
     * it to 0..2.
     */
    private int index;
    private RadioButton rbNetwork, rbLive, rbFile;
    private RadioGroup rgTitle;
    private List<RadioButton> rbs = new ArrayList<>();
    private NoScrollViewPager mPager;
    private FragmentAdapter fragmentAdapter;
    private CachingNetworkFragment networkFragment;
    private CachingLiveFragment liveFragment;
    private CachingFileFragment fileFragment;

    private TextView mTvCancel;
    private ImageView mIvDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is replaced when initView calls setContentView with activity_cache_main,
        // whose ids are the ones looked up there.
        setContentView(R.layout.activity_caching);
        index = getIntent().getIntExtra("index", 0);
        mLayoutHeaderLeftButton.setOnClickListener(this);
        setHeaderTitle(R.string.title_caching);
        // The right header view is inflated separately, then installed by
        // setHeaderRightButtonLayout.
        View rightView = View.inflate(this, R.layout.common_header_right_button_layout, null);
        mIvDelete = (ImageView) rightView.findViewById(R.id.iv_delete);
        mIvDelete.setImageResource(R.mipmap.delete_icon);
        mTvCancel = (TextView) rightView.findViewById(R.id.my_or_all_TextView);
        mTvCancel.setText(R.string.cancel);
        // The cancel label starts hidden, and nothing in this class shows it again; getmTvCancel
        // exposes it.
        mTvCancel.setVisibility(View.GONE);

        setHeaderRightButtonLayout(rightView);
        // The listener goes on the base header container, so a tap anywhere in it reaches
        // onClick's delete branch.
        mLayoutHeaderRightButton.setOnClickListener(this);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_cache_main);
        rgTitle = (RadioGroup) findViewById(R.id.rg_group);
        // This listener is left empty; selection is driven by the per-button click listeners set
        // below.
        rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
            }
        });
        rbNetwork = (RadioButton) findViewById(R.id.rb1);
        rbNetwork.setOnClickListener(this);
        rbNetwork.setText("录播课");
        rbLive = (RadioButton) findViewById(R.id.rb2);
        rbLive.setOnClickListener(this);
        rbLive.setText("直播回放");
        rbFile = (RadioButton) findViewById(R.id.rb3);
        rbFile.setOnClickListener(this);
        rbFile.setText("试题资料");
        // The order of rbs must match the adapter's fragment order, because onPageSelected indexes
        // rbs with the page number.
        rbs.add(rbNetwork);
        rbs.add(rbLive);
        rbs.add(rbFile);
        // Styles the buttons once before the pager is set up; onPageSelected repeats this on each
        // page change.
        RadioButtonTextStyleUtil.setRBstyle(rbs);
        mPager = (NoScrollViewPager) findViewById(R.id.pager);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // For example, selecting page 2 checks rbFile, and setRBstyle is then re-run over
                // all three buttons.
                rbs.get(i).setChecked(true);
                RadioButtonTextStyleUtil.setRBstyle(rbs);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The adapter is created before setAdapter so that the three fragment fields are non-null
        // by the time any click arrives.
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(fragmentAdapter);
        // ViewPager clamps out-of-range values, so an index of 7 opens page 2 and -3 opens page 0.
        mPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View view) {
        // The base class handler runs first for every click, before the id comparisons below.
        super.onClick(view);
        if (view.getId() == mLayoutHeaderLeftButton.getId()) {
            finish();
        } else if (view.getId() == rbNetwork.getId()) {
            // A tab click selects its page, passes false to that page's clickDeleteButton and has
            // it refresh the header right button. The page being left gets no call.
            mPager.setCurrentItem(0);
            networkFragment.clickDeleteButton(false);
            networkFragment.setHeaderRightButtonVisibility();
        } else if (view.getId() == rbLive.getId()) {
            mPager.setCurrentItem(1);
            liveFragment.clickDeleteButton(false);
            liveFragment.setHeaderRightButtonVisibility();
        } else if (view.getId() == rbFile.getId()) {
            mPager.setCurrentItem(2);
            fileFragment.clickDeleteButton(false);
            fileFragment.setHeaderRightButtonVisibility();
        } else if (view.getId() == mLayoutHeaderRightButton.getId()) {//点击删除按钮
            // The delete button passes true to the current page's clickDeleteButton. The final
            // else covers every index other than 0 and 1, which with three pages means page 2.
            if (mPager.getCurrentItem() == 0) {
                networkFragment.clickDeleteButton(true);
            } else if (mPager.getCurrentItem() == 1) {
                liveFragment.clickDeleteButton(true);
            } else {
                fileFragment.clickDeleteButton(true);
            }

        }
    }

    /**
     * The adapter is an inner class so that its constructor can write the activity's fragment
     * fields directly.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private FragmentManager fm;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
            // On a first launch, getItem hands out these same objects, so the fields match the
            // pages that get attached.
            networkFragment = new CachingNetworkFragment();
            liveFragment = new CachingLiveFragment();
            fileFragment = new CachingFileFragment();
            fragments.add(networkFragment);
            fragments.add(liveFragment);
            fragments.add(fileFragment);
        }

        /**
         * FragmentPagerAdapter only asks for positions the FragmentManager does not already hold,
         * so instantiateItem stores the instance actually shown in the activity fields.
         */
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Replacing the list entry keeps getFragments consistent with the fields. After a
            // restore, the kept instance supersedes the one built in the constructor.
            fragments.set(position, fragment);
            // Any position other than 0 or 1 is cast to the file page. getCount of 3 keeps
            // positions within 0..2, so the cast holds.
            if (position == 0) {
                networkFragment = (CachingNetworkFragment) fragment;
            } else if (position == 1) {
                liveFragment = (CachingLiveFragment) fragment;
            } else {
                fileFragment = (CachingFileFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // This is three, the list's size from the constructor; instantiateItem only swaps
            // entries and never adds any.
            return fragments.size();
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

    }

    /**
     * The accessors below let code holding this activity reach the header container, its delete
     * icon, the cancel label and the current page.
     */
    public FrameLayout getActivityRightButton() {
        return mLayoutHeaderRightButton;
    }

    public ImageView getmIvDelete() {
        return mIvDelete;
    }

    public TextView getmTvCancel() {
        return mTvCancel;
    }

    /**
     * Page index 0 to 2, in the same order as rbs and the adapter's fragment list.
     */
    public int getPagerCurrentNum() {
        return mPager.getCurrentItem();
    }


}
