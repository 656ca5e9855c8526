/*
 * Groups a passed-subject count with a subject list and a profession list, each read and written
 * through a plain getter and setter.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;

public class PassedSubjectEntity extends CommonEntity{
	/**
	 * Set on its own, so nothing keeps it equal to subjectList.size(), and the two can disagree.
	 */
	private int passedSubjectNum;
	private List<PassedSubjectListEntity> subjectList;
	private List<ProfessionListEntity> professionList;
	public int getPassedSubjectNum() {
		return passedSubjectNum;
	}
	public void setPassedSubjectNum(int passedSubjectNum) {
		this.passedSubjectNum = passedSubjectNum;
	}
	public List<PassedSubjectListEntity> getSubjectList() {
		return subjectList;
	}
	public void setSubjectList(List<PassedSubjectListEntity> subjectList) {
		this.subjectList = subjectList;
	}
	public List<ProfessionListEntity> getProfessionList() {
		return professionList;
	}
	public void setProfessionList(List<ProfessionListEntity> professionList) {
		this.professionList = professionList;
	}
	
}
