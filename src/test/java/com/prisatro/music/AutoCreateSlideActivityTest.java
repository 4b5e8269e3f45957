/*
 * Robolectric tests that drive AutoCreateSlideActivity through its real fragments and clicks.
 * setUp seeds the media helpers and registers a stream the shadow media player can prepare. Each
 * test then creates photos, starts the activity and waits on conditions through TestUtil.waitFor,
 * because the recommendation, selection and saving finish asynchronously. The checks read views,
 * controller state, the activity's result and the BI events written to the log.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisatro.music.adapter.SongAdapter;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.fragment.AutoPreviewFragment;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.SlideShowView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The recent photos with the recommended song, made into a video as they are or after an edit. */
@RunWith(RobolectricTestRunner.class)
public class AutoCreateSlideActivityTest {
    /**
     * Two distinct opaque colours, so a sampled pixel shows which photo a bitmap came from.
     */
    private static final int RED = 0xFFCC3333, GREEN = 0xFF33CC33;
    private final Application m_app = RuntimeEnvironment.getApplication();
    private final List<String> m_photos = new ArrayList<String>();
    private ActivityController<AutoCreateSlideActivity> m_ctl;
    private AutoCreateSlideActivity m_act;
    private AutoPreviewFragment m_rec;

    /** A device with one song; the server recommends its top picks. */
    @Before
    public void setUp() {
        MediaRows.install();
        // Registers a 24000 ms duration and no preparation delay for the recommended stream, so
        // the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media-api.example/stream/t01.mp3"), new ShadowMediaPlayer.MediaInfo(24000, 0));
        MediaRows.deviceSong();
    }

    /** Two photos taken, red then green: the newest first in m_photos. */
    private void takePhotos() throws Exception {
        for (int color : new int[] {RED, GREEN}) {
            // Inserting at index 0 puts the photo taken last, green, first in the list.
            m_photos.add(0, CreateFlow.devicePhoto(Integer.toHexString(color) + ".png", 640, 480, color));
        }
    }

    private void start() {
        // setup() runs the activity through create, start and resume and makes its view visible.
        m_ctl = Robolectric.buildActivity(AutoCreateSlideActivity.class).setup();
        m_act = m_ctl.get();
        m_rec = (AutoPreviewFragment) m_act.findFragmentByTag("frag_auto_preview");
    }

    /** Two photos taken, the recommendation shown, then its edit: the photo screen with both selected. */
    private void editTheRecommendation() throws Exception {
        takePhotos();
        start();
        TestUtil.waitFor("the recommendation", () -> m_rec.getMusic() != null);
        m_rec.getView().findViewById(R.id.autopreview_edit).performClick();
        screen("frag_multi_select_image");
        TestUtil.waitFor("the recommended photos selected", () -> controller().getSelectedFileCount() == 2);
    }

    private SlideCreationController controller() {
        return SlideCreationController.getInstance(m_act, null);
    }

    private View screen(String tag) {
        // Waiting for the resumed state as well as the fragment's presence ensures getView() below
        // has a view to return.
        TestUtil.waitFor(tag, () -> m_act.findFragmentByTag(tag) != null && m_act.findFragmentByTag(tag).isResumed());
        return m_act.findFragmentByTag(tag).getView();
    }

    /** The Amazon events submitted to the BI log, in order. */
    private static List<String> amazon() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("BIEventLog"))
            if (l.msg.startsWith("Amazon,")) events.add(l.msg.substring(7));
        return events;
    }

    @Test
    public void theRecentPhotosPlayWithTheRecommendedTrack() throws Exception {
        takePhotos();
        start();
        // Also waiting for playback means the assertions see the show already running.
        TestUtil.waitFor("the recommendation", () -> m_rec.getMusic() != null && controller().isMusicPlaying());
        assertEquals("Morning Light", m_rec.getMusic().getName());
        View view = m_rec.getView();
        assertEquals(5000, ((SlideShowView) view.findViewById(R.id.autopreview_slideshow)).getDuration());
        Bitmap cover = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.autopreview_cover)).getDrawable()).getBitmap();
        // The cover shows the newest photo, so the pixel at (10,10) is green.
        assertEquals(GREEN, cover.getPixel(10, 10));
        assertTrue(view.findViewById(R.id.autopreview_share).isEnabled());
        assertTrue(view.findViewById(R.id.autopreview_edit).isEnabled());
    }

    @Test
    public void theMutedPreviewGivesTheVolumeBackOnATapAndWhenLeft() throws Exception {
        AudioManager audio = (AudioManager) m_app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 8 is a nonzero level that must come back after the preview mutes the stream;
        // flags 0 shows no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        takePhotos();
        start();
        TestUtil.waitFor("the recommendation", () -> m_rec.getMusic() != null && controller().isMusicPlaying());
        // The preview plays muted at first.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        m_rec.addMusic(m_rec.getMusic());       // the show starts again while still muted
        m_rec.getView().findViewById(R.id.autopreview_layout).performClick();
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        m_rec.addMusic(m_rec.getMusic());
        // Restarting the show mutes the stream again, and pausing and stopping the activity
        // restores the level.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        m_ctl.pause().stop();
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shareMakesTheVideoOfTheRecommendation() throws Exception {
        // commit writes synchronously, so the activity reads the flag already set when it starts.
        m_app.getSharedPreferences("TM_Preference", 0).edit().putBoolean("pref_first_video_created", true).commit();
        takePhotos();
        start();
        TestUtil.waitFor("the recommendation", () -> m_rec.getMusic() != null);
        // The title counts the two photos taken in this test.
        assertEquals("You took 2 new photos", ((TextView) m_rec.getView().findViewById(R.id.autopreview_welcome_title)).getText().toString());
        m_rec.getView().findViewById(R.id.autopreview_share).performClick();
        CreateFlow.runVideoMaker(m_act);

        assertEquals(Activity.RESULT_OK, shadowOf(m_act).getResultCode());
        assertTrue(m_act.isFinishing());
        // The result intent carries the slide as JSON under extra_slides.
        SlideObject slide = SlideObject.fromJSon(shadowOf(m_act).getResultIntent().getStringExtra("extra_slides"));
        assertEquals("Morning Light", slide.track_name);
        assertEquals(5000, slide.getTimePerSlide());
        m_ctl.pause();
        assertEquals(Arrays.asList("show_recommendation", "click_share", "arrive_share"), amazon());
    }

    @Test
    public void editGoesThroughThePhotosAndTheTopPicksToThePreviewAndBackUndoesEachStep() throws Exception {
        editTheRecommendation();
        // Both photos are selected as file URIs, newest first, as in m_photos.
        assertEquals(Arrays.asList(Uri.fromFile(new File(m_photos.get(0))), Uri.fromFile(new File(m_photos.get(1)))), controller().getSelectedFiles());

        m_act.findViewById(R.id.gallery_btn_select).performClick();
        View songs = screen("frag_song_list");
        StickyListHeadersListView list = (StickyListHeadersListView) songs.findViewById(R.id.style_song_list);
        TestUtil.waitFor("the top picks", () -> list.getAdapter() != null);
        SongAdapter adapter = (SongAdapter) list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).getName());
        assertEquals(Arrays.asList("Morning Light", "Morning Light", "City Lines", "Paper Boats", "Neon Steps"), names);
        // This opens the device's own music, whose first entry is checked before back returns to
        // the song list.
        songs.findViewById(R.id.custom_title_extra_text).performClick();
        SongAdapter mine = (SongAdapter) ((StickyListHeadersListView) screen("frag_local_music").findViewById(R.id.song_list)).getAdapter();
        assertEquals("Morning Light (home demo)", mine.getItem(0).getName());
        m_act.onBackPressed();

        screen("frag_song_list").findViewById(R.id.music_btn_select).performClick();
        screen("frag_preview");
        SlideObject slide = controller().getSlides();
        assertEquals("Morning Light", slide.track_name);
        // The parent of the first image is the working folder whose contents the back presses
        // below remove.
        File folder = new File(slide.images.get(0)).getParentFile();
        // the song and its waveform are saved on threads of their own into the folder the back presses clear
        TestUtil.waitFor("the song and its waveform saved", () -> new File(folder, "audio").exists()
                && new File(folder, Constants.SoundWaveFileName).exists());
        // The first back from the preview deletes the saved audio, the second removes the whole
        // folder, and the two after that close the activity.
        m_act.onBackPressed();
        assertFalse(new File(folder, "audio").exists());
        m_act.onBackPressed();
        assertFalse(folder.exists());
        m_act.onBackPressed();
        m_act.onBackPressed();
        assertTrue(m_act.isFinishing());
        m_ctl.pause();
        assertEquals(Arrays.asList("click_edit", "arrive_music", "arrive_preview", "dismiss_rec"), amazon());
    }

    @Test
    public void aDeviceSongThatCannotBeOpenedLeavesTheMusicStartBarOff() throws Exception {
        // Opening the device song's path makes the shadow player throw this IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/demo.mp3"), new IOException("no such file"));
        editTheRecommendation();
        m_act.findViewById(R.id.gallery_btn_select).performClick();
        screen("frag_song_list").findViewById(R.id.custom_title_extra_text).performClick();
        View mine = screen("frag_local_music");
        // The song row only exists once the device's songs have loaded.
        TestUtil.waitFor("the device's song", () -> mine.findViewById(R.id.music_lay_info) != null);
        mine.findViewById(R.id.music_lay_info).performClick();
        View main = screen("frag_preview_main");
        TestUtil.waitFor("the photos", () -> controller().isPhotoReady());
        // players made from here on fail on a call their state does not allow, as a device's do
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        try {
            main.findViewById(R.id.preview_main_set_music).performClick();
            // With the song unopenable, the seek bar on the music screen stays disabled.
            assertFalse(screen("frag_preview_music").findViewById(R.id.preview_music_seekbar).isEnabled());
        } finally {
            // The listener is global to the shadow player, so it is cleared even when the
            // assertion fails, leaving default players for later tests.
            ShadowMediaPlayer.setCreateListener(null);
        }
    }

    @Test
    public void withNoNewPhotosItClosesAndSetsTheFirstVideoDone() {
        start();
        // With no photos taken the activity closes on its own, and it must still mark the first
        // video as done.
        TestUtil.waitFor("the activity to close", m_act::isFinishing);
        assertTrue(m_app.getSharedPreferences("TM_Preference", 0).getBoolean("pref_first_video_created", false));
    }
}
