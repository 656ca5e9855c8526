/*
 * Mutable pair of a status code and its text; toString prints code -1 as HttpMessage{code=-1,
 * message=...}.
 */
package net.ralrivel.lib.network.http;

/**
 * 后台应答的状态：code 为 0 表示成功，-1 表示网络不通，其余为后台返回的错误码；message 为提示信息。
 */
public class HttpMessage {

    public int code;

    public String message;

    public HttpMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpMessage{code=" + code + ", message=" + message + "}";
    }
}
