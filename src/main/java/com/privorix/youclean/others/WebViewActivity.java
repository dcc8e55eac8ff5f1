package com.privorix.youclean.others;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;

import java.net.URISyntaxException;

public class WebViewActivity extends BaseActivity {

    private String url;
    private String title;
    private WebView webView;

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("intent://")) {
                if (handleIntentUrl(url)) return true;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, non-intent links are loaded into this same WebView and
                // reported as handled.
                if (request.getUrl().toString().startsWith("intent://")) {
                    if (handleIntentUrl(request.getUrl().toString()))
                        return true;
                } else {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        // opens intent:// links only through browsable activities, never a fixed component
        private boolean handleIntentUrl(String urlString) {
            if (urlString != null && urlString.startsWith("intent://")) {
                try {
                    // On a malformed URI the exception is logged and false is returned, so the
                    // WebView falls back to its default handling.
                    Intent intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                        intent.setSelector(null);
                    if (getPackageManager().queryIntentActivities(intent, 0).size() > 0)
                        startActivityIfNeeded(intent, -1);
                    return true;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            super.onReceivedTitle(view, pageTitle);
            // Page titles fill the toolbar only when no "title" extra was given.
            if (TextUtils.isEmpty(title))
                toolbar.setTitle(pageTitle);
        }
    };

    private void loadPage() {
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the activity only when there is
        // none.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        setupToolbar(R.id.toolbar, R.string.app_name, true);

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        // "content" wins over "url": when both are set, only the HTML is shown.
        String html = getIntent().getStringExtra("content");

        if (!TextUtils.isEmpty(title))
            toolbar.setTitle(title);

        if (!TextUtils.isEmpty(html)) {
            // The HTML is passed as base64 so characters such as # or % need no URL escaping.
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the declared charset.
            webView.loadData(Base64.encodeToString(html.getBytes(), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
        } else {
            // With neither content nor a url there is nothing to show, so the activity closes
            // right away.
            if (TextUtils.isEmpty(url)) {
                WebViewActivity.this.finish();
                return;
            }
            loadPage();
        }
    }
}
