/*
 * Marks the app as running in shared preferences when the user unlocks the device while the app's
 * task is in the foreground. Screen-off events are only logged.
 */
package com.lanberex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanberex.R;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

public class ScreenOnOffReceiver extends BroadcastReceiver {
    SharedPrefHandler mSharedPrefHandler;
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();


        String taskName = Utils.getForegroundTaskName(context);

        // Both conditions must hold. The foreground task name is compared with the app_name
        // string, so an unlock with another app in front changes nothing.
        if (action.equals(Intent.ACTION_USER_PRESENT)
                && taskName.equals(context.getResources().getString(R.string.app_name)))
        {
            System.out.println("Pranit : UptimeTesting : ScreenOnOffReceiver : Screen Unlocked");
            this.updateUptime();
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            System.out.println("Pranit : UptimeTesting : ScreenOnOffReceiver : Screen OFF");
        }
    }


    public void updateUptime() {
        mSharedPrefHandler = SharedPrefHandler.getInstance(mContext);
        boolean isAppRunning = mSharedPrefHandler.getAppRunningStatus();
        System.out.println("Pranit : UptimeTesting : ScreenOnOffReceiver : updateUptime: isAppRunning :" + isAppRunning);
        // Only a false flag is rewritten, to true, and commit writes it synchronously before the
        // receiver returns.
        if (!isAppRunning) {
            SharedPreferences.Editor editor = mSharedPrefHandler.getEditor();
            editor.putBoolean("APP_RUNNING", !isAppRunning);
            editor.commit();
        }
    }
}
