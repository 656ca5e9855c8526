/*
 * Shared contract of the dictionary enums: each constant exposes an integer code and a display
 * label.
 */
package net.ralrivel.wepass.dictionary;

/**
 * 字典枚举接口：数值与显示名称
 */
public interface IDictionary {

	int getValue();

	String getLabel();
}
