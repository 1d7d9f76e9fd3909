/*
 * Broadcast receiver whose onReceive is empty, so any broadcast delivered to it is ignored.
 */
package com.lanberex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
