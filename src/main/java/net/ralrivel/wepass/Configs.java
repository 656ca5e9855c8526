/*
 * Static configuration read by other code: API version strings, response format, device type,
 * preference and database names, a debug flag, and key strings. It also defines local save paths
 * for classroom recordings, paper files, message images and files, and textbook files, all under a
 * "megrez" folder on external storage. Each path is computed once when the class loads and ends
 * with "/", so file names can be appended directly. None of the fields is final, so any code can
 * reassign them at runtime.
 */
package net.ralrivel.wepass;

import android.os.Environment;

public class Configs {

    /**
     * Identifies this client as the student Android platform.
     */
    public static String platform = "student-android";
    /**
     * Several API version strings exist side by side, so each caller chooses the one its endpoint
     * expects.
     */
    public static String VERSION_V2 = "2.0";
    public static String VERSION = "1.0";
    public static String VERSION_V3 = "3.0";
    public static String VERSION_V4 = "4.0";
    public static String FORMAT = "json";
    public static  String DEVICE_TYPE = "1";
    public static String userInfoPreference = "userInfo";
    public static String APP_KEY="YOUR_APP_KEY";
    public static String SECRET_KEY ="YOUR_SECRET_KEY";
    public static String desKey = "YOUR_DES_KEY";
    public static  String DATABASENAME = "dayi_im_database";
    public static  int DATABASENAMEVERSION = 1;
    /**
     * Left true; any code that branches on it takes its debug path.
     */
    public static boolean debug = true;

    // 课堂录音本地临时保存路径
    public static String VOICE_LOCAL_TEMP_SAVE_PATH = Environment.getExternalStorageDirectory() + "/megrez/notice/voice/local/temp/";

    // 课堂录音本地保存路径
    public static String VOICE_LOCAL_SAVE_PATH = Environment.getExternalStorageDirectory() + "/megrez/notice/voice/local/";

    // 课堂录音网络下载保存路径
    public static String VOICE_DOWNLOAD_SAVE_PATH = Environment.getExternalStorageDirectory() + "/megrez/notice/voice/download/";

    // 课堂试卷文件本地保存路径
    public static String NOTICE_FILE_LOCAL_SAVE_PATH = Environment.getExternalStorageDirectory() + "/megrez/notice/file/";

    // 消息中心本地图片保存路径
    public static String DATABASE_LOCAL_IMAGES_SAVE_PATH = Environment.getExternalStorageDirectory() + "/megrez/database/images/";

    // 消息中心本地语音，文件保存路径
    public static String DATABASE_LOCAL_FILES_SAVE_PATH = Environment.getExternalStorageDirectory() + "/megrez/database/files/";

    // 在线课本本地语音，文件保存路径
    public static String STUDY_LOCAL_FILES_SAVE_PATH = Environment.getExternalStorageDirectory() + "/megrez/study/files/";


}
