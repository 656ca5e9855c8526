/*
 * Shows a composite question: its stem sits in a top area the user can drag to resize, and beneath
 * it a ViewPager shows one page per sub-question next to an "n/total" indicator. onCreateView
 * reads the question and font size stored by newInstance, sizes the mFragments cache to the
 * sub-question count, and attaches SubjectPagerAdapter. The adapter builds a fragment for each
 * sub-question by type the first time its page is requested. The page-change callback and
 * setPagerStr keep the indicator matched to the current page, and setTextSize pushes font changes
 * into the stem, the indicator and every sub-fragment built so far.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperQuestionEntity;

/**
 * 复合题fragment，题干下分页显示各小题
 * 
 */
public class CompositeQuestionFragment extends WorkDoBaseFragment implements
        View.OnClickListener, View.OnTouchListener {

    private LinearLayout mRootView;

    private ViewPager mViewPager;

    private RelativeLayout mLayoutTop;

    /**
     * One slot per sub-question, filled lazily by getItem; a slot stays null until its page is
     * first requested, which is why setTextSize skips nulls.
     */
    private WorkDoBaseFragment[] mFragments;

    private ImageView mIvTouch;

    private TextView mTvQuestion;

    private TextView mTvPager;

    private List<PaperQuestionEntity> mSubPaperQuestionList;

    private PaperQuestionEntity mPaperQuestionEntity;

    private float mFontSize;

    private int mMainColor;

    private OnPageChangeListener mOnPageChangeListener;

    /**
     * Reused buffer for the indicator markup, cleared on each update.
     */
    private StringBuilder mPagerStr;

    public static CompositeQuestionFragment newInstance(
            PaperQuestionEntity paperQuestionEntity, float fontSize) {
        CompositeQuestionFragment bsf = new CompositeQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
        args.putFloat("fontSize", fontSize);
        bsf.setArguments(args);
        return bsf;
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The current page number in the indicator is drawn in the header color.
        mMainColor = getResources().getColor(R.color.common_header_color);
        mPagerStr = new StringBuilder();
        mFontSize = getArguments().getFloat("fontSize");
        mPaperQuestionEntity = (PaperQuestionEntity) getArguments()
                .getSerializable("paperQuestionEntity");
        mSubPaperQuestionList = mPaperQuestionEntity.getSubquestionList();
        // The array length is the adapter's page count, so there is one page per sub-question.
        mFragments = new WorkDoBaseFragment[mSubPaperQuestionList.size()];
        mRootView = (LinearLayout) inflater.inflate(
                R.layout.work_do_composite_question_fragment, null);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        // The child fragment manager ties the sub-question fragments to this fragment rather than
        // to the activity.
        SubjectPagerAdapter adapter = new SubjectPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setPagerStr(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mLayoutTop = (RelativeLayout) mRootView.findViewById(R.id.layout_top);
        mIvTouch = (ImageView) mRootView.findViewById(R.id.iv_touch);
        mIvTouch.setOnTouchListener(this);
        mTvQuestion = (TextView) mRootView.findViewById(R.id.work_do_question);
        // The stem must be non-null, because it is trimmed before being wrapped in html tags and
        // parsed.
        mTvQuestion.setText(Html.fromHtml("<html>" + "<head>" + "<body>"
                + mPaperQuestionEntity.getName().trim() + "</body>"
                + "</head>" + "</html>"));
        mTvPager = (TextView) mRootView.findViewById(R.id.tv_pager);
        // Sets the indicator for the first page before any page change has been reported.
        setPagerStr(0);
        return mRootView;
    }

    @Override
    public void setTextSize(float fontSize) {
        mTvQuestion.setTextSize(fontSize);
        mTvPager.setTextSize(fontSize);
        for (WorkDoBaseFragment fragment : mFragments) {
            if (fragment != null) {
                fragment.setTextSize(fontSize);
            }
        }
    }

    /**
     * Jumps the pager to the given sub-question index; when the page changes, onPageSelected
     * updates the indicator.
     */
    public void setViewPager(int position) {
        mViewPager.setCurrentItem(position);
    }

    private class SubjectPagerAdapter extends FragmentStatePagerAdapter implements
            OnOptionCheckChangeListener {

        public SubjectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            WorkDoBaseFragment curFragment = null;
            PaperQuestionEntity subPaperQuestion = mSubPaperQuestionList
                    .get(position);
            // Each fragment is built once and cached at its index, and later requests for that
            // position return the cached instance. The type picks a choice fragment (single or
            // multiple selection), a judgement, blank-filling or essay fragment, and each gets
            // this adapter as its option-check listener.
            if (mFragments[position] == null) {
                if (subPaperQuestion.getSubjectType() == QuestionTypeEnum.SingleSelection
                        .getValue()
                        || subPaperQuestion.getSubjectType() == QuestionTypeEnum.MultiSelection
                                .getValue()) {
                    // 选择
                    curFragment = ChoiceQuestionFragment.newInstance(
                            subPaperQuestion, mFontSize, true);
                    curFragment.addOnOptionCheckChangeListener(this);
                } else

                if (subPaperQuestion.getSubjectType() == QuestionTypeEnum.Judgement
                        .getValue()) {
                    // 判断
                    curFragment = JudgeQuestionFragment.newInstance(
                            subPaperQuestion, mFontSize);
                    curFragment.addOnOptionCheckChangeListener(this);
                } else if (subPaperQuestion.getSubjectType() == QuestionTypeEnum.BlankFilling
                        .getValue()) {
                    // 填空
                    curFragment = BlankFillingFragment.newInstance(
                            subPaperQuestion, mFontSize);
                    curFragment.addOnOptionCheckChangeListener(this);

                } else if (subPaperQuestion.getSubjectType() == QuestionTypeEnum.EssayQuestion
                        .getValue()) {
                    // 简答
                  
                    curFragment = ShortAnswerQuestionFragment.newInstance(
                            subPaperQuestion, mFontSize);
                    curFragment.addOnOptionCheckChangeListener(this);

                }

                mFragments[position] = curFragment;
            } else {
                curFragment = mFragments[position];
            }

            return curFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public void onOptionCheckChange(
                PaperQuestionEntity paperQuestionEntity, int checkStatus) {

        }

    }

    public interface OnPageChangeListener {
        void OnPageChange(PaperQuestionEntity preSubject,
                PaperQuestionEntity next, int type);

        void OnPageOver(PaperQuestionEntity preSubject,
                PaperQuestionEntity next, int type);
    }

    private void setPagerStr(int position) {
        // Example: position 0 with 5 sub-questions yields markup for "1/5" with the 1 in the
        // header color; the buffer is emptied first so old text never piles up.
        mPagerStr.delete(0, mPagerStr.length());
        mPagerStr.append("<font color=\"" + mMainColor + "\">");
        mPagerStr.append(position + 1);
        mPagerStr.append("</font>");
        mPagerStr.append("/");
        mPagerStr.append(mSubPaperQuestionList.size());
        mTvPager.setText(Html.fromHtml(mPagerStr.toString()));
    }

    /**
     * The top area's height and the last accepted raw Y are both recorded on ACTION_DOWN and
     * advanced during ACTION_MOVE.
     */
    int mLayoutTopHeight = 0;

    int mLastRowY = 0;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mLayoutTopHeight = mLayoutTop.getHeight();
            // Raw screen coordinates are used so the measurement does not shift as the handle
            // itself moves while the top area resizes.
            mLastRowY = (int) event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            int newY = (int) event.getRawY();
            // Example: a top area of 300 px pressed at raw Y 500 and moved to 560 gives 360. The
            // new height applies only if it is taller than the handle and shorter than the root
            // view. Only an accepted move advances mLastRowY, so a rejected move is measured again
            // from the last accepted point.
            int newHeight = mLayoutTopHeight + (newY - mLastRowY);
            if (newHeight > mIvTouch.getHeight() && newHeight < mRootView.getHeight()) {
                mLayoutTopHeight = newHeight;
                mLayoutTop.getLayoutParams().height = mLayoutTopHeight;
                mLastRowY = newY;
            }
            mRootView.requestLayout();
            break;
        default:
            break;
        }
        // Returning true consumes the gesture, so the handle keeps receiving the MOVE events that
        // follow DOWN.
        return true;
    }

    @Override
    public void onClick(View v) {

    }

}
