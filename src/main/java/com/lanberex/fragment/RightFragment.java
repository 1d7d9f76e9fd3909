/*
 * Shows one quick-info web page, chosen by the name and URL in the fragment arguments, inside a
 * WebView whose touch dragging and long-press are blocked. onCreateView runs setup in a fixed
 * order. It looks up the views, wires the prev/next buttons to ask the host MainActivity for the
 * neighbouring page, and reads the arguments. Only then does it configure and load the WebView,
 * because the client, the scale and the URL all depend on quick_info_name and quick_info_url. The
 * host must be a MainActivity, or mMainActivity and mContext stay null.
 */
package com.lanberex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.android.volley.RequestQueue;
import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.lanberex.main.MyApp;
import com.lanberex.utils.JustapWebViewClient2;

import java.util.Timer;

import pl.droidsonroids.gif.GifImageView;

public class RightFragment extends Fragment {
	private View rootView;
	private WebView quick_info_wv;
	public String quick_info_name, quick_info_url;
	MainActivity mMainActivity;
	RequestQueue mRequestQueue;
	public GifImageView gifProgressbar;
	Handler handler;
	public boolean isWidgetsDataDownloaded = false;
	Timer timer1;
	public ImageButton prev_ib, next_ib;
	private MainActivity parentActivity;
	private Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only a MainActivity host is stored. The button listeners and the web client both
		// dereference mMainActivity, so any other host would cause a null pointer on click or
		// load.
		if (context instanceof MainActivity) {
			this.mContext = context;
			mMainActivity = (MainActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_right, container, false);
		initializeVariables();
		setListeners();
		callMethods();
		return rootView;
	}

	public void initializeVariables() {
		mRequestQueue = ((MyApp) getActivity().getApplication()).getGlobalVolleyQueue();
		quick_info_wv = (WebView) rootView.findViewById(R.id.quick_info_wv);
		gifProgressbar = (GifImageView) rootView.findViewById(R.id.gifProgressbar);
		prev_ib = (ImageButton) rootView.findViewById(R.id.prev_ib);
		next_ib = (ImageButton) rootView.findViewById(R.id.next_ib);
	}

	public void setListeners() {
		prev_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current position minus one, so 3 becomes 2. Nothing here clamps it,
				// so position 0 sends -1 to checkPageQuickInfo.
				mMainActivity.checkPageQuickInfo(mMainActivity.mPagePosQuickInfo - 1);
			}
		});

		next_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.checkPageQuickInfo(mMainActivity.mPagePosQuickInfo + 1);
			}
		});
	}

	public void callMethods() {
		setHandler();
		// Must run before setWebView, which reads both values; getArguments() must be non-null
		// here or this call throws.
		takeValuesFromLastScreen();
		setWebView();
	}

	public void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {

				} else if (msg.what == 3) {

				}
			}
		};
	}

	public void takeValuesFromLastScreen() {
		// An absent key yields null, and the equals checks on quick_info_name in
		// setWebViewSettings and onPageFinished would then throw.
		quick_info_name = getArguments().getString("QUICK_INFO_NAME");
		quick_info_url = getArguments().getString("QUICK_INFO_URL");
	}

	public void setWebView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		quick_info_wv = (WebView) rootView.findViewById(R.id.quick_info_wv);
		// Passing 0 installs the listener that consumes ACTION_MOVE; any other value would leave
		// touch scrolling enabled.
		setScrollEnabled(0);

		quick_info_wv.getSettings().setLoadsImagesAutomatically(true);

		quick_info_wv.getSettings().setJavaScriptEnabled(true);
		quick_info_wv.getSettings().setDomStorageEnabled(true);
		quick_info_wv.getSettings().setUseWideViewPort(true);
		quick_info_wv.getSettings().setLoadWithOverviewMode(true);
		quick_info_wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		quick_info_wv.setWebChromeClient(new WebChromeClient());

		quick_info_wv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so no selection or context menu starts;
				// the two calls below turn long-click and its haptic buzz off as well.
				return true;
			}
		});
		quick_info_wv.setLongClickable(false);
		quick_info_wv.setHapticFeedbackEnabled(false);

		JustapWebViewClient2 jwvc = new JustapWebViewClient2(quick_info_url, mMainActivity) {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A loaded page starts at the top, so the weather page is shifted 186 px to the
				// right only once it has loaded.
				if (quick_info_name.equals("weather")) {
					quick_info_wv.scrollTo(186, 0);
				}
			}
		};
		quick_info_wv.setWebViewClient(jwvc);
		// The initial scale is applied before loadUrl so that the first render of the page already
		// uses it.
		setWebViewSettings();
		quick_info_wv.loadUrl(quick_info_url);
	}

	public void setWebViewSettings() {
		if (quick_info_name.equals("cricket")) {
			// setInitialScale takes a percentage, so cricket renders at 124% and weather at 192%.
			// Stock, oyo and any unrecognised name all get 134%.
			quick_info_wv.setInitialScale(124);
		} else if (quick_info_name.equals("weather")) {
			// The page is shifted once it has loaded (the client's onPageFinished).
			quick_info_wv.setClickable(false);
			quick_info_wv.setInitialScale(192);
		} else if (quick_info_name.equals("stock")) {
			quick_info_wv.setInitialScale(134);
		} else if (quick_info_name.equals("oyo")) {
			quick_info_wv.setInitialScale(134);
		} else {
			quick_info_wv.setInitialScale(134);
		}
	}

	public void setScrollEnabled(int scrollEnabled) {
		if (scrollEnabled == 0) {
			// Swallow drag gestures so the page cannot be scrolled by touch
			quick_info_wv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:
							return true;
					}
					// Down, up and other actions return false, so taps still reach the WebView and
					// the page stays clickable.
					return false;
				}
			});
		}
		// Both scrollbars are enabled whatever the argument; only touch dragging is affected, not
		// programmatic scrollTo calls.
		quick_info_wv.setVerticalScrollBarEnabled(true);
		quick_info_wv.setHorizontalScrollBarEnabled(true);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
