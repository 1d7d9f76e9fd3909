// Stands in for the tablet the app runs on, where Robolectric has no device: the screen, battery and
// phone id, the activity stack and running services (Robolectric records startActivity/startService
// but starts nothing), the foreground task, alarms, the GPS fix and its address, videos that end, the
// text-to-speech engine (an Indian English voice), the back key and the system's broadcasts.
//
// Use, in a Robolectric test (the start command does the same):
//   Device.start();                                 // stand-in server, device state, app statics reset
//   Device.launch(Splash.class);                    // or any activity; what it starts comes up in turn
//   Device.runUntil(() -> Device.top() instanceof LoginActivity, 15_000);
//   Device.type((EditText) Device.top().findViewById(R.id.login_mobile_number), "9876543210");
//   Device.tap(Device.top().findViewById(R.id.login_btn));
//   Device.runUntil(() -> Device.top() instanceof MainActivity, 10_000);
//   Device.location(18.5074, 73.8077, "Kothrud", "Pune", "Pune", "Maharashtra", "India", "Karve Road, Kothrud, Pune");
//   Device.run(10_000);                             // the main looper idled in real time
//   Device.airplaneMode(true);                      // or Device.broadcast(new Intent(Intent.ACTION_SHUTDOWN)), Device.back()
// Device.videoMillis is how long a started VideoView plays; Device.screens = true saves a PNG of
// each new screen under target/screens (Device.png() saves one now).
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;
import com.lanberex.main.MyApp;
import com.lanberex.receiver.AirplaneModeReceiver;
import com.lanberex.timer.LastOnlineTimer;
import com.lanberex.utils.Constants;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import stubs.server.StandInServer;

public final class Device {

    /** How long a started VideoView plays before it ends. */
    public static long videoMillis = 5000;
    /** Save a PNG of each new screen (and of each png() call) under target/screens. */
    public static boolean screens = false;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        boolean resumed = true;
        boolean stopped = false;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    private static final List<Screen> STACK = new ArrayList<>();
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new LinkedHashMap<>();
    private static final Map<VideoView, String[]> VIDEOS = new WeakHashMap<>();
    private static final Map<Field, Object> STATICS = new HashMap<>();
    private static Activity shown;
    private static TextToSpeech speaking;
    private static long lastStep;
    private static long lastFix = -1;
    private static int pngs;
    private static Application lastRun;

    private Device() {
    }

    /** Starts the stand-in server and readies the device for the app; call first in each test. */
    public static void start() {
        StandInServer.start();
        keepHostOnExit();
        endLastRun();
        STACK.clear();
        SERVICES.clear();
        VIDEOS.clear();
        synchronized (GeocoderService.PLACES) {
            GeocoderService.PLACES.clear();
        }
        shown = null;
        speaking = null;
        lastFix = -1;
        lastStep = Instant.now().toEpochMilli();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_PHONE_STATE");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "IN"));
        resetApp();
        tasks();
    }

    /**
     * Each test is a new run of the app. The timers that the last run left going (java.util.Timer
     * threads) and its requests still waiting for their answers, which would all end with its
     * process, would otherwise play its ads and store its lists into this run's tables, so they are
     * ended here.
     */
    @SuppressWarnings({"deprecation", "removal"})
    private static void endLastRun() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && t != Thread.currentThread()) {
                t.setUncaughtExceptionHandler((thread, death) -> { }); // not a crash of the app
                t.stop();
            }
        }
        if (lastRun instanceof MyApp) {
            RequestQueue requests = ((MyApp) lastRun).getGlobalVolleyQueue();
            requests.cancelAll(request -> true); // an answer that comes now is not delivered
            requests.stop();
        }
        lastRun = RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric keeps one class loader for all tests, so the app's process-wide state would carry
     * over: its singletons are dropped, and Utils' and Constants' plain fields get back the values
     * they had at the first start.
     */
    private static void resetApp() {
        try {
            LastOnlineTimer lastOnline = (LastOnlineTimer) field(LastOnlineTimer.class, "mLastOnlineTimer").get(null);
            if (lastOnline != null) {
                lastOnline.stopTimer();
            }
            field(LastOnlineTimer.class, "mLastOnlineTimer").set(null, null);
            field(LastOnlineTimer.class, "mContext").set(null, null);
            field(SharedPrefHandler.class, "sharedPrefHandler").set(null, null);
            field(Utils.class, "mSharedPrefHandler").set(null, null);
            field(AirplaneModeReceiver.class, "mAirplaneModeReceiver").set(null, null);
            field(AirplaneModeReceiver.class, "mContext").set(null, null);
            for (Class<?> c : new Class<?>[]{Utils.class, Constants.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        if (!STATICS.containsKey(f)) {
                            // first start: keep plain values and nulls; objects MyApp made stay
                            Object v = f.get(null);
                            if (v == null || v instanceof String || f.getType().isPrimitive()) {
                                STATICS.put(f, v);
                            }
                        } else {
                            f.set(null, STATICS.get(f));
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * The app's crash handler ends the process with System.exit; on the tablet its alarm then
     * relaunches it. Here that would end the JVM (the start command, the tests), so an exit called
     * from the app's code is refused and its thread ends; the alarm still fires.
     */
    private static void keepHostOnExit() {
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().startsWith("com.lanberex.")) {
                        System.out.println("device: the app ended its process (exit " + status + "); the host keeps running");
                        throw new SecurityException("exit refused by the device stand-in");
                    }
                }
            }
        });
    }

    /** Brings up the activity over the current top, as the launcher would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Class<T> activity) {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), activity));
        step(0);
        return (T) a;
    }

    /** The activity on top of the stack, or null. */
    public static Activity top() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1).controller.get();
    }

    public static void tap(View view) {
        view.performClick();
        run(300);
    }

    /** The back key, on the screen in front. */
    public static void back() {
        top().onBackPressed();
        step(0);
    }

    /** A broadcast the system sends (boot, shutdown, screen unlocked, ...). */
    public static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        step(0);
    }

    /** Airplane mode switched on or off: the system setting, then its broadcast. */
    public static void airplaneMode(boolean on) {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
    }

    public static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.setSelection(text.length());
    }

    /** Runs the device for this long in real time. */
    public static void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs the device until the condition holds (true) or the time is up (false). */
    public static boolean runUntil(BooleanSupplier condition, long maxMillis) {
        // real time (Robolectric's clock, that the app reads, moves only as the device moves it)
        long end = Instant.now().toEpochMilli() + maxMillis;
        while (true) {
            long now = Instant.now().toEpochMilli();
            step(lastStep == 0 ? 0 : Math.max(0, now - lastStep));
            lastStep = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (Instant.now().toEpochMilli() >= end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * The place's address for the geocoder, then a GPS fix there. A fix comes at most every 30 s
     * (the app asks for that interval), so the clock is moved on when the last one is younger.
     */
    public static void location(double lat, double lon, String subLocality, String city, String district, String state,
                                String country, String addressLine) {
        location(lat, lon, subLocality, city, district, state, country, addressLine, -1);
    }

    /** The same, with the speed (m/s) that a moving taxi's GPS gives with its fix; below 0 gives none. */
    public static void location(double lat, double lon, String subLocality, String city, String district, String state,
                                String country, String addressLine, float speed) {
        Address a = new Address(Locale.getDefault());
        a.setLatitude(lat);
        a.setLongitude(lon);
        a.setSubLocality(subLocality);
        a.setLocality(city);
        a.setSubAdminArea(district);
        a.setAdminArea(state);
        a.setCountryName(country);
        a.setAddressLine(0, addressLine);
        synchronized (GeocoderService.PLACES) {
            GeocoderService.PLACES.removeIf(p -> p.getLatitude() == lat && p.getLongitude() == lon);
            GeocoderService.PLACES.add(a);
        }
        long wait = lastFix < 0 ? 0 : lastFix + 30_000 - SystemClock.elapsedRealtime();
        if (wait > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(wait));
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5);
        if (speed >= 0) {
            fix.setSpeed(speed);
        }
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        lastFix = SystemClock.elapsedRealtime();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        step(0);
    }

    /** Saves a PNG of the top screen as target/screens/NN-Name.png (when screens is on). */
    public static File png() {
        Activity top = top();
        if (!screens || top == null) {
            return null;
        }
        View decor = top.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format(Locale.ROOT, "%02d-%s.png", ++pngs, top.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("device: no picture of the screen: " + e);
        }
        return file;
    }

    /** One turn of the device: the clock and main looper, then what the app asked of the device. */
    private static void step(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        alarms();
        services();
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        Collections.reverse(started); // Robolectric hands out the latest first
        for (Intent i : started) {
            open(i);
        }
        for (Screen s : new ArrayList<>(STACK)) {
            if (s.controller.get().isFinishing()) {
                close(s);
            }
        }
        Screen top = STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
        if (top != null && !top.resumed) {
            if (top.stopped) {
                top.controller.restart();
            }
            top.controller.resume();
            top.resumed = true;
            top.stopped = false;
        }
        ShadowLooper.idleMainLooper();
        speech();
        videos();
        if (top() != shown) {
            shown = top();
            tasks();
            if (shown != null) {
                System.out.println("screen: " + shown.getClass().getSimpleName());
                png();
            }
        }
    }

    /** Starts the activity the intent names over the top one; CLEAR_TASK first closes the stack. */
    private static Activity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            ActivityInfo ai = info == null ? null : info.activityInfo;
            component = ai == null ? null : new ComponentName(ai.packageName, ai.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            System.out.println("device: nothing here shows " + intent);
            return null;
        }
        boolean launcher = Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!STACK.isEmpty()) {
                close(STACK.get(STACK.size() - 1));
            }
        } else if (launcher && !STACK.isEmpty()) {
            return top(); // the app's task is brought to the front: it already is
        }
        Screen below = STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Screen s = new Screen(Robolectric.buildActivity(type, intent));
        STACK.add(s);
        tasks(); // in front from its start, while it comes up
        s.controller.create().start().postCreate(null).resume().visible();
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
        return s.controller.get();
    }

    private static void close(Screen s) {
        if (s.resumed) {
            s.controller.pause();
        }
        if (!s.stopped) {
            s.controller.stop();
        }
        s.controller.destroy();
        STACK.remove(s);
    }

    /** Services the app started or stopped (or that stopped themselves); running ones are listed. */
    private static void services() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = false;
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> c = SERVICES.remove(i.getComponent().getClassName());
            if (c != null) {
                c.destroy();
                changed = true;
            }
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> c = SERVICES.get(name);
            if (c == null) {
                try {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                } catch (ClassNotFoundException e) {
                    System.out.println("device: no service " + name);
                    continue;
                }
                SERVICES.put(name, c);
                changed = true;
            }
            c.withIntent(i).startCommand(0, 1);
        }
        for (String name : new ArrayList<>(SERVICES.keySet())) {
            if (shadowOf(SERVICES.get(name).get()).isStoppedBySelf()) {
                SERVICES.remove(name).destroy();
                changed = true;
            }
        }
        if (changed) {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (String name : SERVICES.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, name);
                info.started = true;
                running.add(info);
            }
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        }
    }

    /** The foreground task, as ActivityManager.getRunningTasks reports it: the top activity. */
    private static void tasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (top() != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top().getComponentName();
            task.baseActivity = STACK.get(0).controller.get().getComponentName();
            task.numActivities = STACK.size();
            tasks.add(task);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Fires the alarms that are due. */
    private static void alarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(alarms.getScheduledAlarms())) {
            boolean wallClock = a.getType() == AlarmManager.RTC || a.getType() == AlarmManager.RTC_WAKEUP;
            if ((wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime()) >= a.getTriggerAtMs()) {
                alarms.fireAlarm(a);
            }
        }
    }

    /** The engine binds to the latest TextToSpeech the app made: its listener hears that it is ready. */
    private static void speech() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != speaking) {
            speaking = tts;
            if (shadowOf(tts).getOnInitListener() != null) {
                shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
        }
    }

    /** A playing VideoView on the top screen ends videoMillis after it started. */
    private static void videos() {
        Activity top = top();
        if (top == null) {
            return;
        }
        List<VideoView> views = new ArrayList<>();
        find(top.getWindow().getDecorView(), views);
        long now = SystemClock.uptimeMillis();
        for (VideoView v : views) {
            ShadowVideoView shadow = shadowOf(v);
            String video = shadow.getVideoURIString() + " " + shadow.getVideoPath();
            String[] seen = VIDEOS.get(v);
            if (!v.isPlaying()) {
                VIDEOS.remove(v);
            } else if (seen == null || !seen[0].equals(video)) {
                shadow.setDuration((int) videoMillis);
                VIDEOS.put(v, new String[]{video, String.valueOf(now)});
            } else if (now - Long.parseLong(seen[1]) >= videoMillis) {
                VIDEOS.remove(v);
                v.pause();
                if (shadow.getOnCompletionListener() != null) {
                    shadow.getOnCompletionListener().onCompletion(null);
                }
            }
        }
    }

    private static void find(View view, List<VideoView> found) {
        if (view instanceof VideoView) {
            found.add((VideoView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
