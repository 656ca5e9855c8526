/*
 * Builds fixed external-storage paths for head and background images, launches the camera so it
 * writes its photo straight to the head-image path, and saves a Bitmap to any given path as PNG.
 * The camera method only starts the capture; the photo arrives later in the calling activity's
 * onActivityResult with request code 3001, and the caller reads it from cameraPhonePath.
 * setPicToSDCard is separate from the camera flow and replaces whatever file is at filePath.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片处理工具类
 */

public class HeadImageTools {

    // 拍照文件存放路径
    public static String path = Environment.getExternalStorageDirectory() + File.separator + "wepass/headIcon";
    /**
     * Background images get their own folder, so the two Cach.jpg paths below point to different
     * files.
     */
    public static String bg_path = Environment.getExternalStorageDirectory() + File.separator + "wepass/bgIcon";
    // 拍照文件路径
    public static String cameraPhonePath = path + File.separator + "head.jpg";
    // 从相册选择后图片暂存路径
    public static String galleryCachPath = path + File.separator + "Cach.jpg";
    // 拍照文件路径
    public static String bg_cameraPhonePath = bg_path + File.separator + "bg.jpg";
    // 从相册选择后图片暂存路径
    public static String bg_galleryCachPath = bg_path + File.separator + "Cach.jpg";

    /**
     * 打开照相机获取图片
     */
    public static void getBitmapfromCramera(Activity mfragmentActivity) {

        // 打开照相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = new File(cameraPhonePath);
        // The camera app writes to this path itself, so the folder must exist before the intent is
        // sent.
        file.getParentFile().mkdirs();
        if (file.exists())
            Log.e("==file.exists()==", "==file.exists()==");
        else {
            Log.e("==file.no==", "==file.no==");
        }

        // With EXTRA_OUTPUT set, the camera saves the full image to this file instead of returning
        // a thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        mfragmentActivity.startActivityForResult(intent, 3001);
    }

    /**
     * 将图片存入本地磁盘
     *
     * @param bitmapfromcramera 压缩过的图片
     */
    public static void setPicToSDCard(Bitmap bitmapfromcramera, String filePath) {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written and the caller gets no signal.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        File file = new File(filePath);
        // Any earlier file at the path is removed before the new one is created.
        if (file.exists()) {
            file.delete();
        }
        try {

            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            // The stream is written as PNG, and since PNG is lossless the quality value 30 passed
            // to compress does not change the output.
            fileOutputStream = new FileOutputStream(filePath);
            // 把图片以PNG格式压缩到指定路径
            bitmapfromcramera.compress(Bitmap.CompressFormat.PNG, 30, fileOutputStream);
        } catch (FileNotFoundException e) {
            // Errors are only printed, so a failed write still lets the method return normally.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
