/*
 * Relaunches the app when it has stopped running, for as long as a settings flag asks for it.
 * onCreate first copies the tablet settings row from a content provider into static Constants
 * fields, then, if AUTOLAUNCH_APP_AFTER_MINIMIZE is 1, starts a repeating Timer whose period is
 * AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_OLD. Each tick either stops everything (flag turned 0),
 * restarts the timer (NEW interval differs from OLD), or runs checkStarter. checkStarter reads the
 * running flag from SharedPrefHandler on the timer thread and posts message 1 to the Handler,
 * which opens the app and stops the service if the flag is false. stopSelf leads to onDestroy,
 * which cancels the timer.
 */
package com.lanberex.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.lanberex.database.ITable;
import com.lanberex.main.MyApp;
import com.lanberex.utils.Constants;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class AppStarterService extends Service {
    public Context mContext = this;
    public Timer starterServiceTimer;
    public Timer sendScreenSaverAdAnalyticsTimer;
    public Timer sendBannerAdAnalyticsTimer;
    public Timer sendVideoAdAnalyticsTimer;
    /**
     * Starts true so nothing is relaunched before the first check; it is written on the timer
     * thread in checkStarter and read later on the handler's thread.
     */
    private boolean appRunning = true;
    private RequestQueue mRequestQueue;
    private String LOCATION;
    private String ID;
    private String DATE;
    private String NAME;
    private String TAXI_NUMBER;
    private SharedPrefHandler mSharedPrefHandler;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, Android's
     * main thread, so handleMessage runs there rather than on the Timer thread. Only code 1 does
     * any work; codes 2, 3 and 4 fall into empty cases.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    System.out.println("AppStarterService: checkStarter: appRunning=" + appRunning);

                    // relaunch the app if it is no longer running
                    if (!appRunning) {
                        System.out.println("Arun StarterService App handler : Open the JUSTAP app");
                        Utils.openApp(mContext, "com.lanberex");
                        // Stopping the service triggers onDestroy, which cancels the timer, so one
                        // service instance relaunches the app at most once.
                        stopSelf();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
            }
        }
    };

    /**
     * Runs on the Timer thread each tick while the OLD and NEW intervals match; it only stores the
     * flag and posts message 1, leaving the relaunch decision to the handler.
     */
    public void checkStarter() {
        mSharedPrefHandler = SharedPrefHandler.getInstance(this);
        appRunning = mSharedPrefHandler.getAppRunningStatusForAppStarter();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {
        stopStarterServiceTimer();
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Code 2 hits an empty case in the handler, so this post has no effect.
        handler.sendEmptyMessage(2);

        System.out.println("Arun Tablet StarterService App onCreate()");

        // Requires the Application object to be MyApp; any other class would throw
        // ClassCastException here.
        mRequestQueue = ((MyApp) getApplication()).getGlobalVolleyQueue();

        // Must run before the check below, since AUTOLAUNCH_APP_AFTER_MINIMIZE is set from the
        // settings row; if the query fails the value left from earlier is used.
        setTabletSettings();

        System.out.println("Arun Tablet AppStarter : Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE:" + Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE);
        if (Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE == 1) {
            System.out.println("Arun : AppMinimize Testing : before start : Tablet AppStarter : Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_OLD:" + Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_OLD);
            System.out.println("Arun : AppMinimize Testing : before start : Tablet AppStarter : Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_NEW:" + Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_NEW);
            // stopStarterServiceTimer does nothing when no timer exists, and calling it first
            // keeps at most one timer in the field.
            stopStarterServiceTimer();
            setStarterServiceTimer();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Code 4 is ignored by the handler; the start mode comes from the Service default.
        handler.sendEmptyMessage(4);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }


    /**
     * Builds a fresh Timer each call with the OLD interval as both first delay and period, so OLD
     * = 60000 gives a first tick at 60 s and then one every 60 s. The interval is fixed when
     * scheduling, so a new value only takes effect through the restart branch below.
     */
    public void setStarterServiceTimer() {
        starterServiceTimer = new Timer();
        starterServiceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("Arun : AppMinimize Testing : Tablet AppStarter : Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE:" + Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE);
                System.out.println("Arun : AppMinimize Testing : Tablet AppStarter : Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_OLD:" + Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_OLD);
                System.out.println("Arun : AppMinimize Testing : Tablet AppStarter : Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_NEW:" + Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_NEW);
                //check whether to continue the timer or not
                if (Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE == 0) {
                    // Cancelling from inside the running task makes this the last run of the
                    // timer; stopSelf then ends the service.
                    stopStarterServiceTimer();
                    stopSelf();
                } else if (Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_OLD == Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_NEW) {
                    checkStarter();
                } else {
                    // interval changed: restart the timer with the new value
                    Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_OLD = Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_NEW;

                    // This tick skips checkStarter. Example: OLD 60000, NEW 120000, so the tick at
                    // 60 s copies 120000 into OLD, cancels this timer, and the new one first fires
                    // 120 s later.
                    stopStarterServiceTimer();
                    setStarterServiceTimer();
                }
            }
        }, Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_OLD, Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_OLD);
    }

    /**
     * Called from both the main thread (onDestroy, onCreate) and the Timer thread; nulling the
     * field makes a second call a no-op.
     */
    public void stopStarterServiceTimer() {
        if (starterServiceTimer != null) {
            starterServiceTimer.cancel();
            starterServiceTimer = null;
        }
    }


    // loads the tablet settings row from the content provider into Constants
    public void setTabletSettings() {
        // Any failure while reading the row, such as a missing column or a bad number, is caught
        // below; fields assigned before the failing line keep their new values and those after
        // keep their old ones.
        try {
            Cursor cursorTabletSettings = getContentResolver().query(ITable.TABLET_SETTINGS.URI, null, null, null, null);
            if (cursorTabletSettings != null) {
                // Only the first row is read; an empty result leaves every Constants field
                // unchanged.
                if (cursorTabletSettings.moveToFirst()) {
                    Constants.TABLET_MODE = cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("mode"));
                    Constants.VOLUME = cursorTabletSettings.getInt(cursorTabletSettings.getColumnIndex("volume"));
                    Constants.BRIHGTNESS = cursorTabletSettings.getInt(cursorTabletSettings.getColumnIndex("brightness"));
                    Constants.NOTIFICATION_PANEL_HEIGHT_IN_DP = cursorTabletSettings.getInt(cursorTabletSettings.getColumnIndex("notification_panel_height_in_dp"));
                    Constants.AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON = cursorTabletSettings.getInt(cursorTabletSettings.getColumnIndex("autolaunch_app_after_square_button"));
                    Constants.AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON_TIMER = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("autolaunch_app_after_square_button_timer"));
                    Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE = cursorTabletSettings.getInt(cursorTabletSettings.getColumnIndex("autolaunch_app_after_minimize"));
                    Constants.AUTOLAUNCH_APP_AFTER_CRASH_TIMER = cursorTabletSettings.getInt(cursorTabletSettings.getColumnIndex("auto_launch_app_after_crash_timer"));
                    Constants.SCREEN_SAVER_TIMER_ON_MAIN_ACTIVITY_NEW = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("screen_saver_main_activity_timer"));
                    Constants.SCREEN_SAVER_TIMER_ON_YOUTUBE_NEW = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("screen_saver_youtube_timer"));
                    Constants.CODE_MOJO_TIMER_NEW = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("code_mojo_timer"));
                    Constants.LAST_ONLINE_TIMER_NEW = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("last_online_timer"));
                    Constants.YOUTUBE_API_KEY = cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("youtube_api_key"));
                    Constants.CARD_PLAYER_TIMER = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("card_player_timer"));
                    Constants.SET_CARDS_TIMER = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("set_cards_timer"));
                    Constants.POPUP_ADS_TIMER_NEW = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("popup_ads_timer"));
                    Constants.QUICK_INFO_TIMER = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("quick_info_timer"));
                    Constants.ALLOW_FULLSCREEN_IN_YOUTUBE = (int) cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("allow_fullscreen_youtube"));
                    Constants.WELCOME_FRAGMENT_TIMER = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("welcome_fragment_timer"));
                    Constants.DOWNLOAD_TABLET_SETTINGS_TIMER = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("download_tablet_setting_tiimer"));
                    Constants.LOGIN_PASSENGER_SESSION = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("login_passenger_session"));
                    Constants.YOUTUBE_INACTIVITY_TIMER = (int) cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("youtube_inativity_timer"));
                    Constants.MAINACTIVITY_INACTIVITY_TIMER = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("mainactivity_inactivity_timer"));
                    Constants.YOUTUBE_DEFAULT_VIDEO_ID = cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("youtube_default_id"));
                    Constants.YOUTUBE_DEFAULT_SEARCH_TEXT = cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("youtube_default_search_text"));
                    Constants.YOUTUBE_SEARCH_MAX_RESULTS = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("youtube_max_search_result"));
                    Constants.sessionOutForNotAskingOTPAgain = (int) cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("session_out_for_not_asking_otp_again"));
                    Constants.UPLOAD_ERROR_TIMER_NEW = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("upload_error_time"));
                    Constants.SCREEN_SAVER_ADS_TIMER_NEW = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("screen_saver_ads_timer"));
                    Constants.default_locality = cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("default_locality"));
                    Constants.default_city = cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("default_city"));
                    Constants.default_state = cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("default_state"));
                    Constants.default_country = cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("default_country"));
                    Constants.YOUTUBE_DEFAULT_VIDEO_ID = cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("youtube_default_id"));
                    Constants.YOUTUBE_DEFAULT_SEARCH_TEXT = cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("youtube_default_search_text"));
                    Constants.YOUTUBE_SEARCH_MAX_RESULTS = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("youtube_max_search_result"));
                    Constants.sessionOutForNotAskingOTPAgain = (int) cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("session_out_for_not_asking_otp_again"));
                    // otp_attempt is read as text and parsed, so a null or non-numeric value
                    // throws NumberFormatException and the remaining fields from here on are not
                    // applied.
                    Constants.OTP_ATTEMPTS = Integer.parseInt(cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("otp_attempt")));
                    Constants.OTP_COUNT_DOWN_TIMER_NEW = cursorTabletSettings.getInt(cursorTabletSettings.getColumnIndex("otp_count_down"));
                    Constants.SERVER_TYPE = cursorTabletSettings.getString(cursorTabletSettings.getColumnIndex("server_type"));

                    long LONG_SEND_ANALYTICS_UPTIME_TIMER = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("send_analytics_uptime_timer"));
                    // A value of 0 or less falls back to the default, 5 * 60 * 1000 = 300000 ms (5
                    // minutes).
                    if (LONG_SEND_ANALYTICS_UPTIME_TIMER > 0) {
                        Constants.SEND_ANALYTICS_UPTIME_TIMER_NEW = LONG_SEND_ANALYTICS_UPTIME_TIMER;
                    } else {
                        Constants.SEND_ANALYTICS_UPTIME_TIMER_NEW = 5 * 60L * 1000L;
                    }

                    long AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_LOGIN = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("autolaunch_app_after_minimize_timer_login"));
                    // A value of 0 or less falls back to 1800000 ms, which is 30 minutes.
                    if (AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_LOGIN > 0) {
                        Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_LOGIN = AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_LOGIN;
                    } else {
                        Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_LOGIN = 1800000;
                    }

                    long AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_MAIN = cursorTabletSettings.getLong(cursorTabletSettings.getColumnIndex("autolaunch_app_after_minimize_timer_main"));
                    // Same fallback as the login value: 0 or less gives 1800000 ms (30 minutes).
                    if (AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_MAIN > 0) {
                        Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_MAIN = AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_MAIN;
                    } else {
                        Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_MAIN = 1800000;
                    }


                    Constants.GUEST_LOGIN_VISIBILITY = cursorTabletSettings.getInt(cursorTabletSettings.getColumnIndex("guest_login_visibility"));

                    Constants.YOUTUBE_VIDEO_LENGTH = cursorTabletSettings.getInt(cursorTabletSettings.getColumnIndex("youtube_video_length"));
                }
                // Closes the cursor whether or not a row was found.
                cursorTabletSettings.close();
            }
        } catch (Exception e) {
            // Errors are only logged; the service keeps running with whatever Constants values are
            // already set.
            System.out.println("Arun Tablet : CP Error");
            e.printStackTrace();
        }
    }
}
