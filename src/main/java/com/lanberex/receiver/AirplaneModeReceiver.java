/*
 * Forwards airplane mode change broadcasts to a single listener that shows or hides an alert. Both
 * the receiver instance and the listener live in static fields, so calling getInstance with a new
 * listener redirects every later broadcast to it. onReceive logs the extras, reads the boolean
 * "state" extra, and calls showAirplaneAlert when it is true and hideAirPlaneAlert otherwise.
 */
package com.lanberex.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanberex.fragment.YoutubeVideoActivity;
import com.lanberex.main.MainActivity;
import com.lanberex.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class AirplaneModeReceiver extends BroadcastReceiver {

    public static int SHOW_ALERT = 100;
    public static int HIDE_ALERT = 101;

    private static AirplaneModeReceiver mAirplaneModeReceiver;
    private static IAirplaneModeAlert mContext;
    private Timer mTimer;
    private TimerTask mTimerTask;

    private AirplaneModeReceiver(IAirplaneModeAlert argContext) {
        mContext = argContext;
    }

    /**
     * The first call builds the instance. Later calls keep that instance and only swap in the new
     * listener.
     */
    public static AirplaneModeReceiver getInstance(IAirplaneModeAlert argContext) {
        if (mAirplaneModeReceiver == null)
            mAirplaneModeReceiver = new AirplaneModeReceiver(argContext);
        else
            mContext = argContext;

        return mAirplaneModeReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("VAIBHAV IN AEROPLANE MODE RECEIVER onReceive() 1 : " + isAirplaneModeOn());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);

                System.out.println("VAIBHAV IN AEROPLANE MODE RECEIVER onReceive() 2 : " + key + " : "
                        + value.toString() + " : " + value.getClass().getName());

            }
        }

        // Bundle.getBoolean returns false for a missing key, so a broadcast without "state" hides
        // the alert.
        Boolean BState = bundle.getBoolean("state");

        System.out.println("VAIBHAV IN AEROPLANE MODE RECEIVER onReceive() 2 : " + BState);
        boolean bState = BState;
        System.out.println("VAIBHAV IN AEROPLANE MODE RECEIVER onReceive() 3 : " + bState);

        // airplane mode is ON
        if (bState) {
            showAirplaneAlert();
        } else {
            hideAirPlaneAlert();
        }
    }

    /**
     * this method is used to check airplane mode is set on device or off
     *
     * @return true if airplane mode is on
     */
    private boolean isAirplaneModeOn() {
        // Each branch yields the listener itself as a Context, and a listener that is not an
        // Activity makes the final cast throw. The result only feeds the log line in onReceive.
        Context context;
        if (mContext instanceof MainActivity) {
            context = (MainActivity) mContext;
        } else if (mContext instanceof YoutubeVideoActivity) {
            context = (YoutubeVideoActivity) mContext;
        } else {
            context = (Activity) mContext;
        }
        return Utils.isAirplaneModeOn(context);
    }

    public void showAirplaneAlert() {
        System.out.println("VAIBHAV IN AEROPLANE MODE RECEIVER showAirplaneAlert() : " + mContext);
        mContext.showAirplaneAlert();
    }

    public void hideAirPlaneAlert() {
        mContext.hideAirPlaneAlert();
    }

    public interface IAirplaneModeAlert {
        void showAirplaneAlert();

        void hideAirPlaneAlert();
    }
}
