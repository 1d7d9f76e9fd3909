package com.lanberex.webview_clients;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanberex.main.MainActivity;

/**
 * Shows a BoomLive article as given: links inside it are not followed, so the passenger stays
 * on the article.
 */
public class BoomLiveWebViewClient extends WebViewClient {
    MainActivity mMainActivity;

    private String html;

    public BoomLiveWebViewClient(String html, MainActivity argMainActivity) {
        this.html = html;
        this.mMainActivity = argMainActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        System.out.println("BoomLiveWebViewClient : not following " + url);
        return true;
    }
}
