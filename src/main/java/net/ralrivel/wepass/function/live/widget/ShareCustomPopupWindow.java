/*
 * Bottom share panel that sends a web link to one of five social platforms through the Umeng share
 * library. The constructor inflates the panel, wires every button to this window's onClick and
 * makes it full width. Callers set a ShareModel with setShareModel and then call show, which
 * anchors the window to the bottom of the activity's decor view. A tap dismisses the panel; a
 * platform button also builds a UMWeb from the model, shares it, and reports success, failure or
 * cancel with a toast.
 */
package net.ralrivel.wepass.function.live.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import net.ralrivel.wepass.R;

/**
 * 底部弹出的分享面板：选择平台后通过友盟分享ShareModel中的链接
 */
public class ShareCustomPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * 分享内容
     */
    public static class ShareModel {
        public String appName;
        public String title;
        public String content;
        public String targetUrl;
        public String shareImageUrl;
    }

    /**
     * Used for inflating, toasts, the share action, the image thumbnail and the decor view that
     * show anchors to.
     */
    private final Activity mActivity;
    private ShareModel mShareModel;

    public ShareCustomPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.share_custom_popup_window, null);
        view.findViewById(R.id.share_popup_weixin).setOnClickListener(this);
        view.findViewById(R.id.share_popup_weixin_circle).setOnClickListener(this);
        view.findViewById(R.id.share_popup_qq).setOnClickListener(this);
        view.findViewById(R.id.share_popup_qzone).setOnClickListener(this);
        view.findViewById(R.id.share_popup_sina).setOnClickListener(this);
        view.findViewById(R.id.share_popup_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside the panel close it; the
        // background is a fully transparent color 0.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setShareModel(ShareModel shareModel) {
        mShareModel = shareModel;
    }

    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the cancel button, which falls to the default branch, only
        // closes the panel.
        dismiss();
        switch (v.getId()) {
            case R.id.share_popup_weixin:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_popup_weixin_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_popup_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.share_popup_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_popup_sina:
                share(SHARE_MEDIA.SINA);
                break;
            default:
                break;
        }
    }

    /**
     * setShareModel must have been called first, because every value here is read from
     * mShareModel; a thumbnail is attached only when an image URL is present.
     */
    private void share(SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(mShareModel.targetUrl);
        web.setTitle(mShareModel.title);
        web.setDescription(mShareModel.content);
        if (!TextUtils.isEmpty(mShareModel.shareImageUrl)) {
            web.setThumb(new UMImage(mActivity, mShareModel.shareImageUrl));
        }
        new ShareAction(mActivity).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            // onStart does nothing; toasts appear only once the share ends in success, error or
            // cancel.
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(mActivity, R.string.share_popup_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(mActivity, R.string.share_popup_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(mActivity, R.string.share_popup_canceled, Toast.LENGTH_SHORT).show();
            }
        }).share();
    }
}
