// Stand-in for the Facebook SDK's web feed dialog (a sign-in service): show() posts the feed story to the Graph server.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No dialog is drawn: show() POSTs the parameters to /me/feed and calls the listener on the main
 * thread with a Bundle holding "post_id" (the "id" the server answers), or with the error.
 */
public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Session m_session;
    private final Bundle m_parameters;
    private final OnCompleteListener m_listener;

    private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
        m_session = session;
        m_parameters = parameters;
        m_listener = listener;
    }

    /**
     * No user sees or can cancel this post, so the listener never gets a
     * FacebookOperationCanceledException, unlike the Facebook SDK's feed dialog, which reports a
     * cancel that way.
     */
    public void show() {
        new Request(m_session, "/me/feed", m_parameters, HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if (m_listener == null)
                    return;
                if (response.getError() != null) {
                    m_listener.onComplete(null, new FacebookException(response.getError().getErrorMessage()));
                    return;
                }
                try {
                    Bundle values = new Bundle();
                    values.putString("post_id", new JSONObject(response.getRawResponse()).getString("id"));
                    m_listener.onComplete(values, null);
                } catch (JSONException e) {
                    m_listener.onComplete(null, new FacebookException("bad feed answer: " + response.getRawResponse()));
                }
            }
        }).executeAsync();
    }

    public static class FeedDialogBuilder {
        private final Session m_session;
        private final Bundle m_parameters;
        private OnCompleteListener m_listener;

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            m_session = session;
            m_parameters = parameters;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            m_listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(m_session, m_parameters, m_listener);
        }
    }
}
