/*
 * One string key and value from the system settings, read-only.
 */
package net.ralrivel.wepass.function.main.entity;

/**
 * 系统设置的一个键值对
 */
public class StringKeyValuePair {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
