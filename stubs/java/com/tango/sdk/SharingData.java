// Stand-in for the Tango SDK's sharing data (the maker's own SDK, not served): what a share carries.
package com.tango.sdk;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SharingData {
    private String m_displayTarget;
    private String m_intent;
    private String m_caption;
    private String m_linkText;
    private String m_notificationText;
    private boolean m_forwardable;
    private Uri m_media;
    private String m_mediaMime;
    private Uri m_thumbnail;
    private String m_thumbnailMime;
    private final List<String> m_groupIds = new ArrayList<String>();
    private final Map<String, String> m_internalInfo = new HashMap<String, String>();

    public SharingData() {
    }

    public SharingData(String displayTarget) {
        m_displayTarget = displayTarget;
    }

    public void setDisplayTarget(String displayTarget) {
        m_displayTarget = displayTarget;
    }

    public void setIntent(String intent) {
        m_intent = intent;
    }

    public void setCaption(String caption) {
        m_caption = caption;
    }

    public void setLinkText(String linkText) {
        m_linkText = linkText;
    }

    public void setNotificationText(String notificationText) {
        m_notificationText = notificationText;
    }

    public void setForwardable(boolean forwardable) {
        m_forwardable = forwardable;
    }

    public void setMedia(Uri media, String mime) {
        m_media = media;
        m_mediaMime = mime;
    }

    public void setMedia(Uri media, String mime, Uri thumbnail, String thumbnailMime) {
        setMedia(media, mime);
        m_thumbnail = thumbnail;
        m_thumbnailMime = thumbnailMime;
    }

    public void addGroupId(String groupId) {
        m_groupIds.add(groupId);
    }

    public Map<String, String> getTangoInternalInfo() {
        return m_internalInfo;
    }

    List<String> getGroupIds() {
        return m_groupIds;
    }

    /** The share as the stand-in records it; unset values are left out. */
    JSONObject toJSON(List<String> recipients) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        put(m, "display_target", m_displayTarget);
        put(m, "intent", m_intent);
        put(m, "caption", m_caption);
        put(m, "link_text", m_linkText);
        put(m, "notification_text", m_notificationText);
        m.put("forwardable", m_forwardable);
        put(m, "media", m_media == null ? null : m_media.toString());
        put(m, "media_mime", m_mediaMime);
        put(m, "thumbnail", m_thumbnail == null ? null : m_thumbnail.toString());
        put(m, "thumbnail_mime", m_thumbnailMime);
        m.put("group_ids", new JSONArray(m_groupIds));
        m.put("internal_info", new JSONObject(m_internalInfo));
        if (recipients != null)
            m.put("recipients", new JSONArray(recipients));
        return new JSONObject(m);
    }

    private static void put(Map<String, Object> m, String key, String value) {
        if (value != null)
            m.put(key, value);
    }
}
