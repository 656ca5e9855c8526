/*
 * Lists recommended column types as integer codes with labels; Course, code 1, is the only type
 * defined.
 */
package net.ralrivel.wepass.dictionary;

/**
 * @Summary: 推荐栏目类型枚举类
 */
public enum ColumnTypeEnum implements IDictionary {

	Course(1, "课程");

	private int value;
	private String label;

	ColumnTypeEnum(int value, String label) {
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
