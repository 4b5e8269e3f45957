/*
 * Posts a slide's link to Facebook: the slide arrives as JSON in the arguments, and once a
 * Facebook session is open the controller's postLinkOnFacebook is called and the fragment pops the
 * back stack. If no session is open at creation, it starts ShareActivity to log in; onStart checks
 * the session again, so coming back from login with an open session triggers the post. The
 * controller has to be set through addController before the fragment starts, or the fragment
 * closes without posting.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.SessionState;
import com.prisatro.music.R;
import com.prisatro.music.ShareActivity;
import com.prisatro.music.controller.SlideShareController;
import com.prisatro.music.model.SlideObject;

public class FacebookPostFragment extends BaseFragment {
    private static final String ARG_SLIDE = "slide_json";

    private static final String TAG = FacebookPostFragment.class.getName();

    private SlideShareController m_controller = null;
    private SlideObject m_slide = null;

    public static FacebookPostFragment newInstance(String json) {
        FacebookPostFragment fragment = new FacebookPostFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SLIDE, json);
        fragment.setArguments(args);
        return fragment;
    }

    public void addController(SlideShareController controller) {
        m_controller = controller;
    }


    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String json = getArguments().getString(ARG_SLIDE);
            // Whether this yields a slide decides whether onCreateView inflates a layout.
            m_slide = SlideObject.fromJSon(json);
        }

        // With a session already open, login is skipped and posting waits for onStart.
        if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened()) {
            // open FB login screen
            Intent i = new Intent(getActivity(), ShareActivity.class);
            startActivity(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No slide means no view.
        return m_slide == null ? null : inflater.inflate(R.layout.fragment_facebook, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start with an open session posts and then pops the back stack.
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            onSessionStateChange(Session.getActiveSession(), Session.getActiveSession().getState(), null);
        }
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            if (m_controller != null) {
                m_controller.postLinkOnFacebook(m_slide);
            }
            // Pops the back stack whether or not a controller was there to post.
            finish();
            Log.i(TAG, "Facebook logged in!");
        } else if (state.isClosed()) {
            Log.i(TAG, "Facebook logged out!");
        }
    }

}
