/*
 * Sets up process-wide state when the app starts: a shared Volley queue, an APP_RUNNING flag in
 * shared preferences stored as false, empty lists in Utils, and a prepared intent that relaunches
 * Splash. A default uncaught-exception handler clears the flag, stores the stack trace in a local
 * SQLite table, schedules Splash to open again after a delay and kills the process. onTrimMemory
 * also clears the flag when the UI is hidden and another task is in front.
 */
package com.lanberex.main;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.Tracker;
import com.lanberex.R;
import com.lanberex.utils.Constants;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;

public class MyApp extends Application {
	private RequestQueue requestQueue;

	private Context mContext;

	private Tracker mTracker;

	/**
	 * Starts true and is set true again by onTrimMemory when the UI is hidden; setIsInBg lets
	 * other code change it.
	 */
	private boolean isInBg=true;

	private SharedPrefHandler mSharedPrefHandler;

	private SQLiteDatabase db;

	private Intent relaunchIntent;
	
	@Override
	public void onCreate() {
		super.onCreate();

		requestQueue = Volley.newRequestQueue(this);

		mContext = this;

		setAppRunningVariable(false);

		// Built once up front so the crash handler only has to wrap it in a PendingIntent; the
		// flags start Splash in a fresh task with the old one cleared.
		relaunchIntent = new Intent(this, Splash.class);

		Utils.speed_arr = new ArrayList<Double>();
		Utils.latlong_arr = new ArrayList<String>();
		Utils.locname_arr = new ArrayList<String>();
		relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable e) {

				// The flag is cleared first because handleUncaughtException ends with System.exit
				// and nothing after it runs.
				updateDowntime();

				handleUncaughtException(thread, e);
			}
		});
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		/* Get the status of the overall trim-memory; react when the level is TRIM_MEMORY_UI_HIDDEN */
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			/* Set background var to true */
			isInBg = true;

			/* Check if this app is running in any way */
			String tempTopTasksName = Utils.getForegroundTaskName(this);
			// A matching foreground task name means the app still counts as open, so the flag is
			// left as it is.
			if(tempTopTasksName.equals(getResources().getString(R.string.app_name))){
				;
			} else {
				/* This app is not running as foreground => we currently are stopped */

				System.out.println("Devon : UptimeTesting : MyApp : onTrimMemory : App closed");
				updateDowntime();
			}
		}
	}

	public void setAppRunningVariable(boolean argAppRunning) {
		mSharedPrefHandler = SharedPrefHandler.getInstance(this);

		SharedPreferences.Editor editor = mSharedPrefHandler.getEditor();

		editor.putBoolean("APP_RUNNING", argAppRunning);

		// commit writes synchronously, so the flag is stored before onCreate goes on.
		editor.commit();
	}

	public void updateDowntime() {
		mSharedPrefHandler = SharedPrefHandler.getInstance(this);

		boolean isAppRunning = mSharedPrefHandler.getAppRunningStatus();

		System.out.println("Devon : UptimeTesting : MyApp : updateDowntime : isAppRunning :"+isAppRunning);

		if(isAppRunning) {
			SharedPreferences.Editor editor = mSharedPrefHandler.getEditor();

			// This runs only when the flag is true, so the expression always writes false.
			editor.putBoolean("APP_RUNNING", (isAppRunning ? false : true));

			editor.commit();
		}
	}
		
	private void handleUncaughtException(Thread thread, Throwable e) {
		StringWriter error = new StringWriter();
		e.printStackTrace(new PrintWriter(error));
		// This escaped text is only printed; insertErrorLog builds its own from the same
		// throwable.
		String errorDesc = DatabaseUtils.sqlEscapeString(error.toString());

		System.out.println("Devon : Uncaught Error : "+errorDesc);

		insertErrorLog(e);

		/* Launch the app again */
		PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0,
				relaunchIntent, PendingIntent.FLAG_ONE_SHOT);

		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// FLAG_ONE_SHOT lets the pending intent fire once; RTC schedules by wall-clock time
		// without waking the device, so the relaunch waits until the device is awake.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + Constants.AUTOLAUNCH_APP_AFTER_CRASH_TIMER, pendingIntent);

		// Exits the process with status 2; the alarm is held by the system, so it still fires
		// afterwards and brings the app back.
		System.exit(2);
	}

	public void insertErrorLog(Throwable argError) {
		mSharedPrefHandler = SharedPrefHandler.getInstance(this);

		db = MyApp.this.openOrCreateDatabase("ErrorDB", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS errors(id INTEGER PRIMARY KEY AUTOINCREMENT, taxi_number VARCHAR, date DATE, time TIME, error_desc TEXT, app_version VARCHAR);");

		Calendar cal = Calendar.getInstance();

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		int day = cal.get(Calendar.DATE);
		// Calendar.MONTH counts from 0, so March, value 2, becomes 3.
		int month = cal.get(Calendar.MONTH)+1;
		int year = cal.get(Calendar.YEAR);

		String sdate = "" + year + "-" + month + "-" + day;
		// Parts aren't zero-padded: a time of 9:05:03 is stored as "9:5:3", and dates get the same
		// unpadded form.
		String stime = "" + hour + ":" + minute + ":" + second;

		String taxiNumber = mSharedPrefHandler.getTaxiNumber();
		String appVersion = mSharedPrefHandler.getAppVersion();

		StringWriter error = new StringWriter();
		argError.printStackTrace(new PrintWriter(error));
		String errorDesc = DatabaseUtils.sqlEscapeString(error.toString());

		// errorDesc already carries its own quotes from sqlEscapeString, so it is spliced in bare;
		// the null id lets AUTOINCREMENT pick it, and the taxi number and version are bound to the
		// two ? marks.
		db.execSQL("INSERT INTO errors values (null,?,'"+sdate+"','"+stime+"',"+errorDesc+",?);",
				new Object[] { taxiNumber, appVersion });

		db.close();
	}

	public RequestQueue getGlobalVolleyQueue() {
		return requestQueue;
	}

	public boolean getIsInBg() {
		return isInBg;
	}

	public void setIsInBg(boolean argIsInBg) {
		this.isInBg = argIsInBg;
	}
}
