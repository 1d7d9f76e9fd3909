/*
 * On the shutdown broadcast, marks the user as logged out and the app as stopped in shared
 * preferences, so LAST_ACTIVITY points at the login screen. It also offers logoutAfterShutdown,
 * which ends a login session and reports it to the server over Volley; onReceive does not call it.
 * That path depends on fields set elsewhere in this class: mContext and mRequestQueue come from
 * onReceive, while logoutAfterShutdown sets mSharedPreferences and mEditorR before
 * calculateLoginSession reads them. Two stores are in play: the one behind SharedPrefHandler, and
 * the default SharedPreferences, which holds sessionStart, usertype and passenger_number.
 */
package com.lanberex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanberex.R;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShutDownReceiver extends BroadcastReceiver {
    SharedPrefHandler mSharedPrefHandler;
    Context mContext;
    SharedPreferences mSharedPreferences;
    /**
     * mEditor writes through SharedPrefHandler, while mEditorR writes to the default
     * SharedPreferences.
     */
    SharedPreferences.Editor mEditor, mEditorR;
    private RequestQueue mRequestQueue;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        // A new Volley queue is created on each broadcast, and both server calls add their
        // requests to it. Without it, their add calls would throw inside their try blocks and the
        // requests would be dropped.
        mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        System.out.println("Pranit : UptimeTesting : ShutDownReceiver :");
        mSharedPrefHandler = SharedPrefHandler.getInstance(context);
        SharedPreferences.Editor editor = mSharedPrefHandler.getEditor();
        // These two values are committed together, synchronously, before the running flag is
        // touched.
        editor.putString("LAST_ACTIVITY", "login_activity");
        editor.putString(Constants.ISLOGIN, "no");
        editor.commit();

        updateDowntime();
    }


    public void updateDowntime() {
        mSharedPrefHandler = SharedPrefHandler.getInstance(mContext);
        boolean isAppRunning = mSharedPrefHandler.getAppRunningStatus();
        System.out.println("Pranit : UptimeTesting : ShutDownReceiver : updateDowntime : isAppRunning :" + isAppRunning);
        if (isAppRunning) {
            SharedPreferences.Editor editor = mSharedPrefHandler.getEditor();
            // Inside this branch the expression is always false, so the flag is cleared. When the
            // flag is already false, nothing is written.
            editor.putBoolean("APP_RUNNING", (isAppRunning) ? false : true);
            editor.commit();
        }
    }


    public void logoutAfterShutdown(Context argContext) {

        System.out.println("Rahul : ShutDownReceiver : logoutAfterShutdown : 1 ");
        long session_duration = 0;
        String mobile_number = "guest";
        mSharedPrefHandler = SharedPrefHandler.getInstance(argContext);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(argContext);
        mEditor = mSharedPrefHandler.getEditor();
        mEditorR = mSharedPreferences.edit();
        // sessionStart is read here, before calculateLoginSession resets it to 0, so
        // updateLoginBook still gets the real start time.
        long sessionStart = mSharedPreferences.getLong("sessionStart", 0);

        // A guest user or an empty passenger number keeps mobile_number as "guest" and
        // session_duration at 0, and skips the session update. The login book below is still sent
        // with those values.
        if (mSharedPreferences.getString("usertype", "").toString().equalsIgnoreCase("guestlogin")
                || mSharedPreferences.getString("passenger_number", "").toString().equalsIgnoreCase("")) {
            System.out.println("Rahul : ShutDownReceiver : logoutAfterShutdown : 2 ");
            // guest login or no passenger number, so don't update session duration
        } else {

            System.out.println("Rahul : ShutDownReceiver : logoutAfterShutdown : 3 ");
            mobile_number = mSharedPreferences.getString("passenger_number", "");

            String last_login = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
            System.out.println("Rahul : ShutDownReceiver : logoutConfiration : last_login " + last_login);

            session_duration = calculateLoginSession();
            updateLoginSession(mobile_number, session_duration, last_login);
        }

        // The login book is sent only in the "default" and "debug" tablet modes.
        if (Constants.TABLET_MODE.equals("default")
                || Constants.TABLET_MODE.equals("debug")) {
            System.out.println("Rahul : ShutDownReceiver : logoutAfterShutdown : 4 ");
            // update to server
            updateLoginBook(mobile_number, session_duration, sessionStart);
        }
    }


    /**
     * Needs mSharedPreferences and mEditorR, which only logoutAfterShutdown sets, so calling it
     * first on a fresh receiver throws. Example: a sessionStart of 1,000,000 and a current time of
     * 1,090,500 give 90,500 ms, truncated to 90 seconds. If sessionStart was never stored, the
     * default 0 makes the result the whole epoch time in seconds.
     */
    public long calculateLoginSession() {

        long sessionStart = mSharedPreferences.getLong("sessionStart", 0);
        long stopLoginSession = System.currentTimeMillis();
        System.out.println("Rahul : MainActivity : session : calculateLoginSession :stopLoginSession : " + stopLoginSession);
        long total_session = stopLoginSession - sessionStart;
        System.out.println("Rahul : MainActivity : session : calculateLoginSession :total_session 1: " + total_session);
        total_session = TimeUnit.MILLISECONDS.toSeconds(total_session);
        System.out.println("Rahul : MainActivity : session : calculateLoginSession :total_session 2: " + total_session);

        // Zeroing sessionStart marks the session as ended, and apply writes it asynchronously.
        mEditorR.putLong("sessionStart", 0);
        mEditorR.apply();

        return total_session;
    }


    public void updateLoginSession(String mobile_number, long session_duration, String last_login) {

        // With no network the request is skipped, and nothing retries it.
        if (Utils.isNetworkAvailable(mContext)) {
            try {

                String last_online = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
                String query = "http://ice.media.example/appv2/update_logout_session_duration.php?" +
                        "passenger_number=" + mobile_number +
                        "&session_duration=" + session_duration +
                        "&last_online=" + last_login;

                // Only spaces are escaped, as %20, such as those in the date-time value. Other
                // characters in the parameters go into the URL as they are.
                query = query.replaceAll(" ", "%20");

                System.out.println("Rahul IN MAIN ACTIVITY updateLoginSession() query : " + query);
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        query, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("LoginActivity", response.toString());
                                System.out.println("Rahul : updateLoginSession : response : " + response.toString());
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("LoginActivity", "Error: " + error.getMessage());
                    }
                });

                // Adding request to request queue
                mRequestQueue.add(jsonObjReq);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Sends one login book entry as a GET request: mobile number, taxi number, a login time
     * formatted from argSessionStart, the current time as logout time, the duration, the app
     * version, and empty rating and comments. Any exception while building it, such as from a null
     * taxi number or app version, drops the request silently.
     */
    public void updateLoginBook(String argMobileNumber, long argSessionDuration, long argSessionStart) {

        if (Utils.isNetworkAvailable(mContext)) {
            try {
                mSharedPrefHandler = SharedPrefHandler.getInstance(mContext);
                String taxi_number = mSharedPrefHandler.getTaxiNumber().toString();
                String mobile_number = argMobileNumber;
                String login_time = Utils.getDateTime(argSessionStart,
                        Constants.DATE_TIME_FORMAT_2);
                String logout_time = Utils.getCurrentDateTime(
                        Constants.DATE_TIME_FORMAT_2);
                long session_duration = argSessionDuration;

                String app_version = mSharedPrefHandler.getAppVersion().toString();

                String strURL = Defines.UPDATE_LOGIN_BOOK +
                        "mobile_number=" + mobile_number +
                        "&taxi_number=" + taxi_number +
                        "&login_time=" + login_time +
                        "&logout_time=" + logout_time +
                        "&session_duration=" + session_duration +
                        "&app_version=" + app_version +
                        "&rating=" + "" +
                        "&comments=" + "";

                strURL = strURL.replaceAll(" ", "%20");
                System.out.println("Pranit : updateLoginBook : url : " + strURL);
                JsonArrayRequest req = new JsonArrayRequest(strURL,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                try {
                                    if (response.equals(mContext.getResources().getString(R.string.success))) {

                                    } else if (!response.equals("Fail")) {

                                    } else {

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("LoginActivity", "Error: " + error.getMessage());
                    }
                });

                //Adding request to request queue
                mRequestQueue.add(req);
            } catch (Exception ex) {

            }
        }
    }

}
