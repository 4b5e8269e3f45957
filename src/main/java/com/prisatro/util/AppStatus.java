package com.prisatro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 
 * This class is to determine whether the application is in the background or not.
 * 
 */
public class AppStatus {
    private static final String TAG = AppStatus.class.getName();
    /**
     * Entries are weak so an activity that is destroyed without reaching stop() is not kept alive.
     * The null checks in isBackground() and stop() drop such entries. WeakReference compares by
     * identity, so starting the same activity twice adds two entries, and stop() removes both.
     */
    private static HashSet<WeakReference<Activity> > s_activities = new HashSet<WeakReference<Activity> >();
    /**
     * Observers are held weakly, so the caller must keep its own reference or the observer is
     * silently dropped. Since every WeakReference is a new object, observe() returns true for any
     * non-null observer, even one already registered.
     */
    private static HashSet<WeakReference<AppStatusObserver> > s_observers = new HashSet<WeakReference<AppStatusObserver> >();
    private static boolean s_screen_off = false;

    public static boolean isScreenOff() {
        return s_screen_off;
    }

    /**
     * We consider app is active if Activity life cycles have been used.
     */
    public static boolean isActive() {
        // Not synchronized and does not purge cleared references, so this can report true after
        // every tracked activity has been collected.
        return !s_activities.isEmpty();
    }

    /**
     * Check if the application is in background or not.
     * 
     * @return return whether application is in background.
     */
    public static synchronized boolean isBackground() {
        boolean isScreenLocked = false;
        if (!s_activities.isEmpty()) {
            KeyguardManager km = null;
            // This loop also purges cleared references, so the emptiness check below sees only
            // live activities. The keyguard is queried once, through the first live activity
            // found.
            for (Iterator<WeakReference<Activity>> it = s_activities.iterator(); it.hasNext();) {
                WeakReference<Activity> wr = it.next();
                if (wr.get() == null) {
                    it.remove();
                }
                else if (km == null) {
                    km = (KeyguardManager)wr.get().getSystemService(Context.KEYGUARD_SERVICE);
                    isScreenLocked = km.inKeyguardRestrictedInputMode();
                }
            }
        }

        // The app counts as background if any one holds: the screen is off, the keyguard is shown,
        // or no live activity remains.
        boolean ret = s_screen_off || isScreenLocked || s_activities.isEmpty();
        Log.d(TAG, "Tango App isBackground return " + ret + " s_screen_off: " + s_screen_off + " isScreenLocked: " + isScreenLocked + " s_activities.isEmpty(): " + s_activities.isEmpty() );
        return ret;
    }

    /**
     * Check if the application is in foreground or not.
     * 
     * @return return whether application is in foreground.
     */
    public static synchronized boolean isForeground() {
        return !isBackground();
    }

    /**
     * Call this method in Activity.onStart() in order to determine the app status.
     * 
     * @param activity
     *            The current activity which is about to become visible
     */
    public static synchronized void start(Activity activity) {
        if (activity != null) {
            Log.d(TAG, "Tango App start activity " + activity.getClass().getName());
            // The state is captured before the set changes so changeAppStatus() can tell whether
            // this call caused a transition.
            boolean oldForeground = isForeground();
            // This drops the instance being torn down by a configuration change before its
            // replacement is added, so the pair never counts as two activities.
            cleanupChangingConfigActivity();
            s_activities.add(new WeakReference<Activity>(activity));
            boolean newForeground = isForeground();
            changeAppStatus(oldForeground, newForeground, false);
        }
    }

    /**
     * Call this method in Activity.onStop() in order to determine the app status.
     * 
     * @param activity
     *            The current activity which is about to become invisible
     */
    @SuppressLint("NewApi")
    public static synchronized void stop(Activity activity) {
        if (activity != null) {
            Log.d(TAG, "Tango App stop activity " + activity.getClass().getName());

            // In Android 3.0 or above a config change calls stop/start for the old/new activity
            // instances; they are kept as weak references, so there is no memory leak.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && activity.isChangingConfigurations() ) {
                Log.d(TAG, "Don't remove old activity " + activity.getClass().getName() + ", it will be recreated with a new configuration");
            }
            else {
                boolean oldForeground = isForeground();

                for (Iterator<WeakReference<Activity>> it = s_activities.iterator(); it.hasNext();) {
                    WeakReference<Activity> wr = it.next();
                    // Besides removing every entry for this activity, this also purges cleared
                    // references.
                    if (wr.get() == null || wr.get() == activity)
                        it.remove();
                }
                boolean newForeground = isForeground();
                changeAppStatus(oldForeground, newForeground, false);
            }
        }
    }

    public static synchronized void screenOff() {
        Log.d(TAG, "Tango App screen off.");
        if (!s_screen_off) {
            boolean oldForeground = isForeground();
            s_screen_off = true;
            boolean newForeground = isForeground();
            // Passing true makes observers receive notifyScreenOff() even when the foreground
            // state does not change, for example when the app was already in background.
            changeAppStatus(oldForeground, newForeground, true);
        }
    }

    public static synchronized void screenOn() {
        Log.d(TAG, "Tango App screen on.");
        if (s_screen_off) {
            boolean oldForeground = isForeground();
            s_screen_off = false;
            boolean newForeground = isForeground();
            changeAppStatus(oldForeground, newForeground, false);
        }
    }

    /**
     * Observer the application status change.
     * 
     * @param observer the observer
     */
    public static synchronized boolean observe(AppStatusObserver observer) {
        if (observer != null) {
            return s_observers.add(new WeakReference<AppStatusObserver>(observer));
        }
        return false;
    }

    /**
     * Stop observing the application status change.
     * 
     * @param observer the observer
     */
    public static synchronized boolean unobserve(AppStatusObserver observer) {
        if (observer != null) {
            for (Iterator<WeakReference<AppStatusObserver>> it = s_observers.iterator(); it.hasNext();) {
                WeakReference<AppStatusObserver> ob = it.next();
                if (ob.get() == null)
                    it.remove();
                else if (ob.get() == observer) {
                    it.remove();
                }
            }
        }
        // This always returns false, whether or not an observer was removed.
        return false;
    }

    /**
     * Switch application status between foreground and background. May switch
     * due to lifecycle started/stopped or screen on/off. Observers are notified
     * of a status change and of the screen being turned off.
     */
    private static void changeAppStatus(boolean oldForeground, boolean newForeground, boolean isScreenOff) {
        boolean isStatusChanged;

        if ((newForeground != oldForeground)) {
            isStatusChanged = true;
            Log.d(TAG, "Tango App status switched from " + oldForeground + " to " + newForeground);
        }
        else {
            isStatusChanged = false;
            Log.d(TAG, "Tango App status stays at " + newForeground);
            if (isScreenOff) {
                Log.d(TAG, "Tango App received ACTION_SCREEN_OFF");
            }
        }

        if (isStatusChanged || isScreenOff) {
            for (Iterator<WeakReference<AppStatusObserver>> it = s_observers.iterator(); it.hasNext();) {
                WeakReference<AppStatusObserver> ob = it.next();
                if (ob.get() == null)
                    it.remove();
                else {
                    if (isStatusChanged) ob.get().updateAppStatus(newForeground);
                    if (isScreenOff) ob.get().notifyScreenOff();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private static synchronized void cleanupChangingConfigActivity() {

        // In Android 3.0 or above a config change calls stop/start for the old/new activity
        // instances; they are kept as weak references, so there is no memory leak.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !s_activities.isEmpty()) {
            for (Iterator<WeakReference<Activity>> it = s_activities.iterator(); it.hasNext();) {
                WeakReference<Activity> wr = it.next();
                if (wr.get() != null && wr.get().isChangingConfigurations()) {
                    Log.d(TAG, "Tango App cleanupChangingConfigActivity " + wr.get().getClass().getName() + " is removed.");
                    it.remove();
                }
            }
        }
    }
}
