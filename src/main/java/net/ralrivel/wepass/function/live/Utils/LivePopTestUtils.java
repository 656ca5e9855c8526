/*
 * Loads an exam paper for a user from the server, scores it from the answers stored in its
 * questions, and opens the score screen with the results. Everything is shared through static
 * fields: getOtsExamData stores the response in mOtsData and the converted question list in
 * examTotalList. It then groups the questions by type name into mExamMap and calls
 * gotoWorkScoreActivity. That method runs computePaperScore over mExamMap before packing the
 * counts, the score and the JSON-serialised map into the Intent. So mOtsData and mExamMap must be
 * filled before either method is called directly; a later fetch overwrites them for every caller.
 */
package net.ralrivel.wepass.function.live.Utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.activity.WorkDoScoreActivity;
import net.ralrivel.wepass.function.work.convert.OtsDataConvert;
import net.ralrivel.wepass.function.work.result.OtsData;
import net.ralrivel.wepass.function.work.utils.OtsUtils;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class LivePopTestUtils
{

    /**
     * Question groups keyed by question type name; LinkedHashMap keeps the groups in the order
     * their type was first met in the paper. It is replaced on each successful fetch.
     */
    private static LinkedHashMap<String, List<PaperQuestionEntity>> mExamMap = new LinkedHashMap<String, List<PaperQuestionEntity>>();

    private static List<PaperQuestionEntity> examTotalList = new ArrayList<PaperQuestionEntity>();

    private static OtsData mOtsData;

    /**
     * Set from the size of the converted top-level list, so a composite question counts once
     * however many sub-questions it holds; computePaperScore does not reset it.
     */
    private static int questionCount = 0;//试卷题量（试题数量）
    private static int rightCount = 0;//答对的题量
    private static int answerCount = 0;//答题数量
    private static float score = 0.0f;//分数
    /**
     * Always equal to score after computePaperScore finishes; both are sent to the score screen.
     */
    private static float finalScore = 0.0f;//分数

    public static void getOtsExamData(final Context activity, final String userId, final String subjectId, final String paperId, String testType, final String
            subjectName)
    {
        // userId is sent under both testUserId and userId; testType is passed through unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("testUserId", userId);
        params.put("userId", userId);
        params.put("subjectId", subjectId);
        params.put("paperId", paperId);
        params.put("testType", testType);
        params.put("v", Configs.VERSION_V2);

        RequestParamsUtil.fillUserId(params);

        String url = Urls.OTS_EXAM;

        // The loading dialog opened here is cancelled first in both onFailure and onSuccess, so
        // every outcome of the request closes it.
        LoadingProgressDialog.showLoadingProgressDialog(activity);

        WepassHttpUtil.sendAsyncPostRequest(url, params, new HttpResponseCallback()
        {
            @Override
            public void onFailure(String requestPath, HttpMessage httpMessage)
            {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(activity, "获取试题失败，稍后重试", Toast.LENGTH_SHORT).show();
                Log.i("WorkDo", "testOts_exam -- onFailure:" + httpMessage.code + httpMessage.message);
            }


            @Override
            public void onSuccess(String requestPath, Map<String, String> params, HttpMessage httpMessage, Object jsonObj)
            {
                LoadingProgressDialog.cancelLoadingDialog();
                // The cast holds because OtsData.class is passed as the response type at the end
                // of the call.
                mOtsData = (OtsData) jsonObj;
                // Checks run left to right, so each level is known non-null before the next getter
                // is called on it; an empty psOutputDto list is treated the same as a missing
                // paper.
                if (null == mOtsData || null == mOtsData.getPaper() || null == mOtsData.getPaper().getPsOutputDto() || mOtsData.getPaper()
                        .getPsOutputDto().size() <= 0)
                {
                    Toast.makeText(activity, "此专业层次的教学资源暂未上线", Toast.LENGTH_SHORT).show();
                    return;
                }

                examTotalList = OtsDataConvert.otsDataConvert2List(mOtsData.getPaper(), 1);
                questionCount = examTotalList.size();

                // Checked again after conversion because a non-empty psOutputDto can still convert
                // to an empty list.
                if (examTotalList.size() == 0)
                {
                    Toast.makeText(activity, "此专业层次的教学资源暂未上线", Toast.LENGTH_SHORT).show();
                    return;
                }
                else
                {
                    //拆分试题
                    mExamMap = getSplitPaperEntityList(examTotalList);

                    gotoWorkScoreActivity(activity, paperId, subjectName);

                }
            }
        }, OtsData.class);
    }

    /**
     * Groups questions by type name and numbers each one within its group. Composite questions are
     * not added themselves; their sub-questions go in under the composite's type name, number and
     * isComposite flag. Example: [A single, C composite "Reading" with s1 and s2, B single] gives
     * {single: [A, B], Reading: [s1, s2]}, with indexes A=1, B=2, s1=1, s2=2. C gets index 2, the
     * size of its group after its sub-questions. An empty or null input returns an empty map.
     */
    public static LinkedHashMap<String, List<PaperQuestionEntity>> getSplitPaperEntityList(List<PaperQuestionEntity> entityList)
    {
        LinkedHashMap<String, List<PaperQuestionEntity>> examMap = new LinkedHashMap<String, List<PaperQuestionEntity>>();

        if (entityList != null && entityList.size() > 0)
        {
            for (int i = 0; i < entityList.size(); i++)
            {
                PaperQuestionEntity questionEntity = entityList.get(i);
                List<PaperQuestionEntity> questionList = null;
                if (questionEntity.getSubjectType() == QuestionTypeEnum.Composite.getValue())
                {
                    //复合题
                    List<PaperQuestionEntity> compositeQuestionList = questionEntity.getSubquestionList();
                    String questiontypename = questionEntity.getQuestiontypename();
                    for (int j = 0; j < compositeQuestionList.size(); j++)
                    {
                        if (examMap.containsKey(questiontypename))
                        {
                            questionList = examMap.get(questiontypename);
                        }
                        else
                        {
                            questionList = new ArrayList<PaperQuestionEntity>();
                            examMap.put(questiontypename, questionList);
                        }
                        questionList.add(compositeQuestionList.get(j));
                        // The index is the position within the type group, counted after the add,
                        // so it starts at 1.
                        compositeQuestionList.get(j).setIndex(questionList.size());
                        compositeQuestionList.get(j).setNumber(questionEntity.getNumber());
                        compositeQuestionList.get(j).setQuestiontypename(questionEntity.getQuestiontypename());
                        compositeQuestionList.get(j).setIsComposite(1);//设置子题为复合题
                    }
                }
                else
                {
                    String questiontypename = questionEntity.getQuestiontypename();
                    if (examMap.containsKey(questiontypename))
                    {
                        questionList = examMap.get(questiontypename);
                        questionList.add(questionEntity);
                    }
                    else
                    {
                        questionList = new ArrayList<PaperQuestionEntity>();
                        questionList.add(questionEntity);
                        examMap.put(questiontypename, questionList);
                    }
                }
                // questionList stays null only for a composite with no sub-questions, and then the
                // composite gets no index.
                if (questionList != null)
                    questionEntity.setIndex(questionList.size());

            }
        }
        return examMap;
    }

    /**
     * Recomputes the score from the current mExamMap before reading the counters, so the extras
     * match the current answers. mOtsData must already be set, because its ids are read below.
     */
    public static void gotoWorkScoreActivity(Context activity, String paperId, String paperTitle)
    {
        //计算分数;
        computePaperScore();

        Intent intent = new Intent(activity, WorkDoScoreActivity.class);
        intent.putExtra("paperId", paperId);
        intent.putExtra("score", score);//本次作业获得分数
        intent.putExtra("finalScore", finalScore);//本次作业获得分数
        intent.putExtra("answerCount", answerCount);//答题数量
        intent.putExtra("rightCount", rightCount);//答对数量
        intent.putExtra("questionCount", questionCount);//试卷题量
        intent.putExtra("paperTitle", paperTitle);//[作业名称]
        // The grouped questions travel as a Gson JSON string, not as a map object.
        intent.putExtra("examMap", GsonUtils.toJson(mExamMap));
        intent.putExtra("subjectId", "");
        intent.putExtra("testType", TestTypeEnum.FreeVolumeModel.getValue());
        intent.putExtra("subjectName", paperTitle);
        intent.putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());

        intent.putExtra("studentTestActivityScoreId", mOtsData.getStudentTestActivityScoreId());

        intent.putExtra("answerPaperRecordId", mOtsData.getAnswerPaperRecordId());
        intent.putExtra("pageCommitType", PageCommitTypeEnum.ByQuestion.getValue());//按题保存
        intent.putExtra("targetActivity", "net.ralrivel.wepass.function.work.activity.WorkDoScoreActivity");
        intent.putExtra("isComplete", true);
        activity.startActivity(intent);

    }

    /**
     * Only single-choice, multiple-choice, judgement and blank-filling questions add to score,
     * rightCount and answerCount (those with a checked option or a blank answer). Other types are
     * left untouched.
     */
    public static void computePaperScore()
    {
        // Counters are zeroed so repeated calls do not add up; questionCount is left as set by the
        // fetch.
        score = 0f;
        rightCount = 0;
        answerCount = 0;

        for (String key : mExamMap.keySet())
        {
            List<PaperQuestionEntity> questionList = mExamMap.get(key);
            for (int i = 0; i < questionList.size(); i++)
            {
                PaperQuestionEntity subject = questionList.get(i);
                int type = subject.getSubjectType();
                if (type == QuestionTypeEnum.SingleSelection.getValue() || type == QuestionTypeEnum.MultiSelection.getValue() || type ==
                        QuestionTypeEnum.Judgement.getValue())
                {
                    // A choice question is right only when the checked options exactly match the
                    // letters in the solution. isRight starts true, and any mismatch clears it: a
                    // solution letter left unchecked, or a non-solution letter checked.
                    boolean isRight = true;//默认答对了
                    boolean answered = false;

                    for (int j = 0; j < subject.getOptions().size(); j++)
                    {
                        PaperOptionEntity option = (PaperOptionEntity) subject.getOptions().get(j);
                        answered = answered || option.isChecked();
                        // The option's letter comes from its position j, using the judgement
                        // letter table for judgement questions. Example: solution "AC" with A and
                        // C checked stays right; with only A checked, C is unchecked and it
                        // becomes wrong; with A, B and C checked, B is checked but not in the
                        // solution, so it is wrong.
                        String questionRight = type == QuestionTypeEnum.Judgement.getValue() ? WepassConstant.JUDGE_OPTION_LETTER[j] : WepassConstant.OPTIONLETTER[j]; //当前选项字母
                        // An empty solution marks the question wrong as soon as it has any option.
                        if (StringUtil.isEmpty(subject.getSolution()))
                            isRight = false;
                        else if (subject.getSolution().contains(questionRight))
                        {
                            if (!option.isChecked()) //当前没选
                                isRight = false;
                        }
                        else //只要有一个不对，即认为本题错
                        {
                            if (option.isChecked()) //当前选了
                                isRight = false;
                        }
                    }

                    subject.setRight(isRight);
                    // A question counts as answered if any option is checked, even when it is
                    // scored wrong.
                    if (answered)
                    {
                        answerCount++;
                    }
                    if (isRight)
                    {
                        score += subject.getScore();
                        rightCount++;
                    }
                }
                else if (type == QuestionTypeEnum.BlankFilling.getValue())
                {
                    // Blank filling correctness is delegated to OtsUtils; answered means the
                    // user's blank answer list is non-null and non-empty.
                    subject.setRight(OtsUtils.computeBlankFillingIsRight(subject));
                    if (subject.getUserBlankFillingAnswer() != null && subject.getUserBlankFillingAnswer().size() != 0)
                    {
                        answerCount++;
                    }

                    if (OtsUtils.computeBlankFillingIsRight(subject))
                    {
                        score += subject.getScore();
                        rightCount++;
                    }
                }
            }
        }

        finalScore = score;
    }
}
