package com.prisatro.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Class AppboyIntegrationReceiver
 * The receiver to filter all Appboy received notification and handling deep link.
 */
public class AppboyIntegrationReceiver extends BroadcastReceiver {

    private static final String TAG = AppboyIntegrationReceiver.class.getSimpleName();
    private String Extra = "extra";
    private String Deep_Link = "deep_link";

    /*
    The event where we filter/handle all Appboy notification
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Find out what the notification action was
        String pkg = context.getPackageName();
        // Push action names carry the running app's package name as a prefix, and matching ignores
        // case.
        String receivedAction = pkg + ".intent.APPBOY_PUSH_RECEIVED";
        String openedAction = pkg + ".intent.APPBOY_NOTIFICATION_OPENED";
        String action = intent.getAction();
        Log.d(TAG, "Push notification received!");
        if (receivedAction.equalsIgnoreCase(action)) {
            Log.d(TAG, "Received appboy push notification!");
        } else if (openedAction.equalsIgnoreCase(action)) {
            // Handle opening push notification here
            Bundle bundle = intent.getExtras();
            Bundle extra = bundle.getBundle(Extra);
            // Starts empty because getString returns null when the nested bundle has no deep link
            // key; both cases fall through to the slide list.
            String deeplink = "";
            if (extra != null) {
                deeplink = extra.getString(Deep_Link);
            }
            if (deeplink != null && deeplink.length() > 0) {
                // If there is deep link in the bundle, then we will go to the content page directly
                Intent intentLinking = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(deeplink));
                // A receiver's context is not an Activity, so starting an activity from it needs a
                // new task.
                intentLinking.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentLinking);
            } else {
                // Otherwise, open the slide list
                Bundle b = new Bundle();
                // "cid" is read from the top-level intent extras, not the nested bundle, and is
                // null when absent.
                b.putString("cid", intent.getStringExtra("cid"));
                Intent slideList = new Intent(context, SlideListActivity.class);
                slideList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                slideList.putExtras(b);
                context.startActivity(slideList);
            }
        }
    }
}
