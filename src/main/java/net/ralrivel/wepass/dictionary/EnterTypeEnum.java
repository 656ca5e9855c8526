/*
 * Lists entry points into question practice as integer codes with labels; FreeQuestionBank, code
 * 1, is the only one defined.
 */
package net.ralrivel.wepass.dictionary;

/**
 * @Summary: 做题入口类型枚举类
 */
public enum EnterTypeEnum implements IDictionary {

	FreeQuestionBank(1, "免费题库");

	private int value;
	private String label;

	EnterTypeEnum(int value, String label) {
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
