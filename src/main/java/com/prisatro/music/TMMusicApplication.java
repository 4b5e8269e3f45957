/*
 * Logs how long each activity stays visible. On creation the application registers itself for
 * activity lifecycle callbacks. It records a start time, keyed by activity class name, when an
 * activity starts, and on stop it logs the elapsed milliseconds and drops the entry; the other
 * callbacks do nothing.
 */
package com.prisatro.music;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.tango.sdk.TangoSDKInitializer;

import java.util.HashMap;

public class TMMusicApplication extends TangoSDKInitializer implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "TangoMusicAppSession";
    /**
     * Keyed by class name, so two instances of one activity class share an entry and the later
     * start replaces the earlier time.
     */
    private HashMap<String, Long> actStartTime = null;
    
    @Override
    public void onCreate() {
        super.onCreate();
        actStartTime = new HashMap<String, Long>();
        // Registered only after the map exists, since the start and stop callbacks read it.
        registerActivityLifecycleCallbacks(this);
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState){}

    @Override
    public void onActivityStarted(Activity activity){
        String cname = activity.getClass().getName();
        actStartTime.remove(cname);
        long time = System.currentTimeMillis();
        actStartTime.put(cname, time);
    }

    @Override
    public void onActivityResumed(Activity activity){}

    @Override
    public void onActivityPaused(Activity activity){}

    @Override
    public void onActivityStopped(Activity activity){
        String cname = activity.getClass().getName();
        Long t = actStartTime.get(cname);
        long cur = System.currentTimeMillis();
        
        // No time is found when a stop has no matching start entry, for example when another
        // instance of the same class already removed it. Example: start at 1000 ms and stop at
        // 4500 ms logs a visible time of 3500.
        if (t == null)
            Log.i(TAG, cname + " is stopped!");
        else 
            Log.i(TAG, cname + " is visible for " + (cur-t));
        
        actStartTime.remove(cname);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
            Bundle outState){}

    @Override
    public void onActivityDestroyed(Activity activity){}

}
