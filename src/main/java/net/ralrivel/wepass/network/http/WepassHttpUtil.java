/*
 * Every public entry point leads to request, which builds the form, makes one HTTP call and turns
 * the JSON envelope into a Reply. Handler variants run request on a cached thread pool and send
 * one Message. Callback variants post deliver to the main looper, and sendSyncPostRequest runs
 * both steps on the caller's thread. Any exception, from connecting through JSON parsing to data
 * conversion, becomes a Reply with NO_NETWORK and the fixed message.
 */
package net.ralrivel.wepass.network.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.Urls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台接口调用。请求把接口名（method）与参数作为表单字段提交到 Urls.APP_ROOT_HTTP
 * （POST 放在请求体，GET 放在查询串），应答为 {"code":0,"message":"...","data":...}，
 * data 按调用方给的类型解析（String.class 时取 data 原文）。
 * Handler 形式：arg1 = tag，arg2 = code（0 成功，-1 网络不通，其余为后台错误码），
 * obj = 成功时解析后的 data，失败时为提示信息。结果都在主线程送达。
 */
public class WepassHttpUtil {

    /** 网络不通或应答无法解析 */
    private static final int NO_NETWORK = -1;

    private static final String NO_NETWORK_MESSAGE = "网络连接失败，请检查网络后重试";

    /**
     * The cached pool starts a thread for each concurrent request and reuses idle threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** 一次请求的结果 */
    private static class Reply {
        /**
         * Raw response body. It stays null when the request failed before the body was read.
         */
        String response;
        /**
         * request always sets this, either from the envelope or from the catch block.
         */
        HttpMessage message;
        /**
         * Set only when code is 0 and data is present and not JSON null.
         */
        Object data;
    }

    public static void sendAsyncPostRequest(String method, Map<String, String> params, Handler handler, int tag, Class<?> type) {
        // TypeToken.get wraps the Class, so the Class and TypeToken overloads take the same path.
        sendAsync(true, method, params, handler, tag, TypeToken.get(type));
    }

    public static void sendAsyncPostRequest(String method, Map<String, String> params, Handler handler, int tag, TypeToken<?> type) {
        sendAsync(true, method, params, handler, tag, type);
    }

    public static void sendAsyncPostRequest(String method, Map<String, String> params, HttpResponseCallback callback, Class<?> type) {
        sendAsync(true, method, params, callback, TypeToken.get(type));
    }

    public static void sendAsyncPostRequest(String method, Map<String, String> params, HttpResponseCallback callback, TypeToken<?> type) {
        sendAsync(true, method, params, callback, type);
    }

    public static void sendAsyncGetRequest(String method, Map<String, String> params, Handler handler, int tag, Class<?> type) {
        sendAsync(false, method, params, handler, tag, TypeToken.get(type));
    }

    public static void sendAsyncGetRequest(String method, Map<String, String> params, Handler handler, int tag, TypeToken<?> type) {
        sendAsync(false, method, params, handler, tag, type);
    }

    public static void sendAsyncGetRequest(String method, Map<String, String> params, HttpResponseCallback callback, Class<?> type) {
        sendAsync(false, method, params, callback, TypeToken.get(type));
    }

    public static void sendAsyncGetRequest(String method, Map<String, String> params, HttpResponseCallback callback, TypeToken<?> type) {
        sendAsync(false, method, params, callback, type);
    }

    /** 取 data 原文（type 为 String.class）或解析后的 data，经 Handler 送达 */
    public static void sendAsyncPostRequestData(String method, Map<String, String> params, Handler handler, int tag, Class<?> type) {
        // Same path as the Handler POST overload. The String handling comes from request checking
        // the raw type.
        sendAsync(true, method, params, handler, tag, TypeToken.get(type));
    }

    public static void sendAsyncPostRequestString(String method, Map<String, String> params, Handler handler, int tag, Class<?> type) {
        sendAsync(true, method, params, handler, tag, TypeToken.get(type));
    }

    /** 在调用线程同步请求，回调也在调用线程执行 */
    public static void sendSyncPostRequest(String method, Map<String, String> params, HttpResponseCallback callback, Class<?> type) {
        // Blocks for the whole network round trip, so this must not be called on the main thread.
        deliver(request(true, method, params, TypeToken.get(type)), params, callback);
    }

    private static void sendAsync(final boolean post, final String method, final Map<String, String> params,
                                  final Handler handler, final int tag, final TypeToken<?> type) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Reply reply = request(post, method, params, type);
                // obtainMessage targets this handler, so the message is handled on the Looper that
                // the handler belongs to.
                Message msg = handler.obtainMessage();
                msg.arg1 = tag;
                msg.arg2 = reply.message.code;
                // On code 0, obj is the parsed data, which is null when the envelope has no data.
                // On any other code, obj is the message text.
                msg.obj = reply.message.code == 0 ? reply.data : reply.message.message;
                handler.sendMessage(msg);
            }
        });
    }

    private static void sendAsync(final boolean post, final String method, final Map<String, String> params,
                                  final HttpResponseCallback callback, final TypeToken<?> type) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Reply reply = request(post, method, params, type);
                // A new Handler on the main looper for each reply moves deliver, and the callback
                // with it, onto the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(reply, params, callback);
                    }
                });
            }
        });
    }

    /** 成功与会话类错误（9925/9926/9927）走 onSuccess，其余错误走 onFailure */
    private static void deliver(Reply reply, Map<String, String> params, HttpResponseCallback callback) {
        int code = reply.message.code;
        // Example: code 9926 reaches onSuccess with data null, because request parses data only
        // for code 0.
        if (code == 0 || code == 9925 || code == 9926 || code == 9927) {
            callback.onSuccess(reply.response, params, reply.message, reply.data);
        } else {
            callback.onFailure(reply.response, reply.message);
        }
    }

    private static Reply request(boolean post, String method, Map<String, String> params, TypeToken<?> type) {
        Reply reply = new Reply();
        HttpURLConnection conn = null;
        try {
            // method always comes first. Entries with null values are skipped, and keys and values
            // are URL-encoded as UTF-8 in the map's iteration order. Example: method login with
            // user "a b" gives method=login&user=a+b.
            StringBuilder form = new StringBuilder("method=").append(URLEncoder.encode(method, "UTF-8"));
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        form.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                }
            }
            String root = Urls.APP_ROOT_HTTP;
            // GET appends the same form as the query string. POST keeps the bare root URL and
            // writes the form into the body.
            conn = (HttpURLConnection) new URL(post ? root : root + "?" + form).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws on HTTP error statuses, which ends in the catch block and
            // reports NO_NETWORK.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            reply.response = body.toString("UTF-8");
            // A body that is not a JSON object, or one without code, throws here and is reported
            // as NO_NETWORK.
            JsonObject envelope = JsonParser.parseString(reply.response).getAsJsonObject();
            int code = envelope.get("code").getAsInt();
            JsonElement message = envelope.get("message");
            // A missing or JSON null message becomes an empty string.
            reply.message = new HttpMessage(code, message == null || message.isJsonNull() ? "" : message.getAsString());
            JsonElement data = envelope.get("data");
            if (code == 0 && data != null && !data.isJsonNull()) {
                if (type.getRawType() == String.class) {
                    // A JSON string gives its plain text, and an object or array gives its JSON
                    // text. Example: "abc" gives abc, and {"a":1} stays {"a":1}.
                    reply.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
                } else if (type.getRawType() == Map.class && type.getType() instanceof ParameterizedType) {
                    // Map 结果以 LinkedHashMap 交给调用方（调用方按 LinkedHashMap 取用）
                    reply.data = GsonUtils.fromJson(data.toString(), TypeToken.getParameterized(LinkedHashMap.class,
                            ((ParameterizedType) type.getType()).getActualTypeArguments()));
                } else {
                    // Any other type is parsed with the caller's TypeToken. A parse failure ends
                    // in the catch block even though the server answered.
                    reply.data = GsonUtils.fromJson(data.toString(), type);
                }
            }
        } catch (Exception e) {
            // Clears data so a failed reply never carries a result.
            reply.data = null;
            reply.message = new HttpMessage(NO_NETWORK, NO_NETWORK_MESSAGE);
        } finally {
            if (conn != null) {
                // Runs on success and failure alike, so the connection is released either way.
                conn.disconnect();
            }
        }
        return reply;
    }
}
