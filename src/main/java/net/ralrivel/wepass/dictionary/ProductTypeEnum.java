/*
 * Product types, each an int code from 1 to 5 with a Chinese label; parse maps a code to its
 * constant and getEnumValues lists them in code order.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * @Summary:商品类型
 * 
 */
public enum ProductTypeEnum implements IDictionary {
	Live(1,"直播"),
	
	NetCourse(2, "网课"),
	
	Practice(3, "考点练习"),
	
	QuestionBank(4, "配套题库"),
	
	Resource(5,"资料"),
	;

	private int value;
	private String label;

	ProductTypeEnum(int value, String label) {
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

	/**
	 * Codes 1 to 5 map in order; for example, 4 gives QuestionBank, and 0, 6 or any other code
	 * returns null.
	 */
	public static ProductTypeEnum parse(int value) {
		ProductTypeEnum productType = null;
		switch (value) {
		case 1:
			productType = ProductTypeEnum.Live;
			break;
		case 2:
			productType = ProductTypeEnum.NetCourse;
			break;
		case 3:
			productType = ProductTypeEnum.Practice;
			break;
		case 4:
			productType = ProductTypeEnum.QuestionBank;
			break;
		case 5:
			productType = ProductTypeEnum.Resource;
			break;
		default:
			break;
		}
		return productType;
	}

	public static List<ProductTypeEnum> getEnumValues() {
		return Arrays.asList(ProductTypeEnum.values());
	}
}
