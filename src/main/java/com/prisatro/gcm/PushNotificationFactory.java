/*
 * Turns an incoming push intent into a typed notification object, or null when it cannot. Parse
 * checks the intent and then its extras bundle, and asks getType to map the bundle's "type" string
 * to an enum value. It then builds the matching notification class from those same extras. Action
 * pushes are handed on to a further factory rather than built here.
 */
package com.prisatro.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.prisatro.util.Log;

public class PushNotificationFactory {
    private static final String TAG = "Tango.PushNotificationFactory";

    /**
     * Returns null for a null intent, a null extras bundle, or any type that getType reports as
     * invalid, so callers must be ready for null.
     */
    public static PushNotification Parse(Intent intent) {
        PushNotification pn = null;

        if (intent == null) {
            Log.i(TAG, "GCM intent's is null. Do nothing.");
        } else {
            Bundle extras = intent.getExtras();

            if (extras == null) {
                Log.i(TAG, "GCM intent's extra-bundle is null. Do nothing.");
            } else {
                // getType assigns a value on every path, so it never returns null and the switch
                // below cannot fail on a null enum.
                PushNotification.Type type = getType(extras);

                switch (type) {
                case PUSH_TYPE_CALL:
                    pn = new CallPushNotification(extras);
                    break;
                case PUSH_TYPE_MESSAGE:
                    pn = new MessagePushNotification(extras);
                    break;
                case PUSH_TYPE_ACTION:
                    pn = ActionPushNotificationFactory.Parse(extras);
                    break;
                case PUSH_TYPE_ACME:
                    pn = new ACMEPushNotification(extras);
                    break;
                // PUSH_TYPE_INVALID lands here and leaves pn null.
                default:
                    ;
                }
            }
        }

        return pn;
    }

    private static PushNotification.Type getType(Bundle bundle) {
        PushNotification.Type type;
        // The type arrives as decimal text; for example "1" maps to a message push and "4" to an
        // ACME push.
        String typeString = bundle.getString("type");

        if (typeString == null) {
            Log.e(TAG, "Push type is not defined. Invalid push notification!");
            type = PushNotification.Type.PUSH_TYPE_INVALID;
        } else {
            try {
                // Only codes 0, 1, 3 and 4 are mapped, so 2 or any other integer becomes invalid.
                // Text such as "call" makes Integer.valueOf throw NumberFormatException, which the
                // catch also turns into invalid.
                switch (Integer.valueOf(typeString)) {
                case 0:
                    type = PushNotification.Type.PUSH_TYPE_CALL;
                    break;
                case 1:
                    type = PushNotification.Type.PUSH_TYPE_MESSAGE;
                    break;
                case 3:
                    type = PushNotification.Type.PUSH_TYPE_ACTION;
                    break;
                case 4:
                    type = PushNotification.Type.PUSH_TYPE_ACME;
                    break;
                default:
                    type = PushNotification.Type.PUSH_TYPE_INVALID;
                }

            } catch (NumberFormatException nfe) {
                Log.e(TAG, "Push type not valid:" + bundle.getString("type"));
                type = PushNotification.Type.PUSH_TYPE_INVALID;
            }
        }

        return type;
    }
}
