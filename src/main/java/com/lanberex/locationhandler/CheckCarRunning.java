/*
 * Stores the Context passed to its CheckCarRunning method and tests whether that context is the
 * main activity.
 */
package com.lanberex.locationhandler;

import android.content.Context;

import com.lanberex.main.MainActivity;

public class CheckCarRunning {
    Context mContext;

    void CheckCarRunning(Context argContext) {
        mContext = argContext;

        if (mContext instanceof MainActivity) {
        }
    }
}
