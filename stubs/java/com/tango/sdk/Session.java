// Stand-in for the Tango SDK's session (the maker's own SDK, not served): sign-in and sharing, data from the file named by -Dtango.stub.data.
package com.tango.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tango counts as installed with SDK support unless a test says otherwise. Every answer is delivered
 * on the main thread, as the callers touch views in their callbacks.
 */
public class Session {
    private static final String TAG = "TangoSession";
    private static final String DATA_PROPERTY = "tango.stub.data";
    private static final String VERSION = "3.0-stub";

    private boolean m_installed = true;
    private boolean m_sdkSupport = true;
    private boolean m_authenticated = false;
    private int m_installRequests = 0;
    private final List<JSONObject> m_shares = new ArrayList<JSONObject>();

    Session() {
    }

    public boolean tangoIsInstalled() {
        return m_installed;
    }

    public boolean tangoHasSdkSupport() {
        return m_installed && m_sdkSupport;
    }

    public boolean isAuthenticated() {
        return m_authenticated;
    }

    public String getVersion() {
        return VERSION;
    }

    public void authenticate(Activity activity, Callback callback) {
        ErrorCode code = availability();
        if (code == ErrorCode.TANGO_SDK_SUCCESS)
            m_authenticated = true;
        answer(callback, code, code.name(), null);
    }

    /** Result: {"Profile": [profile]}. */
    public void getMyProfile(Activity activity, Callback callback) {
        answerFromData(callback, "Profile");
    }

    /** Result: {"Friends": [...], "RecentConversationAccountIds": [...]}. */
    public void getCachedFriends(Activity activity, Callback callback) {
        answerFromData(callback, "Friends", "RecentConversationAccountIds");
    }

    /** Result: {"RecentGroupChats": [...]}. */
    public void getRecentGroupChats(Activity activity, Callback callback) {
        answerFromData(callback, "RecentGroupChats");
    }

    /**
     * Recipients must be friends' AccountIds and group ids known GroupIds; a share to no one is a
     * post to the user's feed. An accepted share is recorded (SessionFactory.getShares()).
     */
    public void share(Activity activity, SharingData data, List<String> recipients, Callback callback) {
        ErrorCode code = availability();
        if (code != ErrorCode.TANGO_SDK_SUCCESS) {
            answer(callback, code, code.name(), null);
            return;
        }
        JSONObject stored = readData();
        Set<String> friends = ids(stored.optJSONArray("Friends"), "AccountId");
        Set<String> groups = ids(stored.optJSONArray("RecentGroupChats"), "GroupId");
        if (recipients != null) {
            for (String r : recipients) {
                if (!friends.contains(r)) {
                    answer(callback, ErrorCode.TANGO_SDK_INVALID_RECIPIENT, "unknown recipient: " + r, null);
                    return;
                }
            }
        }
        for (String g : data.getGroupIds()) {
            if (!groups.contains(g)) {
                answer(callback, ErrorCode.TANGO_SDK_INVALID_RECIPIENT, "unknown group: " + g, null);
                return;
            }
        }
        JSONObject share = data.toJSON(recipients);
        m_shares.add(share);
        Log.i(TAG, "share " + share);
        answer(callback, ErrorCode.TANGO_SDK_SUCCESS, "", new JSONObject());
    }

    public void installTango() {
        m_installRequests++;
        Log.i(TAG, "install Tango requested");
    }

    public void stop() {
        Log.i(TAG, "stop");
    }

    void setTangoState(boolean installed, boolean hasSdkSupport) {
        m_installed = installed;
        m_sdkSupport = hasSdkSupport;
    }

    List<JSONObject> getShares() {
        return m_shares;
    }

    int getInstallRequests() {
        return m_installRequests;
    }

    private ErrorCode availability() {
        if (!m_installed)
            return ErrorCode.TANGO_SDK_TANGO_APP_NOT_INSTALLED;
        if (!m_sdkSupport)
            return ErrorCode.TANGO_SDK_TANGO_APP_NO_SDK_SUPPORT;
        return ErrorCode.TANGO_SDK_SUCCESS;
    }

    private void answerFromData(Callback callback, String... keys) {
        ErrorCode code = availability();
        if (code != ErrorCode.TANGO_SDK_SUCCESS) {
            answer(callback, code, code.name(), null);
            return;
        }
        JSONObject stored = readData();
        JSONObject result = new JSONObject();
        try {
            for (String key : keys)
                result.put(key, stored.getJSONArray(key));
        } catch (JSONException e) {
            throw new IllegalStateException("Tango data file lacks " + e.getMessage(), e);
        }
        answer(callback, ErrorCode.TANGO_SDK_SUCCESS, "", result);
    }

    private void answer(final Callback callback, ErrorCode code, String text, JSONObject result) {
        final Response response = new Response(code, text, result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.process(response);
            }
        });
    }

    private static JSONObject readData() {
        String path = System.getProperty(DATA_PROPERTY);
        if (path == null)
            throw new IllegalStateException("system property " + DATA_PROPERTY + " is not set");
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("can't read Tango data file " + path, e);
        }
    }

    private static Set<String> ids(JSONArray items, String key) {
        Set<String> ids = new HashSet<String>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null)
                ids.add(item.optString(key));
        }
        return ids;
    }
}
