/*
 * Shows the chapter names of the course passed as the "LessonCourse" argument. Each time the view
 * is created it requests the course's chapter list and fills a plain text list; an empty result
 * shows a single "暂无章节" row, and a failure shows a toast. The callbacks check getActivity because
 * they can arrive after the fragment has gone.
 */
package net.ralrivel.wepass.function.lesson.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.function.lesson.entity.LessonCourse;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 课程结构：参数"LessonCourse"指定的网课的章节列表
 */
public class LessonStructureFragment extends Fragment {
    /**
     * Passed to WepassHttpUtil as the request URL, in the same way other screens pass Urls
     * constants.
     */
    private static final String CHAPTER_LIST = "education.network.chapterList";

    private TextView mTvTitle;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lesson_structure_fragment, container, false);
        mTvTitle = (TextView) root.findViewById(R.id.lesson_structure_title);
        mListView = (ListView) root.findViewById(R.id.lesson_structure_list);
        // Precondition: the arguments must hold a LessonCourse under this key, as
        // LessonChapterActivity puts it; without one this line throws.
        LessonCourse course = (LessonCourse) getArguments().getSerializable("LessonCourse");
        mTvTitle.setText(course.getName());
        // Runs on every onCreateView, so a recreated view sends the request again.
        loadChapters(course.getId());
        return root;
    }

    private void loadChapters(String networkId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("networkId", networkId);
        // Adds the current user's id to the request parameters.
        RequestParamsUtil.fillUserId(params);
        WepassHttpUtil.sendAsyncGetRequest(CHAPTER_LIST, params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String url, Map<String, String> requestParams, HttpMessage httpMessage, Object responseObj) {
                ChapterList chapterList = (ChapterList) responseObj;
                List<String> names = new ArrayList<String>();
                // A null response or a null chapter list both count as no chapters.
                if (chapterList != null && chapterList.getChapterList() != null) {
                    for (Chapter chapter : chapterList.getChapterList()) {
                        names.add(chapter.getName());
                    }
                }
                // A placeholder row, so an empty course shows a message instead of a blank list.
                if (names.isEmpty()) {
                    names.add("暂无章节");
                }
                // If the fragment was detached before the response arrived, getActivity is null
                // and the list is left alone.
                if (getActivity() != null) {
                    mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
                }
            }

            @Override
            public void onFailure(String url, HttpMessage message) {
                // The same detach check, so no toast is built without a context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message.message, Toast.LENGTH_SHORT).show();
                }
            }
        }, ChapterList.class);
    }
}
