/*
 * Shows one document inside this frame, choosing a viewer from the format and path. Image formats
 * go to an ImageView loaded by Universal Image Loader; web addresses and local files go to a
 * JavaScript-enabled WebView. Each view call tears down the previous viewer first, and the
 * listener hears which kind of viewer was shown. The hosting screen must forward onResume, onPause
 * and onDestroy so the WebView follows its lifecycle.
 */
package net.ralrivel.wepass.function.doc.documentview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 文档查看控件：图片用ImageView显示，网络地址用WebView打开，本地文件用WebView按file://打开
 */
public class DocumentView extends FrameLayout {

    public interface Listener {
        void onShowFile(String fileName, String tempFileName);

        void onShowWeb(String url);

        void onShowImage(String fileName, boolean result);

        boolean onInfo(int what, String extra);
    }

    /**
     * Matched as a substring, so a format such as ".PNG" is lowercased to ".png" and found here.
     */
    private static final String IMAGE_FORMATS = ".jpg.jpeg.png.gif.bmp";
    private Listener mListener;
    private WebView mWebView;

    public DocumentView(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void view(final String filePath, String tempPath, String fileFormat, final String fileName) {
        // The old viewer is removed and its WebView destroyed before anything else, so even a null
        // path clears the frame.
        removeAllViews();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        if (filePath == null) {
            return;
        }
        // A null format, or one of length 1 or less, skips the image branch and goes to the
        // WebView.
        if (fileFormat != null && fileFormat.length() > 1 && IMAGE_FORMATS.contains(fileFormat.toLowerCase())) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(imageView);
            String uri = filePath.contains("://") ? filePath : "file://" + filePath;
            // The image callbacks fire only after loading ends, unlike the WebView callbacks
            // below.
            ImageLoader.getInstance().displayImage(uri, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (mListener != null) {
                        mListener.onShowImage(fileName, true);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (mListener != null) {
                        mListener.onShowImage(fileName, false);
                    }
                }
            });
            return;
        }
        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        addView(mWebView);
        if (filePath.startsWith("http")) {
            mWebView.loadUrl(filePath);
            // Called right after loadUrl starts, before the page has finished loading.
            if (mListener != null) {
                mListener.onShowWeb(filePath);
            }
        } else {
            mWebView.loadUrl("file://" + filePath);
            if (mListener != null) {
                mListener.onShowFile(fileName, tempPath);
            }
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * Clears the field after destroying the WebView, so later onResume or onPause calls do
     * nothing.
     */
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
