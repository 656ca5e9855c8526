/*
 * Wraps a single long timestamp read through getCurrent.
 */
package net.ralrivel.wepass.function.main.entity;

/**
 * 服务器当前时间（毫秒）
 */
public class SystemTime {

    private long current;

    public long getCurrent() {
        return current;
    }
}
