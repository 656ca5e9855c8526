/*
 * Maps the yes/no flag to stored integers, True as 1 and False as 0, each with a display label.
 */
package net.ralrivel.wepass.dictionary;

/**
 * @Summary: 是否枚举类
 */
public enum BooleanEnum implements IDictionary {

	True(1, "是"),

	False(0, "否");

	private int value;
	private String label;

	BooleanEnum(int value, String label) {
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
