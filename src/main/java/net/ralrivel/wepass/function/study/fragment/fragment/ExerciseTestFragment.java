/*
 * Lists the exam points of one subject that have questions and opens the answering screen for the
 * tapped point. onCreateView builds a bare ListView, then initData posts the subject id and fills
 * mPoints and a parallel list of labels from the reply, keeping list position and mPoints index
 * aligned for the click handler. A network failure swaps in a retry layout whose click restores
 * the list and requests again.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.QuestionEntity;
import net.ralrivel.wepass.entity.QuestionPO;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 考点练习：列出科目(参数 "subject")下有试题的考点，点一项进入作答
 */
public class ExerciseTestFragment extends BaseFragment {
    private ListView mListView;
    private SubjectEnitiy mSubject;
    /**
     * Same order as the adapter labels, so mPoints.get(position) in the click handler is the
     * tapped point; cleared before each refill.
     */
    private List<QuestionEntity> mPoints = new ArrayList<QuestionEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The "subject" argument must be present, since subjectId() and the intent extras both
        // dereference mSubject.
        mSubject = (SubjectEnitiy) getArguments().getSerializable("subject");
        mListView = new ListView(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoWorkDoActivity(mPoints.get(position));
            }
        });
        setContentView(mListView);
        initData();
        return root;
    }

    private String subjectId() {
        // Prefers the subject's subjectId and falls back to its id when that is empty, so the
        // request and the intent always send the same value.
        return StringUtil.isNotEmpty(mSubject.getSubjectId()) ? mSubject.getSubjectId() : mSubject.getId();
    }

    private void initData() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("subjectId", subjectId());
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_QUESTION, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Checked first so a system error shows its dialog and leaves the current view
                // untouched.
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // -1 is handled as no network; the retry click puts mListView back as content
                // before reloading, since the no-network layout replaced it.
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setContentView(mListView);
                            initData();
                        }
                    });
                    return;
                }
                mPoints.clear();
                List<String> names = new ArrayList<String>();
                // The reply is used only when arg2 is 0 and obj is non-null; any other code falls
                // through with no list and ends on the no-data layout.
                List<QuestionEntity> list = msg.arg2 == 0 && msg.obj != null ? ((QuestionPO) msg.obj).getDataList() : null;
                for (int i = 0; list != null && i < list.size(); i++) {
                    // Points without a questionId are dropped; a kept point named "A" with 12
                    // questions is labelled "A（12题）".
                    if (StringUtil.isNotEmpty(list.get(i).getQuestionId())) {
                        mPoints.add(list.get(i));
                        names.add(list.get(i).getName() + "（" + list.get(i).getQuestionNum() + "题）");
                    }
                }
                if (mPoints.isEmpty()) {
                    showNoDataLayout(getString(R.string.common_no_data));
                } else {
                    mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
                }
            }
        }, 0, new TypeToken<QuestionPO>() {
        });
    }

    private void gotoWorkDoActivity(QuestionEntity entity) {
        // A listed point with 0 questions shows a toast instead of opening the answering screen.
        if (entity.getQuestionNum() == 0) {
            Toast.makeText(getActivity(), "亲,目前没有可供练习的题目。", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), WorkDoActivity.class);
        intent.putExtra("subjectId", subjectId());
        intent.putExtra("subjectName", mSubject.getName());
        intent.putExtra("paperId", entity.getQuestionId());
        intent.putExtra("paperName", entity.getName());
        intent.putExtra("questionCount", entity.getQuestionNum());
        intent.putExtra("testType", TestTypeEnum.ExerciseTest.getValue());
        intent.putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());
        // Started from the hosting activity with request code 30100, so the result reaches that
        // activity's onActivityResult rather than this fragment's.
        getActivity().startActivityForResult(intent, 30100);
    }
}
