package com.lanberex;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.lanberex.main.MainActivity;
import com.lanberex.main.MyApp;
import com.lanberex.ui.LoginActivity;
import com.lanberex.ui.PopUpAdsActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.device.Device;
import stubs.server.StandInServer;

/** The way to the main screen that the ad-click, popup and screen-saver tests share. */
final class MainScreen {

    static final String NUMBER = "9876543210";

    private static int logMark;
    private static final List<String> ANSWERED = Collections.synchronizedList(new ArrayList<>());

    private MainScreen() {
    }

    /** The device starts; the server's log is read from here on. */
    static void start() {
        Device.start();
        logMark = StandInServer.requests().size();
        listen();
    }

    /** Whether the server got a request holding this text since start(). */
    static boolean requested(String part) {
        List<String> log = StandInServer.requests();
        return log.subList(logMark, log.size()).stream().anyMatch(l -> l.contains(part));
    }

    /**
     * From here on (after Device.start), the requests whose answers the app has had are noted. The
     * server logs a request before its answer goes out: what the app does with the answer comes later.
     */
    static void listen() {
        ANSWERED.clear();
        ((MyApp) RuntimeEnvironment.getApplication()).getGlobalVolleyQueue().addRequestFinishedListener(r -> ANSWERED.add(r.getUrl()));
    }

    /** Whether the app has had the answer to a request holding this text (its listener has run). */
    static boolean answered(String part) {
        synchronized (ANSWERED) {
            return ANSWERED.stream().anyMatch(u -> u.contains(part));
        }
    }

    /** The passenger logs in on the login screen; the main screen comes up. */
    static MainActivity open() {
        Device.launch(LoginActivity.class);
        Device.type((EditText) Device.top().findViewById(R.id.login_mobile_number), NUMBER);
        Device.tap(Device.top().findViewById(R.id.login_btn));
        assertTrue(Device.runUntil(() -> Device.top() instanceof MainActivity, 20_000));
        return (MainActivity) Device.top();
    }

    /** A fix at Kothrud, Pune (speed in m/s, below 0 for none). */
    static void atKothrud(float speed) {
        Device.location(18.5074, 73.8077, "Kothrud", "Pune", "Pune", "Maharashtra", "India", "Karve Road, Kothrud, Pune", speed);
    }

    /** The main screen's fragment of this type, or null. */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Ends the test's screens from the top, so that their timers don't reach the next test (the
     * popup screen stops its own).
     */
    static void close() {
        for (int i = 0; i < 10 && Device.top() != null; i++) {
            Activity top = Device.top();
            if (top instanceof PopUpAdsActivity) {
                ((PopUpAdsActivity) top).finishPopUpAdsActivity();
            } else {
                top.finish();
            }
            Device.run(100);
        }
    }
}
