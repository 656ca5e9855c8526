/*
 * Describes the commodity catalogue functions, each with an integer code, a label and a mipmap
 * icon.
 */
package net.ralrivel.wepass.dictionary;

import net.ralrivel.wepass.R;

/**
 * 商品目录功能枚举（与首页栏目类型同一套位值）
 */
public enum CommFunctionEnum implements IDictionary {

	/**
	 * Codes are powers of two (1, 2, 4, 8), so several functions fit in one integer; for example 5
	 * stands for Live plus Question.
	 */
	Live(1, "直播", R.mipmap.comm_function_live),

	NetCourse(2, "网课", R.mipmap.comm_function_net_course),

	Question(4, "题库", R.mipmap.comm_function_question),

	Resource(8, "资料", R.mipmap.comm_function_resource);

	private int value;
	private String label;
	private int icon;

	CommFunctionEnum(int value, String label, int icon) {
		this.value = value;
		this.label = label;
		this.icon = icon;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public int getIcon() {
		return icon;
	}
}
