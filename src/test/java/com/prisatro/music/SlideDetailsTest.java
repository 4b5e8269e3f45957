/*
 * Drives the slide details screen under Robolectric, from a tap on a slide in the list to what
 * each control starts. Each test first saves a slide with SlideShareActivityTest.slide, then opens
 * it through openFirstSlide, which taps the first cover in the grid and returns the details
 * fragment. The tests then click play, share or remove and check the views, the started intent,
 * the database row and the slide's folder. Playback is checked by registering media info with
 * ShadowMediaPlayer and calling the VideoView's prepared listener by hand. makeVideo starts
 * ProcessVideoActivity with the extras the share path sends, and two of its tests run ffmpeg and
 * ffprobe, so both must be on the PATH.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.prisatro.music.database.SlidesDBHelper;
import com.prisatro.music.fragment.SlideDetailsFragment;
import com.prisatro.music.fragment.SlideListViewFragment;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** A tap on a slide in the list opens its details: play, share, delete. */
@RunWith(RobolectricTestRunner.class)
public class SlideDetailsTest {

    /** Launches the list and taps the first slide of its grid. */
    static SlideDetailsFragment openFirstSlide() throws Exception {
        // setup() takes the activity through create, start and resume. The grid fills later, so
        // the wait needs both the list fragment and at least one grid child.
        SlideListActivity act = Robolectric.buildActivity(SlideListActivity.class).setup().get();
        TestUtil.waitFor("the screen to be ready", () -> act.findFragmentByTag("frag_slides") != null
                && ((GridView) act.findViewById(android.R.id.list)).getChildCount() > 0);
        GridView grid = (GridView) act.findViewById(android.R.id.list);
        View cover = null;
        // Children without a cover view, such as a date header row, are skipped. If no child has
        // one, getChildAt eventually returns null and the loop ends in a NullPointerException.
        for (int i = 0; cover == null; i++) cover = grid.getChildAt(i).findViewById(R.id.cover_image); // past the date header
        cover.performClick();
        // The click puts the details fragment in place, but the commit may run later. The fragment
        // is therefore looked up by tag only after the wait.
        TestUtil.waitFor("the screen to be ready", () -> act.findFragmentByTag("frag_detail_slide") != null);
        return (SlideDetailsFragment) act.findFragmentByTag("frag_detail_slide");
    }

    @Test
    public void detailsPlayTheVideoShareAndDelete() throws Exception {
        // withVideo true writes the slide's MP4 into its folder, and both the play and share
        // branches below take their video path because of it. This is the only saved slide, so
        // openFirstSlide opens it.
        SlideObject slide = SlideShareActivityTest.slide("1700000000001", true, null);
        SlideDetailsFragment details = openFirstSlide();
        View v = details.getView();
        SlideListActivity act = (SlideListActivity) details.getActivity();

        // The subject, artist and thumbnail all come from what slide() saved.
        assertEquals("Morning Light", ((TextView) v.findViewById(R.id.cover_music_subject)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.cover_music_artists)).getText().toString().endsWith("Ana Ruiz"));
        assertNotNull(((ImageView) v.findViewById(R.id.cover_image)).getDrawable());

        // play: the slide's own video, started once prepared
        String path = new File(act.getFilesDir(), "javascript/" + slide.getFolder() + "/video.mp4").getPath();
        // Because the video file exists, the tap shows the VideoView and points it at that file
        // rather than at the photos.
        v.findViewById(R.id.cover_layout).performClick();
        VideoView video = (VideoView) v.findViewById(R.id.slide_show_video);
        ShadowVideoView sv = shadowOf(video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(Uri.fromFile(new File(path)).toString(), sv.getVideoURIString());
        // ShadowMediaPlayer prepares a data source only when media info has been registered for
        // it. Here that is 8000 ms long with a 0 ms preparation delay, so prepare() below
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(8000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        // ShadowVideoView never prepares itself, so the test hands the fragment's listener an
        // already prepared player. The listener must start it, which isPlaying confirms.
        sv.getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isPlaying());

        // share: the video exists, so the share screen opens with the slide
        v.findViewById(R.id.cover_share).performClick();
        // With the video present, share goes straight to SlideShareActivity with the slide as
        // JSON, and the id must survive the round trip.
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(SlideShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(slide.getId(), SlideObject.fromJSon(share.getStringExtra("extra_slide_json")).getId());

        // delete, confirmed: gone from the list, the database and the disk
        v.findViewById(R.id.cover_remove).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button removes the details fragment. Waiting for that ensures the delete
        // has run before the list, database and disk checks.
        TestUtil.waitFor("the screen to be ready", () -> act.findFragmentByTag("frag_detail_slide") == null);
        SlideListViewFragment list = (SlideListViewFragment) act.findFragmentByTag("frag_slides");
        assertEquals(0, list.getSlideCount());
        assertNull(new SlidesDBHelper(act).getSlides(slide.getId()));
        assertFalse(new File(act.getFilesDir(), "javascript/" + slide.getFolder()).exists());
    }

    @Test
    public void withoutItsVideoTheSlidePlaysItsPhotosWithTheMusicAndShareMakesTheVideoFirst() throws Exception {
        // slide() gives every slide this music URL. Registering 30000 ms lets the slideshow's
        // player prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media-api.example/stream/t01.mp3"),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        SlideShareActivityTest.slide("1700000000002", false, null);
        SlideDetailsFragment details = openFirstSlide();
        View v = details.getView();

        // No video file exists, so the tap shows the photo slideshow over the hidden cover instead
        // of the VideoView.
        v.findViewById(R.id.cover_layout).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.slide_show).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.cover_image).getVisibility());
        // The play progress bar becomes visible only once the music is prepared, which requires
        // the media info registered above.
        TestUtil.waitFor("the screen to be ready", () -> v.findViewById(R.id.cover_play_progress).getVisibility() == View.VISIBLE); // music prepared

        // Without a video, share first asks to make one. Confirming and draining the looper starts
        // ProcessVideoActivity.
        v.findViewById(R.id.cover_share).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent make = shadowOf(details.getActivity()).getNextStartedActivity();
        assertEquals(ProcessVideoActivity.class.getName(), make.getComponent().getClassName());
        // The result is 2 because slide() writes three images but removes the thumbnail from the
        // list, leaving p0 and p1.
        assertEquals(2, make.getStringArrayListExtra(Constants.Extra_Slide_Path).size());
    }

    /** ProcessVideoActivity as the details' share starts it (SlideShowController), 3 s a photo, run to its end. */
    static ActivityController<ProcessVideoActivity> makeVideo(SlideObject s, String audio, int repeat) {
        // The extras set a repeat count, a music start of 0 ms, 3000 ms per photo and the audio
        // path, all passed by the caller.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProcessVideoActivity.class)
                .putStringArrayListExtra(Constants.Extra_Slide_Path, s.getPhotos()).putExtra(Constants.Extra_Slide_Repeat, repeat)
                .putExtra(Constants.Extra_Slide_Music_Start, 0L).putExtra(Constants.Extra_Slide_Time_PerSlide, 3000L)
                .putExtra(Constants.Extra_Slide_Audio, audio);
        // setup() runs the maker inside the activity's lifecycle. The wait lasts until it finishes
        // itself, and only then is its result code set.
        ActivityController<ProcessVideoActivity> c = Robolectric.buildActivity(ProcessVideoActivity.class, i).setup();
        TestUtil.waitFor("the video maker to end", () -> c.get().isFinishing());
        return c;
    }

    @Test
    public void withoutANetworkTheVideoMakerEndsInsteadOfWaitingForTheSong() throws Exception {
        SlideObject s = SlideShareActivityTest.slide("1700000000027", false, null);
        // A null active network makes the device offline. With the remote track_url as the audio,
        // the maker must cancel rather than wait.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(makeVideo(s, s.track_url, 1).get()).getResultCode());
    }

    @Test
    public void aSlideshowShownTwiceHasMusicToItsEnd() throws Exception {
        SlideObject s = SlideShareActivityTest.slide("1700000000053", false, null);
        File dir = new File(s.getPhotos().get(0)).getParentFile();
        // Writes a 30 s sine tone as the slide's audio file, next to its photos.
        Process ff = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=d=30", "-f", "mp3",
                new File(dir, Constants.AudioFileName).getPath()).inheritIO().start();
        assertTrue("ffmpeg still running", ff.waitFor(60, TimeUnit.SECONDS));
        // A repeat of 2 shows the photos twice, and RESULT_OK means the video file was written.
        assertEquals(Activity.RESULT_OK, shadowOf(makeVideo(s, new File(dir, Constants.AudioFileName).getPath(), 2).get()).getResultCode());

        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=duration",
                "-of", "csv=p=0", new File(dir, Constants.VideoFileName).getPath()).redirectErrorStream(true).start();
        assertTrue("ffprobe still running", p.waitFor(60, TimeUnit.SECONDS));
        // ffprobe prints the audio stream's duration in seconds. 2 photos × 2 repeats × 3000 ms
        // gives 12 s, so the 30 s tone must be cut to exactly the video's length.
        assertEquals(12, Math.round(Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim())));    // 2 photos, twice, 3 s each
    }

    @Test
    public void aDeviceInGermanMakesTheVideoToo() throws Exception {
        SlideObject s = SlideShareActivityTest.slide("1700000000060", false, null);
        Locale locale = Locale.getDefault();
        // Locale.setDefault is process-wide, and German formats decimals with a comma, for example
        // 1,5 instead of 1.5. The finally block restores the locale so later tests are not
        // affected.
        Locale.setDefault(Locale.GERMANY);      // a decimal comma
        try {
            // An empty audio path is passed here, so this case involves no music file.
            assertEquals(Activity.RESULT_OK, shadowOf(makeVideo(s, "", 1).get()).getResultCode());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
