/*
 * Runs the home screen: it fetches tablet settings, widgets, quick-info pages and horoscope rows
 * into content provider tables, shows the stored widgets and card ads, and hosts the fragments
 * that the ad player, card ads, widgets and forms put into its containers. Fragment changes go
 * through addFragment and removeFragment, which set arguments on the caller's thread and commit on
 * the UI thread, because AdPlayer and several timers call in from other threads. Ad lists are
 * requested per location, parsed with Gson and handed to database handlers, and one downloader is
 * kept per list. Three java.util.Timer fields drive the quick-info rotation, the popup ads screen
 * and the screen saver; each is cancelled and replaced rather than rescheduled.
 */
package com.lanberex.main;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lanberex.R;
import com.lanberex.ScreenOnOffReceiver;
import com.lanberex.adapter.Adapter_rec;
import com.lanberex.adapter.Category_Widget_hori_Adapter;
import com.lanberex.adapter.OffersRecyclerViewAdapter;
import com.lanberex.database.BannerAdsDBHandler;
import com.lanberex.database.CardAdsDBHandler;
import com.lanberex.database.ITable;
import com.lanberex.database.PopupAdsDBHandler;
import com.lanberex.database.ScreenSaverAdsDBHandler;
import com.lanberex.database.VideoAdsDBHandler;
import com.lanberex.fragment.AdWebViewFragmentCenter;
import com.lanberex.fragment.AdWebViewFragmentRight;
import com.lanberex.fragment.BoomLive;
import com.lanberex.fragment.CardAdImageFragment;
import com.lanberex.fragment.CardAdVideoFragment;
import com.lanberex.fragment.CardAdWebViewFragmentLeft;
import com.lanberex.fragment.CardAdWebViewFragmentRight;
import com.lanberex.fragment.ContactUsFragment;
import com.lanberex.fragment.FoodFragments;
import com.lanberex.fragment.GutterImageFragment;
import com.lanberex.fragment.HoroscopeFragment;
import com.lanberex.fragment.ImageFragment;
import com.lanberex.fragment.NewsFragment;
import com.lanberex.fragment.Passenger_Profile;
import com.lanberex.fragment.RightFragment;
import com.lanberex.fragment.VideoFragment;
import com.lanberex.fragment.WelcomeFragment;
import com.lanberex.locationhandler.LocationHandler;
import com.lanberex.model.BannerAdsNormal;
import com.lanberex.model.BoomLiveModel;
import com.lanberex.model.Bottom_widget_model;
import com.lanberex.model.CardAd;
import com.lanberex.model.Category_model;
import com.lanberex.model.JustapOffers;
import com.lanberex.model.PopupAd;
import com.lanberex.model.ScreenSaverAds;
import com.lanberex.model.VideoAd;
import com.lanberex.network.BannerAdsGutterDownloader;
import com.lanberex.network.BannerAdsNormalDownloader;
import com.lanberex.network.CardAdsDownloader;
import com.lanberex.network.CardAdsThumbsDownloader;
import com.lanberex.network.PopupAdsDownloader;
import com.lanberex.network.ScreenSaverAdsDownloader;
import com.lanberex.network.VideoAdsDownloader;
import com.lanberex.receiver.AirplaneModeReceiver;
import com.lanberex.timer.LastOnlineTimer;
import com.lanberex.ui.AdPlayer;
import com.lanberex.ui.PopUpAdsActivity;
import com.lanberex.ui.ScreenSaverActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen: the ad area with its card strip, the quick-info panel on the right and the widget
 * bar at the bottom. The ad players and several fragments call it from their timers' threads, so
 * every fragment and view change here runs on the UI thread.
 */
public class MainActivity extends FragmentActivity implements AppStarterServiceHandler.IAppStarterServiceHandler,
        AirplaneModeReceiver.IAirplaneModeAlert {

    /**
     * Argument keys in the exact order of the matching add methods' parameters; makeArguments
     * pairs key i with value i.
     */
    private static final String[] BANNER_AD_KEYS = {"BANNER_AD_URI", "BANNER_AD_URL", "BANNER_AD_NAME", "BANNER_AD_MORE_INFO",
            "BANNER_AD_VIEW_MODE", "BANNER_AD_VIEW_NAME", "BANNER_AD_SMS_CONTENT", "BANNER_AD_SMS_VIA", "BANNER_AD_IS_FILLER_AD"};
    private static final String[] VIDEO_AD_KEYS = {"VIDEO_AD_URI", "VIDEO_AD_URL", "VIDEO_AD_NAME", "VIDEO_AD_MORE_INFO",
            "VIDEO_AD_VIEW_MODE", "VIDEO_AD_VIEW_NAME", "VIDEO_AD_SMS_CONTENT", "VIDEO_AD_SMS_VIA", "VIDEO_AD_IS_FILLER_AD"};
    private static final String[] CARD_AD_KEYS = {"CARD_AD_URI", "CARD_AD_URL", "CARD_AD_NAME", "CARD_AD_DURATION", "CARD_AD_MORE_INFO",
            "CARD_AD_VIEW_MODE", "CARD_AD_VIEW_NAME", "CARD_AD_SMS_CONTENT", "CARD_AD_SMS_VIA", "CARD_AD_IS_FILLER_AD"};
    /**
     * These end in an underscore; makeArguments appends LEFT or RIGHT, giving keys such as
     * CARD_AD_URI_LEFT.
     */
    private static final String[] CARD_AD_WEBVIEW_KEYS = {"CARD_AD_URI_", "CARD_AD_URL_", "CARD_AD_NAME_", "CARD_AD_VIEW_TYPE_",
            "CARD_AD_ADVIEW_NAME_", "CARD_AD_DURATION_", "CARD_AD_MORE_INFO_", "CARD_AD_VIEW_MODE_", "CARD_AD_VIEW_NAME_"};
    /**
     * Same scheme with CENTER or RIGHT appended, as in ADS_CLICK_URL_CENTER.
     */
    private static final String[] ADS_CLICK_KEYS = {"ADS_CLICK_URI_", "ADS_CLICK_URL_", "ADS_CLICK_NAME_", "ADS_CLICK_VIEW_TYPE_",
            "ADS_CLICK_DURATION_", "ADS_CLICK_MORE_INFO_", "ADS_CLICK_VIEW_MODE_", "ADS_CLICK_VIEW_NAME_"};

    // true plays video ads in the home area, false banners; BannerPlayer reads it as normal/gutter
    public boolean isBannerIsNormal = true;
    public boolean isDummyBannerAdPlaying = false;
    public boolean isPopupopenedGrabAdsOffer = false;

    public LinearLayout above_bottom_linear_layout, dynamic_above_bottom_linear_layout;
    public FrameLayout frameLayoutGutter, ad_click_framelayout;
    public View facebookHomeBanerLayout;
    public RelativeLayout popup_layout;
    private RecyclerView card_ads_recyclerview, bottom_widget_recyclerview, offers_recyclerview;
    private LinearLayout offers_layout;

    public WelcomeFragment mWelcomeFragment;
    public NewsFragment mNewsFragment;
    public FoodFragments mFoodFragments;
    private HoroscopeFragment mHoroscopeFragment;
    private BoomLive mBoomLive;
    private ContactUsFragment mContactUsFragment;
    private Passenger_Profile mPassengerProfile;
    private RightFragment mRightFragment;
    private VideoFragment mVideoFragment;
    private CardAdImageFragment mCardAdImageFragment;
    public CardAdWebViewFragmentLeft mCardAdWebViewFragmentLeft;
    public CardAdWebViewFragmentRight mCardAdWebViewFragmentRight;
    public AdWebViewFragmentCenter mAdWebViewFragmentCenter;
    public AdWebViewFragmentRight mAdWebViewFragmentRight;

    /**
     * Index of the quick-info page on screen; checkPageQuickInfo keeps it within 0 to size - 1 and
     * the timer asks for this index plus one.
     */
    public int mPagePosQuickInfo = 0;
    /**
     * Parallel lists: name i and URL i describe the same page, and downloadQuickInfo refills both
     * together.
     */
    private ArrayList<String> quickInfoNames = new ArrayList<>();
    private ArrayList<String> quickInfoUrls = new ArrayList<>();

    /**
     * Created lazily by the first startAdPlayer call and kept from then on.
     */
    private AdPlayer mAdPlayer;
    private LocationHandler mLocationHandler;
    private RequestQueue mRequestQueue;
    private SharedPreferences mSharedPreferences;
    private PopupWindow mPopupWindowAds;
    /**
     * Registered in onCreate and unregistered in onDestroy, unlike the airplane receiver, which
     * follows resume and pause.
     */
    private ScreenOnOffReceiver mScreenOnOffReceiver;

    /**
     * At most one downloader per ad list; each checkDownloaded method unregisters the old one
     * before replacing it.
     */
    private BannerAdsNormalDownloader mBannerAdsNormalDownloader;
    private BannerAdsGutterDownloader mBannerAdsGutterDownloader;
    private CardAdsDownloader mCardAdsDownloader;
    private CardAdsThumbsDownloader mCardAdsThumbsDownloader;
    private PopupAdsDownloader mPopupAdsDownloader;
    private ScreenSaverAdsDownloader mScreenSaverAdsDownloader;
    private VideoAdsDownloader mVideoAdsDownloader;

    /**
     * Each is null when nothing is scheduled; a cancelled Timer cannot schedule again, so every
     * start makes a new one.
     */
    private Timer timerPopupAds, timerScreenSaver, timerQuickInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both static references point at this activity from here on; they are set before any
        // request or fragment starts.
        Utils.setMainActivityContext(this);
        Utils.myMainActivityForPopupAds = this;
        setStarter(true);

        // The app-wide Volley queue; getRequestQueue returns it and every request here goes into
        // it through sendRequest.
        mRequestQueue = ((MyApp) getApplication()).getGlobalVolleyQueue();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        above_bottom_linear_layout = (LinearLayout) findViewById(R.id.above_bottom_linear_layout);
        dynamic_above_bottom_linear_layout = (LinearLayout) findViewById(R.id.dynamic_above_bottom_linear_layout);
        frameLayoutGutter = (FrameLayout) findViewById(R.id.frameLayoutGutter);
        ad_click_framelayout = (FrameLayout) findViewById(R.id.ad_click_framelayout);
        facebookHomeBanerLayout = findViewById(R.id.facebookHomeBanerLayout);
        popup_layout = (RelativeLayout) findViewById(R.id.popup_layout);
        offers_layout = (LinearLayout) findViewById(R.id.offers_layout);
        card_ads_recyclerview = (RecyclerView) findViewById(R.id.card_ads_recyclerview);
        // Card strip and widget bar scroll sideways; the offers list scrolls down.
        card_ads_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bottom_widget_recyclerview = (RecyclerView) findViewById(R.id.bottom_widget_recyclerview);
        bottom_widget_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        offers_recyclerview = (RecyclerView) findViewById(R.id.offers_recyclerview);
        offers_recyclerview.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.profile_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPassengerProfile();
            }
        });
        // Closing the offers returns to the home layout: the extra row is hidden, the normal row
        // shown, the gutter hidden, the offers list cleared, the home player restarted, any centre
        // ad page removed, and CURRENT_FRAG reset to "HomeActivity".
        findViewById(R.id.offers_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamic_above_bottom_linear_layout.setVisibility(View.GONE);
                above_bottom_linear_layout.setVisibility(View.VISIBLE);
                frameLayoutGutter.setVisibility(View.INVISIBLE);
                removeOffersFragment();
                startHomeAdPlayer();
                removeAdWebViewFragmentCenter();
                Constants.CURRENT_FRAG = "HomeActivity";
            }
        });

        mLocationHandler = new LocationHandler(this);
        mWelcomeFragment = new WelcomeFragment();
        // The welcome fragment goes into the ad area first; removeOldFragments skips it and only
        // removeWelcomeFragment takes it out.
        addFragment(R.id.ad_framelayout, mWelcomeFragment, new Bundle());

        // Four independent requests; their replies arrive later on the main thread in any order.
        downloadTabletSettings();
        downloadWidgets();
        downloadQuickInfo();
        downloadHoroscope();
        LastOnlineTimer.getInstance(this);

        mScreenOnOffReceiver = new ScreenOnOffReceiver(this);
        // Listens for screen unlock and screen off for the whole life of the activity.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOnOffReceiver, screenFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume as well as in onCreate, and cleared in onPause.
        setStarter(true);
        // the shared airplane mode receiver alerts the screen in front
        registerReceiver(AirplaneModeReceiver.getInstance(this), new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        mLocationHandler.checkLocationSettings();
        // The popup ads countdown restarts from the full interval on each resume and stops on
        // pause.
        callPopupAdsTimer();
        // the popup ads screen is no touch: the screen saver keeps its time over it
        if (timerScreenSaver == null) {
            callScreenSaverTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // on leaving, the watchdog takes the main screen's interval from the loaded settings
        Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_NEW = Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_MAIN;
        setStarter(false);
        // Undoes the registration made in onResume.
        unregisterReceiver(AirplaneModeReceiver.getInstance(this));
        // The screen saver countdown is left running, so it can still fire while another screen is
        // in front; only onDestroy or the firing itself clears it.
        stopTimerPopupAds();
    }

    @Override
    protected void onDestroy() {
        stopQuickInfoTimer();
        stopTimerScreenSaver();
        mLocationHandler.stopLocationUpdates();
        unregisterReceiver(mScreenOnOffReceiver);
        // Every downloader's receiver is released so none stays registered once the activity is
        // gone.
        unregisterDownloaders();
        // The ad player may never have been created, hence the null check.
        if (mAdPlayer != null) {
            mAdPlayer.stopBannerPlayerTimer();
            mAdPlayer.stopAdCheckerTimers();
        }
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // the screen saver comes after this long without a touch
        callScreenSaverTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED on the location settings request asks again; any other result or request
        // code needs nothing here.
        if (requestCode == mLocationHandler.REQUEST_CHECK_SETTINGS && resultCode == RESULT_CANCELED) {
            mLocationHandler.checkLocationSettings();
        }
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public void setStarter(boolean argStatus) {
        SharedPrefHandler.getInstance(this).getEditor().putBoolean("APP_RUNNING_FOR_APP_STARTER", argStatus).commit();
    }

    /*
    FRAGMENTS
     */
    private Bundle makeArguments(String[] argKeys, String argSuffix, String... argValues) {
        // argValues needs at least argKeys.length entries, or the loop throws
        // ArrayIndexOutOfBoundsException; each value, null included, is stored under key plus
        // suffix.
        Bundle bundle = new Bundle();
        for (int i = 0; i < argKeys.length; i++) {
            bundle.putString(argKeys[i] + argSuffix, argValues[i]);
        }
        return bundle;
    }

    private void addFragment(final int argContainer, final Fragment argFragment, final Bundle argBundle) {
        // Arguments are set on the caller's thread before the commit is queued, since a fragment's
        // arguments can only be set before it is added.
        argFragment.setArguments(argBundle);
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so a call from a timer thread returns before the fragment is in place.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // commitNow finishes the transaction before returning, so a later remove on
                    // the UI thread finds the fragment added; an IllegalStateException, such as
                    // one from calling while the manager is already executing transactions, is
                    // printed and the fragment is not shown.
                    getSupportFragmentManager().beginTransaction().add(argContainer, argFragment).commitNowAllowingStateLoss();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void removeFragment(final Fragment argFragment) {
        // A null fragment, never created or already removed, is ignored.
        if (argFragment == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getSupportFragmentManager().beginTransaction().remove(argFragment).commitNowAllowingStateLoss();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes every ad fragment of the home area and of the gutter. The card fragments stay known
     * until replaced, so a new card can still stop the timer of the one it removes.
     */
    public void removeOldFragments() {
        // Cleared at once on the calling thread, so isVideoAdRunningAlready answers false before
        // the video fragment is actually gone.
        mVideoFragment = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getId is the container id for fragments added by id, so only fragments in the ad
                // area and the gutter are removed; the welcome fragment, the right panel and the
                // widget area stay.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment != mWelcomeFragment
                            && (fragment.getId() == R.id.ad_framelayout || fragment.getId() == R.id.frameLayoutGutter)) {
                        removeFragment(fragment);
                    }
                }
            }
        });
    }

    public void removeWelcomeFragment() {
        removeFragment(mWelcomeFragment);
    }

    public void addImageViewFragment(String argUri, String argUrl, String argName, String argMoreInfo, String argViewMode, String argViewName, String argSmsContent, String argSmsVia, String argIsFillerAd) {
        addFragment(R.id.ad_framelayout, new ImageFragment(), makeArguments(BANNER_AD_KEYS, "", argUri, argUrl, argName, argMoreInfo, argViewMode, argViewName, argSmsContent, argSmsVia, argIsFillerAd));
    }

    public void addGutterImageViewFragment(String argUri, String argUrl, String argName, String argMoreInfo, String argViewMode, String argViewName, String argSmsContent, String argSmsVia, String argIsFillerAd) {
        addFragment(R.id.frameLayoutGutter, new GutterImageFragment(), makeArguments(BANNER_AD_KEYS, "", argUri, argUrl, argName, argMoreInfo, argViewMode, argViewName, argSmsContent, argSmsVia, argIsFillerAd));
    }

    public void addVideoViewFragment(String argUri, String argUrl, String argName, String argMoreInfo, String argViewMode, String argViewName, String argSmsContent, String argSmsVia, String argIsFillerAd) {
        mVideoFragment = new VideoFragment();
        addFragment(R.id.ad_framelayout, mVideoFragment, makeArguments(VIDEO_AD_KEYS, "", argUri, argUrl, argName, argMoreInfo, argViewMode, argViewName, argSmsContent, argSmsVia, argIsFillerAd));
    }

    public boolean isVideoAdRunningAlready() {
        // Read once into a local, so a removeOldFragments on another thread that nulls the field
        // between the check and the call cannot cause a NullPointerException.
        VideoFragment videoFragment = mVideoFragment;
        return videoFragment != null && videoFragment.isVideoAdRunningAlready();
    }

    public void addCardAdImageViewFragment(String argUri, String argUrl, String argName, String argDuration, String argMoreInfo, String argViewMode, String argViewName, String argSmsContent, String argSmsVia, String argIsFillerAd) {
        // The flag is raised before the fragment is queued; removeCardsAndStartAds lowers it.
        Utils.isCardAdRunning = true;
        // Kept so stopCardImageAdTimer can reach this fragment later.
        mCardAdImageFragment = new CardAdImageFragment();
        addFragment(R.id.ad_framelayout, mCardAdImageFragment, makeArguments(CARD_AD_KEYS, "", argUri, argUrl, argName, argDuration, argMoreInfo, argViewMode, argViewName, argSmsContent, argSmsVia, argIsFillerAd));
    }

    public void addCardAdVideoViewFragment(String argUri, String argUrl, String argName, String argDuration, String argMoreInfo, String argViewMode, String argViewName, String argSmsContent, String argSmsVia, String argIsFillerAd) {
        Utils.isCardAdRunning = true;
        addFragment(R.id.ad_framelayout, new CardAdVideoFragment(), makeArguments(CARD_AD_KEYS, "", argUri, argUrl, argName, argDuration, argMoreInfo, argViewMode, argViewName, argSmsContent, argSmsVia, argIsFillerAd));
    }

    public void addCardAdWebViewFragmentLeft(String argUri, String argUrl, String argName, String argViewType, String argAdViewName, String argDuration, String argMoreInfo, String argViewMode, String argViewName) {
        Utils.isCardAdRunning = true;
        mCardAdWebViewFragmentLeft = new CardAdWebViewFragmentLeft();
        addFragment(R.id.ad_framelayout, mCardAdWebViewFragmentLeft, makeArguments(CARD_AD_WEBVIEW_KEYS, "LEFT", argUri, argUrl, argName, argViewType, argAdViewName, argDuration, argMoreInfo, argViewMode, argViewName));
    }

    public void addCardAdWebViewFragmentRight(String argUri, String argUrl, String argName, String argViewType, String argAdViewName, String argDuration, String argMoreInfo, String argViewMode, String argViewName) {
        // The right card page goes into the right panel while the left one takes the ad area; only
        // the left one raises isCardAdRunning.
        mCardAdWebViewFragmentRight = new CardAdWebViewFragmentRight();
        addFragment(R.id.right_framelayout, mCardAdWebViewFragmentRight, makeArguments(CARD_AD_WEBVIEW_KEYS, "RIGHT", argUri, argUrl, argName, argViewType, argAdViewName, argDuration, argMoreInfo, argViewMode, argViewName));
    }

    public void removeCardAdWebViewFragmentRight() {
        removeFragment(mCardAdWebViewFragmentRight);
        // The field is cleared at once, though the removal may still be queued for the UI thread;
        // downloadQuickInfo tests this field when deciding whether to start the pages.
        mCardAdWebViewFragmentRight = null;
    }

    public void stopCardImageAdTimer() {
        // Does nothing if no image card was ever shown.
        if (mCardAdImageFragment != null) {
            mCardAdImageFragment.stopCardImageAdTimer();
        }
    }

    public void stopCardWebViewTimer() {
        if (mCardAdWebViewFragmentLeft != null) {
            mCardAdWebViewFragmentLeft.stopCardAdWebviewTimer();
        }
    }

    /**
     * A card ends by its timer, its video's end or its close button: the home rotation comes back.
     */
    public void removeCardsAndStartAds() {
        // The flag drops before the ad area and gutter are cleared and the player restarts.
        Utils.isCardAdRunning = false;
        removeOldFragments();
        startAdPlayer();
    }

    public void addAdWebViewFragmentRight(String argUri, String argUrl, String argName, String argViewType, String argDuration, String argMoreInfo, String argViewMode, String argViewName) {
        mAdWebViewFragmentRight = new AdWebViewFragmentRight();
        addFragment(R.id.right_framelayout, mAdWebViewFragmentRight, makeArguments(ADS_CLICK_KEYS, "RIGHT", argUri, argUrl, argName, argViewType, argDuration, argMoreInfo, argViewMode, argViewName));
    }

    public void removeAdWebViewFragmentRight() {
        removeFragment(mAdWebViewFragmentRight);
        mAdWebViewFragmentRight = null;
    }

    public void addAdWebViewFragmentCenter(String argUri, String argUrl, String argName, String argViewType, String argDuration, String argMoreInfo, String argViewMode, String argViewName) {
        mAdWebViewFragmentCenter = new AdWebViewFragmentCenter();
        // Goes into ad_click_framelayout; removeAdWebViewFragmentCenter hides that container
        // again.
        addFragment(R.id.ad_click_framelayout, mAdWebViewFragmentCenter, makeArguments(ADS_CLICK_KEYS, "CENTER", argUri, argUrl, argName, argViewType, argDuration, argMoreInfo, argViewMode, argViewName));
    }

    public void removeAdWebViewFragmentCenter() {
        removeFragment(mAdWebViewFragmentCenter);
        mAdWebViewFragmentCenter = null;
        // The visibility change is posted to the UI thread because callers may be on other
        // threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad_click_framelayout.setVisibility(View.GONE);
            }
        });
    }

    /*
    AD PLAYER
     */
    public void startAdPlayer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call constructs the AdPlayer and every later call asks it to start
                // playing; both run on the UI thread, so the lazy creation cannot happen twice.
                if (mAdPlayer == null) {
                    mAdPlayer = new AdPlayer(MainActivity.this);
                } else {
                    mAdPlayer.startPlayingAd();
                }
            }
        });
    }

    public void playVideoAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdPlayer != null) {
                    mAdPlayer.playVideoAds();
                }
            }
        });
    }

    public void playNextVideoAd() {
        // Same path as playVideoAds; nothing happens before the player exists.
        playVideoAds();
    }

    public void startHomeAdPlayer() {
        // Runs on the caller's thread, unlike startAdPlayer.
        if (mAdPlayer != null) {
            mAdPlayer.startHomeAdPlayer();
        }
    }

    public void stopHomeAdPlayer() {
        if (mAdPlayer != null) {
            mAdPlayer.stopHomeAdPlayer();
        }
    }

    public void stopBannnerPlayerTimer() {
        if (mAdPlayer != null) {
            // Stops the banner timer and the ad checker timers together, as onDestroy does.
            mAdPlayer.stopBannerPlayerTimer();
            mAdPlayer.stopAdCheckerTimers();
        }
    }

    /*
    LOCATION
     */
    public String getLocality() {
        return mLocationHandler.getLocality();
    }

    public String getCity() {
        return mLocationHandler.getCity();
    }

    public String getState() {
        return mLocationHandler.getState();
    }

    public String getCountry() {
        return mLocationHandler.getCountry();
    }

    public String getCurrentAddress() {
        return mLocationHandler.getCurrentAddress();
    }

    public String getSpeed() {
        return mLocationHandler.getSpeed();
    }

    public int getBatteryLevel() {
        // BATTERY_PROPERTY_CAPACITY is the remaining charge in percent, 0 to 100.
        return ((BatteryManager) getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /*
    AD LISTS: each list is asked for the location, synced into its table, and its files downloaded
     */
    private String getLocationQuery(String argLocality, String argCity, String argDistrict, String argState, String argCountry) {
        // Each value is URL-encoded and a null becomes empty: ("Old Town", "Pune", null, "MH",
        // "India") gives locality=Old+Town&city=Pune&district=&state=MH&country=India, which each
        // list appends straight after its base URL.
        String[] names = {"locality", "city", "district", "state", "country"};
        String[] values = {argLocality, argCity, argDistrict, argState, argCountry};
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            query.append(i == 0 ? "" : "&").append(names[i]).append("=").append(URLEncoder.encode(values[i] == null ? "" : values[i]));
        }
        return query.toString();
    }

    private void sendRequest(String argUrl, Response.Listener<String> argListener, Response.ErrorListener argErrorListener) {
        System.out.println("MainActivity : request : " + argUrl);
        // Volley runs the GET off the main thread and calls the listeners on the main thread.
        mRequestQueue.add(new StringRequest(StringRequest.Method.GET, argUrl, argListener, argErrorListener));
    }

    /**
     * Shared error listener: failures are only logged, and no database handler runs, so the tables
     * keep what they held.
     */
    private final Response.ErrorListener logError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            System.out.println("MainActivity : request failed : " + error);
        }
    };

    public void fetchBannerAdsList(String argLocality, String argCity, String argDistrict, String argState, String argCountry) {
        // Called before Defines.BANNER_ADS_NORMAL is read, so the URL uses the field's value after
        // that call.
        Defines.getBannerAdsURL();
        sendRequest(Defines.BANNER_ADS_NORMAL + getLocationQuery(argLocality, argCity, argDistrict, argState, argCountry), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply must be a JSON array; the parsed ads go to BannerAdsDBHandler, whose
                // constructor does all the work since the object is not kept.
                new BannerAdsDBHandler(MainActivity.this, new Gson().fromJson(response, BannerAdsNormal[].class));
            }
        }, logError);
    }

    public void fetchCardAdsList(String argLocality, String argCity, String argDistrict, String argState, String argCountry) {
        Defines.getCardAdsURL();
        sendRequest(Defines.CARD_ADS + getLocationQuery(argLocality, argCity, argDistrict, argState, argCountry), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Same pattern for card ads: the array becomes CardAd[] and CardAdsDBHandler's
                // constructor takes it from there.
                new CardAdsDBHandler(MainActivity.this, new Gson().fromJson(response, CardAd[].class));
            }
        }, logError);
    }

    public void fetchPopupAdsList(String argLocality, String argCity, String argDistrict, String argState, String argCountry) {
        Defines.getPopupAdsURL();
        sendRequest(Defines.POPUP_ADS + getLocationQuery(argLocality, argCity, argDistrict, argState, argCountry), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Same pattern again, with PopupAd[] and PopupAdsDBHandler.
                new PopupAdsDBHandler(MainActivity.this, new Gson().fromJson(response, PopupAd[].class));
            }
        }, logError);
    }

    public void fetchVideoAdsList(String argLocality, String argCity, String argDistrict, String argState, String argCountry) {
        Defines.getVideoAdsURL();
        sendRequest(Defines.VIDEO_ADS + getLocationQuery(argLocality, argCity, argDistrict, argState, argCountry), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Same pattern for video ads, with VideoAd[] and VideoAdsDBHandler.
                new VideoAdsDBHandler(MainActivity.this, new Gson().fromJson(response, VideoAd[].class));
            }
        }, logError);
    }

    public void fetchScreenSaverAdsList(String argLocality, String argCity, String argDistrict, String argState, String argCountry) {
        Defines.getScreenSaverAdsURL();
        sendRequest(Defines.SCREEN_SAVER_ADS + getLocationQuery(argLocality, argCity, argDistrict, argState, argCountry), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Same pattern for the screen saver list, with ScreenSaverAds[] and
                // ScreenSaverAdsDBHandler.
                new ScreenSaverAdsDBHandler(MainActivity.this, new Gson().fromJson(response, ScreenSaverAds[].class));
            }
        }, logError);
    }

    public void checkDownloadedBanners(BannerAdsNormal[] argBannerAds) {
        // The previous downloader's receiver is unregistered first, so only the newest list's
        // downloader listens.
        if (mBannerAdsNormalDownloader != null) {
            mBannerAdsNormalDownloader.unregisterReceiver();
        }
        mBannerAdsNormalDownloader = new BannerAdsNormalDownloader(this, argBannerAds);
    }

    public void checkDownloadedBannersGutter(BannerAdsNormal[] argBannerAds) {
        // Gutter banners have their own downloader, separate from the normal one, though both take
        // BannerAdsNormal.
        if (mBannerAdsGutterDownloader != null) {
            mBannerAdsGutterDownloader.unregisterReceiver();
        }
        mBannerAdsGutterDownloader = new BannerAdsGutterDownloader(this, argBannerAds);
    }

    public void checkDownloadedCardAds(CardAd[] argCardAds) {
        if (mCardAdsDownloader != null) {
            mCardAdsDownloader.unregisterReceiver();
        }
        mCardAdsDownloader = new CardAdsDownloader(this, argCardAds);
    }

    public void checkDownloadedCardAdsThumbs(CardAd[] argCardAds) {
        if (mCardAdsThumbsDownloader != null) {
            mCardAdsThumbsDownloader.unregisterReceiver();
        }
        mCardAdsThumbsDownloader = new CardAdsThumbsDownloader(this, argCardAds);
    }

    public void checkDownloadedPopupAds(PopupAd[] argPopupAds) {
        if (mPopupAdsDownloader != null) {
            mPopupAdsDownloader.unregisterReceiver();
        }
        mPopupAdsDownloader = new PopupAdsDownloader(this, argPopupAds);
    }

    public void checkDownloadedScreenSaverAds(ScreenSaverAds[] argScreenSaverAds) {
        if (mScreenSaverAdsDownloader != null) {
            mScreenSaverAdsDownloader.unregisterReceiver();
        }
        mScreenSaverAdsDownloader = new ScreenSaverAdsDownloader(this, argScreenSaverAds);
    }

    public void checkDownloadedVideos(VideoAd[] argVideoAds) {
        if (mVideoAdsDownloader != null) {
            mVideoAdsDownloader.unregisterReceiver();
        }
        mVideoAdsDownloader = new VideoAdsDownloader(this, argVideoAds);
    }

    private void unregisterDownloaders() {
        // A list whose reply never arrived has no downloader, hence a null check on each.
        if (mBannerAdsNormalDownloader != null) mBannerAdsNormalDownloader.unregisterReceiver();
        if (mBannerAdsGutterDownloader != null) mBannerAdsGutterDownloader.unregisterReceiver();
        if (mCardAdsDownloader != null) mCardAdsDownloader.unregisterReceiver();
        if (mCardAdsThumbsDownloader != null) mCardAdsThumbsDownloader.unregisterReceiver();
        if (mPopupAdsDownloader != null) mPopupAdsDownloader.unregisterReceiver();
        if (mScreenSaverAdsDownloader != null) mScreenSaverAdsDownloader.unregisterReceiver();
        if (mVideoAdsDownloader != null) mVideoAdsDownloader.unregisterReceiver();
    }

    /**
     * Shows the saved card ads as the strip under the home ad area.
     */
    public void setCardAds() {
        final ArrayList<Category_model> cards = new ArrayList<>();
        // Queried on the calling thread; only the adapter change is posted to the UI thread. Each
        // row becomes one card built from ad_id and url_thumbs.
        Cursor cursor = getContentResolver().query(ITable.CARD_ADS.URI, new String[]{"ad_id", "url_thumbs"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                cards.add(new Category_model(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty table sets a null adapter, which clears the strip instead of keeping
                // old cards.
                card_ads_recyclerview.setAdapter(cards.isEmpty() ? null
                        : new Category_Widget_hori_Adapter(cards.toArray(new Category_model[cards.size()]), MainActivity.this, MainActivity.this));
            }
        });
    }

    /*
    SERVER DATA: settings, widgets, quick info, horoscope
     */
    private void replaceRows(android.net.Uri argUri, JSONArray argRows, boolean argNumbered) throws Exception {
        // All rows go first, so the table ends up holding exactly the array's rows; with
        // argNumbered the first object gets _id 1, the second 2, and so on.
        getContentResolver().delete(argUri, null, null);
        for (int i = 0; i < argRows.length(); i++) {
            JSONObject row = argRows.getJSONObject(i);
            ContentValues cv = new ContentValues();
            if (argNumbered) {
                cv.put("_id", i + 1);
            }
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every field is stored as text through getString, with the JSON key as the column
                // name.
                cv.put(key, row.getString(key));
            }
            // An exception part way stops the loop, leaving only the rows inserted before it; the
            // callers catch it and carry on.
            getContentResolver().insert(argUri, cv);
        }
    }

    /**
     * Stores the tablet settings of this tablet's mode, then (re)starts AppStarterService, which
     * loads them into Constants.
     */
    public void downloadTabletSettings() {
        // TABLET_MODE is URL-encoded and appended to the settings URL.
        sendRequest(Defines.TABLET_SETTINGS_DOWNLOAD + URLEncoder.encode(Constants.TABLET_MODE), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray rows = new JSONArray(response);
                    // An empty array keeps the stored settings instead of clearing them.
                    if (rows.length() > 0) {
                        replaceRows(ITable.TABLET_SETTINGS.URI, rows, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The service starts after the reply whether or not it parsed, and also on a
                // network error, so the stored settings are loaded in each case.
                Utils.startAppStarterService(MainActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError.onErrorResponse(error);
                Utils.startAppStarterService(MainActivity.this);
            }
        });
    }

    public void downloadWidgets() {
        sendRequest(Defines.WIDGETS_DOWNLOAD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Unlike the settings, an empty array here clears the widget table.
                    replaceRows(ITable.WIDGET_DETAILS.URI, new JSONArray(response), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bar is built from the table after success, a parse error or a network error,
                // so stored widgets still show when the request fails.
                setWidgets();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError.onErrorResponse(error);
                setWidgets();
            }
        });
    }

    /**
     * Shows the saved widgets as the bottom bar.
     */
    public void setWidgets() {
        ArrayList<Bottom_widget_model> widgets = new ArrayList<>();
        // Ordered by w_position; each row becomes one widget.
        Cursor cursor = getContentResolver().query(ITable.WIDGET_DETAILS.URI, new String[]{"w_id", "w_name", "w_url", "w_position"}, null, null, "w_position ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                widgets.add(new Bottom_widget_model(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            cursor.close();
        }
        // With no rows the old adapter stays, so an empty table does not clear a bar already
        // shown.
        if (!widgets.isEmpty()) {
            bottom_widget_recyclerview.setAdapter(new Adapter_rec(widgets.toArray(new Bottom_widget_model[widgets.size()]), this));
        }
    }

    public void downloadHoroscope() {
        sendRequest(Defines.HOROSCOPE_DOWNLOAD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the table changes; nothing on screen is refreshed here.
                    replaceRows(ITable.HOROSCOPE_DETAILS.URI, new JSONArray(response), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, logError);
    }

    public void downloadQuickInfo() {
        sendRequest(Defines.QUICK_INFO_DOWNLOAD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray pages = new JSONArray(response);
                    // Both lists are cleared and refilled together so their indexes stay paired; a
                    // missing name or url throws and stops the fill with the pages read so far.
                    quickInfoNames.clear();
                    quickInfoUrls.clear();
                    for (int i = 0; i < pages.length(); i++) {
                        quickInfoNames.add(pages.getJSONObject(i).getString("name"));
                        quickInfoUrls.add(pages.getJSONObject(i).getString("url"));
                    }
                    // a form or page opened meanwhile keeps the panel; its close starts the pages
                    if (mContactUsFragment == null && mPassengerProfile == null && mAdWebViewFragmentRight == null && mCardAdWebViewFragmentRight == null) {
                        // Shows the first page now; the timer then moves one page per
                        // QUICK_INFO_TIMER.
                        checkPageQuickInfo(0);
                        startQuickInfoTimer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, logError);
    }

    /*
    QUICK INFO
     */
    public void checkPageQuickInfo(final int argPage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing to show before the first quick-info reply, or if it held no pages.
                // Otherwise, with 3 pages, argPage 3 gives (0 + 3) % 3 = 0 and argPage -1 gives
                // (-1 + 3) % 3 = 2; adding the size after the first % handles Java's negative
                // remainders.
                if (quickInfoNames.isEmpty()) {
                    return;
                }
                // past either end the pages wrap around
                mPagePosQuickInfo = (argPage % quickInfoNames.size() + quickInfoNames.size()) % quickInfoNames.size();
                // The page's name and URL become the new RightFragment's arguments.
                Bundle bundle = new Bundle();
                bundle.putString("QUICK_INFO_NAME", quickInfoNames.get(mPagePosQuickInfo));
                bundle.putString("QUICK_INFO_URL", quickInfoUrls.get(mPagePosQuickInfo));
                // The old page fragment goes and a new one comes; both run at once since this
                // block is already on the UI thread.
                removeFragment(mRightFragment);
                mRightFragment = new RightFragment();
                addFragment(R.id.right_framelayout, mRightFragment, bundle);
            }
        });
    }

    public void startQuickInfoTimer() {
        // Any running rotation is cancelled first, so there is at most one rotation timer.
        stopQuickInfoTimer();
        timerQuickInfo = new Timer();
        // The first change comes after one interval and then one per interval; Timer.schedule with
        // a period throws IllegalArgumentException unless QUICK_INFO_TIMER is positive.
        timerQuickInfo.schedule(new TimerTask() {
            @Override
            public void run() {
                checkPageQuickInfo(mPagePosQuickInfo + 1);
            }
        }, Constants.QUICK_INFO_TIMER, Constants.QUICK_INFO_TIMER);
    }

    public void stopQuickInfoTimer() {
        if (timerQuickInfo != null) {
            timerQuickInfo.cancel();
            timerQuickInfo = null;
        }
    }

    /*
    POPUP ADS AND SCREEN SAVER
     */
    private Intent getLocationIntent(Class<?> argActivity) {
        // Both timed screens get the same five location extras, read at the moment the intent is
        // built.
        Intent intent = new Intent(this, argActivity);
        intent.putExtra("KEY_LOCALITY", getLocality());
        intent.putExtra("KEY_CITY", getCity());
        intent.putExtra("KEY_STATE", getState());
        intent.putExtra("KEY_COUNTRY", getCountry());
        intent.putExtra("KEY_CURRENT_ADDRESS", getCurrentAddress());
        return intent;
    }

    /**
     * Every POPUP_ADS_TIMER the popup ads screen comes up; the settings' value is taken on each
     * start.
     */
    public void callPopupAdsTimer() {
        stopTimerPopupAds();
        // The live interval is copied from the settings value before scheduling, so a changed
        // setting takes effect from the next start.
        Constants.POPUP_ADS_TIMER = Constants.POPUP_ADS_TIMER_NEW;
        timerPopupAds = new Timer();
        // Repeats: the popup ads screen starts after one interval and again after each further
        // interval while the timer lives; onPause stops it.
        timerPopupAds.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(getLocationIntent(PopUpAdsActivity.class));
                    }
                });
            }
        }, Constants.POPUP_ADS_TIMER, Constants.POPUP_ADS_TIMER);
    }

    public void stopTimerPopupAds() {
        if (timerPopupAds != null) {
            timerPopupAds.cancel();
            timerPopupAds = null;
        }
    }

    /**
     * The screen saver comes once, SCREEN_SAVER_TIMER_ON_MAIN_ACTIVITY_NEW after the last touch.
     */
    public void callScreenSaverTimer() {
        // Each call cancels the pending countdown, so every user interaction pushes the screen
        // saver back to a full delay.
        stopTimerScreenSaver();
        timerScreenSaver = new Timer();
        timerScreenSaver.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the timer when it fires leaves the field null, which lets
                        // onResume start a new countdown when the user comes back.
                        stopTimerScreenSaver();
                        // Set before the screen saver starts; YoutubeVideoActivity clears it in
                        // its onResume.
                        Utils.isActivityOpening = true;
                        startActivity(getLocationIntent(ScreenSaverActivity.class));
                    }
                });
            }
        }, Constants.SCREEN_SAVER_TIMER_ON_MAIN_ACTIVITY_NEW);
    }

    public void stopTimerScreenSaver() {
        if (timerScreenSaver != null) {
            timerScreenSaver.cancel();
            timerScreenSaver = null;
        }
    }

    /*
    WIDGET SCREENS
     */
    private Bundle getFeedArguments(String argTitle, String argUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(NewsFragment.KEY_NEWS_TITLE, argTitle);
        bundle.putString(NewsFragment.KEY_NEWS_URL, argUrl);
        // The widget key carries CURRENT_FRAG as it is when the screen opens.
        bundle.putString(Defines.WIDGET, Constants.CURRENT_FRAG);
        return bundle;
    }

    public void addNewsFragment(String argTitle, String argUrl) {
        // The field lets the detail methods reach the open news screen; they do nothing once it is
        // removed.
        mNewsFragment = new NewsFragment();
        addFragment(R.id.widget_framelayout, mNewsFragment, getFeedArguments(argTitle, argUrl));
    }

    public void removeNewsFragment() {
        removeFragment(mNewsFragment);
        mNewsFragment = null;
    }

    public void setRecyclerView(String argUrl) {
        // Ignored when no news screen is open.
        if (mNewsFragment != null) {
            mNewsFragment.callNewsFetch(argUrl);
        }
    }

    private void showDetail(TextView argTitleView, TextView argDescView, ImageView argImageView, String argTitle, String argDesc, String argImageUrl) {
        argTitleView.setText(argTitle);
        argDescView.setText(argDesc);
        // With no image URL the image view keeps whatever it showed before; Picasso loads a given
        // image asynchronously.
        if (!TextUtils.isEmpty(argImageUrl)) {
            Picasso.with(this).load(argImageUrl).into(argImageView);
        }
    }

    public void setNewsFragmentDetail(String argTitle, String argDesc, String argImageUrl) {
        if (mNewsFragment != null) {
            // Writes straight into the fragment's public views, so it belongs on the UI thread
            // after those views exist.
            showDetail(mNewsFragment.news_title, mNewsFragment.news_desc, mNewsFragment.news_imageView, argTitle, argDesc, argImageUrl);
        }
    }

    public void addBoomLiveFragment(String argTitle, String argUrl) {
        mBoomLive = new BoomLive();
        addFragment(R.id.widget_framelayout, mBoomLive, getFeedArguments(argTitle, argUrl));
    }

    public void removeBoomLiveFragment() {
        removeFragment(mBoomLive);
        mBoomLive = null;
    }

    public void setBoomLiveFragmentDetail(String argTitle, String argDesc, String argImageUrl, BoomLiveModel argBoomLiveModel) {
        if (mBoomLive != null) {
            // the feed's description is HTML
            showDetail(mBoomLive.news_title, mBoomLive.news_desc, mBoomLive.news_imageView, argTitle, Html.fromHtml(argDesc).toString().trim(), argImageUrl);
        }
    }

    /**
     * Opens a BoomLive article over the feed grid; the screen's back button closes it first.
     */
    public void setBoomLiveWebview(String argTitle, String argHtml) {
        if (mBoomLive != null) {
            // The feed grid and logo are hidden and the frame shown before the article goes into
            // it.
            mBoomLive.news_reRecyclerView.setVisibility(View.GONE);
            mBoomLive.iv_boomlive_logo.setVisibility(View.GONE);
            mBoomLive.boomlive_framelayout.setVisibility(View.VISIBLE);
            mBoomLive.addBoomLiveWebViewLayout(argTitle, argHtml);
        }
    }

    public void addHoroscopeFragment() {
        mHoroscopeFragment = new HoroscopeFragment();
        addFragment(R.id.widget_framelayout, mHoroscopeFragment, new Bundle());
    }

    public void removeHoroscopeFragment() {
        removeFragment(mHoroscopeFragment);
        mHoroscopeFragment = null;
    }

    public void setHoroscopeDetailsAdd(String argName, String argDesc, Drawable argImage) {
        if (mHoroscopeFragment != null) {
            // Does nothing when the horoscope screen is closed.
            mHoroscopeFragment.horoscope_title.setText(argName);
            mHoroscopeFragment.horoscope_desc.setText(argDesc);
            mHoroscopeFragment.horoscope_bg_image.setImageDrawable(argImage);
        }
    }

    public void addFoodFragment() {
        mFoodFragments = new FoodFragments();
        addFragment(R.id.widget_framelayout, mFoodFragments, new Bundle());
    }

    public void removeFoodFragment() {
        removeFragment(mFoodFragments);
        mFoodFragments = null;
    }

    /**
     * The offers list sits in the widget area; its offers come from the server each time.
     */
    public void addOffersFragment() {
        offers_layout.setVisibility(View.VISIBLE);
        // The layout shows at once; the list appears when the reply arrives, and only if it holds
        // at least one offer.
        sendRequest(Defines.JUSTAP_OFFERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Nine parallel lists, one entry per offer at the same index, passed in this order
                // to the adapter.
                ArrayList<String> name = new ArrayList<>(), brand = new ArrayList<>(), logo = new ArrayList<>(), id = new ArrayList<>(),
                        fineprint = new ArrayList<>(), value = new ArrayList<>(), redemption = new ArrayList<>(),
                        support = new ArrayList<>(), validity = new ArrayList<>();
                try {
                    JSONArray offers = new JSONArray(response);
                    for (int i = 0; i < offers.length(); i++) {
                        JSONObject offer = offers.getJSONObject(i);
                        name.add(offer.getString("offer_plan"));
                        brand.add(offer.getString("offer_brand_name"));
                        logo.add(offer.getString("offer_image_url"));
                        id.add(offer.getString("offer_id"));
                        fineprint.add(offer.getString("offer_status"));
                        value.add(offer.getString("sms_content"));
                        redemption.add(offer.getString("offer_detail"));
                        // The support value is the same constant text for every offer.
                        support.add("JUSTAP");
                        validity.add(offer.getString("offer_end_date"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!name.isEmpty()) {
                    offers_recyclerview.setAdapter(new OffersRecyclerViewAdapter(MainActivity.this, name, brand, logo, id, fineprint, value, redemption, support, validity));
                }
            }
        }, logError);
    }

    public void removeOffersFragment() {
        offers_layout.setVisibility(View.GONE);
        // Dropping the adapter empties the list, so the next opening stays blank until its reply
        // arrives.
        offers_recyclerview.setAdapter(null);
    }

    public void setOffersDetail(String argName, String argBrand, String argLogoUrl, String argCouponId, HashMap<String, String> argSelectedReward, String argSupport, JustapOffers argJustapOffers) {
        // The brand goes into the brand view and the plan name into the name view; the logo loads
        // only when a URL is given.
        showDetail((TextView) findViewById(R.id.offer_detail_brand), (TextView) findViewById(R.id.offer_detail_name),
                (ImageView) findViewById(R.id.offer_detail_logo), argBrand, argName, argLogoUrl);
    }

    public void addContsctUsFragment() {
        mContactUsFragment = new ContactUsFragment();
        addFragment(R.id.right_framelayout, mContactUsFragment, new Bundle());
    }

    public void removeContsctUsFragment() {
        removeFragment(mContactUsFragment);
        mContactUsFragment = null;
        // Closing the form also resets CURRENT_FRAG to the home value.
        Constants.CURRENT_FRAG = "HomeActivity";
    }

    public void addPassengerProfile() {
        // Removing first keeps a single profile in the right panel when the button is pressed
        // twice.
        removePassengerProfile();
        mPassengerProfile = new Passenger_Profile();
        addFragment(R.id.right_framelayout, mPassengerProfile, new Bundle());
    }

    public void removePassengerProfile() {
        removeFragment(mPassengerProfile);
        mPassengerProfile = null;
    }

    public void buildCustomSimpleMessageDialog(String argMessage) {
        // OK only closes the dialog.
        new AlertDialog.Builder(this).setMessage(argMessage).setPositiveButton("OK", null).show();
    }

    /*
    AIRPLANE MODE: spoken until it is turned off
     */
    @Override
    public void showAirplaneAlert() {
        // Speaks only; this screen shows no alert text.
        Utils.textToSpeak("en_IN", this, getString(R.string.airplane_mode_speech), 1.0f, 0.85f);
    }

    @Override
    public void hideAirPlaneAlert() {
        // Utils.tts may be null, in which case there is nothing to stop.
        if (Utils.tts != null) {
            Utils.tts.stop();
        }
    }

    /*
    OFFER FORM
     */

    /**
     * Shows the offer form over the home screen, prefilled from the stored passenger. Its button
     * sends the passenger's details with the ad's values.
     */
    public void openPopupGrabAdsOffer(final String argSource, final String argAdName, final String argAdUrl, final String argAdType, String argSmsVia, final String argSmsContent) {
        isPopupopenedGrabAdsOffer = true;
        // popup_layout is shown behind the popup and anchors it; closePopupGrabAdsOffer hides it
        // again.
        popup_layout.setVisibility(View.VISIBLE);

        final View customView = LayoutInflater.from(this).inflate(R.layout.grab_ads_offer_popup, null);
        mPopupWindowAds = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindowAds.setAnimationStyle(R.style.Animation);
        // Focusable so the form's text fields get keyboard input.
        mPopupWindowAds.setFocusable(true);

        final EditText customer_name = (EditText) customView.findViewById(R.id.passenger_name_popup_ads);
        final EditText mobile_number = (EditText) customView.findViewById(R.id.passenger_mobile_number_popup_ads);
        final EditText email_id = (EditText) customView.findViewById(R.id.passenger_email_id_popup_ads);
        final RadioGroup radioGroup = (RadioGroup) customView.findViewById(R.id.gender_radiogroup_ads);
        // Prefill only for a logged-in passenger; any stored gender other than "male", including
        // none, selects female.
        if (mSharedPreferences.getString(Constants.ISLOGIN, "").equalsIgnoreCase("yes")) {
            customer_name.setText(mSharedPreferences.getString("passenger_name", ""));
            mobile_number.setText(mSharedPreferences.getString("passenger_number", ""));
            email_id.setText(mSharedPreferences.getString("passenger_email", ""));
            radioGroup.check(mSharedPreferences.getString("gender", "").equalsIgnoreCase("male") ? R.id.radio_btn_male_ads : R.id.radio_btn_female_ads);
        }

        customView.findViewById(R.id.grab_reward_popup_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked button's label is sent as the gender; with none checked the id is
                // -1, findViewById returns null and an empty gender is sent.
                RadioButton gender = (RadioButton) customView.findViewById(radioGroup.getCheckedRadioButtonId());
                // Field text is sent as typed, untrimmed; the form stays open until the server
                // answers Success.
                sendSmsThroughServerOnce(mobile_number.getText().toString(), customer_name.getText().toString(), email_id.getText().toString(),
                        gender == null ? "" : gender.getText().toString(), argSource, argAdName, argAdUrl, argAdType, argSmsContent);
            }
        });
        customView.findViewById(R.id.closeButton_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupGrabAdsOffer();
            }
        });
        mPopupWindowAds.showAtLocation(popup_layout, Gravity.CENTER, 0, 0);
    }

    private void closePopupGrabAdsOffer() {
        // The flag and the backdrop are reset before the window goes.
        isPopupopenedGrabAdsOffer = false;
        popup_layout.setVisibility(View.GONE);
        mPopupWindowAds.dismiss();
    }

    /**
     * Sends the offer request once; a "Success" reply closes the form.
     */
    public void sendSmsThroughServerOnce(String argShareNumber, String argName, String argEmailId, String argGender, String argSource,
                                         String argAdName, String argAdUrl, String argAdType, String argSmsContent) {
        try {
            // Every value is URL-encoded as UTF-8; the ad values pass through String.valueOf, so a
            // null among them is sent as the text "null".
            String urlOnce = "https://sms.example/v2/otp/ads_offer_sms.php?mobile=" + URLEncoder.encode(argShareNumber, "UTF-8")
                    + "&passenger_name=" + URLEncoder.encode(argName, "UTF-8")
                    + "&passenger_email_id=" + URLEncoder.encode(argEmailId, "UTF-8")
                    + "&gender=" + URLEncoder.encode(argGender, "UTF-8")
                    + "&taxi_number=" + URLEncoder.encode(SharedPrefHandler.getInstance(this).getTaxiNumber(), "UTF-8")
                    + "&datentime=" + URLEncoder.encode(Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2), "UTF-8")
                    + "&source=" + URLEncoder.encode(String.valueOf(argSource), "UTF-8")
                    + "&ad_name=" + URLEncoder.encode(String.valueOf(argAdName), "UTF-8")
                    + "&ad_url=" + URLEncoder.encode(String.valueOf(argAdUrl), "UTF-8")
                    + "&ad_type=" + URLEncoder.encode(String.valueOf(argAdType), "UTF-8")
                    + "&sms_content=" + URLEncoder.encode(String.valueOf(argSmsContent), "UTF-8");
            System.out.println("Sam IN MAIN ACTIVITY sendSmsThroughServerOnce() urlOnce : " + urlOnce);
            sendRequest(urlOnce, new Response.Listener<String>() {
                @Override
                public void onResponse(String strResult) {
                    // Only a reply that reads "Success" after trimming, in any case, thanks the
                    // user and closes the form; any other reply or an error leaves it open.
                    if (strResult.trim().equalsIgnoreCase("Success")) {
                        Toast.makeText(MainActivity.this, "Thank you! The offer is on its way.", Toast.LENGTH_LONG).show();
                        closePopupGrabAdsOffer();
                    }
                }
            }, logError);
        } catch (Exception exc) {
            // An encoding error or other exception while building the URL is printed and no
            // request is sent.
            exc.printStackTrace();
        }
    }
}
