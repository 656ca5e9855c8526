/*
 * Downloads a URL to a local file on a background thread and reports the outcome to a Handler.
 * downLoad skips the download if the target file already exists. Otherwise it opens the response
 * stream with getInputStream and copies it with write2SDFromInput. It then sends one Message: arg2
 * holds the status, and obj holds the file path or null. The helper methods are private and run on
 * that worker thread.
 */
package net.ralrivel.wepass.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadFileUtil {

    /**
     * Tag placed in arg1 so the receiving Handler can recognize these messages.
     */
    public static final int HTTP_DOWNLOAD_VAR = 629145;

    /**
     * @param localBaseFolder 本地存放根目录路径,SD卡路径，如/mnt/sdcard/download/
     * @param url             下载路径
     * @param saveFileName    保存的文件名，如 baidu.html
     * @param handler         返回下载情况信息,msg.arg1:HTTP_DOWNLOAD_VAR,msg.arg2：0,正常，-1，下载异常，1，文件已存在,msg.obj:下载文件路径
     */
    public static void downLoad(final String localBaseFolder, final String url, final String saveFileName, final Handler handler) {
        new Thread(new Runnable() {

            public void run() {
                Message mes = new Message();
                mes.arg1 = HTTP_DOWNLOAD_VAR;
                InputStream in = null;
                String file_full_name = null;
                try {
                    // 本地文件
                    file_full_name = localBaseFolder + saveFileName;

                    // An existing file counts as done, with arg2 = 1. It is neither downloaded
                    // again nor checked for completeness.
                    if (isFileExist(file_full_name)) {
                        mes.arg2 = 1;
                    } else {
                        in = getInputStream(url);
                        if (in != null) {
                            File file = write2SDFromInput(localBaseFolder, saveFileName, in);
                            if (file == null) {
                                mes.arg2 = -1;
                                file_full_name = null;
                            } else {
                                mes.arg2 = 0;
                                file_full_name = file.getAbsolutePath();
                            }
                        } else {
                            mes.arg2 = -1;
                            file_full_name = null;
                        }
                    }

                } catch (Exception e) {
                    Log.e("ACE", "downloadfileerror" + e.getMessage());
                    mes.arg2 = -1;
                    file_full_name = null;
                    e.printStackTrace();
                } catch (Throwable e) {
                    file_full_name = null;
                    throw e;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on every path, so the Handler receives one message even after a
                    // failure.
                    mes.obj = file_full_name;
                    handler.sendMessage(mes);
                }
            }
        }).start();
    }

    private static InputStream getInputStream(String url) throws IOException {
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        System.out.println("0.Send the URL to Sina Sever....");
        HttpResponse httpResponse = client.execute(httpGet);
        // Any status outside 200-299 (e.g. 404 / 100 = 4) shuts the client down and returns null,
        // which downLoad reports as -1.
        if (httpResponse.getStatusLine().getStatusCode() / 100 != 2) {
            client.getConnectionManager().shutdown();
            return null;
        }
        HttpEntity entity = httpResponse.getEntity();
        InputStream in = null;
        // A response without a body also returns null.
        if (entity != null) {
            in = entity.getContent();
        }
        return in;
    }

    /**
     * @param path         本地存放根目录路径,SD卡路径，如/mnt/sdcard/download/
     * @param downloadFile 保存的文件名，如 baidu.html
     * @param input        网络获取到的输入流
     * @return 下载文件的File对象，出错时返回null
     */
    private static File write2SDFromInput(String path, String downloadFile,
                                          InputStream input) {
        OutputStream output = null;
        File file = null;
        try {
            // Creates the folder tree if it is missing. The file is then created, or reused if
            // present, and the stream overwrites it.
            createSDDir(path);
            file = createSDFile(path + downloadFile);
            output = new FileOutputStream(file);
            // Copies 1 KB at a time until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            //1K的数据缓冲
            int length;
            //读取到的数据长度
            while ((length = input.read(buffer)) != -1) {
                //写入输出流
                output.write(buffer, 0, length);
            }

            output.flush();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ACE", "downloadfileerror1111" + e.getMessage());
            // On any failure the partial file is deleted and null is returned, so callers get null
            // instead of a partial file.
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                Log.e("ACE", "downloadfileerror2222" + e.getMessage());
                e.printStackTrace();
            }
        }
        return file;
    }

    //判断文件是否存在
    private static boolean isFileExist(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    //在SD卡上创建文件
    private static File createSDFile(String fileName) throws IOException {
        File file = new File(fileName);
        // The boolean result is ignored; an existing file is left as it is.
        file.createNewFile();
        return file;
    }

    //在SD卡上创建文件夹
    private static File createSDDir(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
