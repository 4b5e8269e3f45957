// Stand-in for the Facebook SDK's Graph request (a sign-in service): real HTTPS to https://graph.facebook.com<path>.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** GET sends the parameters in the query, POST as a form body. The callback runs on the main thread. */
public class Request {
    private static final String TAG = "FacebookRequest";
    private static final String GRAPH_URL = "https://graph.facebook.com";

    public interface Callback {
        void onCompleted(Response response);
    }

    private final String m_graphPath;
    private final Bundle m_parameters;
    private final HttpMethod m_method;
    private final Callback m_callback;

    /**
     * The session is ignored, so no access token goes with the request, unlike the Facebook SDK,
     * where a request made with a session sends that session's token.
     */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        m_graphPath = graphPath;
        m_parameters = parameters == null ? new Bundle() : parameters;
        m_method = httpMethod == null ? HttpMethod.GET : httpMethod;
        m_callback = callback;
    }

    public void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = execute();
                if (m_callback == null)
                    return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        m_callback.onCompleted(response);
                    }
                });
            }
        }, "facebook-request").start();
    }

    private Response execute() {
        String query = encode(m_parameters);
        HttpURLConnection conn = null;
        try {
            String url = GRAPH_URL + m_graphPath;
            if (m_method == HttpMethod.GET && query.length() > 0)
                url += "?" + query;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(m_method.name());
            if (m_method == HttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Log.i(TAG, m_method + " " + m_graphPath + " -> " + status);
            if (status >= 400)
                return new Response(body, new FacebookRequestError("HTTP " + status + ": " + body));
            return new Response(body, null);
        } catch (IOException e) {
            Log.w(TAG, m_method + " " + m_graphPath + " failed: " + e);
            return new Response(null, new FacebookRequestError(e.toString()));
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    private static String encode(Bundle parameters) {
        StringBuilder query = new StringBuilder();
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value == null)
                continue;
            if (query.length() > 0)
                query.append('&');
            query.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
        }
        return query.toString();
    }
}
