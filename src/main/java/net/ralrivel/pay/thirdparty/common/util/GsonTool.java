/*
 * Parses JSON into an instance of the given class using one Gson built when the class loads and
 * shared by every call.
 */
package net.ralrivel.pay.thirdparty.common.util;

import com.google.gson.Gson;

/**
 * 支付模块的 Gson 工具
 */
public class GsonTool {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
