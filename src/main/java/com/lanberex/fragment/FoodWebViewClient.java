/*
 * Drives the food fragment's progress gif from page events, showing it when a page starts and
 * hiding it when it finishes, and filters which followed links may load.
 */
package com.lanberex.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanberex.main.MainActivity;

public class FoodWebViewClient extends WebViewClient {
    MainActivity mMainActivity;

    private String currentUrl;

    public FoodWebViewClient(String currentUrl, MainActivity argMainActivity) {
        this.currentUrl = currentUrl;
        this.mMainActivity = argMainActivity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        mMainActivity.mFoodFragments.food_progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Always returns true, so the web view never follows a link on its own. A link containing the
     * referral address is dropped. Links starting with either allowed prefix are loaded explicitly
     * through loadUrl. Every other link is dropped.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.contains("https://www.zomato.com/?utm_source=referral-widget&utm_medium=restaurant_search_widget&utm_campaign=widget-developers")) {
            System.out.println("foooood:Block URL-" + url.toString());
        } else if (url.startsWith("http://zoma.to/") || url.startsWith("https://www.zomato.com/")) {
            System.out.println("foooood:Load URL-" + url.toString());
            view.loadUrl(url);
        } else {
            System.out.println("foooood:Don't Load URL-" + url.toString());
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        mMainActivity.mFoodFragments.food_progressbar.setVisibility(View.GONE);

    }
}
