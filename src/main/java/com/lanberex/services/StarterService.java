package com.lanberex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * IntentService whose onHandleIntent does nothing. The actual work is the fixed 10-second timer
 * started in onCreate, which reopens the app whenever the running flag is false. onDestroy cancels
 * it, and an IntentService is destroyed once onHandleIntent has returned.
 */
public class StarterService extends IntentService {
    public Context mContext = this;
    public Timer starterServiceTimer;
    private boolean appRunning = true;
    private SharedPrefHandler mSharedPrefHandler;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    System.out.println("StarterService" + ": checkStarter: appRunning=" + appRunning);

                    // relaunch the app if it is no longer running
                    if (!appRunning) {
                        System.out.println("Arun StarterService handler : Open the JUSTAP app");
                        // Unlike AppStarterService, this does not stop itself, so checks continue
                        // after a relaunch.
                        Utils.openApp(mContext, "com.lanberex");
                    }
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
        }
    };

    /**
     * The system needs a no-argument constructor to create the service. The name is used for the
     * IntentService worker thread.
     */
    public StarterService() {
        super("justap");
    }


    public StarterService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        System.out.println("Arun StarterService: onCreate()");

        starterServiceTimer = new Timer();
        // The first check runs after 10000 ms and then every 10000 ms on the Timer's thread.
        starterServiceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkStarter();
            }
        }, 10000, 10000);
    }

    @Override
    public void onDestroy() {
        starterServiceTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }


    public void checkStarter() {
        mSharedPrefHandler = SharedPrefHandler.getInstance(this);
        appRunning = mSharedPrefHandler.getAppRunningStatusForAppStarter();
        handler.sendEmptyMessage(1);
    }
}
