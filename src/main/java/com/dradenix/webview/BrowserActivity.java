/*
 * The screen is built from activity_browser, with the title text set and the URL loaded into a
 * WebView. Its plain WebViewClient keeps link taps inside that view instead of handing them to
 * another app. The back arrow and the back key both go back through the WebView's history first,
 * and the screen closes only when there is no earlier page.
 */
package com.dradenix.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

/**
 * The in-app browser: shows the page of the extra "target_url" under the extra "title".
 */
public class BrowserActivity extends MJActivity {
    public static final String EXTRA_URL = "target_url";
    public static final String EXTRA_TITLE = "title";

    private WebView webView;

    /**
     * Only the URL is set; with no title extra, the title view is given null and shows nothing.
     */
    public static Intent intent(Context context, String url) {
        return new Intent(context, BrowserActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        TextView title = findViewById(R.id.tv_browser_title);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.iv_browser_back).setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.browser_web_view);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL the page stays blank rather than loading an empty address.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed with the screen so that it does not outlive it; the check
        // covers a view that was never set.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
