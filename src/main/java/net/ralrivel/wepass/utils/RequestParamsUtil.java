/*
 * Builds request parameter maps that hold the current user's id under "userId" when there is one.
 */
package net.ralrivel.wepass.utils;

import net.ralrivel.wepass.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数工具：公共参数为当前登录用户的 userId（未登录时不带）。
 */
public class RequestParamsUtil {

    /** 新建一个带公共参数的参数表 */
    public static Map<String, String> getParamsMapper() {
        Map<String, String> params = new HashMap<String, String>();
        fillUserId(params);
        return params;
    }

    /** 登录时把当前用户 id 以 userId 放入参数表 */
    public static void fillUserId(Map<String, String> params) {
        String userId = UserManager.getInstance().getCurrentUserId();
        // With an empty id the map is left as it was, rather than given an empty userId.
        if (userId.length() > 0) {
            params.put("userId", userId);
        }
    }
}
