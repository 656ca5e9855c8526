package net.ralrivel.wepass.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

import net.ralrivel.wepass.dictionary.FileTypeEnum;

/**
 * 用手机上的其他应用打开已下载的课程资料
 */
public class OpenFilesUtil {

    /**
     * @param fileType FileTypeEnum的值，决定文件的MIME类型
     */
    public static void open(Context context, String path, int fileType) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }
        FileTypeEnum type = FileTypeEnum.parse(fileType);
        String mimeType = type == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.getLabel());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
