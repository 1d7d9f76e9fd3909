// The run behind the start command (see Start): the device stand-in launches main.Splash and the app
// goes through its screens; the login screen gets the passenger number typed and the login tapped
// (or the guest login); from when the main screen is first up the location fix is sent every 30 s;
// the screen saver is touched 20 s after it comes, as a passenger would.
// Each screen is printed and saved as a PNG, the main screen again every 20 s. Not a test: surefire
// does not pick up this name.
package stubs.device;

import android.widget.EditText;

import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.lanberex.main.Splash;
import com.lanberex.ui.LoginActivity;
import com.lanberex.ui.ScreenSaverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Instant;

@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() {
        String[] args = System.getProperty("stubs.device.args", "90").split("\u0001");
        long end = Instant.now().toEpochMilli() + Long.parseLong(args[0]) * 1000;
        String number = args.length > 1 ? args[1] : "guest";
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Device.screens = true;
        Device.start();
        Device.launch(Splash.class);
        boolean loggedIn = false;
        long nextFix = 0;
        long nextPng = 0;
        long saverTouch = 0;
        while (Instant.now().toEpochMilli() < end) {
            long now = Instant.now().toEpochMilli();
            if (Device.top() instanceof LoginActivity && !loggedIn) {
                loggedIn = true;
                if (number.equals("guest")) {
                    Device.tap(Device.top().findViewById(R.id.guest_login_btn));
                } else {
                    Device.type((EditText) Device.top().findViewById(R.id.login_mobile_number), number);
                    Device.tap(Device.top().findViewById(R.id.login_btn));
                }
            }
            if (Device.top() instanceof MainActivity && nextFix == 0) {
                nextFix = now;
                nextPng = now + 20_000;
            }
            if (nextFix > 0 && now >= nextFix && args.length >= 10) {
                nextFix = now + 30_000;
                Device.location(Double.parseDouble(args[2]), Double.parseDouble(args[3]), args[4], args[5], args[6], args[7], args[8], args[9]);
            }
            if (!(Device.top() instanceof ScreenSaverActivity)) {
                saverTouch = 0;
            } else if (saverTouch == 0) {
                saverTouch = now + 20_000;
            } else if (now >= saverTouch) {
                saverTouch = 0;
                Device.tap(Device.top().findViewById(R.id.screen_saver_iv));
            }
            if (Device.top() instanceof MainActivity && now >= nextPng) {
                nextPng = now + 20_000;
                Device.png();
            }
            try {
                Device.run(Math.min(500, Math.max(1, end - now)));
            } catch (RuntimeException e) {
                // on the tablet the app's crash handler would take this; here the run goes on
                System.out.println("device: the app crashed on the main thread:");
                e.printStackTrace(System.out);
            }
        }
    }
}
