/*
 * Greets the passenger by name, or as Guest when not logged in. After
 * Constants.WELCOME_FRAGMENT_TIMER milliseconds it hands control back to MainActivity, which
 * removes this fragment and starts the ad player. One Timer field holds the pending hand-over, and
 * stopWelcomeFragmentTimer cancels and clears it. Every start here follows a stop or a null check,
 * so at most one hand-over is pending. The task runs on the Timer's own background thread, not the
 * UI thread.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.SharedPrefHandler;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeFragment extends Fragment {

    MainActivity mMainActivity;
    TextView passenger_name;
    SharedPrefHandler mSharedPrefHandler;
    SharedPreferences mSharedPreferences;
    Timer timerWelcomeFragment;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            // When the host is not a MainActivity, mMainActivity stays null, and onCreateView and
            // the timer task would fail.
            mMainActivity = (MainActivity) activity;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_welcome_fragment, container, false);
        mSharedPrefHandler = SharedPrefHandler.getInstance(mMainActivity);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mMainActivity);

        passenger_name = (TextView) view.findViewById(R.id.passenger_name);
        // The login flag is compared case-insensitively with yes; a missing flag defaults to an
        // empty string and gives Guest. The stored name is shown in upper case, and a missing name
        // shows as empty text.
        if(mSharedPreferences.getString(Constants.ISLOGIN,"").equalsIgnoreCase("yes")) {
            passenger_name.setText(mSharedPreferences.getString("passenger_name", "").toString().toUpperCase());
        } else {
            passenger_name.setText("Guest");
        }

        // Stopping first keeps a recreated view from leaving an earlier timer running alongside
        // the new one.
        stopWelcomeFragmentTimer();
        startWelcomeFragmentTimer();

        return view;
    }

    public  void startWelcomeFragmentTimer() {
        timerWelcomeFragment = new Timer();
        timerWelcomeFragment.schedule(new TimerTask() {
            @Override
            public void run() {
                // Clearing mWelcomeFragment after removal is what tells onResume not to schedule
                // the hand-over again.
                mMainActivity.removeWelcomeFragment();
                mMainActivity.mWelcomeFragment = null;
                System.out.println("Morgan : Welcome : startWelcomeFragmentTimer : startAdPlayer");
                mMainActivity.startAdPlayer();
                // Cancelling from inside its own task is allowed, and it lets the Timer thread end
                // once the task returns.
                stopWelcomeFragmentTimer();
            }
        }, Constants.WELCOME_FRAGMENT_TIMER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void stopWelcomeFragmentTimer() {
        if(timerWelcomeFragment!=null) {
            timerWelcomeFragment.cancel();
            timerWelcomeFragment = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hand-over dropped on pause is scheduled again; the one onCreateView started stays,
        // and a hand-over that has run (mWelcomeFragment cleared) is not repeated.
        if (timerWelcomeFragment == null && mMainActivity.mWelcomeFragment == this) {
            startWelcomeFragmentTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending hand-over is dropped on pause; onResume schedules it again.
        stopWelcomeFragmentTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending hand-over so it cannot fire after the fragment is destroyed.
        stopWelcomeFragmentTimer();
        System.gc();
    }
}
