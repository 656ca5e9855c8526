/*
 * Builds a six-digit code by left-padding a random value from 0 to 999999 with zeros, so 42
 * becomes "000042".
 */
package net.ralrivel.lib.utils;

import java.util.Random;

/**
 * 数字工具类
 */
public class DigitalUtils {

    /** 6位随机数字验证码 */
    public static String getRomdomVerifyCode() {
        return String.format("%06d", new Random().nextInt(1000000));
    }
}
