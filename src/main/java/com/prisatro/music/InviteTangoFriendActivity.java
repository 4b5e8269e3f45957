/*
 * Shows a Tango friend-invite share fragment in the container layout, built from localized link,
 * caption and notification texts plus a tracking URL and linked to a new SlideShareController. The
 * activity closes itself whenever it resumes while Tango is missing or lacks SDK support.
 */
package com.prisatro.music;

import android.os.Bundle;
import android.util.Log;

import com.prisatro.music.controller.SlideShareController;
import com.prisatro.music.fragment.TangoShareTCFragment;
import com.tango.sdk.SessionFactory;

/**
 * Class InviteTangoFriendActivity
 * The page to create dialog for sending out tango friends invitation
 */
public class InviteTangoFriendActivity extends BaseActivity {
    private final static String TAG = InviteTangoFriendActivity.class.getSimpleName();
    private static final String TAG_FRAG_FRIEND = "frag_tango_friend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // A new controller and fragment are made on every onCreate, including after recreation.
        SlideShareController controller = SlideShareController.newInstance(this);
        TangoShareTCFragment frag = TangoShareTCFragment.newInstance(getString(R.string.tango_friend_share_link_text), getString(R.string.tango_friend_share_caption_text), getString(R.string.tango_friend_share_notification_text), "http://app.adjust.io/ADJUST_TRACKER_TOKEN");
        frag.addController(controller);
        replaceFragment(R.id.container, frag, TAG_FRAG_FRIEND);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so Tango becoming unavailable later also
        // closes the page.
        if (!SessionFactory.getSession().tangoIsInstalled() || !SessionFactory.getSession().tangoHasSdkSupport()) {
            Log.w(TAG, "Tango app isn't installed!");
            finish();
        }
    }


}
