/*
 * Robolectric tests of the explore page and its video player. One test uploads a slide through
 * SlideShareActivityTest's helpers, opens SlideListActivity and shows explore; it then plays the
 * uploaded video and drives its play, pause and seek controls. Another checks that a rotation
 * leaves one explore fragment with its adapter, and the last drives BetterVideoView and
 * VideomailMediaController with no page around them. Playback is driven through ShadowVideoView,
 * and inner fields are read by reflection.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.prisatro.app.widget.BetterMediaController;
import com.prisatro.app.widget.BetterVideoView;
import com.prisatro.app.widget.VideomailMediaController;
import com.prisatro.music.adapter.ExploreItemAdapter;
import com.prisatro.music.database.SlidesDBHelper;
import com.prisatro.music.fragment.ExploreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The explore page lists what was uploaded; a tap plays it with the media controller. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    @Test
    public void exploreListsTheUploadsAndPlaysOne() throws Exception {
        // a slide uploaded by the app, as before a share; with a slide saved the list opens on the slides
        SlideShareActivity share = SlideShareActivityTest.share(SlideShareActivityTest.slide("1700000000003", true, null), null).get();
        SlideShareActivityTest.uploadThenCopy(share);
        // The slide's video URL after the upload is what explore must list and play.
        String video = new SlidesDBHelper(share).getSlides("1700000000003").getVideoUrl();
        SlideListActivity act = Robolectric.buildActivity(SlideListActivity.class).setup().get();
        // The explore fragment is added with the list but not visible, and its grid gets an
        // adapter after loading, so the wait covers all three.
        TestUtil.waitFor("the screen to be ready", () -> act.findFragmentByTag("frag_explore") != null
                && act.findFragmentByTag("frag_explore").getView() != null
                && ((GridView) act.findFragmentByTag("frag_explore").getView().findViewById(android.R.id.list)).getAdapter() != null);
        ExploreFragment explore = (ExploreFragment) act.findFragmentByTag("frag_explore");
        GridView grid = (GridView) explore.getView().findViewById(android.R.id.list);
        assertFalse(explore.isVisible());
        // list_slide_explore shows the explore page, and its grid then lays out the uploaded item.
        act.findViewById(R.id.list_slide_explore).performClick();
        TestUtil.waitFor("the screen to be ready", () -> explore.isVisible() && grid.getChildCount() > 0);
        assertEquals(video, ((ExploreItemAdapter) grid.getAdapter()).getItem(0));

        // The click on position 0 opens the video page, tagged frag_video_slide.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TestUtil.waitFor("the screen to be ready", () -> act.findFragmentByTag("frag_video_slide") != null
                && act.findFragmentByTag("frag_video_slide").isResumed());
        View page = act.findFragmentByTag("frag_video_slide").getView();
        BetterVideoView player = (BetterVideoView) page.findViewById(R.id.video_detail_video);
        ShadowVideoView sv = shadowOf(player);
        assertEquals(video, sv.getVideoURIString());
        assertTrue(player.isPlaying());
        // The shadow gives the video a duration of 8000 ms, and its prepared callback runs as the
        // player would call it, which hides the progress spinner.
        sv.setDuration(8000);
        sv.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, page.findViewById(R.id.video_detail_progress).getVisibility());

        // the platform's VideoView anchors its controller to its parent once its player exists
        BetterMediaController controls = ReflectionHelpers.getField(player, "m_videomailMediaController");
        // The controller is read from m_videomailMediaController and anchored by hand to the
        // player's parent, so its buttons and bar are in the page.
        controls.setAnchorView((View) player.getParent());
        page.findViewById(R.id.btn_playpause).performClick();
        assertFalse(player.isPlaying());
        SeekBar seek = (SeekBar) page.findViewById(R.id.seek_bar);
        // A user move of the bar to 500 seeks to half of the 8000 ms video, 4000 ms.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
        assertEquals(4000, player.getCurrentPosition());
        page.findViewById(R.id.btn_playpause).performClick();
        assertTrue(player.isPlaying());

        // Done closes the video page and removes its fragment.
        page.findViewById(R.id.video_detail_done).performClick();
        TestUtil.waitFor("the screen to be ready", () -> act.findFragmentByTag("frag_video_slide") == null);
    }

    @Test
    public void aRotationKeepsOneExplorePageWithItsItems() throws Exception {
        ActivityController<SlideListActivity> c = Robolectric.buildActivity(SlideListActivity.class).setup();
        TestUtil.waitFor("the explore grid", () -> c.get().findFragmentByTag("frag_explore") != null
                && c.get().findFragmentByTag("frag_explore").getView() != null
                && ((GridView) c.get().findFragmentByTag("frag_explore").getView().findViewById(android.R.id.list)).getAdapter() != null);
        ExploreFragment explore = (ExploreFragment) c.get().findFragmentByTag("frag_explore");
        Object adapter = ((GridView) explore.getView().findViewById(android.R.id.list)).getAdapter();
        // After the rotation and an idle looper, the new fragment manager holds exactly one
        // ExploreFragment; the fragment read before the rotation keeps the same adapter object.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        long pages = c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ExploreFragment).count();
        assertEquals(1, pages);
        assertSame(adapter, ((GridView) explore.getView().findViewById(android.R.id.list)).getAdapter());
    }

    @Test
    public void aPlayerWithoutItsControllerAndAControllerMovedBetweenAnchors() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        BetterVideoView player = new BetterVideoView(act);
        // onPrepared and onCompletion are called with no controller attached; the test goes on
        // only if neither throws.
        player.onPrepared(new MediaPlayer());
        player.onCompletion(new MediaPlayer());

        VideomailMediaController controls = new VideomailMediaController(act, BetterMediaController.MediaControllerVisibility.Auto);
        controls.setMediaPlayer(player);
        RelativeLayout first = new RelativeLayout(act);
        RelativeLayout second = new RelativeLayout(act);
        first.addView(new View(act));
        second.addView(new View(act));
        // Anchoring to a second layout moves the controller's view, so the first layout is back to
        // its one child and the second holds its own child plus the controller.
        controls.setAnchorView(first);
        controls.setAnchorView(second);
        assertEquals(1, first.getChildCount());
        assertEquals(2, second.getChildCount());

        // shown to stay, as after a completion; taken off its anchor, its progress updates end
        controls.showAndStay();
        // A null anchor takes the controller off, and five seconds of looper time let any queued
        // message run.
        controls.setAnchorView(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // UPDATE_PROGRESS is the message the controller's handler uses for progress updates; none
        // is left queued.
        int update = ReflectionHelpers.getStaticField(BetterMediaController.class, "UPDATE_PROGRESS");
        assertFalse(((Handler) ReflectionHelpers.getField(controls, "m_handler")).hasMessages(update));
    }
}
