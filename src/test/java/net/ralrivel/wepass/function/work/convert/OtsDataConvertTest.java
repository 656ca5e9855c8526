/*
 * Tests the conversion of a backend exam paper into the question list that the answering and
 * review screens use, and the blank-filling rule behind the score. Papers are fetched from the
 * test backend as JSON, parsed into OtsData or OtsPaper with GsonUtils, and converted for a given
 * page commit type. Hand-written JSON covers cases the backend papers lack: a multiple-choice part
 * of a composite, a case composite, and an unsupported answer mode. Stored answers are written
 * with submitPaper before converting, so the test can see which commit type restores them.
 */
package net.ralrivel.wepass.function.work.convert;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.work.result.OtsData;
import net.ralrivel.wepass.function.work.result.OtsPaper;
import net.ralrivel.wepass.function.work.utils.OtsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the answer and score screens rest on: the paper as converted, the answers restored, the blanks scored. */
@RunWith(RobolectricTestRunner.class)
public class OtsDataConvertTest {

    /**
     * Every test needs a signed-in user, because the exam call and submitPaper are made for user
     * u1001.
     */
    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
    }

    /**
     * Converts the paper as the backend returns it now, so any answers submitted before the call
     * are part of the input.
     */
    private static List<PaperQuestionEntity> paper(String paperId, int pageCommitType) {
        String data = TestBackend.call("education.ots.exam", "testUserId", "u1001", "userId", "u1001", "paperId", paperId)
                .toString();
        return OtsDataConvert.otsDataConvert2List(GsonUtils.fromJson(data, OtsData.class).getPaper(), pageCommitType);
    }

    @Test
    public void solutionsAreTheLettersOfTheRightOptionsAndACompositeKeepsItsParts() {
        List<PaperQuestionEntity> questions = paper("w1401", PageCommitTypeEnum.ByQuestion.getValue());
        assertEquals(6, questions.size());
        assertEquals("A", questions.get(0).getSolution());
        assertEquals("ABD", questions.get(1).getSolution());
        assertEquals("对", questions.get(2).getSolution());
        // A blank question exposes one answer pair per blank, two here, rather than a single
        // solution string.
        assertEquals(2, questions.get(3).getAnswerPairList().size());
        assertEquals("开创了现代白话小说的新形式，深刻揭示国民性，塑造了阿Q等典型形象。", questions.get(4).getSolution());
        PaperQuestionEntity composite = questions.get(5);
        assertEquals(QuestionTypeEnum.Composite.getValue(), composite.getSubjectType());
        assertEquals("A", composite.getSubquestionList().get(0).getSolution());
        assertEquals("对", composite.getSubquestionList().get(1).getSolution());
        // A fresh paper with no stored answers comes back with no option checked.
        assertFalse(questions.get(0).getOptions().get(0).isChecked());

        // a multiple-choice part keeps its right ids, which the review marks its options from
        String json = "{\"psOutputDto\":[{\"paperQuestionList\":[{\"questionId\":\"x1\",\"sequenceNumber\":\"1\","
                + "\"answerMode\":\"Composite\",\"questiontypename\":\"材料分析题\",\"stem\":\"材料\",\"score\":2,"
                + "\"answerRecord\":{},\"subqustionList\":[{\"questionId\":\"x11\",\"sequence\":1,\"answerMode\":\"MultiSelection\","
                + "\"stem\":\"选\",\"score\":2,\"answerRecord\":{},\"answer\":{\"idList\":[\"o1\",\"o3\"]},"
                + "\"answerArea\":{\"optionList\":[{\"id\":\"o1\",\"content\":\"甲\"},{\"id\":\"o2\",\"content\":\"乙\"},"
                + "{\"id\":\"o3\",\"content\":\"丙\"}]}}]}]}]}";
        // The options of a part are lettered by their place in the list, so the right ids o1 and
        // o3 give the solution AC.
        PaperQuestionEntity multi = OtsDataConvert.otsDataConvert2List(GsonUtils.fromJson(json, OtsPaper.class),
                PageCommitTypeEnum.ByQuestion.getValue()).get(0).getSubquestionList().get(0);
        assertEquals("AC", multi.getSolution());
        assertEquals(java.util.Arrays.asList("o1", "o3"), multi.getIdList());
    }

    @Test
    public void answersKeptComeBackOnlyForAPaperAnsweredQuestionByQuestion() throws Exception {
        // Stores the second option of q140101 and a first blank of q140104; the content of each
        // answer is itself a JSON string, hence the double escaping.
        String answers = "{\"answerPaperRecordId\":\"apr-u1001-w1401\",\"questionAnswerList\":["
                + "{\"questionId\":\"q140101\",\"content\":\"{\\\"id\\\":\\\"o1401012\\\"}\"},"
                + "{\"questionId\":\"q140104\",\"content\":\"{\\\"pairList\\\":[{\\\"id\\\":\\\"1\\\",\\\"content\\\":\\\"鲁迅\\\"}]}\"}]}";
        TestBackend.call("education.ots.submitPaper", "testUserId", "u1001", "answerPaperRecordId", "apr-u1001-w1401",
                "paperAnswerResult", answers);

        List<PaperQuestionEntity> byQuestion = paper("w1401", PageCommitTypeEnum.ByQuestion.getValue());
        assertTrue(byQuestion.get(0).getOptions().get(1).isChecked());
        assertEquals("o1401012", byQuestion.get(0).getPreAnswerId());
        // Blank answers are keyed from 1, matching the pair id "1" in the stored answer.
        assertEquals("鲁迅", byQuestion.get(3).getUserBlankFillingAnswer().get(1));
        assertTrue(byQuestion.get(3).isPreBlankFillingDone());

        // Converting the same paper for page commit restores neither the checked option nor the
        // blank answers.
        List<PaperQuestionEntity> byPage = paper("w1401", PageCommitTypeEnum.ByPage.getValue());
        assertFalse(byPage.get(0).getOptions().get(1).isChecked());
        assertNull(byPage.get(3).getUserBlankFillingAnswer());
    }

    @Test
    public void aCaseCompositeIsAnEssayAndOtherModesAreLeftOut() {
        String json = "{\"psOutputDto\":[{\"paperQuestionList\":["
                + "{\"questionId\":\"x1\",\"sequenceNumber\":\"1\",\"answerMode\":\"Composite\",\"questiontypename\":\"案例题\","
                + "\"stem\":\"案例\",\"score\":10,\"answer\":{\"content\":\"要点\"},\"answerRecord\":{},\"subqustionList\":[]},"
                + "{\"questionId\":\"x2\",\"sequenceNumber\":\"2\",\"answerMode\":\"ClozeTest\",\"questiontypename\":\"完型填空题\","
                + "\"stem\":\"完形\",\"score\":5,\"answerRecord\":{}}]}]}";
        // The case composite has no parts and carries its expected answer in answer.content, which
        // becomes the essay's solution. The cloze test is dropped, leaving one question.
        List<PaperQuestionEntity> questions = OtsDataConvert.otsDataConvert2List(GsonUtils.fromJson(json, OtsPaper.class),
                PageCommitTypeEnum.ByQuestion.getValue());
        assertEquals(1, questions.size());
        assertEquals(QuestionTypeEnum.EssayQuestion.getValue(), questions.get(0).getSubjectType());
        assertEquals("要点", questions.get(0).getSolution());
    }

    @Test
    public void aBlankIsRightOnlyWithAnAcceptedTextInEveryBlank() {
        PaperQuestionEntity blank = paper("w1401", PageCommitTypeEnum.ByQuestion.getValue()).get(3);
        assertTrue(right(blank, "鲁迅", "周樟寿"));
        assertTrue(right(blank, "鲁迅", "周树人"));
        // Texts are compared exactly: a leading space or an empty string fails, as does a paper
        // that leaves out the second blank altogether.
        assertFalse(right(blank, "鲁迅", " 周树人"));
        assertFalse(right(blank, "鲁迅", ""));
        assertFalse(right(blank, "鲁迅"));
    }

    /**
     * Builds the typed answers with blank numbers starting at 1, like the stored answers, and
     * scores them with OtsUtils.
     */
    private static boolean right(PaperQuestionEntity blank, String... texts) {
        HashMap<Integer, String> typed = new HashMap<Integer, String>();
        for (int i = 0; i < texts.length; i++) {
            typed.put(i + 1, texts[i]);
        }
        blank.setUserBlankFillingAnswer(typed);
        return OtsUtils.computeBlankFillingIsRight(blank);
    }
}
