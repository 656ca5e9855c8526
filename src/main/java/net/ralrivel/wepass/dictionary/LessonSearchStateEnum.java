/*
 * Names the three panels the lesson search screen can show, coded 1 to 3: search history, results,
 * and the empty-result panel.
 */
package net.ralrivel.wepass.dictionary;

/**
 * @Summary: 商品搜索面板状态枚举类
 */
public enum LessonSearchStateEnum implements IDictionary {

	HistoryPanel(1, "查询历史面板"),

	ResultPanel(2, "查询结果显示"),

	NoResult(3, "查询无结果面板");

	private int value;
	private String label;

	LessonSearchStateEnum(int value, String label) {
		this.value = value;
		this.label = label;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getLabel() {
		return label;
	}
}
