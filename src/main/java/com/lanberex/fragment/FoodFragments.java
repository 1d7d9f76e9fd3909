/*
 * Shows a web page inside the main screen, with a back control that restores the home layout.
 * onAttach captures the host activity, which both the back handler and the page client rely on.
 * The client reaches the progress gif through the host's reference to this fragment. onCreateView
 * binds the views and then calls setWebView, which applies the settings and user agent and
 * installs the client before loading the page.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;

import pl.droidsonroids.gif.GifImageView;

public class FoodFragments extends Fragment {

    /**
     * Set only when the host is a MainActivity; the back handler and the page client both call
     * into it.
     */
    private MainActivity mMainActivity;
    ImageView menu_widget_back;
    /**
     * Public because the page client shows and hides it while pages load.
     */
    public GifImageView food_progressbar;

    WebView food_wv;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_food_fragments, container, false);
        menu_widget_back = (ImageView) view.findViewById(R.id.menu_widget_back);

        food_progressbar = (GifImageView) view.findViewById(R.id.food_progressbar);

        menu_widget_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the dynamic bar, shows the regular bottom bar and hides the gutter frame.
                // It then removes this fragment and the center ad fragment and records the home
                // screen name, which GutterImageFragment later reads as the active screen for
                // analytics.
                mMainActivity.dynamic_above_bottom_linear_layout.setVisibility(View.GONE);
                mMainActivity.above_bottom_linear_layout.setVisibility(View.VISIBLE);
                mMainActivity.frameLayoutGutter.setVisibility(View.INVISIBLE);
                mMainActivity.removeFoodFragment();
                mMainActivity.startHomeAdPlayer();
                mMainActivity.removeAdWebViewFragmentCenter();
                Constants.CURRENT_FRAG = "HomeActivity";
            }
        });


        food_wv = (WebView) view.findViewById(R.id.food_wv);
        setWebView();

        return view;
    }

    public void setWebView() {
        food_wv.getSettings().setLoadsImagesAutomatically(true);
        food_wv.getSettings().setJavaScriptEnabled(true);
        food_wv.getSettings().setDomStorageEnabled(true);
        food_wv.setHorizontalScrollBarEnabled(false);
        food_wv.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String mode = "desktop";
        if (mode.equals("desktop")) {
            setDesktopMode(true);

        } else {
            setDesktopMode(false);

        }
        food_wv.scrollTo(0, 0);

        // The client is installed before loadUrl so that its onPageStarted already fires for the
        // first load.
        food_wv.setWebChromeClient(new WebChromeClient());
        FoodWebViewClient foodWebViewClient = new FoodWebViewClient(Defines.FOOD_URL, mMainActivity);
        food_wv.setWebViewClient(foodWebViewClient);

        food_wv.loadUrl(Defines.FOOD_URL);

        food_wv.setHorizontalScrollBarEnabled(false);
    }

    /**
     * When enabled, the Mobile and Android tokens in the user agent are replaced by reversed
     * spellings so they no longer match; disabling reverses the swap. Repeating a call with the
     * same flag leaves the string unchanged. Wide viewport and overview mode follow the same flag.
     */
    public void setDesktopMode(boolean enabled) {
        String newUserAgent = null;
        WebSettings webSettings = food_wv.getSettings();
        if (enabled) {
            newUserAgent = webSettings.getUserAgentString().replace("Mobile",
                    "eliboM").replace("Android", "diordnA");
        } else {
            newUserAgent = webSettings.getUserAgentString().replace("eliboM",
                    "Mobile").replace("diordnA", "Android");
        }
        webSettings.setUserAgentString(newUserAgent);
        webSettings.setUseWideViewPort(enabled);
        webSettings.setLoadWithOverviewMode(enabled);
    }
}
