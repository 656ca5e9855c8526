/*
 * Playback providers, each an int code with a label; parse maps code 1 or 2 back to its constant.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * @Summary: 回放方枚举类
 * 
 */
public enum ProvideTypeEnum implements IDictionary {
	LiveClass(1, "展示互动"),

	CC(2, "cc");

	private int value;
	private String label;

	ProvideTypeEnum(int value, String label) {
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
	 * 1 gives LiveClass and 2 gives CC; any other code returns null.
	 */
	public static ProvideTypeEnum parse(int value) {
		ProvideTypeEnum provideType = null;
		switch (value) {
		case 1:
			provideType = ProvideTypeEnum.LiveClass;
			break;
		case 2:
			provideType = ProvideTypeEnum.CC;
			break;
		default:
			break;
		}
		return provideType;
	}

	public static List<ProvideTypeEnum> getEnumValues() {
		return Arrays.asList(ProvideTypeEnum.values());
	}
}
