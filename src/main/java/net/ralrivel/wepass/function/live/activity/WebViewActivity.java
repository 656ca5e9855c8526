/*
 * Opens a replay page in an in-app WebView, taking the header title and the URL from the "title"
 * and "replayUrl" extras; the header's left button closes the screen.
 */
package net.ralrivel.wepass.function.live.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;

/**
 * 在页面内打开直播回放地址（extra：replayUrl、title）
 */
public class WebViewActivity extends MainframeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getIntent().getStringExtra("title"));
        mLayoutHeaderLeftButton.setOnClickListener(this);
        setContentView(R.layout.activity_web_view);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("replayUrl"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == mLayoutHeaderLeftButton.getId()) {
            finish();
        }
    }
}
