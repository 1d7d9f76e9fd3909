/*
 * Gates each navigation that the WebView hands to shouldOverrideUrlLoading behind a server answer,
 * and toggles a progress bar around page loads. shouldOverrideUrlLoading blocks the default load
 * and calls checkUrlSettings, whose Volley GET names the right card view and its URL-settings
 * script; only a "true" reply triggers loadUrl. The request is queued on the context when it is
 * one of three activity types. The page callbacks pick one of six progress bars by the
 * constructor's tag string.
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

public class CardAdWebviewClientRight extends WebViewClient {

	private String currentUrl;

	private Context mContext;

	private boolean validURL = false;

	// instance of an activity
	MainActivity mMainActivity;

	YoutubeVideoActivity mYoutubeVideoActivity;

	PopUpAdsActivity mPopUpAdsActivity;

	// var to know which webView loading is object for,
	String whichWebView;

	/**
	 * Stores the context and a cast reference for each of the three activity types it is an
	 * instance of, leaving unmatched types null. A null tag would make both page callbacks throw.
	 */
	public CardAdWebviewClientRight(String currentUrl, Context mContext,
			String argWhichWebView) {
		this.currentUrl = currentUrl;
		this.mContext = mContext;

		if (mContext instanceof MainActivity) {
			// Cast the context object to MainActivity Class
			mMainActivity = (MainActivity) mContext;
		}

		if (mContext instanceof YoutubeVideoActivity) {
			// Cast the context object to YouTube class
			mYoutubeVideoActivity = (YoutubeVideoActivity) mContext;
		}

		if (mContext instanceof PopUpAdsActivity) {
			mPopUpAdsActivity = (PopUpAdsActivity) mContext;
		}

		// the var 'argWhichWebView' of this constructor is the val to know which
		// webView
		// page loading is object for, this var will be used to show and hide
		// the progressbar of corresponding layout

		whichWebView = argWhichWebView;

	}

	/**
	 * Lets the server decide whether a clicked link is loaded.
	 * 
	 */
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url) {

		checkUrlSettings(view, url);

		// Returning true tells the WebView not to navigate on its own. Loading waits for the
		// asynchronous server reply, so nothing changes if the reply is not "true" or the request
		// fails.
		return true;
	}

	/**
	 * Calls Server and check validation; loads the URL if the server
	 * answers "true".
	 * 
	 * @param argView
	 */
	public void checkUrlSettings(final WebView argView, final String argURL) {

		String download_url = Defines.WEBVIEW_URL_SETTINGS_DOWNLOAD
				+ Constants.CARD_AD_WEBVIEW_RIGHT_URL_SETTINGS_PHP_FILENAME
				+ "?view_name="
				+ Constants.CARD_AD_VIEW_NAME_RIGHT + "&url=" + Uri.encode(argURL);

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				download_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String strResult) {
						// Surrounding whitespace is trimmed, but the comparison is case-sensitive,
						// so only a reply reading exactly "true" after trimming loads the link.
						// Null and empty replies are ignored.
						if (!TextUtils.isEmpty(strResult)) {
							try {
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
						// Errors are only logged, so the link stays unloaded after a failure.
						Log.e("Volley", "Error");
					}
				});

		// call volley agent

		try {
			// Only a MainActivity, YoutubeVideoActivity or PopUpAdsActivity context supplies a
			// queue. For any other context the request is never added and no link loads.
			if (mContext instanceof MainActivity) {
				MainActivity activity = (MainActivity) mContext;
				activity.getRequestQueue().add(stringRequest);
			}

			if (mContext instanceof YoutubeVideoActivity) {
				YoutubeVideoActivity activity = (YoutubeVideoActivity) mContext;
				activity.getRequestQueue().add(stringRequest);
			}

			if (mContext instanceof PopUpAdsActivity) {
				PopUpAdsActivity activity = (PopUpAdsActivity) mContext;
				activity.getRequestQueue().add(stringRequest);
			}
		} catch (ClassCastException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Makes the progress bar for the tagged view visible, matching tags without regard to case; a
	 * tag outside the six does nothing. Each branch reads the activity field matching its tag, so
	 * a "popup" tag, for example, needs a PopUpAdsActivity context.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// show ProgressBar for corresponding layout

		// check which webView it is

		if (whichWebView.equalsIgnoreCase("card_left")) {
			mMainActivity.mCardAdWebViewFragmentLeft.mProgressBar
					.setVisibility(View.VISIBLE);
		}

		if (whichWebView.equalsIgnoreCase("card_right")) {
			mMainActivity.mCardAdWebViewFragmentRight.progressBar
					.setVisibility(View.VISIBLE);
		}

		if (whichWebView.equalsIgnoreCase("ad_center")) {
			mMainActivity.mAdWebViewFragmentCenter.progressBar
					.setVisibility(View.VISIBLE);
		}

		if (whichWebView.equalsIgnoreCase("ad_right")) {
			mMainActivity.mAdWebViewFragmentRight.progressBar
					.setVisibility(View.VISIBLE);
		}

		if (whichWebView.equalsIgnoreCase("youtube")) {
			mYoutubeVideoActivity.mSectionAdClickWebViewYoutube.mProgressBarYoutube
					.setVisibility(View.VISIBLE);
		}

		if (whichWebView.equalsIgnoreCase("popup")) {
			mPopUpAdsActivity.mPopupAdClickWebView.mProgressBarPopUp
					.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Sets the tagged view's bar to GONE, which removes it from layout rather than only hiding it.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (whichWebView.equalsIgnoreCase("card_left")) {
			mMainActivity.mCardAdWebViewFragmentLeft.mProgressBar
					.setVisibility(View.GONE);
		}

		if (whichWebView.equalsIgnoreCase("card_right")) {
			mMainActivity.mCardAdWebViewFragmentRight.progressBar
					.setVisibility(View.GONE);
		}

		if (whichWebView.equalsIgnoreCase("ad_center")) {
			mMainActivity.mAdWebViewFragmentCenter.progressBar
					.setVisibility(View.GONE);
		}

		if (whichWebView.equalsIgnoreCase("ad_right")) {
			mMainActivity.mAdWebViewFragmentRight.progressBar
					.setVisibility(View.GONE);
		}

		if (whichWebView.equalsIgnoreCase("youtube")) {
			mYoutubeVideoActivity.mSectionAdClickWebViewYoutube.mProgressBarYoutube
					.setVisibility(View.GONE);
		}

		if (whichWebView.equalsIgnoreCase("popup")) {
			mPopUpAdsActivity.mPopupAdClickWebView.mProgressBarPopUp
					.setVisibility(View.GONE);
		}

	}
}
