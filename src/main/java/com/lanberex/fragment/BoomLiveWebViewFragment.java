/*
 * A fragment that shows one article in a WebView, using the "TITLE" and "URL" arguments set by
 * BoomLive.addBoomLiveWebViewLayout. The "URL" string is placed into the page as HTML markup below
 * an underlined heading, and it is also passed to a BoomLiveWebViewClient together with the host
 * activity. JavaScript and the built-in zoom controls are on, and long presses are consumed.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.lanberex.webview_clients.BoomLiveWebViewClient;

public class BoomLiveWebViewFragment extends Fragment {

    View view;

    private Context mContext;

    WebView webviewContent;

    /**
     * Set only when the host is a MainActivity, otherwise null. It is passed as is to the web view
     * client.
     */
    MainActivity mMainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.boomlive_webview_layout, container, false);
        mContext = getActivity();
        webviewContent = (WebView) view.findViewById(R.id.testwebview);
        webviewContent.getSettings().setJavaScriptEnabled(true);
        // getArguments() must be set, as addBoomLiveWebViewLayout does.
        setWebView(getArguments().getString("TITLE"),getArguments().getString("URL"));
        return view;
    }

    public void setWebView(String argHeadLine,String argHtml) {

        LayoutInflater lInflater = LayoutInflater.from(mContext);
        webviewContent.getSettings().setJavaScriptEnabled(true);

        webviewContent.setWebChromeClient(new WebChromeClient());
        // Returning true consumes the long press, and long clicks are also disabled, so no
        // selection or context menu appears.
        webviewContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webviewContent.setLongClickable(false);

        BoomLiveWebViewClient mBoomLiveWebViewClient = new BoomLiveWebViewClient(argHtml, mMainActivity);

        webviewContent.setWebViewClient(mBoomLiveWebViewClient);

        setWebViewSettings();
        // The headline is HTML-escaped so that characters such as < show as text. A null headline
        // becomes the literal word "null".
        String headLine = argHeadLine == null ? "null" : TextUtils.htmlEncode(argHeadLine);
        // argHtml is inserted unescaped after the heading, so it renders as markup. The base URL
        // and history URL are both "".
        webviewContent.loadDataWithBaseURL("", "<html><html><h2><u>" + headLine + "</u></h2>" + argHtml + "</html>", "text/html", "UTF-8", "");
    }

    public void setWebViewSettings() {
        webviewContent.setClickable(false);
        webviewContent.getSettings().setBuiltInZoomControls(true);
    }
}
