/*
 * Defines the on-device SQLite schema and registers it with Android's SQLiteOpenHelper. The tables
 * cover ads, tablet settings, uptime, analytics, offers and offline passenger details. Each
 * table's DDL is a constant string. onCreate runs every one of them when the database file is
 * first made. onUpgrade instead brings an older file up to DATABASE_VERSION by adding columns and
 * tables in version-guarded steps. The two paths must end with the same tables and columns, so a
 * column added to a create string for an existing table also needs an ALTER step under a new
 * version number.
 */
package com.lanberex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	/**
	 * File name in the app's database directory; changing it makes the helper open a new, empty
	 * database instead of upgrading the existing one.
	 */
	public static final String DATABASE_NAME = "justap_new.db";

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file, and a lower stored
	 * version triggers onUpgrade with that value as oldVersion. Raise it by one for each new
	 * guarded block in onUpgrade, or existing installs never run that block.
	 */
	private static final int DATABASE_VERSION = 5;

	/**
	 * No column is a primary key, so SQLite keeps a hidden rowid and accepts duplicate _id values.
	 */
	private static final String WIDGETS_DETAILS_DB_CREATE = "create table "
			+ "widgets" + "( "
			+ "_id integer, "
			+ "w_id integer, "
			+ "w_name text, "
			+ "w_url text, "
			+ "w_position integer" + ");";

	private static final String HOROSCOPE_DETAILS_DB_CREATE = "create table "
			+ "horoscope_details" + "( "
			+ "_id integer, "
			+ "name text, "
			+ "description text" + ");";

	/**
	 * _id is a double and not a key, so duplicates are possible. On installs older than version 4,
	 * the columns sms_content, sms_via and is_filler_ad come from onUpgrade instead of from this
	 * string.
	 */
	private static final String BANNER_ADS_NORMAL_DB_CREATE = "create table "
			+ "banner_ads_normal" + "( " + "_id"
			+ " double, " + "ad_id text, "
			+ "ad_name text, "

			+ "url_normal text, "
			+ "url_gutter text, "

			+ "time_gap_normal text, "
			+ "time_gap_gutter text, "

			+ "duration_normal text, "
			+ "duration_gutter text, "

			+ "start_date date, "
			+ "end_date date, "
			+ "modification_time time, "
			+ "locality text, "
			+ "city text, "
			+ "state text, "
			+ "country text, "
			+ "ad_tags text, "
			+ "content_tags text, "
			+ "slots text, "
			+ "cab_company text, "
			+ "cab_type text, "
			+ "to_be_deleted text, "
			+ "last_played_time time, "
			+ "more_info text, "
			+ "view_mode text, "
			+ "view_name text, "
			+ "sms_content text, "
			+ "sms_via text, "
			+ "is_filler_ad text" 
			+ ");";

	/**
	 * Same column set as banner_ads_normal, but with a single url and time_gap in place of the
	 * normal and gutter pairs, and no duration.
	 */
	private static final String VIDEO_ADS_DB_CREATE = "create table "
			+ "video_ads" + "( " + "_id" + " double, "
			+ "ad_id text, "
			+ "ad_name text, "

			+ "url text, "
			+ "time_gap text, "

			+ "start_date date, "
			+ "end_date date, "
			+ "modification_time time, "
			+ "locality text, "
			+ "city text, "
			+ "state text, "
			+ "country text, "
			+ "ad_tags text, "
			+ "content_tags text, "
			+ "slots text, "
			+ "cab_company text, "
			+ "cab_type text, "
			+ "to_be_deleted text, "
			+ "last_played_time time, "
			+ "more_info text, "
			+ "view_mode text, "
			+ "view_name text, "
			+ "sms_content text, "
			+ "sms_via text, "
			+ "is_filler_ad text" 
			+ ");";

	
	/**
	 * PopupAdsDBHandler finds, updates and deletes rows here by ad_id, and compares
	 * modification_time as text to decide whether a row is stale. Its two ContentValues builders
	 * write every column listed here, so a new column needs a matching put there.
	 */
	private static final String POPUP_ADS_DB_CREATE = "create table "
			+ "popup_ads" + "( " + "_id" + " double, "
			+ "ad_id text, "
			+ "ad_name text, "

			+ "url text, "
			+ "time_gap text, "
			+ "duration text, "
			+ "skip_after text, "

			+ "start_date date, "
			+ "end_date date, "
			+ "modification_time time, "
			+ "locality text, "
			+ "city text, "
			+ "state text, "
			+ "country text, "
			+ "ad_tags text, "
			+ "content_tags text, "
			+ "slots text, "
			+ "cab_company text, "
			+ "cab_type text, "
			+ "to_be_deleted text, "
			+ "last_played_time time, "
			+ "more_info text, "
			+ "view_mode text, "
			+ "view_name text, "
			+ "sms_content text, "
			+ "sms_via text, "
			+ "is_filler_ad text" 
			+ ");";
	
	/**
	 * The only ad table without last_played_time; it adds view type, view name and thumbnail URL
	 * columns instead.
	 */
	private static final String CARD_ADS_DB_CREATE = "create table "
			+ "card_ads" + "( " + "_id" + " double, "
			+ "ad_id text, "
			+ "ad_name text, "
			+ "ad_view_type text, "
			+ "ad_view_name text, "
			+ "url text, "
			+ "url_thumbs text, "
			+ "duration text, "

			+ "start_date date, "
			+ "end_date date, "
			+ "modification_time time, "
			+ "locality text, "
			+ "city text, "
			+ "state text, "
			+ "country text, "
			+ "ad_tags text, "
			+ "content_tags text, "
			+ "slots text, "
			+ "cab_company text, "
			+ "cab_type text, "
			+ "to_be_deleted text, "
			+ "more_info text, "
			+ "view_mode text, "
			+ "view_name text, "
			+ "sms_content text, "
			+ "sms_via text, "
			+ "is_filler_ad text" 
			+ ");";

	/**
	 * Every setting is stored as text whatever its meaning, so readers parse numbers and flags
	 * themselves. The final eight columns, from otp_attempt through youtube_video_length, are
	 * exactly the ones onUpgrade adds to this table for installs older than version 4.
	 */
	private static final String TABLET_SETTINGS_DB_CREATE = "create table "
			+ "tablet_settings" + "( " + "_id" + " integer, "
			+ "mode text, "
			+ "volume text, "
			+ "brightness text, "
			+ "notification_panel_height_in_dp"
			+ " text, "
			+ "autolaunch_app_after_square_button"
			+ " text, "
			+ "autolaunch_app_after_square_button_timer"
			+ " text, "
			+ "autolaunch_app_after_minimize"
			+ " text, "
			+ "autolaunch_app_after_minimize_timer"
			+ " text, "
			+ "auto_launch_app_after_crash_timer"
			+ " text, "
			+ "screen_saver_main_activity_timer" + " text, "
			+ "screen_saver_youtube_timer" + " text, "
			+ "code_mojo_timer" + " text, "
			+ "last_online_timer" + " text, "

			+ "location_fetch_interval_timer"
			+ " text, "
			+ "fastest_location_fetch_interval_timer"
			+ " text, "
			+ "min_distance_in_metres"
			+ " text, "
			+ "youtube_api_key" + " text, "

			+ "send_analytics_banner_ad_timer"
			+ " text, "
			+ "send_analytics_video_ad_timer"
			+ " text, "
			+ "send_analytics_screen_saver_ad_timer"
			+ " text, "
			+ "send_analytics_card_ad_timer"
			+ " text, "
			+ "card_player_timer"
			+ " text, "
			+ "set_cards_timer"
			+ " text, "
			+ "popup_ads_timer"
			+ " text, "
			+ "quick_info_timer"
			+ " text, "
			+ "allow_fullscreen_youtube"
			+ " text, "
			+ "welcome_fragment_timer"
			+ " text, "
			+ "download_tablet_setting_tiimer"
			+ " text, "
			+ "send_analytics_popup_timer"
			+ " text, "
			+ "login_passenger_session"
			+ " text, "
			
			+ "youtube_inativity_timer"
			+ " text, "
			+ "mainactivity_inactivity_timer"
			+ " text, "

			+ "youtube_default_id"
			+ " text, "
			+ "youtube_default_search_text"
			+ " text, "
			+ "session_out_for_not_asking_otp_again"
			+ " text, "
			+ "youtube_max_search_result"
			+ " text, "
			+ "upload_error_time"
			+ " text, "
			+ "timer_uptime_sender"
			+ " text, "

			+ "screen_saver_ads_timer"
			+ " text, "

			+ "default_locality"
			+ " text, "
			+ "default_city"
			+ " text, "
			+ "default_state"
			+ " text, "
			+ "default_country"
			+ " text, "
			+ "otp_attempt"
			+ " text, "
			+ "otp_count_down"
			+ " text, "
			+ "server_type"
			+ " text, "
			
			
			+ "autolaunch_app_after_minimize_timer_login"
			+ " text, "
			+ "autolaunch_app_after_minimize_timer_main"
			+ " text, "
			+ "guest_login_visibility"
			+ " text, "
			+ "send_analytics_uptime_timer"
			+ " text, "
			+ "youtube_video_length"
			+ " text" 
			+ ");";

	
	/**
	 * Declaring _id integer primary key makes it the rowid, so an insert that omits _id gets the
	 * next id automatically. Existing installs get this table only from the version-5 upgrade
	 * step.
	 */
	private static final String UPTIME_NEW_DB_CREATE = "create table "
			+ "uptime_new"
			+ "( " + "_id" + " integer primary key, "
			+ "date date, "
			+ "device_id text, "
			+ "uptime_duration text" 
			+ " );";
	
	
	/**
	 * Keeps start and end times alongside their millisecond forms as text; uptime_new keeps only
	 * the date, device and duration.
	 */
	private static final String UPTIME_DB_CREATE = "create table "
			+ "uptime" + "( " + "_id" + " integer primary key, "
			+ "date date, "
			+ "device_id text, "
			+ "uptime time, "
			+ "downtime time, "
			+ "uptime_millis text, "
			+ "downtime_millis text, "
			+ "uptime_duration text" 
			+ " );";
	
	/**
	 * AUTOINCREMENT stops SQLite from reusing an id, even after the highest row is deleted. The
	 * *_enabled flags are stored as ints.
	 */
	private static final String WEBVIEW_SETTINGS_DB_CREATE = "create table "
			+ "webview_settings" + "( "
			+ "_id" + " integer PRIMARY KEY AUTOINCREMENT, "
			+ "view_name text, "
			+ "title text, "
			+ "url text, "
			+ "url_settings_php_filename text, "
			+ "zoom_enabled int, "
			+ "scroll_enabled int, "
			+ "click_enabled int, "
			+ "long_press_enabled int, "
			+ "prev_page_btn_enabled int, "
			+ "next_page_btn_enabled int, "
			+ "reload_page_btn_enabled int, "
			+ "home_page_btn_enabled int, "
			
			+ "initial_scale_zoom_value int, "
			+ "initial_scroll_value_horizontal int, "
			+ "initial_scroll_value_vertical int, "
			+ "duration int"

			+ ");";
	

	
	/**
	 * Unlike the other ad tables it has no sms_content or sms_via, which is why the upgrade adds
	 * only is_filler_ad here.
	 */
	private static final String SCREEN_SAVER_ADS_DB_CREATE = "create table "
			+ "screen_saver_ads" + "( " + "_id" + " double, "
			+ "ad_id text, "
			+ "ad_name text, "

			+ "url text, "
			+ "time_gap text, "
			+ "duration text, "

			+ "start_date date, "
			+ "end_date date, "
			+ "modification_time time, "
			+ "locality text, "
			+ "city text, "
			+ "state text, "
			+ "country text, "
			+ "ad_tags text, "
			+ "content_tags text, "
			+ "slots text, "
			+ "cab_company text, "
			+ "cab_type text, "
			+ "to_be_deleted text, "
			+ "last_played_time time, "
			+ "more_info text, "
			+ "view_mode text, "
			+ "view_name text, "
			+ "is_filler_ad text" 
			+ ");";
	
	
	/**
	 * The five analytics_* tables share this shape. Each row is one event, with an
	 * auto-incrementing id so every event gets a new key.
	 */
	private static final String ANALYTICS_BANNER_AD_DB_CREATE = "create table "
			+ "analytics_banner_ad" + "( "
			+ "_id" + " integer PRIMARY KEY AUTOINCREMENT, "
			+ "name text, "
			+ "location text, "
			+ "taxi_number text, "
			+ "date text, "
			+ "active_screen text"
			+ ");";
	
	private static final String ANALYTICS_VIDEO_AD_DB_CREATE = "create table "
			+ "analytics_video_ad" + "( "
			+ "_id" + " integer PRIMARY KEY AUTOINCREMENT, "
			+ "name text, "
			+ "location text, "
			+ "taxi_number text, "
			+ "date text, "
			+ "active_screen text"
			+ ");";
	
	private static final String ANALYTICS_SCREEN_SAVER_AD_DB_CREATE = "create table "
			+ "analytics_screen_saver_ad" + "( "
			+ "_id" + " integer PRIMARY KEY AUTOINCREMENT, "
			+ "name text, "
			+ "location text, "
			+ "taxi_number text, "
			+ "date text, "
			+ "active_screen text"
			+ ");";
	
	private static final String ANALYTICS_POPUP_AD_DB_CREATE = "create table "
			+ "analytics_popup_ad" + "( "
			+ "_id" + " integer PRIMARY KEY AUTOINCREMENT, "
			+ "name text, "
			+ "location text, "
			+ "taxi_number text, "
			+ "date text, "
			+ "active_screen text"
			+ ");";
	
	private static final String ANALYTICS_CARD_AD_DB_CREATE = "create table "
			+ "analytics_card_ad" + "( "
			+ "_id" + " integer PRIMARY KEY AUTOINCREMENT, "
			+ "name text, "
			+ "location text, "
			+ "taxi_number text, "
			+ "date text, "
			+ "active_screen text"
			+ ");";
	
	/**
	 * Offer dates and modification time are kept as text, so any comparison on them is a string
	 * comparison.
	 */
	private static final String JUSTAP_OFFERS_DB_CREATE = "create table "
			+ "justap_offers" 
			+ "( "
			+ "_id" + " integer, "
			+ "jo_offer_id integer, "
			
			+ "jo_offer_brand_name text, "
			+ "jo_offer_image_url text, "
			+ "jo_offer_plan text, "
			+ "jo_offer_detail text, "
			+ "jo_offer_start_date text, "
			+ "jo_offer_end_date text, "
			+ "jo_modification_time text, "
			+ "jo_sms_content text, "
			+ "jo_offer_status text"
			+ ");";
	
	/**
	 * The only table whose _id is also declared NOT NULL; with AUTOINCREMENT, SQLite assigns it
	 * whenever an insert omits it.
	 */
	private static final String ADS_PASSENGER_OFFLINE_DETAILS = "create table "
			+ "ads_passenger_detail_offline" 
			+ "( "
			+"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
			+ "offline_passenger_name text, "
			+ "offline_passenger_number text, "
			+ "offline_passenger_emailid text, "
			+ "offline_passenger_gender text, "
			
			+ "offline_passenger_offer_name text, "
			+ "offline_passenger_offer_smsContent text, "
			+ "offline_ads_type text, "
			+ "offline_url text, "
			+ "offline_Tags text, "
			+ "offline_comments text "
			+ ");";
			

	/**
	 * The constructor does not open the file. Opening happens on the first getReadableDatabase or
	 * getWritableDatabase call, and that is when onCreate or onUpgrade runs.
	 */
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the file does not exist yet, inside a transaction opened by SQLiteOpenHelper.
	 * If any statement throws, all of them are rolled back and no version is recorded.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(WIDGETS_DETAILS_DB_CREATE);
		database.execSQL(HOROSCOPE_DETAILS_DB_CREATE);
		database.execSQL(BANNER_ADS_NORMAL_DB_CREATE);
		database.execSQL(VIDEO_ADS_DB_CREATE);
		database.execSQL(POPUP_ADS_DB_CREATE);
		database.execSQL(CARD_ADS_DB_CREATE);
		database.execSQL(TABLET_SETTINGS_DB_CREATE);
		database.execSQL(UPTIME_DB_CREATE);
		database.execSQL(WEBVIEW_SETTINGS_DB_CREATE);
		database.execSQL(SCREEN_SAVER_ADS_DB_CREATE);
		database.execSQL(ANALYTICS_BANNER_AD_DB_CREATE);
		database.execSQL(ANALYTICS_VIDEO_AD_DB_CREATE);
		database.execSQL(ANALYTICS_SCREEN_SAVER_AD_DB_CREATE);
		database.execSQL(ANALYTICS_POPUP_AD_DB_CREATE);
		database.execSQL(ANALYTICS_CARD_AD_DB_CREATE);
		database.execSQL(JUSTAP_OFFERS_DB_CREATE);
		database.execSQL(ADS_PASSENGER_OFFLINE_DETAILS);
		// The same statement runs in the version-5 upgrade step, so a fresh install and an
		// upgraded one both end up with uptime_new.
		database.execSQL(UPTIME_NEW_DB_CREATE);
	}

	/**
	 * The steps are separate ifs rather than else-if, so every step above oldVersion runs, in
	 * ascending order. With oldVersion 2, the first block is skipped; then
	 * send_analytics_uptime_timer is added, the version-4 columns and tables are created, and
	 * finally uptime_new. With oldVersion 4, only the last step runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE "
					+ "tablet_settings"
					+ " ADD COLUMN "
					+ "autolaunch_app_after_minimize_timer_login"
					+ " text");
			db.execSQL("ALTER TABLE "
					+ "tablet_settings"
					+ " ADD COLUMN "
					+ "autolaunch_app_after_minimize_timer_main"
					+ " text");
		} 
		if (oldVersion < 3) {
			db.execSQL("ALTER TABLE "
					+ "tablet_settings"
					+ " ADD COLUMN "
					+ "send_analytics_uptime_timer"
					+ " text");
		} 
		if (oldVersion < 4) {
			// columns that may already exist are added silently
			try{
				db.execSQL("ALTER TABLE "
					+ "tablet_settings"
					+ " ADD COLUMN "
					+ "otp_attempt"
					+ " text");
			}catch(Exception e){
				//silent
			}
			try{
				db.execSQL("ALTER TABLE "
					+ "tablet_settings"
					+ " ADD COLUMN "
					+ "otp_count_down"
					+ " text");
			}catch(Exception e){
				//silent
			}
			try{
				db.execSQL("ALTER TABLE "
					+ "tablet_settings"
					+ " ADD COLUMN "
					+ "server_type"
					+ " text");
			}catch(Exception e){
				//silent
			}
			try{
				db.execSQL("ALTER TABLE "
					+ "tablet_settings"
					+ " ADD COLUMN "
					+ "guest_login_visibility"
					+ " text");
			}catch(Exception e){
				//silent
			}
			try{
				db.execSQL("ALTER TABLE "
					+ "tablet_settings"
					+ " ADD COLUMN "
					+ "youtube_video_length"
					+ " text");
			}catch(Exception e){
				//silent
			}
			
			// The sms_content column for each of the four ad tables is tolerated the same way,
			// each in its own try, so one failure does not stop the others.
			try{
				db.execSQL("ALTER TABLE "
					+ "banner_ads_normal"
					+ " ADD COLUMN "
					+ "sms_content"
					+ " text");
			}catch(Exception e){
				//silent
			}
			
			try{
				db.execSQL("ALTER TABLE "
					+ "video_ads"
					+ " ADD COLUMN "
					+ "sms_content"
					+ " text");
			}catch(Exception e){
				//silent
			}
			
			try{
				db.execSQL("ALTER TABLE "
					+ "popup_ads"
					+ " ADD COLUMN "
					+ "sms_content"
					+ " text");
			}catch(Exception e){
				//silent
			}
			
			try{
				db.execSQL("ALTER TABLE "
					+ "card_ads"
					+ " ADD COLUMN "
					+ "sms_content"
					+ " text");
			}catch(Exception e){
				//silent
			}
			
			// These ALTERs are not wrapped, so they require the columns to be absent. A duplicate
			// column name throws out of onUpgrade, and the whole upgrade transaction is rolled
			// back.
			db.execSQL("ALTER TABLE "
					+ "banner_ads_normal"
					+ " ADD COLUMN "
					+ "sms_via"
					+ " text");
			
			db.execSQL("ALTER TABLE "
					+ "banner_ads_normal"
					+ " ADD COLUMN "
					+ "is_filler_ad"
					+ " text");
			
			db.execSQL("ALTER TABLE "
					+ "popup_ads"
					+ " ADD COLUMN "
					+ "sms_via"
					+ " text");
			db.execSQL("ALTER TABLE "
					+ "popup_ads"
					+ " ADD COLUMN "
					+ "is_filler_ad"
					+ " text");
			
			db.execSQL("ALTER TABLE "
					+ "video_ads"
					+ " ADD COLUMN "
					+ "sms_via"
					+ " text");
			db.execSQL("ALTER TABLE "
					+ "video_ads"
					+ " ADD COLUMN "
					+ "is_filler_ad"
					+ " text");
			
			db.execSQL("ALTER TABLE "
					+ "card_ads"
					+ " ADD COLUMN "
					+ "sms_via"
					+ " text");
			db.execSQL("ALTER TABLE "
					+ "card_ads"
					+ " ADD COLUMN "
					+ "is_filler_ad"
					+ " text");
			
			// screen_saver_ads gets only is_filler_ad, matching its create string, which has no
			// SMS columns.
			db.execSQL("ALTER TABLE "
					+ "screen_saver_ads"
					+ " ADD COLUMN "
					+ "is_filler_ad"
					+ " text");
			
			// Plain create statements, so each table must not exist yet. Installs already at
			// version 4 or higher got these tables from onCreate.
			db.execSQL(JUSTAP_OFFERS_DB_CREATE);
			db.execSQL(ADS_PASSENGER_OFFLINE_DETAILS);
			
		} 
		if (oldVersion < 5) {
			// Installs older than version 5 never ran onCreate with this table, so it is created
			// here.
			db.execSQL(UPTIME_NEW_DB_CREATE);
		}

	}
}
