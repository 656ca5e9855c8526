/*
 * Question types, each with an int code, a Chinese label and an ext string equal to the constant's
 * own name. A type can be found by code through parse or by that name string through
 * getQuestionTypeEnumByExt.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * @Summary: 题型枚举类
 * 
 */
public enum QuestionTypeEnum implements IDictionary {
	SingleSelection(1, "单选题", "SingleSelection"),

	MultiSelection(2, "多选题", "MultiSelection"),

	BlankFilling(3, "填空题", "BlankFilling"),

	Judgement(4, "判断题", "Judgement"),

	JudgementCorrectsMistakes(5, "判断改错", "JudgementCorrectsMistakes"),

	EssayQuestion(6, "简答题", "EssayQuestion"),

	Composition(7, "作文题", "Composition"),

	ClozeTest(8, "完型填空题", "ClozeTest"),

	/**
	 * Its code is 11 and the codes jump from 8, so 9 and 10 belong to no type.
	 */
	Composite(11, "复合题", "Composite")
	;

	private final int value;
	private final String label;
	private final String ext;

	QuestionTypeEnum(int value, String label, String ext) {
		this.value = value;
		this.label = label;
		this.ext = ext;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public String getExt() {
		return ext;
	}

	/**
	 * A switch over 1 to 8 and 11; 9, 10 and any other code return null.
	 */
	public static QuestionTypeEnum parse(int value) {
		QuestionTypeEnum questionType = null;
		switch (value) {
		case 1:
			questionType = QuestionTypeEnum.SingleSelection;
			break;
		case 2:
			questionType = QuestionTypeEnum.MultiSelection;
			break;
		case 3:
			questionType = QuestionTypeEnum.BlankFilling;
			break;
		case 4:
			questionType = QuestionTypeEnum.Judgement;
			break;
		case 5:
			questionType = QuestionTypeEnum.JudgementCorrectsMistakes;
			break;
		case 6:
			questionType = QuestionTypeEnum.EssayQuestion;
			break;
		case 7:
			questionType = QuestionTypeEnum.Composition;
			break;
		case 8:
			questionType = QuestionTypeEnum.ClozeTest;
			break;
		case 11:
			questionType = QuestionTypeEnum.Composite;
			break;
		default:
			break;
		}
		return questionType;
	}

	/**
	 * Exact, case-sensitive match on ext: "Composite" gives Composite, "composite" gives null; ext
	 * must be non-null because equals is called on it.
	 */
	public static QuestionTypeEnum getQuestionTypeEnumByExt(String ext){
		QuestionTypeEnum[] questionTypes = values();
		for(QuestionTypeEnum type : questionTypes){
			if(ext.equals(type.getExt())){
				return type;
			}
		}
		return null;
	}

	public static List<QuestionTypeEnum> getEnumValues() {
		return Arrays.asList(QuestionTypeEnum.values());
	}
}
