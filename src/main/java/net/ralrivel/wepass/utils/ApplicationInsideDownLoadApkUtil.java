/*
 * Downloads an APK with xUtils into the public Downloads directory, shows a progress dialog, and
 * installs the file when the user confirms. downLoad starts the request and keeps its Cancelable.
 * The callback creates the dialog in onStarted and then drives its progress bar, error text and
 * confirm button. The dialog and downloadedFile are therefore shared state: callbacks set them and
 * the button listeners read them. Confirm starts the system installer only after a successful
 * download has enabled it. Cancel stops the request and, for callers tagged "main", fetches update
 * information again.
 */
package net.ralrivel.wepass.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketException;

import net.ralrivel.lib.widget.dialog.CommenDownloadFileDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类说明：应用内下载更新
 */
public class ApplicationInsideDownLoadApkUtil {
    private CommenDownloadFileDialog commenDownloadFileDialog;
    private Context context;
    private Callback.Cancelable cancelable;
    /**
     * Caller tag; only the value "main" changes behavior, and only on cancel.
     */
    private String from;
    /**
     * Set only in onSuccess; the install button stays disabled until then.
     */
    private File downloadedFile;

    public ApplicationInsideDownLoadApkUtil(Context context, String from) {
        this.context = context;
        this.from = from;
    }

    /**
     * 下载
     *
     * @param path
     * @param fileName
     */
    @SuppressLint("SdCardPath")
    public void downLoad(String path, final String fileName) {
        RequestParams downloadParams = new RequestParams(path);
        //自动为文件命名
        downloadParams.setAutoRename(true);

        // The target is the public Downloads directory plus fileName. The installer uses the File
        // handed to onSuccess rather than this path.
        downloadParams.setSaveFilePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName);
        //断点续传
        downloadParams.setAutoResume(true);
        downloadParams.setCancelFast(true);
        Log.e("ACE", "PATH===" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName);

        // The Cancelable is kept so that the dialog's cancel button can stop this request.
        cancelable = x.http().get(downloadParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onCancelled(CancelledException cex) {
                Log.e("ACE", "onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("ACE", "onError");
                // The error text is chosen by exception type: missing file access, a socket or
                // connection failure, or anything else.
                if (ex instanceof FileNotFoundException) {
                    commenDownloadFileDialog.setErrorTextViewInfo("下载失败，请开启SD卡访问权限");
                } else if (ex instanceof SocketException || ex instanceof ConnectException) {
                    //网络链接异常
                    commenDownloadFileDialog.setErrorTextViewInfo("下载失败，请设置您的网络");
                } else {
                    commenDownloadFileDialog.setErrorTextViewInfo("下载失败，请重试");
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(File result) {
                downloadedFile = result;
                commenDownloadFileDialog.getmPositiveButton().setEnabled(true);
                commenDownloadFileDialog.getmPositiveButton().setTextColor(context.getResources().getColor(R.color.main_color));
                commenDownloadFileDialog.setPbDownloadProgress(100);
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                System.out.println("开始下载");
                initDownloadDialog(fileName);
            }


            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (commenDownloadFileDialog != null) {
                    // Percent from byte counts, e.g. 500 of 2000 bytes gives 500*100/2000 = 25.
                    // Multiplying before dividing keeps integer precision.
                    int progress = (int) (current * 100 / total);
                    commenDownloadFileDialog.setPbDownloadProgress(progress);
                    commenDownloadFileDialog.setProgressTextview();
                }
            }
        });


    }


    /**
     * 初始化下载的对话框
     * @param fileName
     */
    private void initDownloadDialog(final String fileName) {
        commenDownloadFileDialog = new CommenDownloadFileDialog(context);
        commenDownloadFileDialog.setPbDownloadProgress(0);
        commenDownloadFileDialog.setCancelable(false);
        commenDownloadFileDialog.setPbDownloadMax(100);
        // Disabled until onSuccess enables it, so installation cannot start before a file exists.
        commenDownloadFileDialog.getmPositiveButton().setEnabled(false);
        commenDownloadFileDialog.setVersionTextView(AppContext.getInstance().getVersionName());
        commenDownloadFileDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消下载
                commenDownloadFileDialog.dismiss();
                // The dialog is dismissed before the request is cancelled. For the "main" caller,
                // a fresh VersionToUpdateUtil then queries update information again.
                cancelable.cancel();
                if (from.equals("main")) {
                    new VersionToUpdateUtil(context, "main").getUpdateInformation();
                }
            }
        });
        commenDownloadFileDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = downloadedFile;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the installer activity start even when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 安全起见，做如下判断
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        // On API 26 and later, installing needs the unknown-sources permission.
                        // Without it, the settings screen opens and this tap ends, so the user
                        // must press install again afterwards.
                        boolean b = isHasInstallPermissionWithO(context);
                        if (!b) {
                            startInstallPermissionSettingActivity(context);
                            return;
                        }
                    }
                    Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                context.startActivity(intent);
            }
        });
        commenDownloadFileDialog.show();
    }

    /**
     * 判断是否有安装权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        // Reports whether this app may request package installs; a null context counts as not
        // allowed.
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 跳转到设置界面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivity(intent);
    }


}
