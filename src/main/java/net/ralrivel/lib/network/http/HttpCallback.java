package net.ralrivel.lib.network.http;

import java.util.Map;

/**
 * 接口调用的回调方法，在主线程执行。
 * onSuccess：成功（code 为 0）或会话类错误（9925/9926/9927，由调用方弹框处理）；
 * onFailure：后台返回的其它错误码，或网络不通（code 为 -1）。
 */
public interface HttpCallback {

    /**
     * @param response 应答原文
     * @param params   请求参数
     * @param message  应答状态
     * @param data     按请求给定类型解析后的 data
     */
    void onSuccess(String response, Map<String, String> params, HttpMessage message, Object data);

    /**
     * @param response 应答原文，网络不通时为 null
     * @param message  错误码与提示信息
     */
    void onFailure(String response, HttpMessage message);
}
