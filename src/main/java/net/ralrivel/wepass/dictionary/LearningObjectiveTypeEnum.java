/*
 * Kinds of learning-objective settings, each an int code from 1 to 10 with a Chinese label; parse
 * maps a code back to its constant.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * @Summary:学习目标类型枚举类
 * 
 */
public enum LearningObjectiveTypeEnum implements IDictionary{
	Profession(1, "专业"),
	
	Course(2, "课程"),
	
	Level(3, "层次"),
	
	Subject(4, "科目"),
	
	Area(5, "地区"),
	
	StudyTime(6, "学习时间"),
	
	StudyTimeRange(7, "学习时间段"),
	
	SelfStudyExaminationTime(8,"自考时间"),
	
	hadEverTakenSelfExamination(9,"是否参与过自考"),
	
	/**
	 * The codes are consecutive, from Profession at 1 to this constant at 10, and the switch in
	 * parse follows the same numbering.
	 */
	severalYears(10,"准备几年完成自考");
	
	private int value;
	private String label;

	LearningObjectiveTypeEnum(int value, String label) {
		this.value = value;
		this.label = label;
	}

	public int getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * A switch over codes 1 to 10; for example, 8 gives SelfStudyExaminationTime, and 0, 11 or any
	 * other code returns null.
	 */
	public static LearningObjectiveTypeEnum parse(int value) {
		LearningObjectiveTypeEnum learningObjectiveType = null;
		switch (value) {
		case 1:
			learningObjectiveType = LearningObjectiveTypeEnum.Profession;
			break;
		case 2:
			learningObjectiveType = LearningObjectiveTypeEnum.Course;
			break;
		case 3:
			learningObjectiveType = LearningObjectiveTypeEnum.Level;
			break;
		case 4:
			learningObjectiveType = LearningObjectiveTypeEnum.Subject;
			break;
		case 5:
			learningObjectiveType = LearningObjectiveTypeEnum.Area;
			break;
		case 6:
			learningObjectiveType = LearningObjectiveTypeEnum.StudyTime;
			break;
		case 7:
			learningObjectiveType = LearningObjectiveTypeEnum.StudyTimeRange;
			break;
		case 8:
			learningObjectiveType = LearningObjectiveTypeEnum.SelfStudyExaminationTime;
			break;
		case 9:
			learningObjectiveType = LearningObjectiveTypeEnum.hadEverTakenSelfExamination;
			break;
			
		case 10:
			learningObjectiveType = LearningObjectiveTypeEnum.severalYears;
			break;
		default:
			break;
		}
		return learningObjectiveType;
	}

	/**
	 * Returns the constants in declaration order, which here is also ascending code order.
	 */
	public static List<LearningObjectiveTypeEnum> getEnumValues() {
		return Arrays.asList(LearningObjectiveTypeEnum.values());
	}
}
