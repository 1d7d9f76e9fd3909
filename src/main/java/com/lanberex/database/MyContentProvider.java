/*
 * Exposes eighteen SQLite tables through Android's content provider interface, each reached by its
 * own URI path under a single authority. A static UriMatcher turns the path into an int code.
 * query, insert, delete and update each compare that code against the constants in the same order
 * to pick a table name, then pass the caller's arguments to SQLiteDatabase unchanged. onCreate has
 * to run first, because it builds the helper every other method gets its database from. After each
 * write, the resolver is told that the passed URI changed, so observers registered on it can
 * reload.
 */
package com.lanberex.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Each URI path string is identical to the name of the table it reaches. Adding a table therefore
 * takes four things kept in step: a new code constant, an addURI line, and a matching branch in
 * each of the four data methods.
 */
public class MyContentProvider extends ContentProvider {

	/**
	 * MIME type string in the cursor.dir form, which describes a set of rows rather than a single
	 * row.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/widgets";
	
	/**
	 * The codes are spaced by ten, but they only need to be distinct and different from
	 * UriMatcher.NO_MATCH (-1). If two paths shared a code, both would fall into whichever branch
	 * comes first in the if chains.
	 */
	private static final int WIDGET_DETAILS = 10;
	private static final int HOROSCOPE_DETAILS = 20;
	private static final int BANNER_ADS_NORMAL = 30;
	private static final int VIDEO_ADS = 40;
	private static final int POPUP_ADS = 50;
	private static final int CARD_ADS = 60;
	private static final int TABLET_SETTINGS = 70;
	private static final int UPTIME = 80;
	private static final int WEBVIEW_SETTINGS = 90;
	private static final int SCREEN_SAVER_ADS = 100;
	private static final int ANALYTICS_BANNER_AD = 110;
	private static final int ANALYTICS_VIDEO_AD = 120;
	private static final int ANALYTICS_SCREEN_SAVER_AD = 130;
	private static final int ANALYTICS_POPUP_AD = 140;
	private static final int ANALYTICS_CARD_AD = 150;
	private static final int JUSTAP_OFFERS = 160;	
	private static final int ADS_PASSENGER_DETAIL_OFFLINE = 170;
	private static final int UPTIME_NEW = 180;

	/**
	 * The root is built with NO_MATCH, so a URI whose path is not registered matches -1. No
	 * constant equals -1, so no branch runs for such a URI.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		// Uri, code
		sURIMatcher.addURI("com.justap.ice", "widgets", WIDGET_DETAILS);
		// Each pattern is an exact path with no wildcard. A URI carrying a row id, such as
		// .../widgets/5, therefore does not match and is treated like any unknown path.
		sURIMatcher.addURI("com.justap.ice", "horoscope_details", HOROSCOPE_DETAILS);
		sURIMatcher.addURI("com.justap.ice", "banner_ads_normal", BANNER_ADS_NORMAL);
		sURIMatcher.addURI("com.justap.ice", "video_ads", VIDEO_ADS);
		sURIMatcher.addURI("com.justap.ice", "popup_ads", POPUP_ADS);
		sURIMatcher.addURI("com.justap.ice", "card_ads", CARD_ADS);
		sURIMatcher.addURI("com.justap.ice", "tablet_settings", TABLET_SETTINGS);
		sURIMatcher.addURI("com.justap.ice", "uptime", UPTIME);
		sURIMatcher.addURI("com.justap.ice", "webview_settings", WEBVIEW_SETTINGS );
		sURIMatcher.addURI("com.justap.ice", "screen_saver_ads", SCREEN_SAVER_ADS);
		sURIMatcher.addURI("com.justap.ice", "analytics_banner_ad", ANALYTICS_BANNER_AD);
		sURIMatcher.addURI("com.justap.ice", "analytics_video_ad", ANALYTICS_VIDEO_AD);
		sURIMatcher.addURI("com.justap.ice", "analytics_screen_saver_ad", ANALYTICS_SCREEN_SAVER_AD);
		sURIMatcher.addURI("com.justap.ice", "analytics_popup_ad", ANALYTICS_POPUP_AD);
		sURIMatcher.addURI("com.justap.ice", "analytics_card_ad", ANALYTICS_CARD_AD);
		sURIMatcher.addURI("com.justap.ice", "justap_offers", JUSTAP_OFFERS);
		sURIMatcher.addURI("com.justap.ice", "ads_passenger_detail_offline", ADS_PASSENGER_DETAIL_OFFLINE);
		sURIMatcher.addURI("com.justap.ice", "uptime_new", UPTIME_NEW);
	}

	// database
	private MySQLiteHelper database;


	/**
	 * Returns null for every URI, whether or not it matches a registered path.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Only builds the helper from the provider's context. Every operation below calls
	 * getWritableDatabase on this helper, so it must exist before any of them run.
	 */
	@Override
	public boolean onCreate() {
		database = new MySQLiteHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Stays null when the URI matches no registered path, so callers can get null back instead
		// of an empty cursor.
		Cursor cursor = null;
		// The writable handle is used even though this method only reads.
		SQLiteDatabase db = database.getWritableDatabase();
		
		
		int uriType = sURIMatcher.match(uri);


		// For example, a URI whose path is popup_ads matches code 50, skips the first four tests,
		// and queries the popup_ads table. A null projection returns every column, and each ? in
		// selection is bound from selectionArgs in order.
		if (uriType == WIDGET_DETAILS) {
			// The groupBy and having arguments are null, so rows come back ungrouped and ordered
			// by sortOrder, or in SQLite's own order when sortOrder is null.
			cursor = db.query("widgets", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if (uriType == HOROSCOPE_DETAILS) {
			cursor = db.query("horoscope_details", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if (uriType == BANNER_ADS_NORMAL) {
			cursor = db.query("banner_ads_normal", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if (uriType == VIDEO_ADS) {
			cursor = db.query("video_ads", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if (uriType == POPUP_ADS) {
			cursor = db.query("popup_ads", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if (uriType == CARD_ADS) {
			cursor = db.query("card_ads", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if (uriType == TABLET_SETTINGS) {
			cursor = db.query("tablet_settings", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if (uriType == UPTIME) {
			cursor = db.query("uptime", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if (uriType == WEBVIEW_SETTINGS) {
			cursor = db.query("webview_settings", projection, selection,
					selectionArgs, null, null, sortOrder);
		}else if (uriType == SCREEN_SAVER_ADS) {
			cursor = db.query("screen_saver_ads", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if(uriType == ANALYTICS_BANNER_AD) {
			cursor = db.query("analytics_banner_ad", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if(uriType == ANALYTICS_VIDEO_AD) {
			cursor = db.query("analytics_video_ad", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if(uriType == ANALYTICS_SCREEN_SAVER_AD) {
			cursor = db.query("analytics_screen_saver_ad", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if(uriType == ANALYTICS_POPUP_AD) {
			cursor = db.query("analytics_popup_ad", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if(uriType == ANALYTICS_CARD_AD) {
			cursor = db.query("analytics_card_ad", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if(uriType == JUSTAP_OFFERS) {
			cursor = db.query("justap_offers", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if(uriType == ADS_PASSENGER_DETAIL_OFFLINE) {
			cursor = db.query("ads_passenger_detail_offline", projection, selection,
					selectionArgs, null, null, sortOrder);
		} else if(uriType == UPTIME_NEW) {
			cursor = db.query("uptime_new", projection, selection,
					selectionArgs, null, null, sortOrder);
		} 

		// The caller owns the returned cursor and is expected to close it.
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The code is worked out before the database is opened, but the database is opened even
		// when the code is -1.
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = database.getWritableDatabase();
		// Keeps the value 0 when no branch runs. SQLiteDatabase.insert returns the new row id, or
		// -1 when the insert fails.
		long id = 0;
		if (uriType == WIDGET_DETAILS) {
			// The null column hack is null. An empty ContentValues therefore cannot insert a row
			// and yields -1 instead of a row of nulls.
			id = sqlDB.insert("widgets", null, values);
		} else if(uriType == HOROSCOPE_DETAILS) {
			id = sqlDB.insert("horoscope_details", null, values);
		} else if (uriType == BANNER_ADS_NORMAL) {
			id = sqlDB.insert("banner_ads_normal", null, values);
		} else if (uriType == VIDEO_ADS) {
			id = sqlDB.insert("video_ads", null, values);
		} else if (uriType == POPUP_ADS) {
			id = sqlDB.insert("popup_ads", null, values);
		} else if (uriType == CARD_ADS) {
			id = sqlDB.insert("card_ads", null, values);
		} else if (uriType == TABLET_SETTINGS) {
			id = sqlDB.insert("tablet_settings", null, values);
		} else if (uriType == UPTIME) {
			id = sqlDB.insert("uptime", null, values);
		} else if (uriType == WEBVIEW_SETTINGS) {
			id = sqlDB.insert("webview_settings", null, values);
		} else if (uriType == SCREEN_SAVER_ADS) {
			id = sqlDB.insert("screen_saver_ads", null, values);
		} else if(uriType == ANALYTICS_BANNER_AD) {
			id = sqlDB.insert("analytics_banner_ad", null, values);
		} else if(uriType == ANALYTICS_VIDEO_AD) {
			id = sqlDB.insert("analytics_video_ad", null, values);
		} else if(uriType == ANALYTICS_SCREEN_SAVER_AD) {
			id = sqlDB.insert("analytics_screen_saver_ad", null, values);
		} else if(uriType == ANALYTICS_POPUP_AD) {
			id = sqlDB.insert("analytics_popup_ad", null, values);
		} else if(uriType == ANALYTICS_CARD_AD) {
			id = sqlDB.insert("analytics_card_ad", null, values);
		} else if(uriType == JUSTAP_OFFERS) {
			id = sqlDB.insert("justap_offers", null, values);
		} else if(uriType == ADS_PASSENGER_DETAIL_OFFLINE) {
			id = sqlDB.insert("ads_passenger_detail_offline", null, values);
		} else if(uriType == UPTIME_NEW) {
			id = sqlDB.insert("uptime_new", null, values);
		} 
		
		// Fires whatever happened above, including an unmatched URI or a failed insert. The null
		// observer means every observer registered on this URI is notified.
		getContext().getContentResolver().notifyChange(uri, null);
		// The result is a relative Uri with the widgets/ prefix whichever table matched. An insert
		// into video_ads that creates row 7 returns widgets/7, an unmatched URI returns widgets/0,
		// and a failed insert returns widgets/-1.
		return Uri.parse("widgets/" + id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = database.getWritableDatabase();
		// Stays 0 for an unmatched URI, which callers cannot tell apart from a delete that found
		// no rows.
		int rowsDeleted = 0;
		if (uriType == WIDGET_DETAILS) {
			// A null selection deletes every row of the table, and the count of removed rows is
			// still returned.
			rowsDeleted = sqlDB.delete("widgets", selection,
					selectionArgs);
		} else if (uriType == HOROSCOPE_DETAILS) {
			rowsDeleted = sqlDB.delete("horoscope_details", selection,
					selectionArgs);
		} else if (uriType == BANNER_ADS_NORMAL) {
			rowsDeleted = sqlDB.delete("banner_ads_normal", selection,
					selectionArgs);
		} else if (uriType == VIDEO_ADS) {
			rowsDeleted = sqlDB.delete("video_ads", selection,
					selectionArgs);
		} else if (uriType == POPUP_ADS) {
			rowsDeleted = sqlDB.delete("popup_ads", selection,
					selectionArgs);
		} else if (uriType == CARD_ADS) {
			rowsDeleted = sqlDB.delete("card_ads", selection,
					selectionArgs);
		} else if (uriType == TABLET_SETTINGS) {
			rowsDeleted = sqlDB.delete("tablet_settings", selection,
					selectionArgs);
		} else if (uriType == UPTIME) {
			rowsDeleted = sqlDB.delete("uptime", selection,
					selectionArgs);
		} else if (uriType == WEBVIEW_SETTINGS) {
			rowsDeleted = sqlDB.delete("webview_settings", selection,
					selectionArgs);
		} else if (uriType == SCREEN_SAVER_ADS) {
			rowsDeleted = sqlDB.delete("screen_saver_ads", selection,
					selectionArgs);
		} else if(uriType == ANALYTICS_BANNER_AD) {
			rowsDeleted = sqlDB.delete("analytics_banner_ad", selection,
					selectionArgs);
		} else if(uriType == ANALYTICS_VIDEO_AD) {
			rowsDeleted = sqlDB.delete("analytics_video_ad", selection,
					selectionArgs);
		} else if(uriType == ANALYTICS_SCREEN_SAVER_AD) {
			rowsDeleted = sqlDB.delete("analytics_screen_saver_ad", selection,
					selectionArgs);
		} else if(uriType == ANALYTICS_POPUP_AD) {
			rowsDeleted = sqlDB.delete("analytics_popup_ad", selection,
					selectionArgs);
		} else if(uriType == ANALYTICS_CARD_AD) {
			rowsDeleted = sqlDB.delete("analytics_card_ad", selection,
					selectionArgs);
		} else if(uriType == JUSTAP_OFFERS) {
			rowsDeleted = sqlDB.delete("justap_offers", selection,
					selectionArgs);
		} else if(uriType == ADS_PASSENGER_DETAIL_OFFLINE) {
			rowsDeleted = sqlDB.delete("ads_passenger_detail_offline", selection,
					selectionArgs);
		} else if(uriType == UPTIME_NEW) {
			rowsDeleted = sqlDB.delete("uptime_new", selection,
					selectionArgs);
		} 
		
		// Observers are notified even when no row was deleted or the URI matched nothing.
		getContext().getContentResolver().notifyChange(uri, null);

		// The count comes straight from SQLiteDatabase.delete for the one table that matched.
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = database.getWritableDatabase();
		// Stays 0 when the URI matches no table, the same value returned when the selection hits
		// no rows.
		int rowsUpdated = 0;
		if (uriType == WIDGET_DETAILS) {

			// Only the columns present in values are changed. A null selection applies them to
			// every row in the table.
			rowsUpdated = sqlDB.update("widgets", values, selection,
					selectionArgs);
		} else if (uriType == HOROSCOPE_DETAILS) {

			rowsUpdated = sqlDB.update("horoscope_details", values, selection,
					selectionArgs);
		} else if (uriType == BANNER_ADS_NORMAL) {

			rowsUpdated = sqlDB.update("banner_ads_normal", values, selection,
					selectionArgs);
		} else if (uriType == VIDEO_ADS) {

			rowsUpdated = sqlDB.update("video_ads", values, selection,
					selectionArgs);
		} else if (uriType == POPUP_ADS) {

			rowsUpdated = sqlDB.update("popup_ads", values, selection,
					selectionArgs);
		} else if (uriType == CARD_ADS) {

			rowsUpdated = sqlDB.update("card_ads", values, selection,
					selectionArgs);
		} else if (uriType == TABLET_SETTINGS) {

			rowsUpdated = sqlDB.update("tablet_settings", values, selection,
					selectionArgs);
		} else if (uriType == UPTIME) {

			rowsUpdated = sqlDB.update("uptime", values, selection,
					selectionArgs);
		} else if (uriType == WEBVIEW_SETTINGS) {

			rowsUpdated = sqlDB.update("webview_settings", values, selection,
					selectionArgs);
		} else if (uriType == SCREEN_SAVER_ADS) {

			rowsUpdated = sqlDB.update("screen_saver_ads", values, selection,
					selectionArgs);
		} else if(uriType == ANALYTICS_BANNER_AD) {
			rowsUpdated = sqlDB.update("analytics_banner_ad", values, selection,
					selectionArgs);
		} else if(uriType == ANALYTICS_VIDEO_AD) {
			rowsUpdated = sqlDB.update("analytics_video_ad", values, selection,
					selectionArgs);
		} else if(uriType == ANALYTICS_SCREEN_SAVER_AD) {
			rowsUpdated = sqlDB.update("analytics_screen_saver_ad", values, selection,
					selectionArgs);
		}  else if(uriType == ANALYTICS_POPUP_AD) {
			rowsUpdated = sqlDB.update("analytics_popup_ad", values, selection,
					selectionArgs);
		} else if(uriType == ANALYTICS_CARD_AD) {
			rowsUpdated = sqlDB.update("analytics_card_ad", values, selection,
					selectionArgs);
		} else if(uriType == JUSTAP_OFFERS) {
			rowsUpdated = sqlDB.update("justap_offers", values, selection,
					selectionArgs);
		} else if(uriType == ADS_PASSENGER_DETAIL_OFFLINE) {
			rowsUpdated = sqlDB.update("ads_passenger_detail_offline", values, selection,
					selectionArgs);
		} else if(uriType == UPTIME_NEW) {
			rowsUpdated = sqlDB.update("uptime_new", values, selection,
					selectionArgs);
		} 
		
		// As in insert and delete, this notifies observers on the passed URI regardless of how
		// many rows changed.
		getContext().getContentResolver().notifyChange(uri, null);

		// The number of rows SQLiteDatabase.update reports as changed, with 0 for an unmatched
		// URI.
		return rowsUpdated;
	}	
	
}
