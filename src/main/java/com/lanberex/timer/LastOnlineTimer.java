/*
 * Periodically reports this device's last-online status to the server. A single instance is
 * created through getInstance, whose constructor starts a Timer that calls sendLastOnlineTime at
 * the Constants.LAST_ONLINE_TIMER interval. Each send builds a query string from shared
 * preferences, device data and the MainActivity held in the static context, then queues a GET
 * request on the application's Volley queue. A successful response restarts the timer so that any
 * new interval takes effect.
 */
package com.lanberex.timer;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.lanberex.main.MyApp;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class LastOnlineTimer {

    /**
     * Static and overwritten by every getInstance call, so requests use the most recently supplied
     * context.
     */
    private static Context mContext;
    private Timer timer;
    private TimerTask timerTask;
    private static LastOnlineTimer mLastOnlineTimer = null;

    private LastOnlineTimer() {
        startTimer();
    }

    /**
     * The first call constructs the instance, which starts the timer at once; later calls only
     * swap the context.
     */
    public static LastOnlineTimer getInstance(Context argContext) {

        if (mLastOnlineTimer == null) {
            mLastOnlineTimer = new LastOnlineTimer();
        }

        mContext = argContext;

        return mLastOnlineTimer;

    }

    public void startTimer() {

        // When the current and new intervals match, a timer is created only if none is running, so
        // repeated calls do not stack timers.
        if (Constants.LAST_ONLINE_TIMER == Constants.LAST_ONLINE_TIMER_NEW) {

            if (timer == null) {

                timer = new Timer();
                // Runs first after one interval and then once per interval, e.g. a 60000 ms value
                // gives a send every minute, the first after a minute.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        System.out.println("KESTREL IN LAST ONLINE TIMER startTimer() run() : ");
                        sendLastOnlineTime();


                    }
                }, Constants.LAST_ONLINE_TIMER, Constants.LAST_ONLINE_TIMER);

            }

        } else {

            // Interval changed: restart with the new interval
            Constants.LAST_ONLINE_TIMER = Constants.LAST_ONLINE_TIMER_NEW;
            // The interval was just synced, so the recursive call takes the first branch and
            // schedules a fresh timer with the new value.
            stopTimer();
            startTimer();

        }

    }

    /**
     * Builds a task that sends the status and keeps it in timerTask, where stopTimer cancels it.
     */
    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            @Override
            public void run() {

                System.out.println("KESTREL IN LAST ONLINE TIMER initializeTimerTask() : ");
                sendLastOnlineTime();

            }
        };
    }

    public void sendLastOnlineTime() {

        System.out.println("KESTREL IN LAST ONLINE TIME sendLastOnlineTime() 1 : " + mContext);

        if (Utils.isNetworkAvailable(mContext)) {

            try {

                System.out.println("KESTREL IN LAST ONLINE TIME sendLastOnlineTime() 2 : ");

                SharedPrefHandler mSharedPrefHandler = SharedPrefHandler.getInstance(mContext);
                System.out.println("KESTREL IN LAST ONLINE TIME sendLastOnlineTime() 3 : " + mSharedPrefHandler.getTaxiNumber());
                System.out.println("KESTREL IN LAST ONLINE TIME sendLastOnlineTime() 3 : " + Utils.getIMEINumber(mContext));
                System.out.println("KESTREL IN LAST ONLINE TIME sendLastOnlineTime() 3 : " + Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2));

                // Requires mContext to be a MainActivity; a failed cast or any other exception
                // here lands in the empty catch below and nothing is sent. Each value is
                // URL-encoded before joining.
                String queryParam = "taxi_number=" + URLEncoder.encode(mSharedPrefHandler.getTaxiNumber()) + "&imei_number=" + URLEncoder.encode(Utils.getIMEINumber(mContext)) + "&last_online_date_time=" + URLEncoder.encode(Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2)) + "&location=" + URLEncoder.encode(((MainActivity) mContext).getCurrentAddress()) + "&speed=" + URLEncoder.encode(((MainActivity) mContext).getSpeed()) + "&battery=" + URLEncoder.encode(((MainActivity) mContext).getBatteryLevel() + "\n");
                System.out.println("KESTREL IN LAST ONLINE TIME sendLastOnlineTime() 6 : " + queryParam);

                StringRequest obreq = new StringRequest(Defines.LAST_ONLINE_TIME + queryParam, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            System.out.println("KESTREL IN LAST ONLINE TIME sendLastOnlineTime() onResponse() : " + response);

                            // Any string response, matched or not, leads to the timer restart
                            // below; an exception thrown here is swallowed.
                            if (response.equals(mContext.getResources().getString(R.string.success))) {

                            } else if (response.equals(mContext.getResources().getString(R.string.failure))) {


                            } else {

                            }

                            // Cancelling and rescheduling after each response picks up a changed
                            // interval and restarts the countdown from now.
                            stopTimer();
                            startTimer();

                        } catch (Exception e) {

                        }

                    }

                }, new com.android.volley.Response.ErrorListener() {

                    // On a network error the request is only logged; the existing timer keeps its
                    // schedule and retries at the next tick.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error");
                        error.printStackTrace();
                    }

                });

                ((MyApp) mContext.getApplicationContext()).getGlobalVolleyQueue().add(obreq);


            } catch (Exception e) {
            }

        }

    }

    /**
     * Nulling the fields lets startTimer's null check create a new timer afterwards.
     */
    public void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }

}
