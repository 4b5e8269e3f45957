/*
 * Facebook source for a photo grid built on NetworkPhotoFragment: with an open Facebook session it
 * requests the user's uploaded photos from the Graph API path /me/photos and shows them through
 * updatePhotos. The result is cached in the controller's FB photo provider, so later starts and
 * session events reuse it instead of calling Facebook again. Without an open session, the login
 * button opens ShareActivity. onSessionStateChange switches the login button, progress, grid and
 * empty-state views between the logged-in and logged-out layouts.
 */
package com.prisatro.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.prisatro.music.R;
import com.prisatro.music.ShareActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPhotosFragment extends NetworkPhotoFragment {
    private static final String TAG = FacebookPhotosFragment.class.getSimpleName();
    private Session.StatusCallback m_callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    public static FacebookPhotosFragment newInstance() {
        return new FacebookPhotosFragment();
    }

    @Override
    protected String getName() {
        return "Facebook";
    }

    @Override
    public int getIcon() {
        return R.drawable.photo_facebook;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cached provider comes first; the session path runs only when nothing is cached.
        if (m_controller != null && m_controller.getFBPhotoProvider() != null) {
            updatePhotos(m_controller.getFBPhotoProvider());
        } else if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            onSessionStateChange(Session.getActiveSession(), Session.getActiveSession().getState(), null);
        }

        if (getView() != null) {
            // m_loginBtn and the other views come from NetworkPhotoFragment, and are set up here
            // only when a view exists.
            m_loginBtn.setImageResource(R.drawable.gallery_connect_facebook);
            m_loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with an open session reruns the session handling, which fetches the
                    // photos if none are cached yet.
                    if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
                        onSessionStateChange(Session.getActiveSession(), Session.getActiveSession().getState(), null);
                    } else {
                        // open FB login screen
                        Intent i = new Intent(getActivity(), ShareActivity.class);
                        // When the user comes back, onStart runs again and picks up the session if
                        // one is now open.
                        FacebookPhotosFragment.this.startActivity(i);
                    }

                }
            });
        }
    }

    public void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // state is dereferenced directly, so callers must pass a non-null state.
        if (state.isOpened()) {
            m_loginBtn.setVisibility(View.GONE);
            // The login button gives way to a progress indicator while photos load.
            m_progress.setVisibility(View.VISIBLE);

            if (m_controller != null) {
                if (m_controller.getFBPhotoProvider() == null) {
                    // The Graph request runs asynchronously; its callback fills the controller's
                    // provider and then refreshes the grid from it.
                    new Request(session, "/me/photos", getFBArgument(), HttpMethod.GET, new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            if (response.getError() == null) {
                                try {
                                    // The raw response body is parsed into a JSONObject for
                                    // populateFBPhotoProvider; a parse failure is only logged.
                                    JSONObject photos = JSONObjectInstrumentation.init(response.getRawResponse());
                                    m_controller.populateFBPhotoProvider(photos);
                                    updatePhotos(m_controller.getFBPhotoProvider());
                                } catch (JSONException e) {
                                    Log.e(TAG, "failed to get photos from facebook: "+e.getMessage());
                                }
                            } else {
                                // The callback may run after the fragment has detached, so the
                                // toast is skipped without an activity. The login button comes
                                // back in place of the progress, so a tap can retry.
                                if (getActivity() != null) {
                                    m_progress.setVisibility(View.GONE);
                                    m_loginBtn.setVisibility(View.VISIBLE);
                                    Toast.makeText(getActivity(), R.string.error_no_fb_photo, Toast.LENGTH_SHORT).show();
                                }
                                Log.d(TAG, "response from facebook photo call: "+response.getRawResponse());
                            }
                        }
                    }).executeAsync();
                } else {
                    // Photos are already cached, so no network call is made.
                    updatePhotos(m_controller.getFBPhotoProvider());
                }
                Log.i(TAG, "Facebook session is open!");
            }
        } else if (state.isClosed()) {
            // Logged out: only the login button stays visible, with the grid and the empty-state
            // view both hidden.
            m_loginBtn.setVisibility(View.VISIBLE);
            m_progress.setVisibility(View.GONE);
            m_gridView.setVisibility(View.GONE);
            m_noPhoto.setVisibility(View.GONE);
            Log.i(TAG, "Facebook session is closed!");
        }
    }

    private Bundle getFBArgument() {
        Bundle b = new Bundle();
        b.putString("type", "uploaded"); // to get all photos from the albums in facebook and not other photos that is tagged
        return b;
    }


}
