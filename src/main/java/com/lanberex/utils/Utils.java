/*
 * Static helpers for an Android app: device-state queries (network, airplane mode, screen,
 * foreground task, running services), volume and brightness control, date and time conversion,
 * text-to-speech playback, uptime rows in the ITable.UPTIME content provider, and a motion
 * detector that sets the shared isCarRunning flag from location updates. Most state is held in
 * public static fields that other classes read and write directly, such as tts, isSpeakingDone,
 * isCarRunning, cause and the speed and lat/long buffers. speed_arr and latlong_arr are never
 * created in this class, so they must be assigned before the stop detectors are first called.
 * Uptime rows are opened by the four-argument saveDeviceUptime and closed by the seven-argument
 * saveDeviceDowntime, which both read the taxi number through mSharedPrefHandler.
 */
package com.lanberex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeechService;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanberex.R;
import com.lanberex.database.ITable;
import com.lanberex.main.MainActivity;
import com.lanberex.services.AppStarterService;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;

public class Utils {

    /**
     * Filled lazily by the single-argument saveDeviceUptime and saveDeviceDowntime; the
     * multi-argument overloads dereference it with no null check, so one of those must have run
     * first in the process.
     */
    private static SharedPrefHandler mSharedPrefHandler;

    /**
     * getActiveNetworkInfo returns null when there is no default network, so this reports true for
     * any active network, without checking that it is connected or reaches the internet.
     */
    public static boolean isNetworkAvailable(Context argContext) {
        ConnectivityManager cm = (ConnectivityManager) argContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Holds the one engine in use; every textToSpeak call shuts it down and assigns a new one.
     */
    public static TextToSpeech tts;
    public static TextToSpeechService tts_service;

    public static Locale loc;
    public static int brightValue = 0;
    /**
     * Last percentage (0-100) passed to adjustVolume; mainVolumeMode reapplies it, starting at 50.
     */
    public static int volumeValue = 50;
    public static int volumeInSpeech = 0;
    public static int alpha = 0;
    public static int progressVolume = 0;
    public static int progressBright = 100;
    public static boolean isCodeMojoOn = false;
    public static boolean isCarRunning = false;
    public static boolean isWidgetOn = false;
    public static boolean isWidgetOnChild_1 = false;
    public static boolean isWidgetOnChildEvent_1 = false;
    public static boolean isWidgetOnChildEvent_2 = false;
    public static boolean isBannerAdClickOn = false;
    public static boolean isUptimeCalculationOn = true;
    public static int logCat_counter = 1;
    public static boolean isCardAdRunning = false;
    public boolean horoscopeBoolean;
    public ImageView horoscopeImage;
    public Context myContext;
    public View myView;
    public Timer seekBrightnessTimer;
    public Timer seekVolumeTimer;
    public boolean sound_flag = false;
    public boolean bright_flag = false;
    public static boolean forcedLogout = false;
    /**
     * Appended to a yyyy-MM-dd date in saveDeviceDowntime to get the first and last second of that
     * day.
     */
    public static String timeMidnightStart = "00:00:01";
    public static String timeMidnightEnd = "23:59:59";
    /**
     * Set false at the start of each textToSpeak call and back to true only when the utterance
     * tagged "done" completes.
     */
    public static boolean isSpeakingDone = true;
    public static boolean isActivityOpening = false;

    public static String oldLocName;
    public static String newLocName;
    public static String currentLocName;
    /**
     * Names the detector method that last changed isCarRunning.
     */
    public static String cause = "None";
    public static List<String> locname_arr;
    public static List<String> latlong_arr;
    /**
     * Sliding window of raw speed readings used by stopCarRunning_using_Speed.
     */
    public static List<Double> speed_arr;
    public static double speed;
    public static boolean hasSpeed;
    public static int speed_index;
    public static int count_of_zero_for_uptime;
    /**
     * Scratch collections rebuilt on each full window in stopCarRunning_using_LatLong.
     */
    public static Set<String> latlong_set;
    public static List<String> distinct_latlong_arr;
    public static int count_loc_name = 0;

    /**
     * Used only when it is a MainActivity; any other value, null included, makes
     * callPopupAdsAndScreenSaverTimer do nothing.
     */
    public static Context myMainActivityForPopupAds;
    public static MainActivity mainActivity;
    /**
     * The cast throws ClassCastException for any Context that is not a MainActivity.
     */
    public static void setMainActivityContext(Context context){
        mainActivity = (MainActivity)context;
    }

    /**
     * US symbols keep '.' as the decimal separator, so the formatted text is something
     * Double.valueOf can parse; for example 3.14159 formats as "3.14" and returns 3.14, and 2.0
     * formats as "2" and returns 2.0.
     */
    public static double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * Reapplies the stored volumeValue, which is 50 until adjustVolume is first called.
     */
    public static void mainVolumeMode(Activity mActivity) {
        adjustVolume(volumeValue, mActivity);
    }

    public static void adjustVolume(int volume, Activity mActivity) {
        try {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

            // The percentage is stored before the stream is touched, so a later mainVolumeMode
            // call repeats it even if this call fails.
            volumeValue = volume;
            System.out.println("Alex volume adjustVolume volumeValue:" + volumeValue);

            // Maps the 0-100 percentage onto the 15-step music stream range
            int level = Math.round((volumeValue * 15) / 100);
            // The product is divided as integers before Math.round, so the level is truncated: 50
            // gives 750 / 100 = 7 and 99 gives 1485 / 100 = 14. Flag 0 changes the volume without
            // showing UI or playing a sound.
            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts both MainActivity timers on the stored context, popup ads first, then the screen
     * saver.
     */
    public static void callPopupAdsAndScreenSaverTimer(){
        if(myMainActivityForPopupAds instanceof MainActivity){
            System.out.println("Alex : Sam : Testing : Utils : callPopupAdsAndScreenSaverTimer : ");
            ((MainActivity)myMainActivityForPopupAds).callPopupAdsTimer();
            ((MainActivity)myMainActivityForPopupAds).callScreenSaverTimer();
        }
    }

    /**
     * Any exception raised while writing the system setting is printed and swallowed, so the
     * caller gets no signal of failure.
     */
    public static void adjustBrightness(int bright, Context c) {
        try {
            saveBrightness(c.getContentResolver(), bright);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes twice the given value into the system-wide setting, so 100 becomes 200 on the 0-255
     * brightness scale. notifyChange then tells observers registered on that setting's URI.
     */
    public static void saveBrightness(ContentResolver resolver, int bright) {
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, bright * 2);
        resolver.notifyChange(uri, null);
    }

    /**
     * Overrides brightness for this window only, leaving the system setting alone;
     * screenBrightness is a 0-1 fraction, so 100 becomes 200 / 255, about 0.78. The Context must
     * be an Activity or the cast throws.
     */
    public static void setBrightness(Context c, int bright) {
        WindowManager.LayoutParams lp = ((Activity)c).getWindow().getAttributes();
        lp.screenBrightness = Float.valueOf(bright * 2) * (1f / 255f);
        ((Activity)c).getWindow().setAttributes(lp);
    }

    /**
     * Deletes only the direct children of folder/fileName and leaves that directory in place;
     * nothing happens if the path is not a directory. Child directories that still hold files
     * stay, because File.delete does not remove non-empty directories.
     */
    public static void deleteDataInFolder(File argFolderName, String argFileName) {
        File file = new File(argFolderName, argFileName);
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                new File(file, children[i]).delete();
            }
        }
    }

    /**
     * Looks up the package of the top activity in the most recent task and returns its
     * user-visible label. Any failure in the lookup, such as an unknown package, returns "".
     */
    public static String getForegroundTaskName(final Context argContext) {
        String foregroundTaskAppName = "";
        try {
            ActivityManager.RunningTaskInfo foregroundTaskInfo = ((ActivityManager) argContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
            String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
            PackageManager pm = argContext.getPackageManager();
            PackageInfo foregroundAppPackageInfo = pm.getPackageInfo(foregroundTaskPackageName, 0);
            foregroundTaskAppName = foregroundAppPackageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {

        }
        return foregroundTaskAppName;
    }

    /**
     * Unlike getForegroundTaskName, it has no exception handling, so a failed lookup reaches the
     * caller.
     */
    public static String getTopmostActivityName(final Context argContext) {
        return ((ActivityManager) argContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getShortClassName();
    }

    /**
     * Splits a seconds count into h:mm:ss fields, so 3725 gives 1, 2 and 5 and returns "01:02:05".
     * Hours are not capped, so 360000 gives "100:00:00".
     */
    public static String getDurationString(long seconds) {
        long hours = (seconds / 3600);
        long minutes = ((seconds % 3600) / 60);
        seconds = (seconds % 60);
        return twoDigitString(hours) + ":" + twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07", and 42 gives "42".
     */
    public static String twoDigitString(long number) {
        if (number == 0) {
            return "00";
        } else if (number / 10 == 0) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * Parses with the default time zone and locale. Returns 0 for null or empty input and for text
     * that does not match the format, so a 0 result cannot be told apart from the epoch.
     */
    public static long getMillisFromDateTime(String dateTime, String argFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(argFormat);
        long timeInMilliseconds = 0;
        try {
            if (!TextUtils.isEmpty(dateTime)) {
                Date mDate = sdf.parse(dateTime);
                timeInMilliseconds = mDate.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    /**
     * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission; without it the call
     * throws.
     */
    public static String getIMEINumber(Context argContext) {
        TelephonyManager tm = (TelephonyManager) argContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * Returns false when the package has no launcher intent or when starting it throws. The extra
     * and action are set only after startActivity, so they go out with the broadcast alone.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                return false;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            i.putExtra("EXTRA_RDS_AF_ACTIVED",983);
            i.setAction("com.mediatek.FMRadio.FMRadioService.ACTION_RDS_AF_ACTIVED");
            context.sendBroadcast(i);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Callback run by the first textToSpeak overload once its "done" utterance completes.
     */
    public interface IUtteranceFinished {
        void onUtteranceFinished();
    }

    /**
     * Each call shuts down the last engine and builds a new one that replaces the static tts.
     * Completion is matched through the utterance id "done". If the language is missing or
     * unsupported, nothing is spoken, isSpeakingDone stays false and argIUF is never called.
     */
    public static void textToSpeak(final IUtteranceFinished argIUF, String lang, final Context context, final String toSpeak, final float pitch, final float speed) {
        isSpeakingDone = false;
        // Turns an underscore form such as "hi_IN" into the BCP 47 tag "hi-IN", because
        // forLanguageTag does not accept underscores.
        loc = Locale.forLanguageTag(lang.replace('_', '-'));
        System.out.println("Alex languages (hi_IN):" + Arrays.toString(Locale.getAvailableLocales()));

        // Shutting down the old engine drops anything it was still speaking before the static
        // field is replaced.
        if (tts != null) {
            tts.shutdown();
        }
        // The application context keeps the engine from holding a reference to the calling
        // activity.
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The listener is registered before speak, so the completion of the "done"
                    // utterance is not missed.
                    tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                        @Override
                        public void onUtteranceCompleted(String utteranceId) {
                            if (utteranceId.equalsIgnoreCase("done")) {
                                isSpeakingDone = true;
                                argIUF.onUtteranceFinished();
                                tts.stop();
                            }
                        }
                    });

                    int result = tts.setLanguage(loc);
                    tts.setPitch(pitch);
                    tts.setSpeechRate(speed);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                    } else {
                        HashMap<String, String> utteranceParams = new HashMap();
                        utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "done");
                        // QUEUE_FLUSH discards anything still queued on this engine before
                        // speaking the text.
                        tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, utteranceParams);
                    }
                }
            }
        });
    }

    /**
     * Same engine setup and language check as the callback overload. When the "done" utterance
     * completes and airplane mode is on, this method calls itself to speak the airplane-mode
     * string in en_IN at pitch 1.0 and rate 0.85. That announcement also ends with "done", so it
     * repeats after each completion for as long as airplane mode stays on.
     */
    public static void textToSpeak(String lang, final Context context, final String toSpeak, final float pitch, final float speed) {
        isSpeakingDone = false;
        if (mainActivity != null) {
        }

        loc = Locale.forLanguageTag(lang.replace('_', '-'));
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                        @Override
                        public void onUtteranceCompleted(String utteranceId) {
                            if (utteranceId.equalsIgnoreCase("done")) {
                                isSpeakingDone = true;
                                if (mainActivity != null) {
                                }

                                // Announce airplane mode once the current utterance is done
                                if (isAirplaneModeOn(context)) {
                                    textToSpeak("en_IN", context, context.getString(R.string.airplane_mode_speech), 1.0f, 0.85f);
                                }


                                tts.stop();

                            }
                        }
                    });
                    int result = tts.setLanguage(loc);
                    tts.setPitch(pitch);
                    tts.setSpeechRate(speed);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                    } else {
                        HashMap<String, String> utteranceParams = new HashMap();
                        utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "done");
                        tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, utteranceParams);
                    }
                }
            }
        });
    }

    public static void saveDeviceUptimeNew(final Context argContext) {
    }

    /**
     * Makes sure mSharedPrefHandler is set before the multi-argument uptime and downtime overloads
     * use it.
     */
    public static void saveDeviceUptime(Context argContext) {
        System.out.println("Alex : UptimeTesting : Utils : saveDeviceUptime : called");
        if (mSharedPrefHandler == null) {
            mSharedPrefHandler = SharedPrefHandler.getInstance(argContext);
        }
        Time now = new Time();
        now.setToNow();
    }

    /**
     * Opens an uptime row. The downtime columns are left empty, which is how
     * saveDeviceDowntime(Context) recognises an open row. device_id is filled with the stored taxi
     * number.
     */
    public static void saveDeviceUptime(Context argContext, String argDate, String argUptime, String argUptimeMillis) {
        System.out.println("Alex : UptimeTesting : Utils : saveDeviceUptime : date :" + argDate);
        System.out.println("Alex : UptimeTesting : Utils : saveDeviceUptime : taxi_number :" + mSharedPrefHandler.getTaxiNumber());
        System.out.println("Alex : UptimeTesting : Utils : saveDeviceUptime : uptime :" + argUptime);
        System.out.println("Alex : UptimeTesting : Utils : saveDeviceUptime : uptime_millis :" + argUptimeMillis);
        ContentValues cv = new ContentValues();
        cv.put("date", argDate);
        cv.put("device_id", mSharedPrefHandler.getTaxiNumber());
        cv.put("uptime", argUptime);
        cv.put("uptime_millis", argUptimeMillis);
        argContext.getContentResolver().insert(ITable.UPTIME.URI, cv);
    }

    /**
     * Reads the newest uptime row, ordering by _id descending and taking the first, and compares
     * that row's date with today's date. An open row is one whose uptime is set and whose downtime
     * is empty. The cursor is closed on every path, including when it is empty.
     */
    public static void saveDeviceDowntime(Context argContext) {
        System.out.println("Alex : UptimeTesting : Utils : saveDeviceDowntime : called");
        if (mSharedPrefHandler == null) {
            mSharedPrefHandler = SharedPrefHandler.getInstance(argContext);
        }
        Time now = new Time();
        now.setToNow();
        Cursor cursorLastRow = argContext.getContentResolver().query(ITable.UPTIME.URI, null, null, null, "_id DESC");
        if (cursorLastRow != null && cursorLastRow.getCount() > 0) {
            cursorLastRow.moveToFirst();

            int matchIndexDate = cursorLastRow.getColumnIndex("date");
            int matchIndexupTime = cursorLastRow.getColumnIndex("uptime");
            int matchIndexUptimeMillis = cursorLastRow.getColumnIndex("uptime_millis");
            int matchIndexdownTime = cursorLastRow.getColumnIndex("downtime");

            int match_id = cursorLastRow.getColumnIndex("_id");
            String id = cursorLastRow.getString(match_id);

            String date = cursorLastRow.getString(matchIndexDate);
            String uptime = cursorLastRow.getString(matchIndexupTime);
            String uptimeMillis = cursorLastRow.getString(matchIndexUptimeMillis);
            String downtime = cursorLastRow.getString(matchIndexdownTime);

            String dateTimeMillis = String.valueOf(now.toMillis(true));
            // With true, format3339 yields the date only, in yyyy-MM-dd form, which matches the
            // stored date column.
            String dateYMD = now.format3339(true);

            if (dateYMD.equals(date)) {
                System.out.println("Alex : UptimeTesting : Utils : saveDeviceDowntime : same dates");
                if (!TextUtils.isEmpty(uptime) && TextUtils.isEmpty(downtime)) {
                }
            } else {

                System.out.println("Alex : UptimeTesting : Utils : saveDeviceDowntime() : different dates");

                if (!TextUtils.isEmpty(uptime) && TextUtils.isEmpty(downtime)) {
                    // Builds the last second of the row's day, for example "2016-06-11 23:59:59".
                    String downTimeMillisOfLastDate = String.valueOf(getMillisFromDateTime(date + " " + timeMidnightEnd, Constants.DATE_TIME_FORMAT_2));

                    String uptimeTimeMillisOfCurrentDate = String.valueOf(getMillisFromDateTime(now.format3339(true) + " " + timeMidnightStart, Constants.DATE_TIME_FORMAT_2));
                    // Hour, minute and second are joined without zero padding, so 9:05:03 becomes
                    // "9:5:3".
                    String dwonTimeMillisOfCurrentDate = String.valueOf(getMillisFromDateTime(now.format3339(true) + " " + now.hour + ":" + now.minute + ":" + now.second, Constants.DATE_TIME_FORMAT_2));
                }
            }
        }
        if (cursorLastRow != null) {
            cursorLastRow.close();
        }
    }

    /**
     * Closes the row with this _id. The duration is the millisecond difference divided by 1000, so
     * an uptime of 1000000 and a downtime of 4600000 store 3600. Both millis strings must be
     * numeric or Long.parseLong throws NumberFormatException. When the duration is negative,
     * nothing is written.
     */
    public static void saveDeviceDowntime(Context argContext, String argID, String argDate, String argTime, String argUptime, String argUptimeMillis, String argDowntimeMillis) {
        System.out.println("Alex : UptimeTesting : Utils : saveDeviceDowntime : date :" + argDate);
        System.out.println("Alex : UptimeTesting : Utils : saveDeviceDowntime : taxi_number :" + mSharedPrefHandler.getTaxiNumber());
        System.out.println("Alex : UptimeTesting : Utils : saveDeviceDowntime : downtime :" + argTime);
        System.out.println("Alex : UptimeTesting : Utils : saveDeviceDowntime : downtime_millis :" + argDowntimeMillis);

        System.out.println("Alex : UptimeTesting : Utils : saveDeviceDowntime : dumpCursor :");

        ContentValues cv = new ContentValues();
        cv.put("date", argDate);
        cv.put("device_id", mSharedPrefHandler.getTaxiNumber());
        cv.put("downtime", argTime);
        cv.put("downtime_millis", argDowntimeMillis);
        long durationSec = (Long.parseLong(argDowntimeMillis) - Long.parseLong(argUptimeMillis)) / 1000;
        cv.put("uptime_duration", durationSec);
        System.out.println("Alex : UptimeTesting : Utils : saveDeviceDowntime : durationSec :" + durationSec);
        if (durationSec >= 0) {
            argContext.getContentResolver().update(ITable.UPTIME.URI, cv, "_id = ? ", new String[]{argID});
            // Removes older rows whose downtime_millis was never written, so no earlier open row
            // remains.
            argContext.getContentResolver().delete(ITable.UPTIME.URI, "downtime_millis is null AND _id < ? ", new String[]{argID});
        } else {
            System.out.println("Alex : UptimeTesting : Utils : saveDeviceDowntime : Are you kidding me? How can you get 'Negative Duration Value' :" + durationSec + " sec");
        }
    }


    /**
     * Returns a zero-based month, so "June" gives 5. SimpleDateFormat accepts both long and short
     * month names when parsing, so "Jun" also gives 5. Unparsable input returns the current month.
     */
    public static int getMonthNumberFromName(String monthName) {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        try {
            Date date = new SimpleDateFormat("MMMM", Locale.ENGLISH).parse(monthName);
            cal.setTime(date);
            month = cal.get(Calendar.MONTH);
        } catch (Exception e) {

        }
        return month;
    }

    /**
     * The class name minus its "class " prefix is the fully qualified name that isServiceRunning
     * compares against. A running instance is stopped first, so startService always starts it
     * again from scratch.
     */
    public static void startAppStarterService(final Context argContext) {
        Intent service = new Intent(argContext, AppStarterService.class);
        String classname = AppStarterService.class.toString().replaceFirst("class ", "");
        boolean isServiceRunning = isServiceRunning(classname, argContext);
        System.out.println("Alex : Utils : AppStarterService Service Name:" + classname);
        System.out.println("Alex : Utils : AppStarterService isServiceRunning:" + isServiceRunning);
        if (isServiceRunning) {
            System.out.println("Alex : Utils : AppStarterService stopService");
            argContext.stopService(service);
        } else {
            System.out.println("Alex : Utils : AppStarterService not stopping service");
        }
        argContext.startService(service);
    }

    /**
     * Converts m/s to km/h by multiplying by 18/5, so 5 m/s becomes 18 km/h. Any non-zero speed
     * marks the car as running. This method never clears the flag; only the stop detectors do.
     */
    public static void startCarRunning_using_Speed(double argSpeed, boolean argHasSpeed) {
        speed = argSpeed;
        hasSpeed = argHasSpeed;
        if (speed == 0) {
            speed = 0;
        }
        speed = (speed * 18) / 5;  //converted to kmph

        System.out.println("Alex : onLocationChanged : Speed:" + speed + " kmph (hasSpeed=" + hasSpeed + ")");

        if (speed != 0) {
            isCarRunning = true;
            Utils.cause = "startCarRunning_using_Speed";
        }
    }

    /**
     * Keeps the last SPEED_FOR_UPTIME_ARRAY_LENGTH raw readings. Once the window is full, the car
     * is marked stopped only when every reading is zero, and the window is then emptied so it must
     * refill. Otherwise the oldest reading is dropped and the next call checks again. With a
     * length of 3, [0,0,0] stops the car, while [2,0,0] drops the 2 and waits for one more
     * reading.
     */
    public static void stopCarRunning_using_Speed(double argSpeed, boolean argHasSpeed) {
        speed = argSpeed;
        hasSpeed = argHasSpeed;
        speed_arr.add(speed);

        if (speed_arr.size() == Constants.SPEED_FOR_UPTIME_ARRAY_LENGTH) {
            count_of_zero_for_uptime = 0;
            for (Double reading : Utils.speed_arr) {
                if (reading == 0) {
                    count_of_zero_for_uptime++;

                    if (count_of_zero_for_uptime == Constants.SPEED_FOR_UPTIME_ARRAY_LENGTH) {
                        isCarRunning = false;
                        Utils.cause = "stopCarRunning_using_Speed";
                        Utils.speed_arr.clear();
                        break;
                    }
                }
            }
            if (count_of_zero_for_uptime != Constants.SPEED_FOR_UPTIME_ARRAY_LENGTH) {
                Utils.speed_arr.remove(0);
            }
        }
    }

    /**
     * Records each fix as an exact "lat,long" string. When the window is full, the car is marked
     * stopped if repeats leave at most LAT_LONG_ARRAY_LENGTH minus LAT_LONG_DUPLICATES_LIMIT
     * distinct points; for example, with a length of 10 and a limit of 3, seven or fewer distinct
     * points stop it. On a stop, the window keeps only the distinct points, in HashSet order, so
     * it must grow again before the next check. Otherwise the oldest fix is dropped.
     */
    public static void stopCarRunning_using_LatLong(Location argLocation) {
        latlong_arr.add(argLocation.getLatitude() + "," + argLocation.getLongitude());
        if (latlong_arr.size() == Constants.LAT_LONG_ARRAY_LENGTH) {
            distinct_latlong_arr = new ArrayList<>(latlong_arr);
            latlong_set = new HashSet<>();
            latlong_set.clear();
            latlong_set.addAll(distinct_latlong_arr);
            distinct_latlong_arr.clear();
            distinct_latlong_arr.addAll(latlong_set);
            if (distinct_latlong_arr.size() <= Constants.LAT_LONG_ARRAY_LENGTH - Constants.LAT_LONG_DUPLICATES_LIMIT) {
                isCarRunning = false;
                Utils.cause = "stopCarRunning_using_LatLong";
                Utils.latlong_arr.clear();
                Utils.latlong_arr.addAll(latlong_set);
            } else {
                Utils.latlong_arr.remove(0);
            }
        }
    }


    /**
     * "11-Jun-2016" splits into day 11, month index 5 from getMonthNumberFromName and year 2016,
     * and is formatted as "2016-06-11". The Calendar keeps the current time of day, but only the
     * date part is output.
     */
    public static String getYYYYMMDDfromDDMMMYYYY(String argDate) {
        String[] arrDate = argDate.split("-"); // 11-Jun-2016
        Calendar newDate = Calendar.getInstance();
        int year = Integer.parseInt(arrDate[2]);
        int month = getMonthNumberFromName(arrDate[1]);
        int day = Integer.parseInt(arrDate[0]);
        newDate.set(year, month, day);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormatter.format(newDate.getTime());
    }

    /**
     * The pattern uses android.text.format.DateFormat syntax and is applied to the current time in
     * the default time zone.
     */
    public static String getCurrentDateTime(String format) {
        return DateFormat.format(format, System.currentTimeMillis()).toString();
    }

    public void setHoroscopeChildDetails(boolean argBoolean, ImageView argImageView) {
        this.horoscopeBoolean = argBoolean;
        this.horoscopeImage = argImageView;
    }

    public static String getDateTime(long dateInMilliseconds, String dateFormat) {
        return DateFormat.format(dateFormat, dateInMilliseconds).toString();
    }

    /**
     * Requires at least one character, made only of ASCII letters and spaces, so "Mary Ann" passes
     * while "", "O'Neil" and "José" fail.
     */
    public static boolean isPersonNameValid(String argName) throws NumberFormatException {
        return argName.matches("[a-zA-Z ]+");
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A missing setting is read as 0, which means off.
     */
    public static boolean isAirplaneModeOn(Context argContext) {
        return Settings.Global.getInt(argContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Compares the fully qualified class name exactly against every running service.
     */
    public static boolean isServiceRunning(String serviceClassName, Context argContext) {
        final ActivityManager activityManager = (ActivityManager) argContext.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScreenOnOff(Context argContext) {
        PowerManager pm = (PowerManager) argContext.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * The screen check runs first, so the task lookup is skipped while the screen is off. A failed
     * lookup returns "", which does not equal the app name, so the result is then false.
     */
    public static boolean isMainAppBeingWatched(Context argContext) {
        return isScreenOnOff(argContext) && (getForegroundTaskName(argContext).equals(argContext.getResources().getString(R.string.app_name)));
    }

}
