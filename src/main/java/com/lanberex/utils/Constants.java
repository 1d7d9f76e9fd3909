/*
 * Holds the app's shared settings as public static fields that are not final: date patterns, the
 * analytics screen name, ad web view names, timers, car-running limits, rewarded-ad ids, tablet
 * settings and the default ad location. Any code can reassign a field, and every later reader in
 * the process sees the new value. The tests do this, for example setting POPUP_ADS_TIMER_NEW,
 * TABLET_MODE and QUICK_INFO_TIMER before the main screen opens.
 */
package com.lanberex.utils;

/**
 * App-wide values. The tablet settings (AppStarterService.setTabletSettings) overwrite most of
 * them from table tablet_settings; the values here hold until then. Timers are in milliseconds.
 */
public class Constants {

    // preference key of the login flag, whose values are "yes" and "no"
    public static String ISLOGIN = "is_login";

    /**
     * In these patterns MM is the month, mm the minute and HH the 24-hour hour.
     */
    public static String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Holds the same pattern as DATE_TIME_FORMAT, but the two are separate fields, so changing one
     * leaves the other as it is.
     */
    public static String DATE_TIME_FORMAT_2 = "yyyy-MM-dd HH:mm:ss";
    /**
     * 24 × 60 × 60 is worked out as an int (86,400), and the 1000L factor makes the result a long:
     * 86,400,000.
     */
    public static long MILLIS_IN_A_DAY = 24 * 60 * 60 * 1000L;

    // name of the screen in front, recorded with the analytics
    public static String CURRENT_FRAG = "HomeActivity";
    public static boolean isSleepFrameActive = false;
    public static String AD_TYPE = "";

    // web views after an ad click: "desktop" or "mobile" pages, and the names their link checks send
    public static String BANNER_AD_WEBVIEW_MODE = "mobile";
    /**
     * The test sees "ad_right" sent as the view_name parameter of the link check made from the
     * right-hand landing page.
     */
    public static String AD_VIEW_NAME_CENTER = "ad_center";
    public static String AD_VIEW_NAME_RIGHT = "ad_right";
    public static String AD_VIEW_NAME_POPUP = "popup";
    public static String AD_VIEW_NAME_YOUTUBE = "youtube";
    public static String CARD_AD_VIEW_NAME_LEFT = "card_left";
    public static String CARD_AD_VIEW_NAME_RIGHT = "card_right";
    public static String AD_WEBVIEW_CENTER_URL_SETTINGS_PHP_FILENAME = "";
    public static String AD_WEBVIEW_RIGHT_URL_SETTINGS_PHP_FILENAME = "";
    public static String AD_WEBVIEW_POPUP_URL_SETTINGS_PHP_FILENAME = "";
    public static String AD_WEBVIEW_YOUTUBE_URL_SETTINGS_PHP_FILENAME = "";
    public static String CARD_AD_WEBVIEW_LEFT_URL_SETTINGS_PHP_FILENAME = "";
    public static String CARD_AD_WEBVIEW_RIGHT_URL_SETTINGS_PHP_FILENAME = "";

    /**
     * In ms: 10,000 is 10 s, 30,000 is 30 s and 60,000 is 1 min.
     */
    public static long AD_MOB_NATIVE_ADS_TIMER = 10000;
    public static long POPUP_ADS_TIMER = 30000;
    public static long SAVE_UPTIME_TIMER = 60000;
    public static long LAST_ONLINE_TIMER = 60000;

    // car running detection
    public static double AVERAGE_SPEED_IN_KMPH_MINIMUM = 5;
    /**
     * These three are counts, not times; the duplicates limit of 7 is below the array length of
     * 10.
     */
    public static int LAT_LONG_ARRAY_LENGTH = 10;
    public static int LAT_LONG_DUPLICATES_LIMIT = 7;
    public static int SPEED_FOR_UPTIME_ARRAY_LENGTH = 10;

    // rewarded video ad
    public static String GOOGLE_ADMOB_APP_ID = "lanberex-admob-app";
    public static String GOOGLE_REWARDED_VIDEO_AD_UNIT_ID = "lanberex-rewarded-video";
    /**
     * 30,000 ms is 30 s; the finish timer below is 5 s and the play check 10 s.
     */
    public static long GOOGLE_REWARDED_VIDEO_AD_TIMER = 30000;
    public static long GOOGLE_REWARD_AD_ACTIVITY_FINISH_TIMER = 5000;
    public static long GOOGLE_REWARD_AD_CHECK_AD_PLAY_TIMER = 10000;

    // tablet settings
    public static String TABLET_MODE = "default";
    public static String SERVER_TYPE = "justap";
    public static int VOLUME = 50;
    public static int BRIHGTNESS = 80;
    public static int NOTIFICATION_PANEL_HEIGHT_IN_DP = 0;
    public static int AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON = 0;
    public static long AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON_TIMER = 5000;
    public static int AUTOLAUNCH_APP_AFTER_MINIMIZE = 0;
    /**
     * The old and new minimize timers are both 1 min; the login and main ones are 1,800,000 ms,
     * which is 30 min.
     */
    public static long AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_OLD = 60000;
    public static long AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_NEW = 60000;
    public static long AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_LOGIN = 1800000;
    public static long AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_MAIN = 1800000;
    /**
     * An int, unlike most timers here, so assigning it a long value needs a cast.
     */
    public static int AUTOLAUNCH_APP_AFTER_CRASH_TIMER = 5000;
    /**
     * 120,000 ms is 2 min on the main screen, and 300,000 ms is 5 min on YouTube.
     */
    public static long SCREEN_SAVER_TIMER_ON_MAIN_ACTIVITY_NEW = 120000;
    public static long SCREEN_SAVER_TIMER_ON_YOUTUBE_NEW = 300000;
    public static long CODE_MOJO_TIMER_NEW = 60000;
    public static long LAST_ONLINE_TIMER_NEW = 60000;
    public static String YOUTUBE_API_KEY = "";
    public static long CARD_PLAYER_TIMER = 10000;
    public static long SET_CARDS_TIMER = 5000;
    public static long POPUP_ADS_TIMER_NEW = 30000;
    /**
     * 10 s at start; the test lowers it to 5,000 and expects the panel to move on within 9 s.
     */
    public static long QUICK_INFO_TIMER = 10000;
    public static int ALLOW_FULLSCREEN_IN_YOUTUBE = 0;
    public static long WELCOME_FRAGMENT_TIMER = 5000;
    /**
     * 600,000 ms is 10 min.
     */
    public static long DOWNLOAD_TABLET_SETTINGS_TIMER = 600000;
    /**
     * 1,800,000 ms is 30 min.
     */
    public static long LOGIN_PASSENGER_SESSION = 1800000;
    /**
     * An int holding 300,000 ms, which is 5 min, the same value as the long main-activity timer
     * below.
     */
    public static int YOUTUBE_INACTIVITY_TIMER = 300000;
    public static long MAINACTIVITY_INACTIVITY_TIMER = 300000;
    public static String YOUTUBE_DEFAULT_VIDEO_ID = "";
    public static String YOUTUBE_DEFAULT_SEARCH_TEXT = "";
    /**
     * A count of results, not a time.
     */
    public static long YOUTUBE_SEARCH_MAX_RESULTS = 10;
    public static int YOUTUBE_VIDEO_LENGTH = 10;
    public static int sessionOutForNotAskingOTPAgain = 0;
    /**
     * 10 min for uploads, then 10 s for screen-saver ads.
     */
    public static long UPLOAD_ERROR_TIMER_NEW = 600000;
    public static long SCREEN_SAVER_ADS_TIMER_NEW = 10000;
    /**
     * A count of attempts, not a time.
     */
    public static int OTP_ATTEMPTS = 3;
    public static int OTP_COUNT_DOWN_TIMER_NEW = 30;
    /**
     * 300,000 ms is 5 min.
     */
    public static long SEND_ANALYTICS_UPTIME_TIMER_NEW = 300000;
    public static int GUEST_LOGIN_VISIBILITY = 1;

    // location of the ads that play where no other ad matches
    public static String default_locality = "default";
    public static String default_city = "default";
    public static String default_state = "default";
    public static String default_country = "default";
}
