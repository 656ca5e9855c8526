/*
 * Types of push messages, each an int code with a Chinese label; parse maps a received code to its
 * constant or null.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * @Summary: 消息推送实体类型枚举类
 * 
 */
public enum MessagePushTypeEnum implements IDictionary {
	/**
	 * Codes start at 4 and run up to 9.
	 */
	LiveCourse(4, "直播课推广"),

	NetCourse(5, "网课推广"),

	Question(6, "试题推广"),
	
	NotLogin(7, "未登录"),

	Others(8, "其他"),
    
    LiveStart(9, "直播课开课提醒"),
	;

	private int value;
	private String label;

	MessagePushTypeEnum(int value, String label) {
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
	 * Accepts only 4 to 9: 9 gives LiveStart, while 1 to 3 or any unlisted code returns null, so
	 * callers must handle a null type.
	 */
	public static MessagePushTypeEnum parse(int value) {
		MessagePushTypeEnum messagePushTypeEnum = null;
		switch (value) {
		case 4:
			messagePushTypeEnum = MessagePushTypeEnum.LiveCourse;
			break;
		case 5:
			messagePushTypeEnum = MessagePushTypeEnum.NetCourse;
			break;
		case 6:
			messagePushTypeEnum = MessagePushTypeEnum.Question;
			break;
		case 7:
			messagePushTypeEnum = MessagePushTypeEnum.NotLogin;
			break;
		case 8:
			messagePushTypeEnum = MessagePushTypeEnum.Others;
            break;
        case 9:
            messagePushTypeEnum = MessagePushTypeEnum.LiveStart;
            break;
		default:
			break;
		}
		return messagePushTypeEnum;
	}

	public static List<MessagePushTypeEnum> getEnumValues() {
		return Arrays.asList(MessagePushTypeEnum.values());
	}
}
