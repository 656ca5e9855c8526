/*
 * Two ways of submitting an answer sheet, by question (1) or as a whole paper (2), with parse
 * mapping the code back.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * @Summary: 提交方式枚举
 * 
 */
public enum PageCommitTypeEnum implements IDictionary {
	ByQuestion(1, "逐题提交"),

	ByPage(2, "整卷提交");

	private final int value;
	private final String label;

	PageCommitTypeEnum(int value, String label) {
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
	 * 1 gives ByQuestion and 2 gives ByPage; any other code returns null rather than a default
	 * mode.
	 */
	public static PageCommitTypeEnum parse(int value) {
		PageCommitTypeEnum pageCommitTypeEnum = null;
		switch (value) {
		case 1:
			pageCommitTypeEnum = PageCommitTypeEnum.ByQuestion;
			break;
		case 2:
			pageCommitTypeEnum = PageCommitTypeEnum.ByPage;
			break;
		default:
			break;
		}
		return pageCommitTypeEnum;
	}

	public static List<PageCommitTypeEnum> getEnumValues() {
		return Arrays.asList(PageCommitTypeEnum.values());
	}
}
