/*
 * Opens one course's chapters by building a LessonCourse from whichever Intent extras are present,
 * then handing it to SingleFragmentActivity to show LessonStructureFragment. The extras must be
 * written before super.onCreate, because the parent reads them there.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.os.Bundle;

import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.entity.LessonCourse;
import net.ralrivel.wepass.function.lesson.fragment.LessonStructureFragment;

/**
 * 网课章节页：课程来自 extra "recommendNetworkList"，或推送/商品的 "xg_subjectid"、"xg_subject_name"，
 * 或 "subjectId"、"subjectName"；以课程结构显示其章节
 */
public class LessonChapterActivity extends SingleFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LessonCourse course = new LessonCourse();
        // The sources are tried in a fixed order: a RecommendNetworkList object first, then the
        // xg_ extras, and only then subjectId/subjectName.
        RecommendNetworkList network = (RecommendNetworkList) getIntent().getSerializableExtra("recommendNetworkList");
        if (network != null) {
            course.setId(network.getId());
            course.setName(network.getName());
        } else if (getIntent().hasExtra("xg_subjectid")) {
            course.setId(getIntent().getStringExtra("xg_subjectid"));
            course.setName(getIntent().getStringExtra("xg_subject_name"));
        } else {
            course.setId(getIntent().getStringExtra("subjectId"));
            course.setName(getIntent().getStringExtra("subjectName"));
        }
        // The parent creates its fragment from the "fragment" class extra and passes all extras as
        // arguments; LessonStructureFragment reads "LessonCourse" from them.
        getIntent().putExtra("fragment", LessonStructureFragment.class);
        getIntent().putExtra("LessonCourse", course);
        // Must come after the extras are put, or the parent would find no fragment class.
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so the header set up by the parent is already in place.
        setHeaderTitle(course.getName());
    }
}
