package net.ralrivel.wepass.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.manager.UserManager;

/**
 * m3u8播放列表：取出ts地址，并把列表保存到视频缓存目录供本地播放
 */
public class M3u8Util {

    private static final String TAG = "M3u8Util";

    /**
     * 读取播放列表中的ts地址（相对地址按列表地址补全），失败时返回null
     */
    public static List<String> m3u8ParserForHttpUrl(String m3u8Url) {
        try {
            List<String> tsUrls = new ArrayList<String>();
            URL base = new URL(m3u8Url);
            for (String line : readLines(m3u8Url)) {
                if (line.length() > 0 && !line.startsWith("#")) {
                    tsUrls.add(new URL(base, line).toString());
                }
            }
            return tsUrls;
        } catch (IOException e) {
            Log.e(TAG, "解析m3u8失败: " + m3u8Url, e);
            return null;
        }
    }

    /**
     * 把播放列表保存到 视频目录/用户目录/文件名(无扩展名)/文件名，ts行改为本地文件名（与下载的ts同目录）
     */
    public static boolean downLoadM3u8File(String m3u8Url) {
        String fileName = m3u8Url.substring(m3u8Url.lastIndexOf("/") + 1);
        File dir = new File(AppContext.getInstance().getVidoPath() + UserManager.getInstance().getUserDirectory()
                + "/" + fileName.substring(0, fileName.lastIndexOf(".")));
        try {
            List<String> lines = readLines(m3u8Url);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            FileWriter writer = new FileWriter(new File(dir, fileName));
            try {
                for (String line : lines) {
                    if (line.length() > 0 && !line.startsWith("#")) {
                        line = line.substring(line.lastIndexOf("/") + 1);
                    }
                    writer.write(line + "\n");
                }
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "下载m3u8失败: " + m3u8Url, e);
            return false;
        }
    }

    private static List<String> readLines(String url) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.trim());
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
