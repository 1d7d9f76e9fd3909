package com.lanberex;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanberex.main.MainActivity;
import com.lanberex.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.device.Device;

/** What the ad tests do on the main screen: places to be at, the tables and the ad frames. */
final class HomeScreen {

    static final String[] KOTHRUD = {"18.5074", "73.8077", "Kothrud", "Pune", "Pune", "Maharashtra", "India", "Karve Road, Kothrud, Pune"};
    static final String[] SHIVAJINAGAR = {"18.5308", "73.8475", "Shivajinagar", "Pune", "Pune", "Maharashtra", "India", "FC Road, Shivajinagar, Pune"};
    static final String[] ANDHERI = {"19.1136", "72.8697", "Andheri", "Mumbai", "Mumbai Suburban", "Maharashtra", "India", "Link Road, Andheri, Mumbai"};
    static final String[] DELHI = {"28.6315", "77.2167", "Connaught Place", "New Delhi", "New Delhi", "Delhi", "India", "Janpath, New Delhi"};

    private HomeScreen() {
    }

    /**
     * The device, with the app's short timers (debug settings, a 1 s welcome and bundled banner, 1 s videos);
     * the popup screen, due 30 s after the main screen came, stays away (a slow run takes that long).
     */
    static void start() {
        Device.start();
        Constants.TABLET_MODE = "debug";
        Constants.POPUP_ADS_TIMER_NEW = 600_000;
        Constants.WELCOME_FRAGMENT_TIMER = 1000;
        Constants.AD_MOB_NATIVE_ADS_TIMER = 1000;
        Device.videoMillis = 1000;
        FirebaseAnalytics.EVENTS.clear();
    }

    /** The parameters of the analytics events of this name, in order. */
    static List<Bundle> events(String name) {
        List<Bundle> found = new ArrayList<>();
        synchronized (FirebaseAnalytics.EVENTS) {
            for (Pair<String, Bundle> e : FirebaseAnalytics.EVENTS) {
                if (e.first.equals(name)) {
                    found.add(e.second);
                }
            }
        }
        return found;
    }

    /** The main screen, up from a launch, and the taxi at the place. */
    static MainActivity openAt(String[] place) {
        MainActivity main = Device.launch(MainActivity.class);
        at(place);
        return main;
    }

    static void at(String[] place) {
        Device.location(Double.parseDouble(place[0]), Double.parseDouble(place[1]), place[2], place[3], place[4], place[5], place[6], place[7]);
    }

    /** One column of a table, row by row. */
    static List<String> column(Uri table, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = Device.top().getContentResolver().query(table, new String[]{column}, null, null, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    /** The value of a column in the row of this ad. */
    static String value(Uri table, String adId, String column) {
        try (Cursor c = Device.top().getContentResolver().query(table, new String[]{column}, "ad_id = ?", new String[]{adId}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static File movies(String name) {
        return new File(Device.top().getExternalFilesDir(Environment.DIRECTORY_MOVIES), name);
    }

    private static List<Fragment> in(int frame) {
        List<Fragment> found = new ArrayList<>();
        Activity top = Device.top();
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (f.getId() == frame && f.isAdded() && !f.isRemoving()) {
                    found.add(f);
                }
            }
        }
        return found;
    }

    /** The fragment on top in this frame of the screen on top, or null. */
    static Fragment shown(int frame) {
        List<Fragment> found = in(frame);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The fragment of this type in this frame, or null. */
    static <T extends Fragment> T find(int frame, Class<T> type) {
        for (Fragment f : in(frame)) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Whether the frame shows a fragment of this type whose argument has this value. */
    static boolean shows(int frame, Class<? extends Fragment> type, String key, String value) {
        for (Fragment f : in(frame)) {
            if (type.isInstance(f) && value.equals(f.getArguments().getString(key))) {
                return true;
            }
        }
        return false;
    }
}
