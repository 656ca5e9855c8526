/*
 * Checks whether a newer app version is available and, if so, offers it through a non-cancelable
 * dialog that leads to an in-app APK download. getUpdateInformation is the entry point: it reads
 * the remote version code from AppContext and passes it to updateVersion. updateVersion compares
 * it with the installed package's versionCode and picks the forced or the optional dialog from
 * AppContext's force-update flag. Both dialogs take their version name, description and package
 * URL from AppContext. Their update buttons hand the URL to ApplicationInsideDownLoadApkUtil.
 */
package net.ralrivel.wepass.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;

import net.ralrivel.lib.widget.dialog.UpdateVersionInfoDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.main.activity.MainActivity;

/**
 * 检测版本更新工具类
 */
public class VersionToUpdateUtil {

    /**
     * Used both to build the dialogs and to look up the installed package; the forced dialog's
     * close button also casts it to MainActivity.
     */
    private Context context;

    /**
     * Replaced with a new instance on every update click, so it only refers to the most recent
     * download.
     */
    private ApplicationInsideDownLoadApkUtil downLoadApkUtil;

    /**
     * Not read here, only passed through to each ApplicationInsideDownLoadApkUtil.
     */
    private String from;

    public VersionToUpdateUtil(Context context,String from) {
        this.context = context;
        this.from=from;
    }

    /**
     * 检测应用的是否有新版本
     */
    public void getUpdateInformation() {

        // A version code of 0 or below means no usable remote version, so no comparison or dialog
        // happens.
        if (AppContext.getInstance().getVersionCode() > 0) {
            updateVersion(AppContext.getInstance().getVersionCode());

        }
    }

    /**
     * 判断是否需要更新
     * @param versionCodeParam 服务端的版本号
     */
    private void updateVersion(float versionCodeParam) {
        try {
            // Looks up the installed versionCode by fixed package name; the int widens to float,
            // so a remote 12 against a local 11 gives 12.0 > 11.0 and shows a dialog.
            float versionCodeLocal = context.getPackageManager().getPackageInfo(
                    "net.ralrivel.wepass", 0).versionCode;
            // Equal or lower remote codes fall through silently.
            if (versionCodeParam > versionCodeLocal) {//需要更新
                 // Only a flag value of exactly 1 forces the update; any other value shows the
                 // dismissible prompt.
                 if(AppContext.getInstance().getForceUpdate()==1){//强制更新

                     forceUpdateDialog();
                 }else{//提示更新

                     updateAPKVersion();
                 }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, so no dialog appears.
            e.printStackTrace();
        }
    }

    /**
     * 强制升级弹出框
     */
    private void forceUpdateDialog(){
         // setCancelable(false) below means back-press cannot close it, so the user must choose
         // one of the two buttons.
         final  UpdateVersionInfoDialog forceUpdateDialog=new UpdateVersionInfoDialog(((Context) context));
         forceUpdateDialog.setCancelable(false);
         forceUpdateDialog.setTitleTextView("重要升级提示");
         forceUpdateDialog.setVersionTextView(AppContext.getInstance().getVersionName());
         forceUpdateDialog.setContentTextView(AppContext.getInstance().getDescribe());
         forceUpdateDialog.setTwoBtnText("关闭程序","立即更新");
         forceUpdateDialog.getContentTextView().setGravity(Gravity.START);
         forceUpdateDialog.getContentTextView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // ScrollingMovementMethod lets a long description scroll inside the text view instead of
        // overflowing the dialog.
        forceUpdateDialog.getContentTextView().setMovementMethod(new ScrollingMovementMethod());
         forceUpdateDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 forceUpdateDialog.dismiss();
                 // The cast requires context to be a MainActivity for closing the app to work.
                 AppContext.getInstance().closeApp((MainActivity)context);
             }
         });
         forceUpdateDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 forceUpdateDialog.dismiss();
                 // The APK is always saved under the same fixed file name, "guola.apk".
                 downLoadApkUtil =new ApplicationInsideDownLoadApkUtil(context,from);
                 downLoadApkUtil.downLoad( AppContext.getInstance().getPackageUrl(),"guola.apk");
             }
         });

         forceUpdateDialog.show();


    }

    /**
     * 更新APK版本
     */
    private void updateAPKVersion() {
        final UpdateVersionInfoDialog updateDialog=new UpdateVersionInfoDialog(((Context) context));
        updateDialog.setCancelable(false);
        updateDialog.setTitleTextView("发现新版本");
        updateDialog.setVersionTextView(AppContext.getInstance().getVersionName());
        updateDialog.setContentTextView(AppContext.getInstance().getDescribe());
        updateDialog.getContentTextView().setGravity(Gravity.START);
        updateDialog.getContentTextView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        updateDialog.getContentTextView().setMovementMethod(new ScrollingMovementMethod());
        updateDialog.setTwoBtnText("取消","更新");
        updateDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        updateDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDialog.dismiss();
                // Records under the remote version code's string key, e.g. "12", that this version
                // was accepted, before the download starts.
                AppContext.getInstance().getPreference().save(AppContext.getInstance().getVersionCode() + "", BooleanEnum.True.getLabel());
                downLoadApkUtil = new ApplicationInsideDownLoadApkUtil(context,from);
                downLoadApkUtil.downLoad(
                        AppContext.getInstance().getPackageUrl(), "guola.apk");


            }
        });

        updateDialog.show();
    }

}
