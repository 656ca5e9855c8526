/*
 * Builds the learning objective summary page: a scroll view with one text row per objective
 * category. Each row shows the chosen names joined by "、", or "未设置" when there are none. rows()
 * supplies a title, a selected list and a request code for each row. updateRows() rebuilds every
 * row from that data. register() hooks the host activity's update listener so that each objective
 * change calls updateRows() again. Tapping a row hands its request code to the host's
 * fragmentCallback. Subclasses override register() and rows() to reuse the same rendering with
 * another host and cache.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.study.fragment.activity.LearningObjectivesActivity;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.function.study.fragment.listener.IsUpdateListenObjectListener;

/**
 * 学习目标管理(第0页)：列出每一类已选的内容，点一行把对应的请求码交给宿主翻到那一页
 */
public class LearningObjectiveManagementFragment extends BaseFragment {
    /**
     * Holds the rows and is rebuilt on every update; it stays null until onCreateView runs, so
     * updateRows() does nothing before then.
     */
    private LinearLayout mRowsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView root = new ScrollView(getActivity());
        mRowsLayout = new LinearLayout(getActivity());
        mRowsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(mRowsLayout);
        // mRowsLayout is already created above, so a listener callback that fires right after
        // registration can rebuild rows safely.
        register();
        updateRows();
        return root;
    }

    protected void register() {
        ((LearningObjectivesActivity) mActivity).setIsUpdateListenObjectListener(new IsUpdateListenObjectListener() {
            @Override
            public void UpdateListenObjectives() {
                updateRows();
            }
        });
    }

    /** 每行：标题、已选内容、请求码 */
    protected Object[][] rows() {
        // Each entry keeps the layout [title, List<LearningObjective>, Integer request code], and
        // updateRows() casts indexes 1 and 2 on that basis.
        LearningObjectiveCacheManager m = LearningObjectiveCacheManager.getInstance();
        return new Object[][]{
                {"层次", pick(m.getDegreeDatas(), LearningObjectiveTypeEnum.Level), 39030},
                {"专业", pick(m.getProfessionDatas(), LearningObjectiveTypeEnum.Profession), 39010},
                {"自考时间", pick(m.getExamDatas(), LearningObjectiveTypeEnum.SelfStudyExaminationTime), 39070},
                {"地区", pick(m.getLocaleDatas(), LearningObjectiveTypeEnum.Area), 39050},
                {"科目", pick(m.getSubjectDatas(), LearningObjectiveTypeEnum.Subject), 39040},
                {"学习时间", pick(m.getDayTimeDatas(), LearningObjectiveTypeEnum.StudyTime), 39080},
                {"学习时间段", pick(m.getHourTimeDatas(), LearningObjectiveTypeEnum.StudyTimeRange), 39060},
                {"是否参加过自考", pick(m.getIsExamDatas(), LearningObjectiveTypeEnum.hadEverTakenSelfExamination), 39020},
                {"准备几年完成自考", pick(m.getSeveralYears(), LearningObjectiveTypeEnum.severalYears), 39090}};
    }

    /**
     * Prefers the cache manager's current list. When that list is null, it falls back to the saved
     * objectives of the given type. A non-null empty list is kept as it is, so the row shows
     * "未设置".
     */
    private static List<LearningObjective> pick(List<LearningObjective> current, LearningObjectiveTypeEnum type) {
        return current != null ? current : LearningObjectiveChoiceFragment.learningObjectives(type.getValue());
    }

    protected void updateRows() {
        if (mRowsLayout == null) {
            return;
        }
        // Clearing first keeps repeated updates from stacking duplicate rows.
        mRowsLayout.removeAllViews();
        int padding = (int) getResources().getDimension(R.dimen.length_30);
        for (final Object[] row : rows()) {
            StringBuilder names = new StringBuilder();
            @SuppressWarnings("unchecked")
            List<LearningObjective> items = (List<LearningObjective>) row[1];
            // A null list is treated as no selection.
            for (int i = 0; items != null && i < items.size(); i++) {
                String name = items.get(i).getName();
                // Request code 39070 marks the exam-time row; the boxed Integer is compared by
                // value. A name that is not a number throws inside the try, and the raw name is
                // kept.
                if (row[2].equals(39070)) {
                    try {
                        // 自考时间存的是毫秒时间戳，与考期页一样显示为考期
                        name = new SimpleDateFormat("yyyy年MM月").format(new Date(Long.valueOf(name))) + "考期";
                    } catch (Exception e) {
                    }
                }
                // The separator goes only between names: ["A","B"] becomes "A、B".
                names.append(i > 0 ? "、" : "").append(name);
            }
            TextView textView = new TextView(getActivity());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
            textView.setText(row[0] + "：" + (names.length() > 0 ? names : "未设置"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // row is final per iteration, so each listener sends its own row's code.
                    mActivity.fragmentCallback((Integer) row[2]);
                }
            });
            mRowsLayout.addView(textView);
        }
    }
}
