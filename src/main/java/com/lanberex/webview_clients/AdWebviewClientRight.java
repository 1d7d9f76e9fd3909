/*
 * Intercepts link navigation in a web view, asks a server whether the target may open, and shows a
 * progress bar while each page loads. shouldOverrideUrlLoading hands the target to
 * checkUrlSettings, which queues a GET with the right view name and the encoded target on the
 * hosting activity's Volley queue. The web view loads the target only when the trimmed reply is
 * exactly "true". onPageStarted and onPageFinished show and hide one progress bar chosen by the
 * whichWebView key, reached through the typed activity reference the constructor stored.
 */
package com.lanberex.webview_clients;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanberex.fragment.YoutubeVideoActivity;
import com.lanberex.main.MainActivity;
import com.lanberex.ui.PopUpAdsActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;

public class AdWebviewClientRight extends WebViewClient {
    /**
     * Hosting activity; its type decides which activity's queue receives the check request.
     */
    private Context mContext;
    private boolean validURL = false;
    private String currentUrl;
    MainActivity mMainActivity;
    YoutubeVideoActivity mYoutubeVideoActivity;
    PopUpAdsActivity mPopUpAdsActivity;
    String whichWebView;

    public AdWebviewClientRight(String currentUrl, Context context,String argWhichWebView) {
        super();
        this.currentUrl = currentUrl;
        this.mContext = context;
        // Each reference is kept only when the context is that activity type and stays null
        // otherwise; for example "ad_right" works only when the context is a MainActivity.
        if(context instanceof MainActivity) {
            this.mMainActivity = (MainActivity) context;
        }
        if(context instanceof YoutubeVideoActivity) {
            this.mYoutubeVideoActivity = (YoutubeVideoActivity) context;
        }
        if(context instanceof PopUpAdsActivity) {
            this.mPopUpAdsActivity = (PopUpAdsActivity) context;
        }


        // Key matched with equalsIgnoreCase, so "AD_RIGHT" behaves like "ad_right"; a key outside
        // the six known values updates no progress bar.
        whichWebView = argWhichWebView;
    }

    /**
     * Always intercepts the navigation; the url is loaded
     * only after the server allows it for this view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {

        // The request completes asynchronously, so the page does not change during this call.
        checkUrlSettings(view, url);

        // True for every url: the WebView never navigates on its own, and only the approved
        // loadUrl in onResponse changes the page.
        return true;
    }

    /**
     * get latest Url Settings for this view
     */
    public void checkUrlSettings(WebView argView, String argURL) {

        // Uri.encode percent-escapes the target so that its "?" and "&" (%3F, %26) cannot break
        // this query's own parameters.
        String url = Defines.WEBVIEW_URL_SETTINGS_DOWNLOAD+ Constants.AD_WEBVIEW_RIGHT_URL_SETTINGS_PHP_FILENAME+
                "?view_name="+Constants.AD_VIEW_NAME_RIGHT+
                "&url="+Uri.encode(argURL);

        StringRequest obreq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResult) {
                // An empty reply is skipped and the click is dropped.
                if (!TextUtils.isEmpty(strResult)) {
                    // Prints the raw reply before trimming, so the printed text may include
                    // whitespace that the comparison ignores.
                    System.out.println("Alex : AdWebviewClientRight : checkUrlSettings : strResult :"+strResult);
                    try {
                        // Exact, case-sensitive match after trim: "true\n" loads the target, while
                        // "True" or "1" do not.
                        if (strResult.trim().equals("true")) {
                            argView.loadUrl(argURL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only logs; the target stays unloaded.
                Log.e("Volley", "Error");
            }
        });


        try {
            // The context's type picks the queue; a context of none of these three types sends
            // nothing, and the navigation never happens.
            if(mContext instanceof MainActivity) {
                ((MainActivity) mContext).getRequestQueue().add(obreq);
            }
            if(mContext instanceof YoutubeVideoActivity) {
                ((YoutubeVideoActivity) mContext).getRequestQueue().add(obreq);
            }
            if(mContext instanceof PopUpAdsActivity) {
                ((PopUpAdsActivity) mContext).getRequestQueue().add(obreq);
            }
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Six independent checks against distinct keys, so at most one bar is shown; the left card
        // fragment's field is mProgressBar, while the other MainActivity fragments use
        // progressBar.
        if (whichWebView.equalsIgnoreCase("card_left")) {
            mMainActivity.mCardAdWebViewFragmentLeft.mProgressBar.setVisibility(View.VISIBLE);
        }
        if (whichWebView.equalsIgnoreCase("card_right")) {
            mMainActivity.mCardAdWebViewFragmentRight.progressBar.setVisibility(View.VISIBLE);
        }
        if (whichWebView.equalsIgnoreCase("ad_center")) {
            mMainActivity.mAdWebViewFragmentCenter.progressBar.setVisibility(View.VISIBLE);
        }
        if (whichWebView.equalsIgnoreCase("ad_right")) {
            mMainActivity.mAdWebViewFragmentRight.progressBar.setVisibility(View.VISIBLE);
        }
        if (whichWebView.equalsIgnoreCase("youtube")) {
            mYoutubeVideoActivity.mSectionAdClickWebViewYoutube.mProgressBarYoutube.setVisibility(View.VISIBLE);
        }
        if (whichWebView.equalsIgnoreCase("popup")) {
            mPopUpAdsActivity.mPopupAdClickWebView.mProgressBarPopUp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hides the bar that onPageStarted showed for the same key; GONE also releases its layout
        // space.
        super.onPageFinished(view, url);

        if (whichWebView.equalsIgnoreCase("card_left")) {
            mMainActivity.mCardAdWebViewFragmentLeft.mProgressBar.setVisibility(View.GONE);
        }
        if (whichWebView.equalsIgnoreCase("card_right")) {
            mMainActivity.mCardAdWebViewFragmentRight.progressBar.setVisibility(View.GONE);
        }
        if (whichWebView.equalsIgnoreCase("ad_center")) {
            mMainActivity.mAdWebViewFragmentCenter.progressBar.setVisibility(View.GONE);
        }
        if (whichWebView.equalsIgnoreCase("ad_right")) {
            mMainActivity.mAdWebViewFragmentRight.progressBar.setVisibility(View.GONE);
        }
        if (whichWebView.equalsIgnoreCase("youtube")) {
            mYoutubeVideoActivity.mSectionAdClickWebViewYoutube.mProgressBarYoutube.setVisibility(View.GONE);
        }
        if (whichWebView.equalsIgnoreCase("popup")) {
            mPopUpAdsActivity.mPopupAdClickWebView.mProgressBarPopUp.setVisibility(View.GONE);
        }
    }

}
