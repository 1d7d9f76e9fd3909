/*
 * Holds the app's server endpoints, feed addresses and display titles as mutable public static
 * strings, most built by prefixing SERVER_BASE_URL when the class initializes. Callers append
 * query values to strings that end in "?" or "=". The five get*URL methods rebuild the banner,
 * card, popup, screen saver and video ad URLs from the current SERVER_BASE_URL according to
 * Constants.SERVER_TYPE, so they must run before those ad URLs are read for the choice to take
 * effect.
 */
package com.lanberex.utils;

/**
 * No field is final, so any code can reassign one; derived strings are concatenated only once, so
 * reassigning SERVER_BASE_URL later leaves the other fields on the old base unless rebuilt, as the
 * get*URL methods do for the ad URLs.
 */
public class Defines {

    //URL
    public static String URL_DETAILS_DOWNLOAD = "http://ice.adserver.example/url_details/getUrlDetails.php?";

    /**
     * Must stay declared above every field that concatenates it, since reading it by simple name
     * in an earlier static initializer is an illegal forward reference in Java.
     */
    public static String SERVER_BASE_URL = "http://ice.adserver.example/apiv2/";

    /**
     * Starts equal to the value getBannerAdsURL assigns when the server type matches, so calling
     * it in that case changes nothing; callers add key=value pairs after the trailing "?".
     */
    public static String BANNER_ADS_NORMAL = SERVER_BASE_URL + "bannerads/download/getBannerAdsNormal.php?";

    public static String CARD_ADS = SERVER_BASE_URL + "cardads/download/getCardAds.php?";

    public static String POPUP_ADS = SERVER_BASE_URL + "popupads/download/getPopUpAds.php?";

    public static String SCREEN_SAVER_ADS = SERVER_BASE_URL + "screen_saver_ads/download/getScreenSaverAds.php?";

    public static String VIDEO_ADS = SERVER_BASE_URL + "videoads/download/getVideoAds.php?";

    /**
     * Ends with "name=", so the caller appends the name value directly; appending "promo" yields
     * ".../setBannerAdAnalytics.php?name=promo", and any further parameter needs a leading "&".
     */
    public static String SEND_BANNER_AD_ANALYTICS = SERVER_BASE_URL + "analytics/setBannerAdAnalytics.php?name=";

    public static String SEND_VIDEO_AD_ANALYTICS = SERVER_BASE_URL + "analytics/setVideoAdAnalytics.php?name=";

    public static String SEND_SCREEN_SAVER_AD_ANALYTICS = SERVER_BASE_URL + "analytics/setScreenSaverAdAnalytics.php?name=";

    public static String SEND_POPUP_AD_ANALYTICS = SERVER_BASE_URL + "analytics/setPopupAdAnalytics.php?name=";

    public static String SEND_CARD_AD_ANALYTICS = SERVER_BASE_URL + "analytics/setCardAdAnalytics.php?name=";

    //apk
    public static String CHECK_FOR_APK_UPDATES = SERVER_BASE_URL + "apk/getAppVersionCode.php";

    //authentication
    public static String CHECK_REGISTRATION_AUTHENTICATION = SERVER_BASE_URL + "authentication/checkAuth.php?name=";

    //cab details
    public static String SET_CAB_DETAILS = SERVER_BASE_URL + "cabdetails/upload/setCabDetails.php?taxi_number=";
    /**
     * Like SET_CAB_DETAILS, the query begins with taxi_number=, so the taxi number must be
     * appended first.
     */
    public static String UPDATE_JUSTAP_EMAIL_ID = SERVER_BASE_URL + "cabdetails/upload/update_email_id.php?taxi_number=";
    /**
     * Has no trailing "?", unlike most entries, so a caller adding parameters must supply the
     * separator itself.
     */
    public static String GET_RANDOM_NUMBER = SERVER_BASE_URL + "cabdetails/download/getRandomNumber.php";

    //contact us
    public static String CONTACT_US_PASSENGER_DETAILS_UPLOAD = SERVER_BASE_URL + "contactus/upload/passengerDetails.php?date=";

    //banner ad click
    public static String BANNER_AD_PASSENGER_DETAILS_UPLOAD = SERVER_BASE_URL + "banner_ad_click/upload/passengerDetails.php?camp_name=";
    /**
     * Ends in "/" rather than ".php?", so callers append a path segment, not a query string.
     */
    public static String WEBVIEW_URL_SETTINGS_DOWNLOAD = SERVER_BASE_URL + "banner_ad_click/download/getURLSettings/";
    public static String WEBVIEW_SETTINGS_DOWNLOAD = SERVER_BASE_URL + "banner_ad_click/download/getWebviewSettings.php?view_name=";

    //tablet mode
    public static String TABLET_SETTINGS_DOWNLOAD = SERVER_BASE_URL + "tablet_settings/getTabletSettings.php?mode=";

    //screen saver
    public static String SCREEN_SAVER = SERVER_BASE_URL + "screensavers/download/getScreenSaverList.php?";

    //bannerads
    public static String BANNER_ADS_UPDATE_IMPRESSIONS = SERVER_BASE_URL + "bannerads/download/updateBannerImpressions.php?";

    //videoads
    public static String VIDEO_ADS_UPDATE_IMPRESSIONS = SERVER_BASE_URL + "videoads/download/updateVideoImpressions.php?";

    //youtube
    public static String VIDEO_DURATION = SERVER_BASE_URL + "youtube/getDuration.php?video_id=";

    //uptime
    public static String UPTIME = SERVER_BASE_URL + "uptime/putNewUptime.php?";
    public static String UPTIME_NEW_URL = SERVER_BASE_URL + "uptime/updateUptimeNew.php?";

    //registration details
    public static String REGISTRATION_DETAILS = SERVER_BASE_URL + "cabdetails/download/getCabDetails.php?";

    //event city
    public static String EVENT_CITIES = SERVER_BASE_URL + "events/getCities.php";

    //event city for category and date range
    public static String EVENT_CITIES_FOR_CATEFGORY_AND_DATE_RANGE = SERVER_BASE_URL + "events/getCitiesForEventCatAndDateRange.php";

    public static String EVENT_CATEGORIES = SERVER_BASE_URL + "events/getEventCategories.php";
    public static String EVENT_DETAILS = SERVER_BASE_URL + "events/getEventsDetails.php";

    //offers
    public static String CODE_MOJO = SERVER_BASE_URL + "codemojo/getCouponDetails.php?";

    //last online date time
    public static String LAST_ONLINE_TIME = SERVER_BASE_URL + "cabdetails/upload/setLastOnlineDateTime.php?";

    //widgets
    public static String WIDGETS_DOWNLOAD = SERVER_BASE_URL + "widgets/download/getWidgets.php";

    //quick info
    public static String QUICK_INFO_DOWNLOAD = SERVER_BASE_URL + "quickinfo/download/getQuickinfo_new.php";

    //horoscope
    public static String HOROSCOPE_DOWNLOAD = SERVER_BASE_URL + "horoscope/getHoroscope.php";

    //error log
    public static String ERROR_LOG_UPLOAD = SERVER_BASE_URL + "error/uploadErrorLog.php?taxi_number=";

    // get login data url
    public static String GET_LOGIN_URL = SERVER_BASE_URL + "passenger_profile/jt_passenger_login.php?mobile=";

    // set passenger details
    public static String UPLOAD_PASSENGER_DETAILS = SERVER_BASE_URL + "passenger_profile/jt_passenger_add_profile.php?mobile=";

    // set login booking
    public static String UPDATE_LOGIN_BOOK = SERVER_BASE_URL + "passenger_profile/setLoginBookDetails.php?";

    // get passenger profile
    public static String GET_PASSENGER_PROFILE = SERVER_BASE_URL + "passenger_profile/jt_get_passenger_profile.php?mobile=";

    // Update User Profile
    public static String UPDATE_PROFILE = SERVER_BASE_URL + "passenger_profile/update_passenger_profile.php?passenger_name=";
    // offers
    public static String JUSTAP_OFFERS = SERVER_BASE_URL + "codemojo/jt_offers_detail.php";

    /**
     * Feed addresses are absolute and not built from SERVER_BASE_URL, so changing the base never
     * affects them.
     */
    public static String TOP_STORIES = "http://timesofindia.indiatimes.com/rssfeedstopstories.cms";
    public static String WORLD = "http://timesofindia.indiatimes.com/rssfeeds/296589292.cms";
    public static String INDIA = "http://timesofindia.indiatimes.com/rssfeeds/-2128936835.cms";
    public static String TECH = "http://timesofindia.indiatimes.com/rssfeeds/5880659.cms";
    public static String SPORTS = "http://timesofindia.indiatimes.com/rssfeeds/4719148.cms";
    public static String ENTERTAINMENT = "http://timesofindia.indiatimes.com/rssfeeds/1081479906.cms";
    public static String BUSINESS = "http://timesofindia.indiatimes.com/rssfeeds/1898055.cms";
    public static String BOOM_LIVE_FEED = "http://www.boomlive.in/feed/";
    public static String LIFE_STYLE = "http://timesofindia.indiatimes.com/rssfeeds/2886704.cms";


    /**
     * Each title pairs by name with a feed URL above; WIDGET has no feed counterpart in this
     * class.
     */
    public static String TOP_STORIES_TITLE = "TOP STORIES";
    public static String WORLD_TITLE = "WORLD";
    public static String INDIA_TITLE = "INDIA";
    public static String TECH_TITLE = "TECH";
    public static String SPORTS_TITLE = "SPORTS";
    public static String ENTERTAINMENT_TITLE = "ENTERTAINMENT";
    public static String BUSINESS_TITLE = "BUSINESS";
    /**
     * Its value keeps the underscore of the constant name, unlike the spaced titles, so code
     * matching on it must use this exact string.
     */
    public static String BOOM_LIVE_TITLE = "BOOM_LIVE_FEED";
    public static String LIFE_STYLE_TITLE = "LIFE STYLE";
    public static String WIDGET = "WIDGET";

    //banner ads
    public static void getBannerAdsURL() {
        // Reads Constants.SERVER_TYPE at call time, so the result reflects whatever value it holds
        // then; any value other than the compared literal selects the staging path.
        if (Constants.SERVER_TYPE.equals("justap")) {
            BANNER_ADS_NORMAL = SERVER_BASE_URL + "bannerads/download/getBannerAdsNormal.php?";
        } else {
            // The staging path is built from the current SERVER_BASE_URL, so a base changed
            // earlier is picked up here, unlike in the field initializers.
            BANNER_ADS_NORMAL = SERVER_BASE_URL + "staging/getBannerAdsNormal_staging.php?";
        }
    }

    //card ads
    public static void getCardAdsURL() {
        // Same rule as getBannerAdsURL: a match restores the initializer's path, anything else
        // points at staging/getCardAds_staging.php.
        if (Constants.SERVER_TYPE.equals("justap"))
            CARD_ADS = SERVER_BASE_URL + "cardads/download/getCardAds.php?";
        else
            CARD_ADS = SERVER_BASE_URL + "staging/getCardAds_staging.php?";
    }

    // popup ads
    public static void getPopupAdsURL() {
        // Each call reassigns from scratch, so repeated calls are harmless and the field depends
        // only on the last SERVER_TYPE and SERVER_BASE_URL seen.
        if (Constants.SERVER_TYPE.equals("justap"))
            POPUP_ADS = SERVER_BASE_URL + "popupads/download/getPopUpAds.php?";
        else
            POPUP_ADS = SERVER_BASE_URL + "staging/getPopUpAds_staging.php?";
    }

    // get screen saver ads
    public static void getScreenSaverAdsURL() {
        // The normal path uses the screen_saver_ads directory while the staging file sits under
        // staging/, so both strings need editing if the server layout changes.
        if (Constants.SERVER_TYPE.equals("justap"))
            SCREEN_SAVER_ADS = SERVER_BASE_URL + "screen_saver_ads/download/getScreenSaverAds.php?";
        else
            SCREEN_SAVER_ADS = SERVER_BASE_URL + "staging/getScreenSaverAds_staging.php?";
    }

    //video ads

    public static void getVideoAdsURL() {
        // Only these five ad URLs have a staging alternative; the impression and analytics URLs
        // are not switched by any method here.
        if (Constants.SERVER_TYPE.equals("justap"))
            VIDEO_ADS = SERVER_BASE_URL + "videoads/download/getVideoAds.php?";
        else
            VIDEO_ADS = SERVER_BASE_URL + "staging/getVideoAds_staging.php?";
    }


    /**
     * Coupon-sending flags compared by value, 1 for a new coupon and 2 for an old one, so the two
     * must stay distinct.
     */
    public static int CODEMOJO_SENDING_NEW_COUPON = 1;
    public static int CODEMOJO_SENDING_OLD_COUPON = 2;


    // Privacy Policy

    public static String PRIVACY_POLICY_URL = SERVER_BASE_URL + "privacy_policy/privacypolicy.html";


    /**
     * External site addresses, absolute and independent of SERVER_BASE_URL; FOOD_URL alone lacks a
     * trailing slash, so appending a path to it needs one added.
     */
    public static String MISS_MALINI_URL = "https://www.missmalini.com/";
    public static String PINK_VILLA_URL = "https://www.pinkvilla.com/";
    public static String CRICKBUZZ_MOBILE_URL = "http://m.cricbuzz.com/";
    public static String FOOD_URL = "https://www.zomato.com";
    public static String FILM_COMPANION_URL = "http://www.filmcompanion.in/";

}
