/*
 * Builds the discovery page: a three-tab ranking pager plus four shortcut rows that open other
 * screens. onCreateView inflates the layout once and initView wires everything; the radio group's
 * checked-change listener picks which of the three pre-built ranking fragments the pager shows,
 * while onClick handles the shortcut rows. The pager adapter serves pages straight from the shared
 * mFragments list, so page order equals list order and tab order. A feedback request helper and a
 * single-button notice dialog are also defined here.
 */
package net.ralrivel.wepass.function.find.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bokecc.live.view.NoScrollViewPager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.function.community.communityhome.view.CommunityHomePageActivity;
import net.ralrivel.wepass.function.study.fragment.activity.ConsultationActivity;
import net.ralrivel.wepass.function.study.fragment.activity.FeedBackActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyFeedbackActivity;
import net.ralrivel.wepass.function.study.fragment.activity.SignActivity;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackEntity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RadioButtonTextStyleUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 发现模块
 */

public class FindFragment extends MainBaseFragment implements View.OnClickListener {

    private RadioGroup rgGroup;
    private RadioButton goodClassExample;
    private LinearLayout communityLayout;
    private LinearLayout consultationLayout;
    private LinearLayout evaluateLayout;
    private RadioButton superScholarExample;
    private RadioButton teacherExample;
    private NoScrollViewPager findViewpager;
    /**
     * Pre-built ranking pages in tab order (index 0, 1, 2 match rb1, rb2, rb3); the adapter reads
     * from this list, so its size sets the page count.
     */
    private List<MainBaseFragment> mFragments;
    private LayoutInflater mInflater;
    private View mRootView;
    private CommenUseAlertDialog mAlertDialog;
    /**
     * Holds the three tab buttons so the style helper can be applied to them together.
     */
    private List<RadioButton> rbs = new ArrayList<>();
    private LinearLayout signLayout;
    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without a parent container no view is built and null is returned.
        if (container == null) {
            return null;
        }

        // Returning the cached root keeps initView from running twice, which would create a new
        // set of child fragments and add the same three buttons to rbs again.
        if (mRootView != null) {
            return mRootView;
        }

        this.mInflater = mInflater;
        mRootView = this.mInflater.inflate(R.layout.fragment_find, container, false);
        initView();
        refreshData();
        return mRootView;
    }

    private void initView() {
        // The pages are created here once; FindPagerAdapter.getItem hands out these instances
        // instead of creating new ones.
        mFragments = new ArrayList<>();
        mFragments.add(new GoodClassFragment());
        mFragments.add(new SuperScholarFragment());
        mFragments.add(new TeacherExampleFragment());

        goodClassExample = (RadioButton) mRootView.findViewById(R.id.rb1);
        goodClassExample.setText(getResources().getString(R.string.good_class_ranking));
        // The tab buttons also get this as their click listener, but onClick has no case for their
        // ids; pages are switched only by the checked-change listener below.
        goodClassExample.setOnClickListener(this);
        superScholarExample = (RadioButton) mRootView.findViewById(R.id.rb2);
        superScholarExample.setText(getResources().getString(R.string.super_scholar_ranking));
        superScholarExample.setOnClickListener(this);
        teacherExample = (RadioButton) mRootView.findViewById(R.id.rb3);
        teacherExample.setText(getResources().getString(R.string.teacher_ranking));
        teacherExample.setOnClickListener(this);
        rgGroup = (RadioGroup) mRootView.findViewById(R.id.rg_group);


        rbs.add(goodClassExample);
        rbs.add(superScholarExample);
        rbs.add(teacherExample);
        // Applied once at setup and again after every checked change.
        RadioButtonTextStyleUtil.setRBstyle(rbs);

        consultationLayout = (LinearLayout) mRootView.findViewById(R.id.consultation_layout);
        consultationLayout.setOnClickListener(this);

        communityLayout = (LinearLayout) mRootView.findViewById(R.id.community_layout);
        communityLayout.setOnClickListener(this);

        evaluateLayout = (LinearLayout) mRootView.findViewById(R.id.evaluate_layout);
        evaluateLayout.setOnClickListener(this);

        signLayout = (LinearLayout) mRootView.findViewById(R.id.sign_layout);
        signLayout.setOnClickListener(this);

        findViewpager = (NoScrollViewPager) mRootView.findViewById(R.id.find_viewpager);
        // The offscreen limit equals the page count (3), so every ranking page stays attached once
        // loaded instead of being destroyed when two tabs away.
        findViewpager.setOffscreenPageLimit(mFragments.size());
        // getChildFragmentManager is used because the pages are nested inside this fragment.
        findViewpager.setAdapter(new FindPagerAdapter(getChildFragmentManager()));
        findViewpager.setCurrentItem(0);

        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a page index: rb1 to 0, rb2 to 1, rb3 to 2; any other
                // id leaves the page unchanged.
                if (checkedId == R.id.rb1) {
                    findViewpager.setCurrentItem(0);
                } else if (checkedId == R.id.rb2) {
                    findViewpager.setCurrentItem(1);
                } else if (checkedId == R.id.rb3) {
                    findViewpager.setCurrentItem(2);
                }
                RadioButtonTextStyleUtil.setRBstyle(rbs);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each shortcut row opens one screen; ids not listed, including the tab buttons, do
        // nothing.
        switch (v.getId()) {
            case R.id.consultation_layout:
                startActivity(new Intent(mActivity, ConsultationActivity.class));
                break;
            case R.id.community_layout:
                // The community row goes through the base class's gotoActivity while the other
                // rows build the Intent directly.
                gotoActivity(CommunityHomePageActivity.class);
                break;
            case R.id.evaluate_layout:
                startActivity(new Intent(mActivity, MyFeedbackActivity.class));
                break;
            case R.id.sign_layout:
                startActivity(new Intent(mActivity, SignActivity.class));
                break;
        }
    }

    private void requestFeedback() {
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        WepassHttpUtil
                .sendAsyncPostRequest(
                        Urls.QUERY_FEEDBACKLIST,
                        RequestParamsUtil.getParamsMapper(),
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // The loading dialog is cancelled before any branch, so it closes
                                // on success and failure alike.
                                LoadingProgressDialog.cancelLoadingDialog();
                                Intent intent = new Intent(mActivity, MyFeedbackActivity.class);
                                // When isSysErrorAndShowDialog returns true for the result code in
                                // arg2, handling stops and no screen opens.
                                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                                    return;
                                }
                                // An arg2 of 0 with a non-null FeedbackEntity is the success path;
                                // a null body or any other code opens MyFeedbackActivity.
                                if (msg.obj == null || msg.arg2 != 0) {
                                    startActivity(intent);
                                } else {
                                    if (msg.arg2 == 0) {
                                        FeedbackEntity entity = (FeedbackEntity) msg.obj;
                                        // A success response whose feedback list is null also
                                        // opens MyFeedbackActivity; any non-null list, even an
                                        // empty one, opens FeedBackActivity instead.
                                        if (entity.getFeedbackDtoList() == null) {
                                            startActivity(intent);
                                        } else {
                                            startActivity(new Intent(mActivity, FeedBackActivity.class));
                                        }
                                    }
                                }
                            }
                        }, 0, new TypeToken<FeedbackEntity>() {
                        });
    }

    @Override
    public void refreshData() {

    }

    private void showAlertDialog() {
        // The dialog is built and configured on the first call only; later calls reuse the same
        // instance and call show.
        if (mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(mActivity);
            // Configured as a single-button notice: the title and normal content are hidden, the
            // standalone content text shows the coming-soon string, and its button dismisses the
            // dialog.
            mAlertDialog.setTitleTextViewGone();
            mAlertDialog.getContentTextView().setVisibility(View.GONE);
            mAlertDialog.getAloneContentTextView().setVisibility(View.VISIBLE);
            mAlertDialog.setAloneBtnText(R.string.setting_confirm);
            mAlertDialog.setAloneContentTextView(R.string.coming_soon);
            mAlertDialog.setTwoBtnLayoutInVisible();
            mAlertDialog.setAloneBtnLayoutVisible();
            mAlertDialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mAlertDialog.dismiss();
                }
            });
        } else {
            mAlertDialog.show();
        }
    }

    /**
     * 发现页面Pager适配器
     */
    private class FindPagerAdapter extends FragmentStatePagerAdapter {

        public FindPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reports zero pages while mFragments is null, so the pager stays empty instead of
            // failing.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // getItemPosition and instantiateItem only defer to FragmentStatePagerAdapter, so the
            // pager keeps the default behaviour.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance at that index rather than a new fragment; position
            // must be within 0 to 2.
            return mFragments.get(position);
        }

    }
}
