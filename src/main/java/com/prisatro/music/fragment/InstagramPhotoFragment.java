/*
 * Instagram page of the photo picker. On start it shows photos already cached on the controller,
 * fetches them when a token exists, and wires the login button to either retry or open
 * InstagramLoginFragment, whose success listener starts the fetch. downloadPhotos sends a Volley
 * GET for recent media, passes the JSON to m_controller.populateInstaPhotoProvider and shows the
 * provider with updatePhotos. On error it restores the login button and shows a toast.
 * m_controller, m_loginBtn and m_progress are shared with NetworkPhotoFragment.
 */
package com.prisatro.music.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.prisatro.music.R;

import org.json.JSONObject;

/**
 * Photo source backed by the Instagram "users/self/media/recent" endpoint, read with the token
 * InstagramLoginFragment stored. The result is kept on the controller and reused.
 */
public class InstagramPhotoFragment extends NetworkPhotoFragment {
    private static final String TAG = InstagramPhotoFragment.class.getSimpleName();
    private static final String MEDIA_URL = "https://api.instagram.com/v1/users/self/media/recent/?access_token=";
    /**
     * Created lazily on the first fetch, so a page that never fetches starts no Volley threads.
     */
    private RequestQueue m_queue = null;

    public static InstagramPhotoFragment newInstance() {
        return new InstagramPhotoFragment();
    }

    @Override
    protected String getName() {
        return "Instagram";
    }

    @Override
    public int getIcon() {
        return R.drawable.photo_instagram;
    }

    /**
     * True once an Instagram access token is stored.
     */
    public boolean hasLoggedIn() {
        // Needs a controller attached to an activity, because the token is read from that
        // activity's preferences; without one this returns false even when a token is stored.
        return m_controller != null && m_controller.getActivity() != null
                && InstagramLoginFragment.getAccessToken(m_controller.getActivity()) != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A provider already cached on the controller is shown without a network call. Otherwise
        // a stored token triggers the fetch.
        if (m_controller != null && m_controller.getInstaPhotoProvider() != null) {
            updatePhotos(m_controller.getInstaPhotoProvider());
        } else if (hasLoggedIn()) {
            downloadPhotos();
        }

        // m_loginBtn belongs to the view, so the button is wired only when the view exists.
        if (getView() != null) {
            m_loginBtn.setImageResource(R.drawable.gallery_connect_instagram);
            m_loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a token a tap retries loading. Otherwise the login page is opened.
                    if (hasLoggedIn()) {
                        downloadPhotos();
                    } else if (m_controller != null) {
                        InstagramLoginFragment login = InstagramLoginFragment.newInstance();
                        login.addOnSucceedListener(new InstagramLoginFragment.InstagramOnLoginSucceed() {
                            @Override
                            public void onLoginSucceed() {
                                // Called after onRedirect has saved the token, so downloadPhotos
                                // finds it.
                                downloadPhotos();
                            }
                        });
                        // This page lives in the pager's child manager, so the login goes into the
                        // activity's container through the controller.
                        m_controller.addFragment(R.id.container, login, MultiSelectImageFragment.TAG_Frag_Insta_Login);
                    }
                }
            });
        }
    }

    /**
     * Fetches the user's recent media, hands the JSON to the controller and shows the result.
     * Needs the controller and a stored token; a failed request shows a toast.
     */
    public void downloadPhotos() {
        // These early returns leave the button and the progress indicator as they were.
        if (m_controller == null || m_controller.getActivity() == null) {
            return;
        }
        String token = InstagramLoginFragment.getAccessToken(m_controller.getActivity());
        if (token == null) {
            return;
        }
        // The progress indicator replaces the button until a response arrives; the error path
        // swaps them back.
        if (getView() != null) {
            m_loginBtn.setVisibility(View.GONE);
            m_progress.setVisibility(View.VISIBLE);
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, MEDIA_URL + token, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        // Fills the controller even when the view is gone, so the next onStart
                        // shows the cached provider without fetching again.
                        m_controller.populateInstaPhotoProvider(json);
                        if (getView() != null) {
                            updatePhotos(m_controller.getInstaPhotoProvider());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "failed to get photos from instagram: " + error.getMessage());
                        // Both checks are needed: the toast needs a context, and the views need a
                        // live layout.
                        if (getActivity() != null && getView() != null) {
                            m_progress.setVisibility(View.GONE);
                            m_loginBtn.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), R.string.error_no_instagram_photo, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // One queue serves every fetch of this page; onDestroy stops it.
        if (m_queue == null) {
            m_queue = Volley.newRequestQueue(m_controller.getActivity());
        }
        m_queue.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_queue != null) {
            // Stops the queue's threads, so requests still waiting are no longer dispatched.
            m_queue.stop();
        }
    }
}
