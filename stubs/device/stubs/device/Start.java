// The start command (README): runs StartRun, the app from its launcher on the device stand-in, under
// Robolectric's JUnit runner (Robolectric runs only there). Arguments: seconds to run, then optional
// passenger number (or "guest"), latitude, longitude, sub-locality, city, district, state, country,
// address line.
package stubs.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        // StartRun runs in Robolectric's own class loader; system properties reach it
        System.setProperty("stubs.device.args", String.join("\u0001", args));
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // the app's timer threads would keep the JVM alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
