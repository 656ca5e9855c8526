/*
 * Carries one test question through answering and review: its number, parse and solution text,
 * options, score, and the user's choice, short-answer, blank-filling and paired answers. Fields
 * prefixed pre mirror answerId, answerPairList, idList, the blank-filling map and the short answer
 * as a second, separate set. Composite questions nest children of the same type in
 * subquestionList, each with its own parentIndex. Getters hand out the stored lists and maps
 * themselves, so a caller who changes one changes this entity.
 */
package net.ralrivel.wepass.entity;

import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.function.work.result.answer.OtsAnswerPair;

/**
 * 试题实体
 */
public class PaperQuestionEntity extends BaseEntity implements Serializable {
    /**
     * An explicit UID keeps the serialized form's identifier stable across recompiles; changing
     * the number makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    private int index;
    private String number;
    private String parse;
    /**
     * Primitive fields such as isRight, subjectType, score, isComposite and parentIndex start at
     * false or 0 until a setter runs, so 0 cannot be told apart from never set.
     */
    private boolean isRight;
    private String solution;
    private int subjectType;
    private String userShortAnswer;
    private String userChoiceAnswer;
    private String questionId;
    private String answerId;
    /**
     * Unlike options and the two id lists, this list, both maps and all Strings start null, so
     * readers must null-check them before use.
     */
    private List<OtsAnswerPair> answerPairList;
    /**
     * Keyed by Integer with a String per entry; the map starts null, so a caller must create one
     * and pass it to the setter before putting entries.
     */
    private HashMap<Integer, String> userBlankFillingAnswer;
    private float score;
    private int isComposite;
    private String questiontypename;
    /**
     * Holds children of this same type, so questions can form a tree; the field stays null on a
     * question that never had children set.
     */
    private List<PaperQuestionEntity> subquestionList;
    private int parentIndex;
    private String preAnswerId;
    private List<OtsAnswerPair> preAnswerPairList;
    private HashMap<Integer, String> preUserBlankFillingAnswer;
    private String preUserShortAnswer;
    private String errorNumber;
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy returns null from
     * getSpanned until setSpanned runs again.
     */
    private transient Spanned spanned;

    /**
     * 是否答完题
     */

    private boolean isPreBlankFillingDone = false;


    /**
     * These three lists start empty rather than null, so get followed by add works on a fresh
     * instance; passing null to their setters replaces the list and drops that guarantee.
     */
    private List<PaperOptionEntity> options = new ArrayList<PaperOptionEntity>();
    private List<String> idList = new ArrayList<String>();
    private List<String> preIdList = new ArrayList<String>();

    public int getIsComposite() {
        return isComposite;
    }

    public void setIsComposite(int isComposite) {
        this.isComposite = isComposite;
    }


    public String getQuestiontypename() {
        return questiontypename;
    }

    public void setQuestiontypename(String questiontypename) {
        this.questiontypename = questiontypename;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getUserChoiceAnswer() {
        return userChoiceAnswer;
    }

    public void setUserChoiceAnswer(String userChoiceAnswer) {
        this.userChoiceAnswer = userChoiceAnswer;
    }

    public List<PaperQuestionEntity> getSubquestionList() {
        return subquestionList;
    }

    public void setSubquestionList(List<PaperQuestionEntity> subquestionList) {
        this.subquestionList = subquestionList;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }


    public String getParse() {
        return parse;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public boolean isRight() {
        return isRight;
    }

    /**
     * The getter is isRight and the setter setRight, so bean-style tools see the property as right
     * rather than isRight.
     */
    public void setRight(boolean isRight) {
        this.isRight = isRight;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public List<PaperOptionEntity> getOptions() {
        return options;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes by the caller show up here.
     */
    public void setOptions(List<PaperOptionEntity> options) {
        this.options = options;
    }

    public Spanned getSpanned() {
        return spanned;
    }

    public void setSpanned(Spanned spanned) {
        this.spanned = spanned;
    }

    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public String getUserShortAnswer() {
        return userShortAnswer;
    }

    public void setUserShortAnswer(String userShortAnswer) {
        this.userShortAnswer = userShortAnswer;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the live list; adding to it changes this entity's idList directly.
     */
    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public List<OtsAnswerPair> getAnswerPairList() {
        return answerPairList;
    }

    public void setAnswerPairList(List<OtsAnswerPair> answerPairList) {
        this.answerPairList = answerPairList;
    }

    public HashMap<Integer, String> getUserBlankFillingAnswer() {
        return userBlankFillingAnswer;
    }

    public void setUserBlankFillingAnswer(HashMap<Integer, String> userBlankFillingAnswer) {
        this.userBlankFillingAnswer = userBlankFillingAnswer;
    }

    public String getPreAnswerId() {
        return preAnswerId;
    }

    public void setPreAnswerId(String preAnswerId) {
        this.preAnswerId = preAnswerId;
    }

    public List<OtsAnswerPair> getPreAnswerPairList() {
        return preAnswerPairList;
    }

    public void setPreAnswerPairList(List<OtsAnswerPair> preAnswerPairList) {
        this.preAnswerPairList = preAnswerPairList;
    }

    public List<String> getPreIdList() {
        return preIdList;
    }

    public void setPreIdList(List<String> preIdList) {
        this.preIdList = preIdList;
    }

    public HashMap<Integer, String> getPreUserBlankFillingAnswer() {
        return preUserBlankFillingAnswer;
    }

    public void setPreUserBlankFillingAnswer(HashMap<Integer, String> preUserBlankFillingAnswer) {
        this.preUserBlankFillingAnswer = preUserBlankFillingAnswer;
    }

    public String getPreUserShortAnswer() {
        return preUserShortAnswer;
    }

    public void setPreUserShortAnswer(String preUserShortAnswer) {
        this.preUserShortAnswer = preUserShortAnswer;
    }

    public String getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(String errorNumber) {
        this.errorNumber = errorNumber;
    }

    /**
     * False by default from the field initializer; in this class only setPreBlankFillingDone
     * changes it.
     */
    public boolean isPreBlankFillingDone() {
        return isPreBlankFillingDone;
    }

    public void setPreBlankFillingDone(boolean preBlankFillingDone) {
        isPreBlankFillingDone = preBlankFillingDone;
    }

    /**
     * A static accessor that reads no instance state and returns 1 on every call.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
