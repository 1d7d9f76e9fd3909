/*
 * Chooses and shows a banner ad inside MainActivity by searching a content-provider table of ads
 * from the most specific location match down to the least, then showing a locally stored image in
 * either the normal or the gutter layout. populateCursors clears the five tier cursors and fills
 * them one at a time through the getCursorFor methods. On the first hit it calls playBannerAd,
 * which resolves the ad's file, starts a duration timer, stamps last_played_time, logs analytics
 * for non-filler ads and hands the image to an activity fragment. When the duration timer fires,
 * the normal layout moves on to video ads and the gutter layout to the next banner; if no tier has
 * an eligible ad, a bundled fallback image is shown instead. The shown ad's cursor and fields are
 * kept so startHomeAdPlayer and stopHomeAdPlayer can redisplay it when the layout switches.
 */
package com.lanberex.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanberex.R;
import com.lanberex.database.ITable;
import com.lanberex.main.MainActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class BannerPlayer 
{
	private Context mContext;
	/**
	 * Set only when the constructor's context is a MainActivity; nearly every method dereferences
	 * it, so the class expects that context.
	 */
	private MainActivity mActivity;
	private SharedPrefHandler mSharedPrefHandler;
	/**
	 * One cursor per location tier, each holding at most the single row chosen by its getCursorFor
	 * method; playBannerAd shows the first non-empty one in the order locality, city, state,
	 * country, default location.
	 */
	private Cursor mCursorForNullLocations, mCursorLocality, mCursorCity, mCursorState, mCursorCountry;
	/**
	 * Each timer is one-shot; a cancelled java.util.Timer cannot schedule again, so the stop
	 * methods null the field and the start methods build a new one.
	 */
	private Timer timerAdChecker, timerGutterAdChecker,timerBannerPlayer;
	/**
	 * URL column read by the latest getFileFromCursor or getFileFromCursorGutter call;
	 * getAndStartAdDurationTimer tests it, so those calls must come first.
	 */
	private String chkURL;
	/**
	 * Built on the main looper so view changes requested from Timer threads run on the UI thread.
	 */
	Handler handler;
	private int ad_view_code = 0;
	private FileObserver mFileObserver;
	/**
	 * isBannerIsNormal selects the normal layout (url_normal, addImageViewFragment) when true and
	 * the gutter layout (url_gutter, addGutterImageViewFragment) when false. isBannerAdCompleted
	 * turns true once the current ad's duration timer has fired.
	 */
	private boolean isBannerIsNormal = true, isBannerAdCompleted = false;
 	/**
 	 * Details of the ad on screen, filled by setMyVariables and replayed when the layout switches.
 	 */
 	private String myUrl, myCampName, myMoreInfo, myViewMode, myViewName, mySmsContent, mySmsVia, myIsFillerAd;
	/**
	 * Cursor of the ad on screen; populateCursors skips closing it, and setMyVariables closes it
	 * once another ad replaces it.
	 */
	private Cursor myCursor;
	private Uri myUri;
	public FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Filled by getDetailsForAnalytics and read by saveAdAnalytics and sendFirebaseAnalytics, so
	 * those two must follow it.
	 */
	private String NAME, TAXI_NUMBER, LOCATION, DATE, ad_view;
	/**
	 * Static, so the value is shared by every BannerPlayer instance.
	 */
	public static String ACTIVE_SCREEN;
	
	public BannerPlayer(Context argContext) {
		
		mContext = argContext;
		mSharedPrefHandler = SharedPrefHandler.getInstance(mContext);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
		
		System.out.println("Dev : BannerPlayer : Constructor : Start");
		// Must run first: addFileObserver and populateCursors use mActivity, and the layout flag
		// is copied from the activity here.
		selectActivity();
		setHandler();
		addFileObserver();
		// Runs the first ad search straight away, so a banner can be shown as soon as the player
		// is built.
		populateCursors();
		System.out.println("Dev : BannerPlayer : Constructor : End");
	}

	public void setHandler() {
		// Message codes 5 and 7 clear the activity's fragments, 9 shows facebookHomeBanerLayout
		// and 10 makes it invisible; 6 and 8 match a branch with no action.
		handler = new Handler(Looper.getMainLooper()) {

    		@Override
            public void handleMessage(Message msg) {
    			
    			if(msg.what == 5) {
    				mActivity.removeOldFragments();
    			} else if(msg.what == 6) {
    				
    			} else if(msg.what == 7) {
    				mActivity.removeOldFragments();
    			} else if(msg.what == 8) {
    				
    			} else if(msg.what == 9) {

    				mActivity.facebookHomeBanerLayout.setVisibility(View.VISIBLE);
    			}else if(msg.what == 10) {

    				mActivity.facebookHomeBanerLayout.setVisibility(View.INVISIBLE);
    			}
    		}
    	};
	}

	public void selectActivity() {
		if (mContext instanceof MainActivity) {
			
			mActivity = (MainActivity)mContext;
			// Copied once; later layout changes go through startHomeAdPlayer and stopHomeAdPlayer,
			// not the activity's field.
			isBannerIsNormal = mActivity.isBannerIsNormal;
			
		}
	}
	
	public void startPlayingAd() {
		
		mActivity.removeOldFragments();
	}
	
	/**
	 * Schedules a single populateCursors run 5000 ms later on the timer's own thread; playBannerAd
	 * uses it to retry when an ad's file is not on disk.
	 */
	public void startAdCheckerTimer() {
		System.out.println("Dev : BannerPlayer : startAdCheckerTimer");
		timerAdChecker = new Timer();
 		timerAdChecker.schedule(new TimerTask() {
 			
 			@Override
 			public void run() {
 			
 				populateCursors();
 			}
 		}, 5000);
	}

	public void stopAdCheckerTimer() {
		if(timerAdChecker != null) {
			timerAdChecker.cancel();
			timerAdChecker = null;
		}
	}

	/**
	 * Single run after 10000 ms that searches again only if the gutter layout is still active when
	 * it fires.
	 */
	public void startGutterAdCheckerTimer() {
		System.out.println("Dev : BannerPlayer : startAdCheckerTimer");
		timerGutterAdChecker = new Timer();
		timerGutterAdChecker.schedule(new TimerTask() {

			@Override
			public void run() {

				if (!isBannerIsNormal) {
					populateCursors();
				}
			}
		}, 10000);
	}

	public void stopGutterAdCheckerTimer() {
		if(timerGutterAdChecker != null) {
			timerGutterAdChecker.cancel();
			timerGutterAdChecker = null;
		}
	}

	public void addFileObserver() {

		// getExternalFilesDir returns null when shared storage is unavailable, in which case no
		// observer is created.
		File file = mActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if (file != null) {
			 mFileObserver = new FileObserver(file.getPath(), FileObserver.ALL_EVENTS) {
		     @Override
		     public void onEvent(int event, String file) {
			     }
			 };
			 mFileObserver.startWatching();
		}

	}
	
	public void populateCursors() {
		System.out.println("Dev : BannerPlayer : populateCursors : Start");

		// All five cursors are closed (but for the shown ad's, kept in myCursor) and cleared first
		// because playBannerAd tests them in the same tier order. A cursor left over from an
		// earlier pass in a higher tier would otherwise win over this pass's result.
		for (Cursor cursor : new Cursor[] {mCursorForNullLocations, mCursorCountry, mCursorState, mCursorCity, mCursorLocality}) {
			if (cursor != null && cursor != myCursor) {
				cursor.close();
			}
		}
		mCursorForNullLocations = null;
		mCursorCountry = null;
		mCursorState = null;
		mCursorCity = null;
		mCursorLocality = null;

		// When the app is not being watched nothing is shown and no timer is restarted, so
		// playback resumes only on a later call.
		boolean isActivityVisible = Utils.isMainAppBeingWatched(mActivity);
		if (isActivityVisible) {
			
			//Locality
			getCursorForLocality();
			// Each tier is queried only when every more specific tier found nothing, so an ad
			// aimed at the user's locality wins over city, state, country and default ones.
			if (mCursorLocality != null && mCursorLocality.getCount() != 0) {
				System.out.println("Dev : BannerPlayer : getCursorForLocality : playBannerAd");
				playBannerAd();
			} else {
				//Now for city
				getCursorForCity();
				if (mCursorCity != null && mCursorCity.getCount() != 0) {
					System.out.println("Dev : BannerPlayer : getCursorForCity : playBannerAd");
					playBannerAd();
				} else {
					//Now for State
					getCursorForState();
					if (mCursorState != null && mCursorState.getCount() != 0) {
						System.out.println("Dev : BannerPlayer : getCursorForState : playBannerAd");
						playBannerAd();
					} else {
						//Now for country
						getCursorForCountry();
						if (mCursorCountry != null && mCursorCountry.getCount() != 0) {
							System.out.println("Dev : BannerPlayer : getCursorForCountry : playBannerAd");
							playBannerAd();
						} else {
							//Now for null locations
							getCursorForNullLocations();
							if (mCursorForNullLocations != null && mCursorForNullLocations.getCount() != 0) {
								System.out.println("Dev : BannerPlayer : getCursorForNullLocations : playBannerAd");
								playBannerAd();
							} else {
								//Now play justap default
								stopBannerPlayerTimer();
								startBannerPlayerTimer(Constants.AD_MOB_NATIVE_ADS_TIMER);
								playRawImage();
								
							}
						}
					}
				}
			}
		}	
	}
	
	/**
	 * Picks the least recently played ad aimed at the user's exact locality, city, state and
	 * country that is inside its date range and whose repeat gap has passed, then re-queries that
	 * one ad_id into mCursorLocality.
	 */
	public void getCursorForLocality() {
		if(mCursorLocality != null) {
			// Only the reference is dropped here; populateCursors has already closed the old
			// cursor.
			mCursorLocality = null;
		}
		String usrLocality = null, city = null, state = null, country = null;
		String ad_id, start_date, end_date, time_gap, last_played_time;
		boolean isDateWithinRange;
		boolean isTimeGapExceeded = false;
		if (mActivity instanceof MainActivity) {
			
			usrLocality = mActivity.getLocality();
			city = mActivity.getCity();
			state = mActivity.getState();
			country = mActivity.getCountry();
		}
		
		// Any unknown location part skips the query, leaving mCursorLocality null so
		// populateCursors falls through to the city tier.
		if (usrLocality != null && city != null && state != null && country != null) {
			// Stored location columns hold names followed by '#', so a value such as "Alpha"
			// becomes "%Alpha#%" and matches a column like "Beta#Alpha#". Country keeps no
			// wildcards, so it must equal the whole column unless it holds a LIKE wildcard
			// character.
			usrLocality = "%"+usrLocality+"#%";
			city = "%"+city+"#%";
			state = "%"+state+"#%";

			// Oldest last_played_time first, so ads take turns: the first eligible row is the one
			// shown longest ago.
			String sortOrder = "last_played_time ASC";
			Cursor mCursor = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
					"locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
					new String[] { usrLocality, city, state, country }, sortOrder);
			if (mCursor != null) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					ad_id = mCursor.getString(mCursor.getColumnIndex("ad_id"));
					start_date = mCursor.getString(mCursor.getColumnIndex("start_date"));
					end_date = mCursor.getString(mCursor.getColumnIndex("end_date"));
					isDateWithinRange = isDateWithinRange(start_date, end_date);
					if (isDateWithinRange) {
						time_gap = mCursor.getString(mCursor.getColumnIndex("time_gap_normal"));
						last_played_time = mCursor.getString(mCursor.getColumnIndex("last_played_time"));
						isTimeGapExceeded = isTimeGapElaspsed(last_played_time, time_gap);
						// The first row that passes both checks ends the loop, so at most one ad
						// is chosen per call.
						if (last_played_time == null || isTimeGapExceeded) {
							mCursorLocality = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI,
									null, "ad_id = ? ", new String[] { ad_id }, null,
									null);
							break;
						}
					}
					
					mCursor.moveToNext();
				}
				// The scan cursor is closed here; only the single-row cursor built from ad_id
				// outlives this method.
				mCursor.close();
			}
			
		}

	}
	
	/**
	 * Same scan as the locality tier, but only ads whose locality column is empty match, so this
	 * tier picks ads aimed at a whole city.
	 */
	public void getCursorForCity() {
		if(mCursorCity != null) {
			mCursorCity = null;
		}
		String city = null, state = null, country = null;
		String ad_id, start_date, end_date, time_gap, last_played_time;
		boolean isDateWithinRange;
		boolean isTimeGapExceeded = false;
		if (mActivity instanceof MainActivity) {
			city = mActivity.getCity();
			state = mActivity.getState();
			country = mActivity.getCountry();
		}
		
		if (city != null && state != null && country != null) {
			city = "%"+city+"#%";
			state = "%"+state+"#%";
			System.out.println("Dev : BannerPlayer : getCursorForCity : city :"+city);
			String sortOrder = "last_played_time ASC";
			Cursor mCursor = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
					"locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
					new String[] {"", city, state, country }, sortOrder);
			if (mCursor != null) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					ad_id = mCursor.getString(mCursor.getColumnIndex("ad_id"));
					start_date = mCursor.getString(mCursor.getColumnIndex("start_date"));
					end_date = mCursor.getString(mCursor.getColumnIndex("end_date"));
					isDateWithinRange = isDateWithinRange(start_date, end_date);
					if (isDateWithinRange) {
						time_gap = mCursor.getString(mCursor.getColumnIndex("time_gap_normal"));
						last_played_time = mCursor.getString(mCursor.getColumnIndex("last_played_time"));
						isTimeGapExceeded = isTimeGapElaspsed(last_played_time, time_gap);
						if (last_played_time == null || isTimeGapExceeded) {
							mCursorCity = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI,
									null, "ad_id = ? ", new String[] { ad_id }, null,
									null);
							
							break;
						}
					}
					
					mCursor.moveToNext();
				}
				mCursor.close();
			}
			
		}
	}

	/**
	 * Matches ads with empty locality and city columns, that is ads aimed at a whole state, and
	 * applies the same date and repeat-gap checks.
	 */
	public void getCursorForState() {
		if(mCursorState != null) {
			mCursorState = null;
		}
		String state = null, country = null;
		String ad_id, start_date, end_date, time_gap, last_played_time;
		boolean isDateWithinRange;
		boolean isTimeGapExceeded = false;
		if (mActivity instanceof MainActivity) {
			state = mActivity.getState();
			country = mActivity.getCountry();
		}
		
		if (state != null && country != null) {
			state = "%"+state+"#%";
			String sortOrder = "last_played_time ASC";
			Cursor mCursor = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
					"locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
					new String[] {"", "", state, country }, sortOrder);
			if (mCursor != null) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					ad_id = mCursor.getString(mCursor.getColumnIndex("ad_id"));
					start_date = mCursor.getString(mCursor.getColumnIndex("start_date"));
					end_date = mCursor.getString(mCursor.getColumnIndex("end_date"));
					isDateWithinRange = isDateWithinRange(start_date, end_date);
					if (isDateWithinRange) {
						time_gap = mCursor.getString(mCursor.getColumnIndex("time_gap_normal"));
						last_played_time = mCursor.getString(mCursor.getColumnIndex("last_played_time"));
						// Logs the raw gap and last play time that feed the elapsed check on the
						// next lines.
						System.out.println("Dev : BannerPlayer : getCursorForState : timeGap :"+time_gap);
						System.out.println("Dev : BannerPlayer : getCursorForState : lastPlayedTime :"+last_played_time);
						isTimeGapExceeded = isTimeGapElaspsed(last_played_time, time_gap);
						System.out.println("Dev : BannerPlayer : getCursorForState : isTimeGapExceeded :"+isTimeGapExceeded);
						if (last_played_time == null || isTimeGapExceeded) {
							mCursorState = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI,
									null, "ad_id = ? ", new String[] { ad_id }, null,
									null);
							
							break;
						}
					}
					
					mCursor.moveToNext();
				}
				mCursor.close();
			}
			
		}

	}

	/**
	 * Matches ads with empty locality, city and state columns and the user's country as given; the
	 * country is used without the '#' wrapping.
	 */
	public void getCursorForCountry() {
		if (mCursorCountry != null) {
			mCursorCountry = null;
		}
		String country = null;
		String ad_id, start_date, end_date, time_gap, last_played_time;
		boolean isDateWithinRange;
		boolean isTimeGapExceeded = false;
		if (mActivity instanceof MainActivity) {
			country = mActivity.getCountry();
		}

		if (country != null) {

			String sortOrder = "last_played_time ASC";
			Cursor mCursor = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
					"locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
					new String[] {"", "", "", country }, sortOrder);
			if (mCursor != null) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					ad_id = mCursor.getString(mCursor.getColumnIndex("ad_id"));
					start_date = mCursor.getString(mCursor.getColumnIndex("start_date"));
					end_date = mCursor.getString(mCursor.getColumnIndex("end_date"));
					isDateWithinRange = isDateWithinRange(start_date, end_date);
					if (isDateWithinRange) {
						time_gap = mCursor.getString(mCursor.getColumnIndex("time_gap_normal"));
						last_played_time = mCursor.getString(mCursor.getColumnIndex("last_played_time"));
						isTimeGapExceeded = isTimeGapElaspsed(last_played_time, time_gap);
						if (last_played_time == null || isTimeGapExceeded) {
							mCursorCountry = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI,
									null, "ad_id = ? ", new String[] { ad_id }, null,
									null);

							break;
						}
					}
					
					mCursor.moveToNext();
				}
				mCursor.close();
			}
			
		}
	}
	
	/**
	 * Runs without any user location: it matches ads whose four location columns fit the default
	 * values from Constants, and is the last tier before the fallback image.
	 */
	public void getCursorForNullLocations() {

		if(mCursorForNullLocations != null) {
			mCursorForNullLocations = null;
		}
		String ad_id, start_date, end_date, time_gap, last_played_time;
		boolean isDateWithinRange;
		boolean isTimeGapExceeded = false;

		String sortOrder = "last_played_time ASC";
		Cursor mCursor = mActivity.getContentResolver().query(ITable.BANNER_ADS_NORMAL.URI, null,
				"locality LIKE ? AND city LIKE ? AND state LIKE ? AND country LIKE ? ",
				new String[] {Constants.default_locality, Constants.default_city, Constants.default_state, Constants.default_country }, sortOrder);
		if (mCursor != null) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				ad_id = mCursor.getString(mCursor.getColumnIndex("ad_id"));
				start_date = mCursor.getString(mCursor.getColumnIndex("start_date"));
				end_date = mCursor.getString(mCursor.getColumnIndex("end_date"));
				isDateWithinRange = isDateWithinRange(start_date, end_date);
				if (isDateWithinRange) {
					time_gap = mCursor.getString(mCursor.getColumnIndex("time_gap_normal"));
					last_played_time = mCursor.getString(mCursor.getColumnIndex("last_played_time"));
					isTimeGapExceeded = isTimeGapElaspsed(last_played_time, time_gap);
					if (last_played_time == null || isTimeGapExceeded) {
						mCursorForNullLocations = mActivity.getContentResolver()
								.query(ITable.BANNER_ADS_NORMAL.URI, null, "ad_id = ? ", new String[] { ad_id }, null,
										null);
						break;
					}
				}
				
				mCursor.moveToNext();
			}
			mCursor.close();
		}

	}
	
	/**
	 * Both dates are parsed in DATE_FORMAT_YYYY_MM_DD; the bounds are inclusive, and the end bound
	 * is pushed out by MILLIS_IN_A_DAY so times later in the day of end_date can still pass.
	 */
	public boolean isDateWithinRange(String argStartDate, String argEndDate) {
		long millisStartDate = Utils.getMillisFromDateTime(argStartDate, Constants.DATE_FORMAT_YYYY_MM_DD);
		long millisEndDate = Utils.getMillisFromDateTime(argEndDate, Constants.DATE_FORMAT_YYYY_MM_DD);		
		millisEndDate = millisEndDate + Constants.MILLIS_IN_A_DAY;
		long millisCurrent = System.currentTimeMillis();
		
		return (millisCurrent >= millisStartDate) && (millisCurrent <= millisEndDate);
	}

	/**
	 * The gap is stored in seconds and turned into milliseconds: a gap of "30" gives 30000 ms, so
	 * an ad played 40 s ago passes (40000 >= 30000) and one played 20 s ago does not. parseInt
	 * throws for a null or non-numeric gap.
	 */
	public boolean isTimeGapElaspsed(String argLastPlayedTime, String argTimeGap) {
		
		long millisLastPlayed = Utils.getMillisFromDateTime(argLastPlayedTime, Constants.DATE_TIME_FORMAT);
		long millisTimeGap = Integer.parseInt(argTimeGap)*1000;
		long millisCurrent = System.currentTimeMillis();
		
		return (millisCurrent-millisLastPlayed) >= (millisTimeGap);
	}

	/**
	 * Writes only last_played_time, formatted with DATE_TIME_FORMAT, the same format
	 * isTimeGapElaspsed parses, so the repeat gap counts from this play.
	 */
	public void updateLastPlayedTimeAndImpressions(Cursor argCursor) {
		System.out.println("Dev : BannerPlayer : playBannerAd : updateLastPlayedTimeAndImpressions :");
		ContentValues cv = new ContentValues();
		cv.put("last_played_time", getCurrentDateTime());
		updateRow(argCursor, cv);
	}
	
	/**
	 * Moves to the first row and takes its ad_id, so the cursor must hold the ad's row; every row
	 * with that ad_id gets the values.
	 */
	public void updateRow(Cursor argCursor, ContentValues argCV) {
		
		String ad_id;
		argCursor.moveToFirst();
		ad_id = argCursor.getString(argCursor.getColumnIndex("ad_id"));
		mActivity.getContentResolver().update(ITable.BANNER_ADS_NORMAL.URI, argCV, "ad_id = ? ", new String[] { ad_id });

	}

	public void playBannerAd() {
		Uri mUri;
		String url;
		boolean isActivityVisible;
		String camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad;

		// Cancels any pending 5 s recheck so it cannot start a second search while this ad is
		// being shown.
		stopAdCheckerTimer();
		
		isActivityVisible = Utils.isMainAppBeingWatched(mActivity);
		if (isActivityVisible) {

			// Tier order matches populateCursors; after a fresh pass only the tier that found an
			// ad is non-null, since populateCursors cleared the others first.
			if (mCursorLocality != null && mCursorLocality.getCount() > 0) {

				if (isBannerIsNormal) {
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorLocality : 1");
					// getFileFromCursor moves the cursor to its first row and sets chkURL; the
					// column reads below depend on that position.
					mUri = getFileFromCursor(mCursorLocality);
					url = mCursorLocality.getString(mCursorLocality.getColumnIndex("url_normal"));
				} else {
					mUri = getFileFromCursorGutter(mCursorLocality);
					url = mCursorLocality.getString(mCursorLocality.getColumnIndex("url_gutter"));
				}
				camp_name = mCursorLocality.getString(mCursorLocality.getColumnIndex("ad_name"));
				more_info = mCursorLocality.getString(mCursorLocality.getColumnIndex("more_info"));
				view_mode = mCursorLocality.getString(mCursorLocality.getColumnIndex("view_mode"));
				view_name = mCursorLocality.getString(mCursorLocality.getColumnIndex("view_name"));
				sms_content = mCursorLocality
						.getString(mCursorLocality.getColumnIndex("sms_content"));
				sms_via = mCursorLocality.getString(mCursorLocality.getColumnIndex("sms_via"));
				is_filler_ad = mCursorLocality
						.getString(mCursorLocality.getColumnIndex("is_filler_ad"));
				// A missing filler flag counts as "No", so such ads are recorded in analytics; a
				// missing SMS route falls back to a fixed default.
				if (is_filler_ad == null) {
					is_filler_ad = "No";
				}
				if (sms_via == null) {
					sms_via = "ads_offer_sms.php";
				}
				
				// The image must already be in the app's movies directory; if not, nothing is
				// shown and the checker runs populateCursors again in 5 s.
				if (checkFileExists(mUri)) {
					
					// Starts the duration timer before the fragment change, using chkURL from the
					// getFileFromCursor call above.
					getAndStartAdDurationTimer(mCursorLocality);
					updateLastPlayedTimeAndImpressions(mCursorLocality);
					
					// Analytics are recorded only when the trimmed flag is exactly "No"; filler
					// ads are left out.
					if(is_filler_ad.toString().trim().equals("No")){
						setAnalytics(mUri); //AD-Analytics
					}

					mActivity.removeOldFragments();

					// Stores this ad so a later layout switch can redisplay it without a new
					// search.
					setMyVariables(mCursorLocality, mUri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
					
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorLocality");
					System.out.println("Dev : BannerPlayer : playBannerAd : playImage : start :");
					playImage(mCursorLocality, mUri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
					System.out.println("Dev : BannerPlayer : playBannerAd : playImage : end :");
					
				} else {
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorLocality : 4");
					stopAdCheckerTimer();
					startAdCheckerTimer();
				}
			} else if (mCursorCity != null && mCursorCity.getCount() > 0) {

				if (isBannerIsNormal) {
					mUri = getFileFromCursor(mCursorCity);
					url = mCursorCity.getString(mCursorCity.getColumnIndex("url_normal"));
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorCity : 1");
				} else {
					mUri = getFileFromCursorGutter(mCursorCity);
					url = mCursorCity.getString(mCursorCity.getColumnIndex("url_gutter"));
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorCity : 2");
				}
				camp_name = mCursorCity.getString(mCursorCity.getColumnIndex("ad_name"));
				more_info = mCursorCity.getString(mCursorCity.getColumnIndex("more_info"));
				view_mode = mCursorCity.getString(mCursorCity.getColumnIndex("view_mode"));
				view_name = mCursorCity.getString(mCursorCity.getColumnIndex("view_name"));
				sms_content = mCursorCity.getString(mCursorCity.getColumnIndex("sms_content"));
				sms_via = mCursorCity.getString(mCursorCity.getColumnIndex("sms_via"));
				is_filler_ad = mCursorCity.getString(mCursorCity.getColumnIndex("is_filler_ad"));
				if (is_filler_ad == null) {
					is_filler_ad = "No";
				}
				if (sms_via == null) {
					sms_via = "ads_offer_sms.php";
				}
				
				// Same steps as the locality branch; only the order of removeOldFragments and the
				// analytics call differs.
				if (checkFileExists(mUri)) {
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorCity : 3");
					
					getAndStartAdDurationTimer(mCursorCity);
					updateLastPlayedTimeAndImpressions(mCursorCity);
					
					mActivity.removeOldFragments();
				
					if(is_filler_ad.toString().trim().equals("No")){
						setAnalytics(mUri); //AD-Analytics
					}

					setMyVariables(mCursorCity, mUri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
					
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorCity");
					System.out.println("Dev : BannerPlayer : playBannerAd : playImage : start :");
					playImage(mCursorCity, mUri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
					System.out.println("Dev : BannerPlayer : playBannerAd : playImage : end :");

				} else {
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorCity : 4");
					stopAdCheckerTimer();
					startAdCheckerTimer();
				}
			} else if (mCursorState != null && mCursorState.getCount() > 0) {

				if (isBannerIsNormal) {
					mUri = getFileFromCursor(mCursorState);
					url = mCursorState.getString(mCursorState.getColumnIndex("url_normal"));
				} else {
					mUri = getFileFromCursorGutter(mCursorState);
					url = mCursorState.getString(mCursorState.getColumnIndex("url_gutter"));
				}
				camp_name = mCursorState.getString(mCursorState.getColumnIndex("ad_name"));
				more_info = mCursorState.getString(mCursorState.getColumnIndex("more_info"));
				view_mode = mCursorState.getString(mCursorState.getColumnIndex("view_mode"));
				view_name = mCursorState.getString(mCursorState.getColumnIndex("view_name"));
				sms_content = mCursorState.getString(mCursorState.getColumnIndex("sms_content"));
				sms_via = mCursorState.getString(mCursorState.getColumnIndex("sms_via"));
				is_filler_ad = mCursorState.getString(mCursorState.getColumnIndex("is_filler_ad"));
				if (is_filler_ad == null) {
					is_filler_ad = "No";
				}
				if (sms_via == null) {
					sms_via = "ads_offer_sms.php";
				}
				
				// Same steps as the locality branch, using the state tier's cursor.
				if (checkFileExists(mUri)) {
					
					getAndStartAdDurationTimer(mCursorState);
					
					updateLastPlayedTimeAndImpressions(mCursorState);
					mActivity.removeOldFragments();
				
					if(is_filler_ad.toString().trim().equals("No")){
						setAnalytics(mUri); //AD-Analytics
					}

					setMyVariables(mCursorState, mUri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
					
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorState");
					System.out.println("Dev : BannerPlayer : playBannerAd : playImage : start :");
					playImage(mCursorState, mUri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
					System.out.println("Dev : BannerPlayer : playBannerAd : playImage : end :");

				} else {
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorState : 4");
					stopAdCheckerTimer();
					startAdCheckerTimer();
				}
			} else if (mCursorCountry != null && mCursorCountry.getCount() > 0) {

				if (isBannerIsNormal) {
					mUri = getFileFromCursor(mCursorCountry);
					url = mCursorCountry.getString(mCursorCountry.getColumnIndex("url_normal"));
				} else {
					mUri = getFileFromCursorGutter(mCursorCountry);
					url = mCursorCountry.getString(mCursorCountry.getColumnIndex("url_gutter"));
				}
				camp_name = mCursorCountry.getString(mCursorCountry.getColumnIndex("ad_name"));
				more_info = mCursorCountry.getString(mCursorCountry.getColumnIndex("more_info"));
				view_mode = mCursorCountry.getString(mCursorCountry.getColumnIndex("view_mode"));
				view_name = mCursorCountry.getString(mCursorCountry.getColumnIndex("view_name"));
				sms_content = mCursorCountry
						.getString(mCursorCountry.getColumnIndex("sms_content"));
				sms_via = mCursorCountry.getString(mCursorCountry.getColumnIndex("sms_via"));
				is_filler_ad = mCursorCountry
						.getString(mCursorCountry.getColumnIndex("is_filler_ad"));
				if (is_filler_ad == null) {
					is_filler_ad = "No";
				}
				if (sms_via == null) {
					sms_via = "ads_offer_sms.php";
				}
				
				// Same steps as the locality branch, using the country tier's cursor.
				if (checkFileExists(mUri)) {
					
					getAndStartAdDurationTimer(mCursorCountry);
					
					updateLastPlayedTimeAndImpressions(mCursorCountry);
					mActivity.removeOldFragments();
				
					if(is_filler_ad.toString().trim().equals("No")){
						setAnalytics(mUri); //AD-Analytics
					}

					setMyVariables(mCursorCountry, mUri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
					
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorCountry");
					System.out.println("Dev : BannerPlayer : playBannerAd : playImage : start :");
					playImage(mCursorCountry, mUri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
					System.out.println("Dev : BannerPlayer : playBannerAd : playImage : end :");

				} else {
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorCountry : 4");
					stopAdCheckerTimer();
					startAdCheckerTimer();
				}
			} else if (mCursorForNullLocations != null && mCursorForNullLocations.getCount() > 0) {

				if (isBannerIsNormal) {
					mUri = getFileFromCursor(mCursorForNullLocations);
					url = mCursorForNullLocations
							.getString(mCursorForNullLocations.getColumnIndex("url_normal"));
				} else {
					mUri = getFileFromCursorGutter(mCursorForNullLocations);
					url = mCursorForNullLocations
							.getString(mCursorForNullLocations.getColumnIndex("url_gutter"));
				}
				camp_name = mCursorForNullLocations
						.getString(mCursorForNullLocations.getColumnIndex("ad_name"));
				more_info = mCursorForNullLocations
						.getString(mCursorForNullLocations.getColumnIndex("more_info"));
				view_mode = mCursorForNullLocations
						.getString(mCursorForNullLocations.getColumnIndex("view_mode"));
				view_name = mCursorForNullLocations
						.getString(mCursorForNullLocations.getColumnIndex("view_name"));
				sms_content = mCursorForNullLocations
						.getString(mCursorForNullLocations.getColumnIndex("sms_content"));
				sms_via = mCursorForNullLocations
						.getString(mCursorForNullLocations.getColumnIndex("sms_via"));
				is_filler_ad = mCursorForNullLocations
						.getString(mCursorForNullLocations.getColumnIndex("is_filler_ad"));
				if (is_filler_ad == null) {
					is_filler_ad = "No";
				}
				if (sms_via == null) {
					sms_via = "ads_offer_sms.php";
				}
				
				// Same steps as the locality branch, using the default-location cursor.
				if (checkFileExists(mUri)) {
					
					getAndStartAdDurationTimer(mCursorForNullLocations);
					
					updateLastPlayedTimeAndImpressions(mCursorForNullLocations);
					mActivity.removeOldFragments();
				
					if(is_filler_ad.toString().trim().equals("No")){
						setAnalytics(mUri); //AD-Analytics
					}

					setMyVariables(mCursorForNullLocations, mUri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
					
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorForNullLocations");
					System.out.println("Dev : BannerPlayer : playBannerAd : playImage : start :");
					playImage(mCursorForNullLocations, mUri, url, camp_name, more_info, view_mode, view_name, sms_content, sms_via, is_filler_ad);
					System.out.println("Dev : BannerPlayer : playBannerAd : playImage : end :");

				} else {
					System.out.println("Dev : BannerPlayer : playBannerAd : mCursorForNullLocations : 4");
					stopAdCheckerTimer();
					startAdCheckerTimer();
				}
			}

		}
	}
	
	/**
	 * Keeps the current ad so startHomeAdPlayer and stopHomeAdPlayer can replay it in the other
	 * layout. The uri, url, SMS route and filler flag must be non-null, since each is logged
	 * through toString(). myUri and myUrl are set only by those two methods.
	 */
	public void setMyVariables(Cursor argCursor, Uri argUri, String argUrl, String argCampName, String argMoreInfo, String argViewMode, String argViewName, String argSmsContent, String argSmsVia, String argIsFillerAd) {
		// Ownership of the shown cursor passes here; the old one is closed unless the same cursor
		// is passed again, since populateCursors never closes it.
		if (myCursor != null && myCursor != argCursor) {
			myCursor.close();
		}
		myCursor = argCursor;
		myCampName = argCampName;
		myMoreInfo = argMoreInfo;
		myViewMode = argViewMode;
		myViewName = argViewName;
		mySmsContent = argSmsContent;
		mySmsVia = argSmsVia;
		myIsFillerAd = argIsFillerAd;		
		
		System.out.println("Dev : BannerPlayer : setMyVariables : argUri :"+argUri.toString());
		System.out.println("Dev : BannerPlayer : setMyVariables : argUrl :"+argUrl.toString());
		System.out.println("Dev : BannerPlayer : setMyVariables : myCampName :"+myCampName);
		System.out.println("Dev : BannerPlayer : setMyVariables : myMoreInfo :"+myMoreInfo);
		System.out.println("Dev : BannerPlayer : setMyVariables : myViewMode :"+myViewMode);
		System.out.println("Dev : BannerPlayer : setMyVariables : myViewName :"+myViewName);
		System.out.println("Dev : BannerPlayer : setMyVariables : mySmsContent :"+mySmsContent);
		System.out.println("Dev : BannerPlayer : setMyVariables : mySmsVia :"+mySmsVia.toString());
		System.out.println("Dev : BannerPlayer : setMyVariables : myIsFillerAd :"+myIsFillerAd.toString());
	}

	public void playImage(Cursor argCursor, Uri argUri, String argUrl, String argCampName, String argMoreInfo, String argViewMode, String argViewName, String argSmsContent, String argSmsVia, String argIsFillerAd) {

		System.out.println("Dev : BannerPlayer : playImage : argUri :"+argUri.toString());
		System.out.println("Dev : BannerPlayer : playImage : argUrl :"+argUrl.toString());

		String id = argCursor.getString(argCursor.getColumnIndex("ad_id"));

		// Ads whose id starts with this fixed prefix show facebookHomeBanerLayout and all others
		// hide it; the change is posted so it runs on the main thread.
		if(id.startsWith("BA_JT_")){
			handler.sendEmptyMessage(9);
		}else{
			handler.sendEmptyMessage(10);
		}


		// Marks that a real ad, not the bundled fallback, is on screen.
		mActivity.isDummyBannerAdPlaying = false;
		handler.sendEmptyMessage(6);
		handler.sendEmptyMessage(8);

		// The layout flag at the time of the call decides which fragment receives the ad.
		if(isBannerIsNormal) {
			
			mActivity.addImageViewFragment(argUri.toString(), argUrl, argCampName, argMoreInfo, argViewMode, argViewName, argSmsContent, argSmsVia, argIsFillerAd);

		} else {
			
			mActivity.addGutterImageViewFragment(argUri.toString(), argUrl, argCampName, argMoreInfo, argViewMode, argViewName, argSmsContent, argSmsVia, argIsFillerAd);
		}
	}

	public void playRawImage() {

		System.out.println("Dev : BannerPlayer : playRawImage :");
		mActivity.isDummyBannerAdPlaying = true;
		// Builds an android.resource URI for the bundled default_banner raw resource in this app's
		// package, so no downloaded file is needed.
		String path = "android.resource://" + mActivity.getPackageName() + "/" + R.raw.default_banner;
		Uri uri = Uri.parse(path);

		mActivity.removeOldFragments();

		if(isBannerIsNormal) {
			
			// Fixed placeholder values with an empty SMS text and route, flagged "Yes" as a filler
			// ad.
			mActivity.addImageViewFragment(uri.toString(), "justap_default_url", "justap_default_ad_name", "Your feedback is valuable for us", "default", "default", "", "", "Yes");

		} else {
			
			mActivity.addGutterImageViewFragment(uri.toString(), "justap_default_url", "justap_default_ad_name", "Your feedback is valuable for us", "default", "default", "", "", "Yes");
		}
	}

	/**
	 * Only the last path segment is used, resolved in the app's external movies directory: a URI
	 * ending in /files/ad7.png is checked as movies/ad7.png. Null or empty input gives false.
	 */
	public boolean checkFileExists(Uri argUrl) {
		boolean exists = false;
		File file;

		if (argUrl != null && !TextUtils.isEmpty(argUrl.toString())) {
			file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), argUrl.getLastPathSegment());
			
			if(file != null) {
				exists = file.exists();
			}
		}

		return exists;
	}
	
	/**
	 * Formats with android.text.format.DateFormat patterns; getCurrentDateTime() uses
	 * DATE_TIME_FORMAT, the format stored in last_played_time.
	 */
	public static String getDateTime(long dateInMilliseconds, String dateFormat) {
		return DateFormat.format(dateFormat, dateInMilliseconds).toString();
	}

	public static String getCurrentDateTime(String format) {
		return DateFormat.format(format, System.currentTimeMillis()).toString();
	}

	public static String getCurrentDateTime() {
		return DateFormat.format(Constants.DATE_TIME_FORMAT, System.currentTimeMillis()).toString();
	}

	//Banner - AD Handlers
	public Uri getFileFromCursor(Cursor argCursor) {

		// Returns null when the cursor is null or url_normal is empty, which makes checkFileExists
		// report false.
		Uri fileUri = null;

		if (argCursor != null) {
			// Also leaves the cursor on its first row for the column reads its callers make next.
			argCursor.moveToFirst();

			// Stored in the field, not a local, because getAndStartAdDurationTimer reads it
			// afterwards.
			chkURL = argCursor.getString(argCursor.getColumnIndex("url_normal"));

			if (!TextUtils.isEmpty(chkURL)) {
				fileUri = getUriFromUrl(chkURL);
			}
		}
		return fileUri;

	}
	
	/**
	 * Same as getFileFromCursor but reads url_gutter, the image used when the gutter layout is
	 * active.
	 */
	public Uri getFileFromCursorGutter(Cursor argCursor) {

		Uri fileUri = null;

		if (argCursor != null) {
			argCursor.moveToFirst();

			chkURL = argCursor.getString(argCursor.getColumnIndex("url_gutter"));

			if (!TextUtils.isEmpty(chkURL)) {
				fileUri = getUriFromUrl(chkURL);
			}
		}
		return fileUri;

	}

	/**
	 * duration_normal is in seconds, so 15 starts a 15000 ms timer; the gutter layout uses this
	 * value too. With an empty chkURL no timer is started and isBannerAdCompleted stays as it was.
	 */
	public void getAndStartAdDurationTimer(Cursor argCursor) {

		if (!TextUtils.isEmpty(chkURL)) {
			isBannerAdCompleted = false;
			int duration = argCursor.getInt(argCursor.getColumnIndex("duration_normal"));
			stopBannerPlayerTimer();
			startBannerPlayerTimer(duration * 1000);

			System.out.println("Dev : BannerPlayer : playBannerAd : getAndStartAdDurationTimer : duration :" + duration);
		}
	}

	/**
	 * One-shot: after argDuration ms it marks the ad complete, then runs the next step on the
	 * timer thread.
	 */
	public void startBannerPlayerTimer(long argDuration) {

		timerBannerPlayer = new Timer();
		timerBannerPlayer.schedule(new TimerTask() {
			
			@Override
			public void run() {

				isBannerAdCompleted = true;
				boolean isActivityVisible = Utils.isMainAppBeingWatched(mActivity);
				if (isActivityVisible) {

					// The normal layout hands over to video ads, while the gutter layout searches
					// for the next banner.
					if (isBannerIsNormal) {
						System.out.println("Dev : BannerPlayer : BannerPlayed : check for playVideoAds :");
						playVideoAds();
					} else {
						System.out.println("Dev : BannerPlayer : BannerPlayed : check for Next BannerAd :");
						populateCursors();
					}

				} else {
					stopBannerPlayerTimer();
				}

			}
		}, argDuration);
	}

	public void stopBannerPlayerTimer() {

		if (timerBannerPlayer != null) {
			System.out.println("Dev : BannerPlayer : stopBannnerPlayerTimer :");
			timerBannerPlayer.cancel();
			timerBannerPlayer = null;
		}
	}
	
	/**
	 * Switches to the normal layout and redisplays the stored ad from its url_normal file; the
	 * duration timer is left running. If that timer has already fired, video ads start straight
	 * away.
	 */
	public void startHomeAdPlayer() {
		
		if(!isBannerIsNormal) {

			isBannerIsNormal = true;
			System.out.println("Dev : BannerPlayer : startHomeAdPlayer : isBannerIsNormal :"+isBannerIsNormal);
			if(myCursor != null) {
				
				myUri = getFileFromCursor(myCursor);
				myUrl = myCursor.getString(myCursor.getColumnIndex("url_normal"));
				
				System.out.println("Dev : BannerPlayer : startHomeAdPlayer : myUri :"+myUri);
				System.out.println("Dev : BannerPlayer : startHomeAdPlayer : myUrl :"+myUrl);
				
				// When the normal image is missing the flag is still switched but the screen is
				// left unchanged.
				if (checkFileExists(myUri)) {			
					
					mActivity.removeOldFragments();
					playImage(myCursor, myUri, myUrl, myCampName, myMoreInfo, myViewMode, myViewName, mySmsContent, mySmsVia, myIsFillerAd);
					
					if (isBannerAdCompleted) {
						playVideoAds();
					}
				}
			}
		}
	}

	/**
	 * Switches to the gutter layout and redisplays the stored ad from its url_gutter file; if the
	 * ad's duration has already run out, a new banner search starts.
	 */
	public void stopHomeAdPlayer() {
		
		if(isBannerIsNormal) {
			
			isBannerIsNormal = false;
			System.out.println("Dev : BannerPlayer : stopHomeAdPlayer : isBannerIsNormal :"+isBannerIsNormal);
			if (myCursor != null) {

				myUri = getFileFromCursorGutter(myCursor);
				myUrl = myCursor.getString(myCursor.getColumnIndex("url_gutter"));

				System.out.println("Dev : BannerPlayer : stopHomeAdPlayer : myUri :" + myUri);
				System.out.println("Dev : BannerPlayer : stopHomeAdPlayer : myUrl :" + myUrl);

				if (checkFileExists(myUri)) {

					mActivity.removeOldFragments();
					playImage(myCursor, myUri, myUrl, myCampName, myMoreInfo, myViewMode, myViewName, mySmsContent,
							mySmsVia, myIsFillerAd);

					if (isBannerAdCompleted) {
						populateCursors();
					}
				}
			}
		}
	}

	//General
	public Uri getUriFromUrl(String url) {

		// Only the URL's last path segment is kept: a URL ending in /media/ad7.png maps to ad7.png
		// in the app's movies directory. Callers pass a non-empty url; otherwise file stays null
		// when it reaches Uri.fromFile.
		File file = null;
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			String path = uri.getLastPathSegment();
			file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), path);
		}
		return Uri.fromFile(file);
	}

	public void playVideoAds() {

		System.out.println("Dev : BannerPlayer : playVideoAds : ");
		// Handover point after a normal-layout banner ends; the activity decides what plays next.
		mActivity.playVideoAds();
	}
	
	public void setAnalytics(Uri argUri) {	//AD-Analytics
		
		// The recorded name is the ad's local file name, not its campaign name.
		getDetailsForAnalytics(argUri.getLastPathSegment().toString());
		saveAdAnalytics();
		sendFirebaseAnalytics();
	}

	public void getDetailsForAnalytics(String fileName) {	//AD-Analytics
		
		NAME = fileName;

		TAXI_NUMBER = mSharedPrefHandler.getTaxiNumber();

		DATE = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);

		if (mActivity instanceof MainActivity) {
			// LOCATION is only refreshed here, so it keeps the previous value when mActivity is
			// not a MainActivity.
			LOCATION = mActivity.getCurrentAddress();
			System.out.println("Dev : BannerPlayer : getDetailsForAnalytics : LOCATION :" + LOCATION);
		}

		// Captures which screen Constants.CURRENT_FRAG names at the moment the ad is shown.
		ACTIVE_SCREEN = Constants.CURRENT_FRAG;
	}

	public void saveAdAnalytics() {	//AD-Analytics
			
			ContentValues cv = new ContentValues();
			cv.put("name", NAME);
			cv.put("location", LOCATION);
			cv.put("taxi_number", TAXI_NUMBER);
			cv.put("date", DATE);
			cv.put("active_screen", ACTIVE_SCREEN);
			
			// Stores one row per non-filler ad shown, holding the fields getDetailsForAnalytics
			// just set.
			mActivity.getContentResolver().insert(ITable.ANALYTICS_BANNER_AD.URI, cv);
			
			// Reads back the whole analytics table and prints every row through
			// DatabaseUtils.dumpCursor, which writes to System.out.
			Cursor c = mActivity.getContentResolver().query(ITable.ANALYTICS_BANNER_AD.URI, null, null, null, null);
			DatabaseUtils.dumpCursor(c);
			c.close();
	}

	public void sendFirebaseAnalytics() {

		System.out.println("Dev : BannerPlayer : sendFirebaseAnalytics :");
		Bundle bundle = new Bundle();
		bundle.putString("banner_name", NAME);
		bundle.putString("location", LOCATION);
		bundle.putString("taxi_number", TAXI_NUMBER);
		bundle.putString("date", DATE);
		bundle.putString("active_screen", ACTIVE_SCREEN);
		// Sends the same five values as the stored row under the event name "banner_ads".
		mFirebaseAnalytics.logEvent("banner_ads", bundle);
	}
}
