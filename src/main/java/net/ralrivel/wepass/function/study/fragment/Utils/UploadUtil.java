/*
 * Uploads one file plus optional text fields as a multipart/form-data POST on the calling thread,
 * then reports the outcome to a Handler. uploadImage builds the body by hand and streams the file
 * through copy. It then parses the JSON reply's code, data and message. It sends one Message whose
 * arg1 is the tag given at construction.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.function.study.fragment.entity.UpdateHeadImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以 multipart/form-data 上传一个文件（在调用线程执行）。结果发给 handler：arg1 = tag，
 * arg2 = 0 成功（obj 为文件地址 String），-1 网络不通或文件读不到，其余为后台错误码（obj 为提示）
 */
public class UploadUtil {
    private final Handler handler;
    private final int tag;

    public UploadUtil(String url, Handler handler, int tag) {
        this.handler = handler;
        this.tag = tag;
    }

    public void uploadImage(String fileKey, File file, Map<String, String> params, String url, Class<UpdateHeadImage> type) {
        Message msg = handler.obtainMessage();
        msg.arg1 = tag;
        // Preset to -1 so that a failure before the reply is parsed still reports a network error.
        msg.arg2 = -1;
        HttpURLConnection conn = null;
        try {
            // A random UUID serves as the boundary so that it is unlikely to occur inside the file
            // bytes.
            String boundary = UUID.randomUUID().toString();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text field is its own part: boundary line, Content-Disposition header,
                    // blank line, value, then CRLF.
                    sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                            .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
                }
            }
            sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileKey)
                    .append("\"; filename=\"").append(file.getName())
                    .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            out.write(sb.toString().getBytes("UTF-8"));
            // copy closes the file stream; out is closed separately, after the closing boundary is
            // written.
            copy(new FileInputStream(file), out);
            // The trailing "--" after the boundary marks the last part.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(conn.getInputStream(), body);
            JsonObject envelope = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            // A reply that is not JSON or has no "code" throws and lands in the catch, which gives
            // -1.
            msg.arg2 = envelope.get("code").getAsInt();
            JsonElement data = envelope.get("data");
            if (msg.arg2 == 0) {
                // On success, data is mapped to type and only its URL is kept; missing or
                // JSON-null data yields a null obj.
                msg.obj = data == null || data.isJsonNull() ? null : GsonUtils.fromJson(data.toString(), type).getUrl();
            } else {
                JsonElement message = envelope.get("message");
                msg.obj = message == null || message.isJsonNull() ? null : message.getAsString();
            }
        } catch (Exception e) {
            // Any failure is reported as -1 with no obj, including an error status that makes
            // getInputStream throw.
            msg.arg2 = -1;
            msg.obj = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Sent after the connection is released; handleMessage then runs on the handler's own
        // looper.
        handler.sendMessage(msg);
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
