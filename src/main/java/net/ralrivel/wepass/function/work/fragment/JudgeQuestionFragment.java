/*
 * Shows one true/false question and records the user's pick. newInstance stores the question
 * entity, font size and background colour in the arguments bundle. onCreateView reads them once,
 * renders the question HTML with inline images, and builds one tappable row per option through
 * setJudgeQuestion. Each row's tag is its option index, which onClick uses to clear every option,
 * store the picked option's name as the user's answer, mark that row selected and tell the
 * registered listener. The option entities' checked flags and the rows' selected state are kept in
 * step by onClick, setJudgeQuestion and clearOptionCheckedState.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.widget.LinkMovementMethodExt;
import net.ralrivel.wepass.function.work.widget.LinkMovementMethodHandler;
import net.ralrivel.wepass.function.work.widget.MImageGetter;

/**
 * @Description: 判断题
 */
public class JudgeQuestionFragment extends WorkDoBaseFragment implements View.OnClickListener {
    /**
     * Inflated once and then reused, so a later onCreateView returns the same tree without reading
     * the arguments again.
     */
    private View mRootView;

    private PaperQuestionEntity mPaperQuestionEntity;

    private TextView mJudgeQuestion;

    private LinearLayout divOptions;

    private LayoutInflater mInflater;

    /**
     * Set by addOnOptionCheckChangeListener and may stay null, so onClick checks it before
     * calling.
     */
    private OnOptionCheckChangeListener mOnOptionCheckChangeListener;

    /**
     * Saved in onAttach, which runs before onCreateView, so it is already set when the link
     * handler is built there.
     */
    private Activity activity;


    /**
     * Passes 0 as the background colour, which onCreateView treats as keeping the layout's own
     * background.
     */
    public static JudgeQuestionFragment newInstance(PaperQuestionEntity entity, float textSize) {
        return JudgeQuestionFragment.newInstance(entity, textSize, 0);
    }

    public static JudgeQuestionFragment newInstance(PaperQuestionEntity entity, float textSize, int bgColor) {
        JudgeQuestionFragment newFragment = new JudgeQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperQuestionEntity", entity);
        bundle.putFloat("fontSize", textSize);
        bundle.putInt("backgroundColor", bgColor);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Needs onCreateView to have run, since the question view and option container are only
     * assigned there; each option row must contain the item text view with this id.
     */
    @Override
    public void setTextSize(float textSize) {
        mJudgeQuestion.setTextSize(textSize);
        int size = divOptions.getChildCount();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) divOptions.getChildAt(i).findViewById(R.id.work_do_judge_option_list_item_tv_text);
            textView.setTextSize(textSize);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment builds nothing, and every view field stays null.
        if (container == null) {
            return null;
        }
        if (mRootView != null) {
            return mRootView;
        }
        mInflater = inflater;
        mRootView = inflater.inflate(R.layout.work_judge_question_fragment, null);
        mJudgeQuestion = (TextView) mRootView.findViewById(R.id.judge_question);
        divOptions = (LinearLayout) mRootView.findViewById(R.id.judge_options_list);

        mPaperQuestionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");   //接收PaperQuestionEntity

        float fontSize = getArguments().getFloat("fontSize");

        mJudgeQuestion.setTextSize(fontSize);
        // The trimmed question is wrapped in an HTML page shell before parsing, and MImageGetter
        // loads its img tags for this TextView; the movement method below is given a handler bound
        // to the activity and the ImageSpan class.
        mJudgeQuestion.setText(
                Html.fromHtml(
                        "<html><head><body>" + mPaperQuestionEntity.getName().trim() + "</body></head></html>"
                        , new MImageGetter(mJudgeQuestion, WepassApplication.getInstance())
                        , null));
        mJudgeQuestion.setMovementMethod(LinkMovementMethodExt.getInstance(new LinkMovementMethodHandler(activity), ImageSpan.class));
        setJudgeQuestion(fontSize);
        int bgColor = getArguments().getInt("backgroundColor");
        // Zero means no colour was given, so only a non-zero value replaces the layout's
        // background.
        if (bgColor != 0) {
            mRootView.setBackgroundColor(bgColor);
        }
        return mRootView;
    }

    /**
     * Rows are rebuilt only when the counts differ. For example, two options and two existing rows
     * reuse those rows, while two options with zero or three rows clear the container and inflate
     * two new ones. Each row must have the letter view at child 0 and the text at child 1.
     */
    private void setJudgeQuestion(float fontSize) {
        List<PaperOptionEntity> list = mPaperQuestionEntity.getOptions();   //获取题目类中的所有选项
        int childSize = divOptions.getChildCount();
        int size = list.size();
        divOptions.setVisibility(View.VISIBLE);
        if (childSize == 0 || size != childSize) {
            divOptions.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                LinearLayout divItem = (LinearLayout) mInflater.inflate(R.layout.work_do_judge_option_list_item, null);
                divOptions.addView(divItem);
            }
        }
        for (int i = 0; i < size; i++) {
            LinearLayout divItem = (LinearLayout) divOptions.getChildAt(i);
            TextView option = (TextView) divItem.getChildAt(0);               //ABCD
            TextView text = (TextView) divItem.getChildAt(1);                 //选项
            // Selected state mirrors the entity's checked flag, so an option chosen earlier shows
            // as chosen again when the view is rebuilt.
            if (list.get(i).isChecked()) {
                option.setSelected(true);
            } else {
                option.setSelected(false);
            }
            text.setTextSize(fontSize);
            text.setText(
                    Html.fromHtml(
                            "<html><head><body>" + list.get(i).getName() + "</body></head></html>"
                    ));
            divItem.setOnClickListener(this);
            // The tag is the option's index in the list, read back in onClick to find the matching
            // entity.
            divItem.setTag(i);
        }
    }

    @Override
    public void onClick(View v) {
        // Assumes the parent holds one row per option, in the same order as getOptions, as
        // setJudgeQuestion builds it.
        int position = (Integer) v.getTag();                //取出选中的Tag
        LinearLayout parent = (LinearLayout) v.getParent(); //取出ViewGroup
        LinearLayout currentOption = (LinearLayout) v;      //传过来的选中的view变成Linearlayout
        PaperOptionEntity _option = mPaperQuestionEntity.getOptions().get(position); //获取点击的选项
        List<PaperOptionEntity> list = mPaperQuestionEntity.getOptions(); //获取所有的选项（ABCD）
        // Clearing every option first makes the choice single, so only the clicked one can end up
        // checked.
        for (int j = 0; j < list.size(); j++) {
            TextView option = ((TextView) ((LinearLayout) parent.getChildAt(j)).getChildAt(0));//解析动态tag判断ABCD选项状态
            option.setSelected(false);
            list.get(j).setChecked(false);                 //是否有焦点 selected相当于checked
        }
        // The clicked option's name replaces any earlier answer, so only one option is stored.
        if (StringUtil.isEmpty(mPaperQuestionEntity.getUserChoiceAnswer())) {
            mPaperQuestionEntity.setUserChoiceAnswer(_option.getName());   //将选中的option存入PaperQuestionEntityde UserChoiceAnswer中
        } else {
            String answer = _option.getName();  //将选中的option存入PaperQuestionEntityde UserChoiceAnswer中
            mPaperQuestionEntity.setUserChoiceAnswer(answer);
        }

        (_option).setChecked(!(_option).isChecked());              //点击选项之后判断其是否有焦点。默认false,true为点击后改变的状态
        // The loop above unchecked every option, so the toggle just before this line leaves the
        // clicked option checked and its letter view is selected here.
        TextView option = ((TextView) (currentOption).getChildAt(0));
        if ((_option).isChecked()) {
            option.setSelected(true);
        } else {
            option.setSelected(false);
        }
        // The listener receives the updated entity and the clicked index.
        if (mOnOptionCheckChangeListener != null) {
            //传参，mPaperQuestionEntity-Entity，position-选项
            mOnOptionCheckChangeListener.onOptionCheckChange(mPaperQuestionEntity, position);
        }
    }

    @Override
    public void addOnOptionCheckChangeListener(OnOptionCheckChangeListener listener) {
        super.addOnOptionCheckChangeListener(listener);
        mOnOptionCheckChangeListener = listener;
    }

    @Override
    public void clearOptionCheckedState() {
        super.clearOptionCheckedState();
        // Returns early when called before the question or views exist, for example before
        // onCreateView or after it returned null.
        if (mPaperQuestionEntity == null || divOptions == null) {
            return;
        }
        List<PaperOptionEntity> list = mPaperQuestionEntity.getOptions();
        // Indexes rows by option position, so the container must hold at least as many rows as
        // there are options.
        for (int i = 0; i < list.size(); i++) {
            LinearLayout divItem = (LinearLayout) divOptions.getChildAt(i);
            TextView option = (TextView) divItem.getChildAt(0);
            option.setSelected(false);
            list.get(i).setChecked(false);
        }
    }
}
