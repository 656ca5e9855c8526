/*
 * Fills a ShareModel from the arguments, with fallbacks for an empty title and empty content, then
 * opens ShareCustomPopupWindow on the given activity.
 */
package net.ralrivel.wepass.utils;

import android.app.Activity;
import android.text.TextUtils;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.live.widget.ShareCustomPopupWindow;


public class UmShareUtil {

    public static void shareUsingUmeng(Activity activity, String shareTitle, String shareContent, String targetUrl, String shareImgUrl) {

        ShareCustomPopupWindow.ShareModel shareModel = new ShareCustomPopupWindow.ShareModel();
        shareModel.appName = activity.getString(R.string.app_name);
        shareModel.title = shareTitle;
        shareModel.content = shareContent;
        shareModel.targetUrl = targetUrl;
        shareModel.shareImageUrl = shareImgUrl;
        // A null or empty title falls back to the app name.
        if (TextUtils.isEmpty(shareModel.title)) {
            shareModel.title = shareModel.appName;
        }

        // When StringUtil reports the content as empty, a fixed promotional text is used instead.
        if (!StringUtil.isNotEmpty(shareModel.content)) {
            shareModel.content = "丰富优质资源，超强用户体验，专家名师团队，科学教学体系，尽在过啦自考，逢考必过啦！";
        }

        ShareCustomPopupWindow shareCustomPopupWindow = new ShareCustomPopupWindow(activity);
        shareCustomPopupWindow.setShareModel(shareModel);
        shareCustomPopupWindow.show();
    }
}
