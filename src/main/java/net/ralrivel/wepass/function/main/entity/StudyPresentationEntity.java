/*
 * A plain data holder for one user's study statistics: an id plus profile completion, timetable
 * completion, total study time, days studied this year, question count and participation rate.
 * Every value is kept as a String, so parsing and formatting happen in whatever code fills or
 * reads it, and each field is reached only through its getter and setter pair.
 */
package net.ralrivel.wepass.function.main.entity;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * The fields carry no defaults, so any value never set reads back as null.
 */
public class StudyPresentationEntity extends CommonEntity{
	
	private String userId;	//用户id
	
	private String personalDataPerfectDegree;//个人信息完善度
	
	private String liveCompleteDegree;	//个人课表完成度
	

	/**
	 * Stored as text with no unit attached, so any unit or format is whatever the producer of the
	 * value put into it.
	 */
	private String totalLearningTime;	//总学习时间
	
	private String theLearningDays; //本年度学习天数

	private String doExamNum; //做题量
	
	/**
	 * A rate held as a string, so whether it carries a percent sign or is a fraction is left to
	 * the code that sets it.
	 */
	private String particationRate;	//参与率

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPersonalDataPerfectDegree() {
		return personalDataPerfectDegree;
	}

	public void setPersonalDataPerfectDegree(String personalDataPerfectDegree) {
		this.personalDataPerfectDegree = personalDataPerfectDegree;
	}

	public String getLiveCompleteDegree() {
		return liveCompleteDegree;
	}

	public void setLiveCompleteDegree(String liveCompleteDegree) {
		this.liveCompleteDegree = liveCompleteDegree;
	}

	public String getTotalLearningTime() {
		return totalLearningTime;
	}

	public void setTotalLearningTime(String totalLearningTime) {
		this.totalLearningTime = totalLearningTime;
	}

	public String getTheLearningDays() {
		return theLearningDays;
	}

	public void setTheLearningDays(String theLearningDays) {
		this.theLearningDays = theLearningDays;
	}

	public String getDoExamNum() {
		return doExamNum;
	}

	public void setDoExamNum(String doExamNum) {
		this.doExamNum = doExamNum;
	}

	public String getParticationRate() {
		return particationRate;
	}

	public void setParticationRate(String particationRate) {
		this.particationRate = particationRate;
	}
	
	
}
