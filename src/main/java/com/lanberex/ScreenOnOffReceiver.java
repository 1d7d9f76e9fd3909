/*
 * Broadcast receiver that acts only when built with a MainActivity context. It reads the action
 * and the name from Utils.getForegroundTaskName, then tests for user-present while that name
 * equals app_name, or for screen-off, but the matching branch is empty.
 */
package com.lanberex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanberex.main.MainActivity;
import com.lanberex.utils.Utils;

public class ScreenOnOffReceiver extends BroadcastReceiver {

    private Context mContext;

    public ScreenOnOffReceiver(Context argContext) {
        mContext = argContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mContext instanceof MainActivity) {
            // On the first broadcast the stored context is replaced by the delivered one, so later
            // broadcasts pass the check only if that context is also a MainActivity.
            mContext = context;
            String action = intent.getAction();
            String taskName = Utils.getForegroundTaskName(context);
            if ((action.equals(Intent.ACTION_USER_PRESENT) &&
                    taskName.equals(context.getResources().getString(R.string.app_name)))
                    || (action.equals(Intent.ACTION_SCREEN_OFF))) {
            }
        }
    }
}
