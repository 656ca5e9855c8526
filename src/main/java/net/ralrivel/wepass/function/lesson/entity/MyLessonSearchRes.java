/*
 * Response entity holding the list of MyLessonData records returned by a lesson search, with a
 * plain getter and setter over it.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.function.study.fragment.entity.MyLessonData;

public class MyLessonSearchRes extends BaseEntity {
	List<MyLessonData> myLessonDataList;

	public List<MyLessonData> getMyLessonDataList() {
		return myLessonDataList;
	}

	public void setMyLessonDataList(List<MyLessonData> myLessonDataList) {
		this.myLessonDataList = myLessonDataList;
	}
	
	
}
