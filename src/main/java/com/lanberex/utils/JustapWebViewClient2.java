/*
 * shouldOverrideUrlLoading returns true for every URL, which tells the WebView the app has handled
 * the link, so nothing new loads. The client only prints the tapped URL together with the page it
 * was tapped on.
 */
package com.lanberex.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanberex.main.MainActivity;

/**
 * Keeps a quick-info page in place: links inside it are not followed.
 */
public class JustapWebViewClient2 extends WebViewClient {
    MainActivity mMainActivity;

    private String currentUrl;

    public JustapWebViewClient2(String currentUrl, MainActivity argMainActivity) {
        this.currentUrl = currentUrl;
        this.mMainActivity = argMainActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        System.out.println("JustapWebViewClient2 : not following " + url + " from " + currentUrl);
        return true;
    }
}
