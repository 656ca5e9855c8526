/*
 * Shows the customer service page from the "replayUrl" extra in a WebView with JavaScript on. The
 * back key first steps back through the page history and closes the screen only when there is
 * none, and the WebView is destroyed with the activity.
 */
package net.ralrivel.wepass.function.live.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;

/**
 * 在线客服：网页打开extra "replayUrl"给出的客服地址
 */
public class KFActivity extends MainframeActivity {
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kf);
        setHeaderTitle(R.string.customer_service);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.kf_webview);
        // JavaScript is turned on for the page, which is off by default in a WebView.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("replayUrl"));
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnHeaderLeftDefaultLayout) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history before leaving the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView lets go of its resources while the
        // activity is still being torn down.
        mWebView.destroy();
        super.onDestroy();
    }
}
