/*
 * Holds sign-in data in a form where one object can be a single record (id, studentId,
 * consecutiveDay, signTime) or a wrapper that carries maxDay and a dataList of further SignEntity
 * records.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;

public class SignEntity extends CommonEntity{
	private int maxDay;
/**
 * The element type is this class itself, so records nest. Nothing limits the depth or stops a list
 * from containing its own owner.
 */
private List<SignEntity> dataList;
/**主键*/
	private String id;
	private String studentId;
/**已签到天数*/
	private int consecutiveDay;
	/**
	 * Kept as text, with no parsing or format check here.
	 */
	private String signTime;

	public int getMaxDay() {
		return maxDay;
	}

	public void setMaxDay(int maxDay) {
		this.maxDay = maxDay;
	}

	public List<SignEntity> getDataList() {
		return dataList;
	}

	public void setDataList(List<SignEntity> dataList) {
		this.dataList = dataList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public int getConsecutiveDay() {
		return consecutiveDay;
	}

	public void setConsecutiveDay(int consecutiveDay) {
		this.consecutiveDay = consecutiveDay;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
}
