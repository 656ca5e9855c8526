/*
 * Turns a paper made of sections, each holding a list of questions, into one flat list of
 * PaperQuestionEntity objects in section and question order. otsDataConvert2List drops any
 * question whose answer mode is not one of six supported kinds, maps the rest to a numeric type
 * and hands each to the per-question converter. That converter copies the stem, score and
 * explanation, and builds options through the answer-area helper. It derives the solution from the
 * options' positions. Only in by-question commit mode does it restore an earlier recorded answer.
 * Composite questions are converted one level deep into a list of sub-question entities.
 */
package net.ralrivel.wepass.function.work.convert;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.result.OtsAnswerArea;
import net.ralrivel.wepass.function.work.result.OtsAnswerRecordContent;
import net.ralrivel.wepass.function.work.result.OtsPaper;
import net.ralrivel.wepass.function.work.result.OtsPaperQuestion;
import net.ralrivel.wepass.function.work.result.OtsPaperQuestionAnswer;
import net.ralrivel.wepass.function.work.result.OtsPsOutputDto;
import net.ralrivel.wepass.function.work.result.OtsSubQuestion;
import net.ralrivel.wepass.function.work.result.option.OtsOptionChoice;
import net.ralrivel.wepass.function.work.utils.OtsUtils;
import net.ralrivel.wepass.utils.SignUtils;

/**
 * @description ots卷 数据转换
 */
public class OtsDataConvert {

    /**
     * Builds a new list with one option per choice, taking the choice id as its number and its
     * content as its name. A null area or an empty or null choice list gives an empty list, never
     * null. Each call returns fresh objects, so callers can set checked flags without touching
     * another question's options.
     */
    private static List<PaperOptionEntity> convertOtsPaperQuestion2SubjectEntity(OtsAnswerArea otsAnswerArea) {
        List<PaperOptionEntity> options = new ArrayList<PaperOptionEntity>();
        if (otsAnswerArea == null) {
            return options;
        }
        List<OtsOptionChoice> optionChoices = otsAnswerArea.getOptionList();
        if (optionChoices == null || optionChoices.isEmpty()) {
            return options;
        }
        PaperOptionEntity paperOption = null;
        for (OtsOptionChoice choice : optionChoices) {
            paperOption = new PaperOptionEntity();
            paperOption.setNumber(choice.getId());
            paperOption.setName(choice.getContent());
            options.add(paperOption);
        }
        return options;
    }

    /**
     * 将试题数据转换为PaperQuestionEntity，并为其成员变量赋相应的值供pager使用
     *
     * @param onePaperQuestion
     * @param value
     * @param pageCommitType
     * @return
     */
    private static PaperQuestionEntity convertOtsPaperQuestion2SubjectEntity(OtsPaperQuestion onePaperQuestion,
            int value, int pageCommitType) {
        // The value parameter is the numeric question type looked up from the answer mode. The
        // result stays partly empty for kinds without a branch below, for example no options for
        // essay or blank-filling questions.
        PaperQuestionEntity subject = new PaperQuestionEntity();
        subject.setScore(onePaperQuestion.getScore());
        // A composite question whose type name is 案例题 is switched to the essay branch. Its
        // sub-question list is then never converted, and its answer content becomes the solution.
        int subjectType = value;
        if (onePaperQuestion.getQuestiontypename().equals("案例题") && subjectType == QuestionTypeEnum.Composite.getValue()) {
            // 案例题作为问答题显示
            subjectType = QuestionTypeEnum.EssayQuestion.getValue();
        }
        subject.setSubjectType(subjectType);
        subject.setNumber(onePaperQuestion.getSequenceNumber());
        subject.setName(onePaperQuestion.getStem());
        subject.setParse(onePaperQuestion.getSolvingProcess());
        subject.setId(onePaperQuestion.getQuestionId());
        subject.setQuestiontypename(onePaperQuestion.getQuestiontypename());
        // The saved answer content is shared by every branch below, and each one checks it for
        // null before restoring anything.
        OtsAnswerRecordContent otsAnswerRecordContent = onePaperQuestion.getAnswerRecord().getContent();
        if (subjectType == QuestionTypeEnum.SingleSelection.getValue()
                || subjectType == QuestionTypeEnum.MultiSelection.getValue()) {
            String solution = null;
            // Options are built before the solution, because the solution is spelled with letters
            // chosen by each option's position in this list.
            List<PaperOptionEntity> options = convertOtsPaperQuestion2SubjectEntity(onePaperQuestion.getAnswerArea());
            subject.setOptions(options);
            StringBuilder solutionBuilder = new StringBuilder();
            StringBuilder solutionBuilderM = new StringBuilder();
            if (subjectType == QuestionTypeEnum.SingleSelection.getValue()) {
                if (onePaperQuestion.getAnswer() != null) {
                    String answerId = onePaperQuestion.getAnswer().getId();
                    // Each option whose id equals the answer id adds the letter at its index. With
                    // options a1, a2, a3 and answer a2, index 1 matches and the solution is
                    // OPTIONLETTER[1]. If no id matches, the solution is an empty string while
                    // answerId is still stored.
                    for (int i = 0; i < options.size(); i++) {
                        if (options.get(i).getNumber()
                                .equals(answerId)) {
                            solutionBuilder.append(WepassConstant.OPTIONLETTER[i]);
                        }
                    }
                    solution = solutionBuilder.toString();
                    subject.setSolution(solution);
                    subject.setAnswerId(answerId);

                } else {
                    subject.setSolution("");
                }

                // An earlier answer is restored only when the page commits by question: the
                // matching option is marked checked and its id is kept as the previous answer id.
                // If the recorded id matches no option, nothing is checked and no previous id is
                // set.
                if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && otsAnswerRecordContent != null &&
                        StringUtil.isNotEmpty(otsAnswerRecordContent.getId())) {

                    for (PaperOptionEntity paperOptionEntity : subject.getOptions()) {
                        if (paperOptionEntity.getNumber().equals(otsAnswerRecordContent.getId())) {
                            paperOptionEntity.setChecked(true);
                            subject.setPreAnswerId(otsAnswerRecordContent.getId());
                        }

                    }

                }
            } else if (subjectType == QuestionTypeEnum.MultiSelection.getValue()) {
                if (onePaperQuestion.getAnswer() != null) {
                    List<String> answerIdLists = onePaperQuestion.getAnswer().getIdList();
                    // Letters follow option order, not the order of the answer list. Options x, y,
                    // z with right ids [z, x] give OPTIONLETTER[0] then OPTIONLETTER[2].
                    for (int i = 0; i < options.size(); i++) {
                        if (answerIdLists.contains(options.get(i).getNumber())) {
                            solutionBuilderM.append(WepassConstant.OPTIONLETTER[i]);
                        }
                    }
                    solution = solutionBuilderM.toString();
                    subject.setSolution(solution);
                    subject.setIdList(answerIdLists);
                } else {
                    subject.setSolution("");
                }
                // Every option whose id is in the recorded list is checked.
                if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && otsAnswerRecordContent != null &&
                        otsAnswerRecordContent.getIdList() != null) {

                    for (PaperOptionEntity paperOptionEntity : subject.getOptions()) {
                        if (otsAnswerRecordContent.getIdList().contains(paperOptionEntity.getNumber())) {
                            paperOptionEntity.setChecked(true);
                        }

                    }
                    // The recorded id list is stored as given, even if none of its ids match an
                    // option.
                    subject.setPreIdList(otsAnswerRecordContent.getIdList());
                }

            }
        } else if (subjectType == QuestionTypeEnum.Judgement.getValue()) {
            List<PaperOptionEntity> options = convertOtsPaperQuestion2SubjectEntity(onePaperQuestion.getAnswerArea());
            subject.setOptions(options);
            // The judgement solution comes from OtsUtils, using the same freshly built options
            // that the restore step below then marks.
            subject.setSolution(OtsUtils.getJudgementSolution(onePaperQuestion.getAnswer(), options));
            // An earlier answer is restored as for a single choice.
            if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && otsAnswerRecordContent != null &&
                    StringUtil.isNotEmpty(otsAnswerRecordContent.getId())) {
                for (PaperOptionEntity paperOptionEntity : options) {
                    if (paperOptionEntity.getNumber().equals(otsAnswerRecordContent.getId())) {
                        paperOptionEntity.setChecked(true);
                        subject.setPreAnswerId(otsAnswerRecordContent.getId());
                    }
                }
            }
        } else if (subjectType == QuestionTypeEnum.EssayQuestion.getValue()) {
            subject.setParse(onePaperQuestion.getSolvingProcess());
            OtsPaperQuestionAnswer otsPaperQuestionAnswer = onePaperQuestion.getAnswer();
            if (otsPaperQuestionAnswer != null) {
                subject.setSolution(otsPaperQuestionAnswer.getContent());
            }
            if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && otsAnswerRecordContent != null &&
                    StringUtil.isNotEmpty(otsAnswerRecordContent.getContent())) {
                // Tags are stripped from the saved text once for each setter. The same cleaned
                // text seeds both the previous answer and the editable current answer, so the two
                // start out equal.
                subject.setPreUserShortAnswer(SignUtils.removeTag(otsAnswerRecordContent.getContent()));
                subject.setUserShortAnswer(SignUtils.removeTag(otsAnswerRecordContent.getContent()));
            }
        } else if (subjectType == QuestionTypeEnum.BlankFilling.getValue()) {
            if (onePaperQuestion.getAnswer() != null) {
                subject.setAnswerPairList(onePaperQuestion.getAnswer().getPairList());
            }
            if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && otsAnswerRecordContent != null) {
                // The map is keyed by blank number, parsed as an int from each saved pair's id,
                // with the typed text as its value. Pairs with a null id are skipped, and a later
                // pair with the same id replaces an earlier one. A non-numeric id makes parseInt
                // throw NumberFormatException.
                HashMap<Integer, String> oneMap = new HashMap<Integer, String>();
                // Unlike the sub-question case, this restore runs even when the saved content
                // string is empty, as long as the content object exists.
                if (otsAnswerRecordContent.getPairList().size() != 0) {
                    for (OtsAnswerRecordContent otsAnswerRecordContentTemp : otsAnswerRecordContent.getPairList()) {
                        if (otsAnswerRecordContentTemp.getId()!= null) {
                            oneMap.put(Integer.parseInt(otsAnswerRecordContentTemp.getId()),otsAnswerRecordContentTemp.getContent());
                        }
                    }
                }
                // Inside this branch the content was already checked non-null, so the flag is true
                // whenever the branch runs, even if the map ends up empty.
                subject.setPreBlankFillingDone(onePaperQuestion.getAnswerRecord() != null && onePaperQuestion
                        .getAnswerRecord().getContent() != null ? true : false);
                // One map object is passed to both setters.
                subject.setPreUserBlankFillingAnswer(oneMap);
                subject.setUserBlankFillingAnswer(oneMap);
                Log.i("OtsDataConvert", "convertOtsPaperQuestion2SubjectEntity: size" + oneMap.size());
            }
        } else if (subjectType == QuestionTypeEnum.Composite.getValue()) {
            List<OtsSubQuestion> otsSubQuestionList = onePaperQuestion.getSubqustionList();
            List<PaperQuestionEntity> paperQuestionEntityList = new ArrayList<PaperQuestionEntity>();
            PaperQuestionEntity paperQuestionEntity = null;
            // rankIndex counts only the sub-questions that are kept. Answer modes [single, empty,
            // blank] give indices 0 and 1, with the skipped one leaving no gap.
            int rankIndex = 0;
            for (OtsSubQuestion otsSubQuestion : otsSubQuestionList) {

                // Sub-questions with an empty answer mode get no entity at all.
                if (StringUtil.isEmpty(otsSubQuestion.getAnswerMode())) {
                    continue;
                }
                paperQuestionEntity = new PaperQuestionEntity();
                paperQuestionEntity.setQuestionId(otsSubQuestion.getQuestionId());

                paperQuestionEntity.setScore(otsSubQuestion.getScore());
                // A parent index of -1 is given to every sub-question, while its own position goes
                // into index.
                paperQuestionEntity.setParentIndex(-1);
                paperQuestionEntity.setIndex(rankIndex);
                // The type stays -1 when the answer mode is non-empty but matches none of the five
                // branches below. Such a sub-question is still added with no options or solution.
                int mySubjectType = -1;

                // The sub-question's saved content drives the same by-question restore as for
                // top-level questions, branch by branch.
                OtsAnswerRecordContent myOtsAnswerRecordContent = otsSubQuestion.getAnswerRecord().getContent();
                if (otsSubQuestion.getAnswerMode().equals(QuestionTypeEnum.SingleSelection.getExt())) {
                    mySubjectType = QuestionTypeEnum.SingleSelection.getValue();
                    // Unlike the top-level single choice, the solution here is built by OtsUtils,
                    // and a missing answer leaves answerId null rather than skipping it.
                    String answerId = otsSubQuestion.getAnswer() == null ? null : otsSubQuestion.getAnswer().getId();
                    List<PaperOptionEntity> options = convertOtsPaperQuestion2SubjectEntity(otsSubQuestion
                            .getAnswerArea());
                    paperQuestionEntity.setOptions(options);
                    paperQuestionEntity.setSolution(OtsUtils.getSingleSelectionSolution(otsSubQuestion.getAnswer(),
                            options));
                    paperQuestionEntity.setAnswerId(answerId);

                    if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && myOtsAnswerRecordContent !=
                            null &&
                            StringUtil.isNotEmpty(myOtsAnswerRecordContent.getId())) {
                        for (PaperOptionEntity paperOptionEntity : options) {
                            if (paperOptionEntity.getNumber().equals(myOtsAnswerRecordContent.getId())) {
                                paperOptionEntity.setChecked(true);
                                paperQuestionEntity.setPreAnswerId(myOtsAnswerRecordContent.getId());
                            }

                        }

                    }
                } else if (otsSubQuestion.getAnswerMode().equals(QuestionTypeEnum.MultiSelection.getExt())) {
                    mySubjectType = QuestionTypeEnum.MultiSelection.getValue();
                    List<PaperOptionEntity> options = convertOtsPaperQuestion2SubjectEntity(otsSubQuestion
                            .getAnswerArea());
                    paperQuestionEntity.setOptions(options);
                    paperQuestionEntity.setSolution(OtsUtils.getMultiSelectionSolution(otsSubQuestion.getAnswer(),
                            options));
                    // The right ids, as for a top-level multiple choice: the review marks its options from them.
                    if (otsSubQuestion.getAnswer() != null) {
                        paperQuestionEntity.setIdList(otsSubQuestion.getAnswer().getIdList());
                    }

                    if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && myOtsAnswerRecordContent !=
                            null &&
                            myOtsAnswerRecordContent.getIdList() != null) {
                        for (PaperOptionEntity paperOptionEntity : options) {
                            if (myOtsAnswerRecordContent.getIdList().contains(paperOptionEntity.getNumber())) {
                                paperOptionEntity.setChecked(true);
                            }

                        }
                        // As at the top level, the recorded list is kept even when no option id
                        // matched it.
                        paperQuestionEntity.setPreIdList(myOtsAnswerRecordContent.getIdList());
                    }

                } else if (otsSubQuestion.getAnswerMode().equals(QuestionTypeEnum.Judgement.getExt())) {
                    mySubjectType = QuestionTypeEnum.Judgement.getValue();
                    List<PaperOptionEntity> options = convertOtsPaperQuestion2SubjectEntity(otsSubQuestion
                            .getAnswerArea());
                    paperQuestionEntity.setOptions(options);
                    paperQuestionEntity.setSolution(OtsUtils.getJudgementSolution(otsSubQuestion.getAnswer(),
                            options));

                    if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && myOtsAnswerRecordContent !=
                            null &&
                            StringUtil.isNotEmpty(myOtsAnswerRecordContent.getId())) {
                        for (PaperOptionEntity paperOptionEntity : options) {
                            if (paperOptionEntity.getNumber().equals(myOtsAnswerRecordContent.getId())) {
                                paperOptionEntity.setChecked(true);
                                paperQuestionEntity.setPreAnswerId(myOtsAnswerRecordContent.getId());
                            }

                        }

                    }
                } else if (otsSubQuestion.getAnswerMode().equals(QuestionTypeEnum.BlankFilling.getExt())) {
                    mySubjectType = QuestionTypeEnum.BlankFilling.getValue();
                    if (otsSubQuestion.getAnswer() != null) {
                        paperQuestionEntity.setAnswerPairList(otsSubQuestion.getAnswer().getPairList());
                    }
                    // This sub-question restore needs a non-empty content string as well as a
                    // non-null record, even though the blanks themselves are read from the pair
                    // list.
                    if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && myOtsAnswerRecordContent !=
                            null &&
                            StringUtil.isNotEmpty(myOtsAnswerRecordContent.getContent())) {
                        HashMap<Integer, String> oneMap = new HashMap<Integer, String>();
                        if (myOtsAnswerRecordContent.getPairList().size() != 0) {
                            for (OtsAnswerRecordContent otsAnswerRecordContentTemp : myOtsAnswerRecordContent
                                    .getPairList()) {
                                if (otsAnswerRecordContentTemp.getId()!= null) {
                                    oneMap.put(Integer.parseInt(otsAnswerRecordContentTemp.getId()),otsAnswerRecordContentTemp.getContent());
                                }
                            }
                        }
                        // The flag is always true here, because the enclosing condition already
                        // required the record content to be non-null.
                        paperQuestionEntity.setPreBlankFillingDone(myOtsAnswerRecordContent != null);
                        paperQuestionEntity.setPreUserBlankFillingAnswer(oneMap);
                        paperQuestionEntity.setUserBlankFillingAnswer(oneMap);
                        Log.i("OtsDataConvert", "convertOtsPaperQuestion2SubjectEntity: size" + oneMap.size());
                    }

                } else if (otsSubQuestion.getAnswerMode().equals(QuestionTypeEnum.EssayQuestion.getExt())) {
                    mySubjectType = QuestionTypeEnum.EssayQuestion.getValue();
                    if (otsSubQuestion.getAnswer() != null) {
                        paperQuestionEntity.setSolution(otsSubQuestion.getAnswer().getContent());
                    }

                    if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && myOtsAnswerRecordContent !=
                            null &&
                            StringUtil.isNotEmpty(myOtsAnswerRecordContent.getContent())) {
                        paperQuestionEntity.setPreUserShortAnswer(SignUtils.removeTag(myOtsAnswerRecordContent
                                .getContent()));
                        paperQuestionEntity.setUserShortAnswer(SignUtils.removeTag(myOtsAnswerRecordContent
                                .getContent()));
                    }

                }

                // The type is set after the branches so that unmatched modes keep the -1 default.
                // The number is the sub-question's integer sequence turned into text.
                paperQuestionEntity.setSubjectType(mySubjectType);
                paperQuestionEntity.setNumber(String.valueOf(otsSubQuestion.getSequence()));
                paperQuestionEntity.setName(otsSubQuestion.getStem());
                paperQuestionEntity.setParse(otsSubQuestion.getSolvingProcess());
                paperQuestionEntityList.add(paperQuestionEntity);
                // The index is advanced only after the entity is added, so indices stay dense
                // across skipped sub-questions.
                rankIndex = rankIndex + 1;
            }
            subject.setSubquestionList(paperQuestionEntityList);

        }

        return subject;
    }

    /**
     * 将试卷数据转化为List<PaperQuestionEntity>
     *
     * @param paper
     * @param value
     * @return
     */
    public static List<PaperQuestionEntity> otsDataConvert2List(OtsPaper paper, int value) {
        List<PaperQuestionEntity> result = new ArrayList<PaperQuestionEntity>();
        PaperQuestionEntity paperQuestionEntity = null;
        // Sections are walked in order, and the result keeps the order of questions within each
        // section. A paper with no sections returns an empty list rather than null.
        List<OtsPsOutputDto> otsPsOutputList = paper.getPsOutputDto();

        if (otsPsOutputList == null || otsPsOutputList.isEmpty()) {
            return result;
        }

        List<OtsPaperQuestion> otsPaperQuestionList = null;
        for (OtsPsOutputDto otsPsOutput : otsPsOutputList) {
            otsPaperQuestionList = otsPsOutput.getPaperQuestionList();

            // A section with a null or empty question list adds nothing and does not stop the
            // walk.
            if (otsPaperQuestionList == null || otsPaperQuestionList.isEmpty()) {
                continue;
            }
            for (OtsPaperQuestion onePaperQuestion : otsPaperQuestionList) {
                // A question whose answer mode is none of the six supported ext codes is left out
                // of the result entirely, so result positions do not match source positions.
                if (!onePaperQuestion.getAnswerMode().equals(QuestionTypeEnum.SingleSelection.getExt()) &&
                        !onePaperQuestion.getAnswerMode().equals(QuestionTypeEnum.MultiSelection.getExt()) &&
                        !onePaperQuestion.getAnswerMode().equals(QuestionTypeEnum.EssayQuestion.getExt()) &&
                        !onePaperQuestion.getAnswerMode().equals(QuestionTypeEnum.BlankFilling.getExt()) &&
                        !onePaperQuestion.getAnswerMode().equals(QuestionTypeEnum.Judgement.getExt())&&
                        !onePaperQuestion.getAnswerMode().equals(QuestionTypeEnum.Composite.getExt()))
                // 跳过不支持的题型
                {
                    continue;
                }
                // The lookup only runs for modes that passed the check above, so it finds the enum
                // for one of those six codes.
                int topicType = QuestionTypeEnum.getQuestionTypeEnumByExt(onePaperQuestion.getAnswerMode()).getValue();
                // The method's value argument is passed on as the page commit type. It decides
                // whether earlier answers are restored, for example only when it equals
                // PageCommitTypeEnum.ByQuestion's value.
                paperQuestionEntity = convertOtsPaperQuestion2SubjectEntity(onePaperQuestion, topicType, value);
                result.add(paperQuestionEntity);
            }

        }
        return result;
    }
}
