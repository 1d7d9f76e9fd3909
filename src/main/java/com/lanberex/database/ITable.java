/*
 * Holds the names used to reach a set of database tables through a content provider. Each nested
 * interface stands for one table and carries its table name, a shared authority, a content Uri
 * built from the two, its column names and a base path. Code that builds a query, an insert or a
 * Uri match from the same interface gets matching spellings, while nothing here sets a column's
 * type, default or constraint. The String fields are compile-time constants, so the compiler
 * copies their values into every class that reads them, while each URI field is computed once,
 * when its interface is first initialized. Several interfaces reuse the same constant names, such
 * as COLUMN_ID, so a class that implements two of them must qualify those names with the interface
 * or the simple name becomes an ambiguous reference.
 */
package com.lanberex.database;

import android.net.Uri;

/**
 * Serves only as a namespace: it has no members of its own, nested interfaces are implicitly
 * static, and every field in them is implicitly public, static and final, so each value is reached
 * as ITable.INTERFACE.CONSTANT without an instance.
 */
public class ITable {

    /**
     * Names the table whose columns hold a passenger's name, number, gender and email, free-text
     * comments and tags, and the offer name, offer SMS content, URL and ad type stored with that
     * entry.
     */
    public interface ADS_PASSENGER_DETAIL_OFFLINE {

        /**
         * This string is the table name used in SQL, and the URI below appends the same string as
         * its only path segment, so the two always agree.
         */
        String TABLE_NAME = "ads_passenger_detail_offline";

        /**
         * Every interface here repeats this same authority, so all the tables are served by one
         * provider and are told apart only by the path segment that follows it.
         */
        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        /**
         * Each column string is the literal name stored in the table: editing a string changes
         * which column every caller addresses, and since the values are inlined, classes that read
         * them must be recompiled to see the change; renaming only the constant changes nothing
         * stored.
         */
        String COLUMN_OFFINE_PASSENGER_NAME = "offline_passenger_name";

        String COLUMN_OFFINE_PASSENGER_NUMBER = "offline_passenger_number";


        String COLUMN_OFFINE_PASSENGER_GENDER = "offline_passenger_gender";


        String COLUMN_OFFINE_PASSENGER_EMAILID = "offline_passenger_emailid";


        String COLUMN_OFFINE_COMMENTS = "offline_comments";


        String COLUMN_OFFINE_TAGS = "offline_Tags";

        String COLUMN_OFFINE_PASSENGER_OFFER_NAME = "offline_passenger_offer_name";

        //Offer SMS Content
        String COLUMN_OFFINE_PASSENGER_OFFER_SMS_CONTENT = "offline_passenger_offer_smsContent";


        String COLUMN_OFFINE_URL = "offline_url";

        String COLUMN_OFFINE_ADS_TYPE = "offline_ads_type";

        /**
         * BASE_PATH holds the same text as TABLE_NAME, as in every interface in this class, so
         * code that matches incoming Uri paths and code that names the table resolve to one
         * string; changing only one of the two would make them disagree.
         */
        String BASE_PATH = "ads_passenger_detail_offline";


    }

    /**
     * The five ANALYTICS_ interfaces declare the same six columns (_id, name, date, active_screen,
     * taxi_number, location) and differ only in table name, URI and base path, so a row recorded
     * for one kind of ad has the same shape as a row for any other.
     */
    public interface ANALYTICS_CARD_AD {

        String TABLE_NAME = "analytics_card_ad";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_NAME = "name";

        String COLUMN_DATE = "date";

        String COLUMN_ACTIVE_SCREEN = "active_screen";

        String COLUMN_TAXI_NUMBER = "taxi_number";

        String COLUMN_LOCATION = "location";

        String BASE_PATH = "analytics_card_ad";

    }

    /**
     * Same column set as ANALYTICS_CARD_AD; only the table name, URI and base path change, here to
     * analytics_popup_ad.
     */
    public interface ANALYTICS_POPUP_AD {

        String TABLE_NAME = "analytics_popup_ad";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_NAME = "name";

        String COLUMN_DATE = "date";

        String COLUMN_ACTIVE_SCREEN = "active_screen";

        String COLUMN_TAXI_NUMBER = "taxi_number";

        String COLUMN_LOCATION = "location";

        String BASE_PATH = "analytics_popup_ad";

    }

    /**
     * Same six columns again, stored in the analytics_screen_saver_ad table.
     */
    public interface ANALYTICS_SCREEN_SAVER_AD {

        String TABLE_NAME = "analytics_screen_saver_ad";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_NAME = "name";

        String COLUMN_DATE = "date";

        String COLUMN_ACTIVE_SCREEN = "active_screen";

        String COLUMN_TAXI_NUMBER = "taxi_number";

        String COLUMN_LOCATION = "location";

        String BASE_PATH = "analytics_screen_saver_ad";

    }

    /**
     * A separate table from VIDEO_ADS: this one has the six analytics columns only, and none of
     * the ad definition columns.
     */
    public interface ANALYTICS_VIDEO_AD {

        String TABLE_NAME = "analytics_video_ad";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_NAME = "name";

        String COLUMN_DATE = "date";

        String COLUMN_ACTIVE_SCREEN = "active_screen";

        String COLUMN_TAXI_NUMBER = "taxi_number";

        String COLUMN_LOCATION = "location";

        String BASE_PATH = "analytics_video_ad";

    }

    /**
     * Last of the five analytics interfaces; its base path analytics_banner_ad is the path a Uri
     * for this table carries.
     */
    public interface ANALYTICS_BANNER_AD {

        String TABLE_NAME = "analytics_banner_ad";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_NAME = "name";

        String COLUMN_DATE = "date";

        String COLUMN_ACTIVE_SCREEN = "active_screen";

        String COLUMN_TAXI_NUMBER = "taxi_number";

        String COLUMN_LOCATION = "location";

        String BASE_PATH = "analytics_banner_ad";

    }

    /**
     * Describes how a web view is shown: its title, URL, view name, duration, initial horizontal
     * and vertical scroll and zoom values, which gestures (click, long press, zoom, scroll) and
     * which navigation buttons (previous, next, home, reload) are enabled, and a settings file
     * name.
     */
    public interface WEBVIEW_SETTINGS {

        String TABLE_NAME = "webview_settings";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_TITLE = "title";

        String COLUMN_URL = "url";

        String COLUMN_VIEW_NAME = "view_name";

        String COLUMN_DURATION = "duration";

        String COLUMN_INITIAL_SCROLL_VALUE_HORIZONTAL = "initial_scroll_value_horizontal";

        String COLUMN_INITIAL_SCROLL_VALUE_VERTICAL = "initial_scroll_value_vertical";

        String COLUMN_INITIAL_SCALE_ZOOM_VALUE = "initial_scale_zoom_value";

        String COLUMN_CLICK_ENABLED = "click_enabled";

        String COLUMN_LONG_PRESS_ENABLED = "long_press_enabled";

        String COLUMN_ZOOM_ENABLED = "zoom_enabled";

        String COLUMN_SCROLL_ENABLED = "scroll_enabled";

        String COLUMN_PREV_PAGE_BTN_ENABLED = "prev_page_btn_enabled";

        String COLUMN_NEXT_PAGE_BTN_ENABLED = "next_page_btn_enabled";

        String COLUMN_HOME_PAGE_BTN_ENABLED = "home_page_btn_enabled";

        String COLUMN_RELOAD_PAGE_BTN_ENABLED = "reload_page_btn_enabled";

        String COLUMN_URL_SETTINGS_PHP_FILENAME = "url_settings_php_filename";


        String BASE_PATH = "webview_settings";

    }

    /**
     * Declares three columns whose names also appear in UPTIME (date, uptime_duration, device_id),
     * so the matching COLUMN_ constants of either interface spell identical strings even though
     * the tables differ.
     */
    public interface UPTIME_NEW {

        String TABLE_NAME = "uptime_new";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_DATE = "date";

        String COLUMN_UPTIME_DURATION = "uptime_duration";

        String COLUMN_DEVICE_ID = "device_id";

        String BASE_PATH = "uptime_new";

    }

    /**
     * Holds the same three columns as UPTIME_NEW plus separate uptime and downtime values and the
     * uptime_millis and downtime_millis columns.
     */
    public interface UPTIME {

        String TABLE_NAME = "uptime";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_DATE = "date";

        String COLUMN_UPTIME = "uptime";

        String COLUMN_DOWNTIME = "downtime";

        String COLUMN_UPTIME_MILLIS = "uptime_millis";

        String COLUMN_DOWNTIME_MILLIS = "downtime_millis";

        String COLUMN_UPTIME_DURATION = "uptime_duration";

        String COLUMN_DEVICE_ID = "device_id";

        String BASE_PATH = "uptime";

    }

    /**
     * Each column here is one setting: device mode, volume, brightness and server type, a default
     * country, state, city and locality, location fetch intervals and minimum distance, many
     * timers, auto-launch switches and their timers, video search options, OTP count-down and
     * attempt limits, and session values.
     */
    public interface TABLET_SETTINGS {

        String TABLE_NAME = "tablet_settings";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_MODE = "mode";

        String COLUMN_VOLUME = "volume";

        String COLUMN_SERVER_TYPE = "server_type";

        String COLUMN_BRIGHTNESS = "brightness";

        String COLUMN_DEFAULT_COUNTRY = "default_country";

        String COLUMN_DEFAULT_STATE = "default_state";

        String COLUMN_DEFAULT_CITY = "default_city";

        String COLUMN_DEFAULT_LOCALITY = "default_locality";

        /**
         * Several stored names here differ from their constant names, for instance
         * COLUMN_LOC_FETCHING_INTERVAL holds location_fetch_interval_timer, COLUMN_SET_CARD_TIMER
         * holds set_cards_timer and COLUMN_CARD_PLAYER_TIME holds card_player_timer, so search by
         * the string value when matching a constant to SQL or to a cursor column.
         */
        String COLUMN_LOC_FETCHING_INTERVAL = "location_fetch_interval_timer";

        String COLUMN_FASTEST_LOC_FETCHING_INTERVAL = "fastest_location_fetch_interval_timer";

        String COLUMN_MIN_DIST_IN_MTRS = "min_distance_in_metres";

        String COLUMN_TIMER_UPTIME_SENDER = "timer_uptime_sender";

        String COLUMN_POPUP_ADS_TIMER = "popup_ads_timer";

        String COLUMN_SCREEN_SAVER_ADS_TIMER = "screen_saver_ads_timer";

        String COLUMN_SCREEN_SAVER_TIMER_ON_MAIN_ACTIVITY = "screen_saver_main_activity_timer";

        String COLUMN_SCREEN_SAVER_TIMER_ON_YOUTUBE = "screen_saver_youtube_timer";

        String COLUMN_SET_CARD_TIMER = "set_cards_timer";

        String COLUMN_QUICK_INFO_TIMER = "quick_info_timer";

        String COLUMN_WELCOME_FRAGMENT_TIMER = "welcome_fragment_timer";

        String COLUMN_NOTIFICATION_PANEL_HEIGHT_IN_DP = "notification_panel_height_in_dp";

        String COLUMN_AUTOLAUNCH_APP_AFTER_CRASH_TIMER = "auto_launch_app_after_crash_timer";

        String COLUMN_UPLOAD_ERROR_TIME = "upload_error_time";

        String COLUMN_DOWNLOAD_TABLET_SETTING_TIMER = "download_tablet_setting_tiimer";

        String COLUMN_SEND_ANALYTICS_POPUP_TIMER = "send_analytics_popup_timer";

        String COLUMN_SEND_ANALYTICS_SCREEN_SAVER_AD_TIMER = "send_analytics_screen_saver_ad_timer";

        String COLUMN_SEND_ANALYTICS_VIDEO_AD_TIMER = "send_analytics_video_ad_timer";

        String COLUMN_SEND_ANALYTICS_CARD_AD_TIMER = "send_analytics_card_ad_timer";

        String COLUMN_SEND_ANALYTICS_BANNER_AD_TIMER = "send_analytics_banner_ad_timer";

        String COLUMN_SEND_ANALYTICS_UPTIME_TIMER = "send_analytics_uptime_timer";

        String COLUMN_AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON = "autolaunch_app_after_square_button";

        String COLUMN_AUTOLAUNCH_APP_AFTER_SQUARE_BUTTON_TIMER = "autolaunch_app_after_square_button_timer";

        String COLUMN_AUTOLAUNCH_APP_AFTER_MINIMIZE = "autolaunch_app_after_minimize";

        String COLUMN_AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER = "autolaunch_app_after_minimize_timer";

        String COLUMN_AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_MAIN = "autolaunch_app_after_minimize_timer_main";

        String COLUMN_AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_LOGIN = "autolaunch_app_after_minimize_timer_login";

        String COLUMN_YOUTUBE_INACTIVITY_TIMER = "youtube_inativity_timer";

        String COLUMN_MAINACTIVITY_INACTIVITY_TIMER = "mainactivity_inactivity_timer";

        String COLUMN_YOUTUBE_DEFAULT_SEARCH_TEXT = "youtube_default_search_text";

        String COLUMN_YOUTUBE_MAX_SEARCH_RESULT = "youtube_max_search_result";

        String COLUMN_YOUTUBE_VIDEO_LENGTH = "youtube_video_length";

        String COLUMN_YOUTUBE_API_KEY = "youtube_api_key";

        String COLUMN_YOUTUBE_DEFAULT_ID = "youtube_default_id";

        String COLUMN_ALLOW_FULLSCREEN_YOUTUBE = "allow_fullscreen_youtube";

        String COLUMN_GUEST_LOGIN_VISIBILITY = "guest_login_visibility";

        String COLUMN_OTP_COUNT_DOWN = "otp_count_down";

        String COLUMN_OTP_ATTEMPT = "otp_attempt";

        String COLUMN_LOGIN_PASSENGER_SESSION = "login_passenger_session";

        String COLUMN_SESSION_OUT_FOR_NOT_ASKING_OTP_AGAIN = "session_out_for_not_asking_otp_again";

        String COLUMN_LAST_ONLINE_TIMER = "last_online_timer";

        String COLUMN_CODE_MOJO_TIMER = "code_mojo_timer";

        String COLUMN_CARD_PLAYER_TIME = "card_player_timer";

        String BASE_PATH = "tablet_settings";

    }


    /**
     * The five ad interfaces SCREEN_SAVER_ADS, CARD_ADS, POPUP_ADS, VIDEO_ADS and
     * BANNER_ADS_NORMAL share a core of columns (ad_id, ad_name, view_name, view_mode, more_info,
     * slots, ad_tags, content_tags, cab_type, cab_company, country, locality, state, city,
     * start_date, end_date, modification_time, is_filler_ad, to_be_deleted); this one adds
     * duration, time_gap, url and last_played_time and has no SMS columns.
     */
    public interface SCREEN_SAVER_ADS {

        String TABLE_NAME = "screen_saver_ads";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        /**
         * ad_id is a column separate from _id, so a row can carry its own ad identifier apart from
         * the table's row key.
         */
        String COLUMN_AD_ID = "ad_id";

        String COLUMN_AD_NAME = "ad_name";

        String COLUMN_VIEW_NAME = "view_name";

        String COLUMN_VIEW_MODE = "view_mode";

        String COLUMN_DURATION = "duration";

        String COLUMN_TIME_GAP = "time_gap";

        String COLUMN_MORE_INFO = "more_info";

        String COLUMN_URL = "url";

        String COLUMN_SLOTS = "slots";

        String COLUMN_AD_TAGS = "ad_tags";

        String COLUMN_CONTENT_TAGS = "content_tags";

        String COLUMN_CAB_TYPE = "cab_type";

        String COLUMN_CAB_COMPANY = "cab_company";

        String COLUMN_COUNTRY = "country";

        String COLUMN_LOCALITY = "locality";

        String COLUMN_STATE = "state";

        String COLUMN_CITY = "city";

        String COLUMN_START_DATE = "start_date";

        String COLUMN_END_DATE = "end_date";

        String COLUMN_MODIFICATION_TIME = "modification_time";

        String COLUMN_IS_FILLER_AD = "is_filler_ad";

        String COLUMN_TO_BE_DELETED = "to_be_deleted";

        String COLUMN_LAST_PLAYED_TIME = "last_played_time";


        String BASE_PATH = "screen_saver_ads";
    }


    /**
     * Beyond the shared ad columns it adds duration, url, ad_view_type, ad_view_name, url_thumbs
     * and the sms_content and sms_via pair; it is the only ad table here without a
     * last_played_time column, and it has no time_gap column.
     */
    public interface CARD_ADS {

        String TABLE_NAME = "card_ads";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_AD_ID = "ad_id";

        String COLUMN_AD_NAME = "ad_name";

        String COLUMN_VIEW_NAME = "view_name";

        String COLUMN_AD_VIEW_TYPE = "ad_view_type";

        String COLUMN_AD_VIEW_NAME = "ad_view_name";

        String COLUMN_VIEW_MODE = "view_mode";

        String COLUMN_DURATION = "duration";

        String COLUMN_MORE_INFO = "more_info";

        String COLUMN_URL = "url";

        String COLUMN_URL_THUMBS = "url_thumbs";

        String COLUMN_SLOTS = "slots";

        String COLUMN_AD_TAGS = "ad_tags";

        String COLUMN_CONTENT_TAGS = "content_tags";

        String COLUMN_CAB_TYPE = "cab_type";

        String COLUMN_CAB_COMPANY = "cab_company";

        String COLUMN_COUNTRY = "country";

        String COLUMN_LOCALITY = "locality";

        String COLUMN_STATE = "state";

        String COLUMN_CITY = "city";

        String COLUMN_START_DATE = "start_date";

        String COLUMN_END_DATE = "end_date";

        String COLUMN_SMS_CONTENT = "sms_content";

        String COLUMN_SMS_VIA = "sms_via";

        String COLUMN_MODIFICATION_TIME = "modification_time";

        String COLUMN_IS_FILLER_AD = "is_filler_ad";

        String COLUMN_TO_BE_DELETED = "to_be_deleted";


        String BASE_PATH = "card_ads";
    }


    /**
     * Holds every column SCREEN_SAVER_ADS has plus skip_after and the sms_content and sms_via
     * pair.
     */
    public interface POPUP_ADS {

        String TABLE_NAME = "popup_ads";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_AD_ID = "ad_id";

        String COLUMN_AD_NAME = "ad_name";

        String COLUMN_VIEW_NAME = "view_name";

        String COLUMN_VIEW_MODE = "view_mode";

        String COLUMN_DURATION = "duration";

        String COLUMN_TIME_GAP = "time_gap";

        String COLUMN_SKIP_AFTER = "skip_after";

        String COLUMN_MORE_INFO = "more_info";

        String COLUMN_URL = "url";

        String COLUMN_SLOTS = "slots";

        String COLUMN_AD_TAGS = "ad_tags";

        String COLUMN_CONTENT_TAGS = "content_tags";

        String COLUMN_CAB_TYPE = "cab_type";

        String COLUMN_CAB_COMPANY = "cab_company";

        String COLUMN_COUNTRY = "country";

        String COLUMN_LOCALITY = "locality";

        String COLUMN_STATE = "state";

        String COLUMN_CITY = "city";

        String COLUMN_START_DATE = "start_date";

        String COLUMN_END_DATE = "end_date";

        String COLUMN_SMS_CONTENT = "sms_content";

        String COLUMN_SMS_VIA = "sms_via";

        String COLUMN_MODIFICATION_TIME = "modification_time";

        String COLUMN_IS_FILLER_AD = "is_filler_ad";

        String COLUMN_TO_BE_DELETED = "to_be_deleted";

        String COLUMN_LAST_PLAYED_TIME = "last_played_time";


        String BASE_PATH = "popup_ads";
    }


    /**
     * Matches POPUP_ADS except that it has neither duration nor skip_after, so timing for this
     * table is carried by time_gap alone among the timing columns.
     */
    public interface VIDEO_ADS {

        String TABLE_NAME = "video_ads";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_AD_ID = "ad_id";

        String COLUMN_AD_NAME = "ad_name";

        String COLUMN_VIEW_NAME = "view_name";

        String COLUMN_VIEW_MODE = "view_mode";

        String COLUMN_TIME_GAP = "time_gap";

        String COLUMN_MORE_INFO = "more_info";

        String COLUMN_URL = "url";

        String COLUMN_SLOTS = "slots";

        String COLUMN_AD_TAGS = "ad_tags";

        String COLUMN_CONTENT_TAGS = "content_tags";

        String COLUMN_CAB_TYPE = "cab_type";

        String COLUMN_CAB_COMPANY = "cab_company";

        String COLUMN_COUNTRY = "country";

        String COLUMN_LOCALITY = "locality";

        String COLUMN_STATE = "state";

        String COLUMN_CITY = "city";

        String COLUMN_START_DATE = "start_date";

        String COLUMN_END_DATE = "end_date";

        String COLUMN_SMS_CONTENT = "sms_content";

        String COLUMN_SMS_VIA = "sms_via";

        String COLUMN_MODIFICATION_TIME = "modification_time";

        String COLUMN_IS_FILLER_AD = "is_filler_ad";

        String COLUMN_TO_BE_DELETED = "to_be_deleted";

        String COLUMN_LAST_PLAYED_TIME = "last_played_time";


        String BASE_PATH = "video_ads";
    }

    /**
     * Keeps two sets of timing and source columns, a normal one and a gutter one (duration,
     * time_gap and url each with a _normal and a _gutter suffix), in place of single duration,
     * time_gap and url columns, so a COLUMN_URL or COLUMN_DURATION written for another ad table
     * has no counterpart here.
     */
    public interface BANNER_ADS_NORMAL {

        String TABLE_NAME = "banner_ads_normal";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_AD_ID = "ad_id";

        String COLUMN_AD_NAME = "ad_name";

        String COLUMN_VIEW_NAME = "view_name";

        String COLUMN_VIEW_MODE = "view_mode";

        String COLUMN_DURATION_NORMAL = "duration_normal";

        String COLUMN_TIME_GAP_NORMAL = "time_gap_normal";

        String COLUMN_DURATION_GUTTER = "duration_gutter";

        String COLUMN_TIME_GAP_GUTTER = "time_gap_gutter";

        String COLUMN_MORE_INFO = "more_info";

        String COLUMN_URL_NORMAL = "url_normal";

        String COLUMN_URL_GUTTER = "url_gutter";

        String COLUMN_SLOTS = "slots";

        String COLUMN_AD_TAGS = "ad_tags";

        String COLUMN_CONTENT_TAGS = "content_tags";

        String COLUMN_CAB_TYPE = "cab_type";

        String COLUMN_CAB_COMPANY = "cab_company";

        String COLUMN_COUNTRY = "country";

        String COLUMN_LOCALITY = "locality";

        String COLUMN_STATE = "state";

        String COLUMN_CITY = "city";

        String COLUMN_START_DATE = "start_date";

        String COLUMN_END_DATE = "end_date";

        String COLUMN_SMS_CONTENT = "sms_content";

        String COLUMN_SMS_VIA = "sms_via";

        String COLUMN_MODIFICATION_TIME = "modification_time";

        String COLUMN_IS_FILLER_AD = "is_filler_ad";

        String COLUMN_TO_BE_DELETED = "to_be_deleted";

        String COLUMN_LAST_PLAYED_TIME = "last_played_time";


        String BASE_PATH = "banner_ads_normal";
    }

    /**
     * Every offer column carries a jo_ prefix, and some stored names differ from the constant
     * names: COLUMN_JO_ID holds jo_offer_id and COLUMN_JO_OFFER_DETAIL_NAME holds jo_offer_detail.
     */
    public interface JUSTAP_OFFERS {

        String TABLE_NAME = "justap_offers";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_JO_ID = "jo_offer_id";

        String COLUMN_JO_OFFER_BRAND_NAME = "jo_offer_brand_name";

        String COLUMN_JO_OFFER_DETAIL_NAME = "jo_offer_detail";

        String COLUMN_JO_OFFER_STATUS = "jo_offer_status";

        String COLUMN_JO_SMS_CONTENT = "jo_sms_content";

        String COLUMN_JO_OFFER_START_DATE = "jo_offer_start_date";

        String COLUMN_JO_OFFER_END_DATE = "jo_offer_end_date";

        String COLUMN_JO_OFFER_IMAGE_URL = "jo_offer_image_url";

        String COLUMN_JO_OFFER_PLAN = "jo_offer_plan";

        String COLUMN_JO_MODIFICATAION_TIME = "jo_modification_time";


        String BASE_PATH = "justap_offers";
    }

    /**
     * Stores name and description pairs, each row keyed by _id.
     */
    public interface HOROSCOPE_DETAILS {

        String TABLE_NAME = "horoscope_details";

        String AUTHORITY = "com.justap.ice";

        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        //DATABASE
        String COLUMN_ID = "_id";

        String COLUMN_NAME = "name";

        String COLUMN_DESCRIPTION = "description";


        String BASE_PATH = "horoscope_details";
    }

    /**
     * Here the stored table name and base path are both widgets rather than a form of the
     * interface name, so refer to the table through TABLE_NAME or BASE_PATH instead of deriving
     * it.
     */
    public interface WIDGET_DETAILS {

        String TABLE_NAME = "widgets";
        String AUTHORITY = "com.justap.ice";
        Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);


        /**
         * Every interface in this class names its key column _id, the name Android's CursorAdapter
         * requires a cursor to contain.
         */
        String COLUMN_ID = "_id";
        String COLUMN_W_NAME = "w_name";
        String COLUMN_W_ID = "w_id";
        String COLUMN_W_POSITION = "w_position";
        String COLUMN_W_URL = "w_url";
        String BASE_PATH = "widgets";

    }


}
