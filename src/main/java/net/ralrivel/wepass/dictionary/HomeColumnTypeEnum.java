/*
 * Types of home-page columns, each with an int value, a Chinese label and a code that is the same
 * value written as a string. parse maps the int back to its constant.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * @Summary: 首页栏目配置类型枚举类
 * 
 */
public enum HomeColumnTypeEnum implements IDictionary{
	/**
	 * Values are powers of two (1, 2, 4, 8, 16), and each code repeats its value as text.
	 */
	Live(1, "直播", "1"),
	
	NetWork(2, "网课", "2"),
	
	Question(4, "题库", "4"),
	
	Data(8, "资料", "8"),
	
	Papers(16, "套卷模拟", "16"),
	;

	private int value;
	private String label;
	private String code;

	HomeColumnTypeEnum(int value, String label, String code) {
		this.value = value;
		this.label = label;
		this.code = code;
	}

	public int getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}
	
	public String getCode(){
		return code;
	}

	/**
	 * Only the five exact values match, so a combined value such as 3 (1 + 2) returns null, as
	 * does any other unlisted int.
	 */
	public static HomeColumnTypeEnum parse(int value) {
		HomeColumnTypeEnum homeColumnType = null;
		switch (value) {
		case 1:
			homeColumnType = HomeColumnTypeEnum.Live;
			break;
		case 2:
			homeColumnType = HomeColumnTypeEnum.NetWork;
			break;
		case 4:
			homeColumnType = HomeColumnTypeEnum.Question;
			break;
		case 8:
			homeColumnType = HomeColumnTypeEnum.Data;
			break;
		case 16:
			homeColumnType = HomeColumnTypeEnum.Papers;
			break;
		default:
			break;
		}
		return homeColumnType;
	}

	public static List<HomeColumnTypeEnum> getEnumValues() {
		return Arrays.asList(HomeColumnTypeEnum.values());
	}
}
