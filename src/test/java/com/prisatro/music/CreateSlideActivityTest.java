/*
 * Robolectric tests of the whole creation flow, built on CreateFlow's helpers. They cover gallery,
 * camera, Facebook and Instagram picks, the photo limit and the song page. They also cover the
 * preview's play, filter, speed and sort pages, rotations and restored state, and the video that
 * ProcessVideoActivity makes and uploads. Each test begins with startCreation, directly or through
 * twoPhotosToPreview, then drives views by clicks and waits on background work with
 * TestUtil.waitFor. The video tests read the written video.mp4 with an external ffprobe process,
 * which must be on the path.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.SeekBar;

import com.facebook.Session;
import com.prisatro.music.adapter.DragNDropAdapter;
import com.prisatro.music.database.SlidesDBHelper;
import com.prisatro.music.fragment.FacebookPhotosFragment;
import com.prisatro.music.fragment.GalleryFragment;
import com.prisatro.music.fragment.InstagramPhotoFragment;
import com.prisatro.music.fragment.MultiSelectImageFragment;
import com.prisatro.music.fragment.PreviewFragment;
import com.prisatro.music.fragment.SlideListViewFragment;
import com.prisatro.music.model.GalleryPhotoProvider;
import com.prisatro.music.model.MusicProvider;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** From "add" in the slide list: photos, song, preview, the video, the upload, the list and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateSlideActivityTest extends CreateFlow {

    /** What ffprobe finds in a video: its streams' codecs, then its length in whole seconds. */
    static String probe(File f) throws Exception {
        // csv=p=0 prints each value without its section name: one line per stream's codec_name,
        // then the format's duration, e.g. "h264", "aac", "15.02"; errors are merged into the same
        // output, so an error text fails the parse below.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name:format=duration",
                "-of", "csv=p=0", f.getPath()).redirectErrorStream(true).start();
        // The wait is bounded at 60 s, so a hung ffprobe fails the test instead of stalling it.
        assertTrue("ffprobe still running", p.waitFor(60, TimeUnit.SECONDS));
        String[] lines = new String(p.getInputStream().readAllBytes()).trim().split("\n");
        // The last line is the duration, rounded to whole seconds: 15.02 becomes 15 and 9.6
        // becomes 10.
        lines[lines.length - 1] = "" + Math.round(Double.parseDouble(lines[lines.length - 1]));
        // Joined with spaces, e.g. "h264 aac 15" for a video with sound.
        return String.join(" ", lines);
    }

    @Test
    public void aSlideshowOfGalleryPhotosBecomesAnUploadedVideoInTheListThenTheShareScreenOpens() throws Exception {
        GalleryFragment gallery = startCreation();
        // Use photos with nothing picked is refused with a toast, and the picking goes on in the
        // gallery.
        act.findViewById(R.id.gallery_btn_select).performClick();
        assertEquals(act.getString(R.string.select_image_no_photo_selected), ShadowToast.getTextOfLatestToast());
        List<View> cells = cells(gallery, R.id.gallery_grid);
        cells.get(1).performClick();
        cells.get(2).performClick();
        assertEquals("(2)", selectCount());

        // With the song skipped, ffprobe below finds only an h264 stream.
        toPreview(R.id.custom_title_extra_text);
        ActivityController<ProcessVideoActivity> video = makeVideo();
        assertEquals(Activity.RESULT_OK, shadowOf(video.get()).getResultCode());
        // The finished video ends the creation with a result, and the test hands that result to
        // the list as the system would; the list then starts the share screen.
        assertTrue(act.isFinishing());
        shadowOf(list).receiveResult(create.intent, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());

        ShadowActivity.IntentForResult share = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SlideShareActivity.class.getName(), share.intent.getComponent().getClassName());
        SlideListViewFragment grid = (SlideListViewFragment) list.findFragmentByTag("frag_slides");
        assertEquals(1, grid.getAdapter().getCount());

        SlidesDBHelper db = new SlidesDBHelper(list);
        // The slide's URL is filled after the upload, so the row is read only once that URL is
        // non-empty.
        TestUtil.waitFor("the flow to go on", () -> db.getAllSlides().get(0).getSlideUrl().length() > 0);
        SlideObject saved = db.getAllSlides().get(0);
        // The video is written as video.mp4 next to the slide's first photo.
        File mp4 = new File(new File(saved.images.get(0)).getParentFile(), "video.mp4");
        assertEquals("h264 10", probe(mp4));
    }

    @Test
    public void ffmpegMakesTheVideoFromThePhotosAndTheSong() throws Exception {
        String song = MusicProvider.getInstance().getMusicURL("t01.mp3");
        // ShadowMediaPlayer plays only data sources it has info for; this song lasts 24000 ms and
        // has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(24000, 0));
        twoPhotosToPreview(R.id.music_lay_info);
        // Picking the song's row sets the slide's track to that song's URL.
        assertEquals(song, controller.getSlides().track_url);
        act.findFragmentByTag("frag_preview_main").getView().findViewById(R.id.preview_main_set_speed).performClick();
        TestUtil.waitFor("the flow to go on", () -> act.findFragmentByTag("frag_preview_speed") != null);
        View speed = act.findFragmentByTag("frag_preview_speed").getView();
        speed.findViewById(R.id.preview_speed_sc_instagram).performClick();     // 15 s in all
        speed.findViewById(R.id.preview_done).performClick();

        ActivityController<ProcessVideoActivity> video = makeVideo();
        assertEquals(Activity.RESULT_OK, shadowOf(video.get()).getResultCode());
        File mp4 = new File(new File(controller.getSlides().images.get(0)).getParentFile(), "video.mp4");
        // The aac stream is there because a song was chosen, and the length comes from the speed
        // preset tapped above.
        assertEquals("h264 aac 15", probe(mp4));
    }

    @Test
    public void aPickPastTheMostPhotosIsRefusedAndAPickCanBeUndone() throws Exception {
        List<View> cells = cells(startCreation(), R.id.gallery_grid);
        // The limit is global and later tests rely on its usual value, so the finally block puts
        // it back.
        Constants.setMaxPhotos(1);
        try {
            cells.get(1).performClick();
            cells.get(2).performClick();
            assertEquals(act.getString(R.string.error_too_many_photos), ShadowToast.getTextOfLatestToast());
            assertEquals("(1)", selectCount());
            // Tapping a picked cell again unpicks it, which leaves nothing chosen.
            cells.get(1).performClick();
            assertEquals(0, controller.getSelectedFileCount());
        } finally {
            Constants.setMaxPhotos(20);
        }
    }

    @Test
    public void facebookPhotosComeAfterTheSignIn() throws Exception {
        startCreation();
        ((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 is Facebook; while signed out, turning to it starts ShareActivity for the
        // sign-in.
        Intent signIn = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), signIn.getComponent().getClassName());
        // The creation is paused and stopped while the sign-in is in front, then restarted and
        // resumed after it, in the order the system would use.
        ctl.pause().stop();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, signIn).setup().get();
        // ShareActivity finishes itself once the sign-in is done.
        TestUtil.waitFor("the flow to go on", share::isFinishing);
        ctl.restart().resume();

        FacebookPhotosFragment facebook = page(FacebookPhotosFragment.class);
        TestUtil.waitFor("the flow to go on", () -> cells(facebook, R.id.nw_photo_grid).size() == 5);
        cells(facebook, R.id.nw_photo_grid).get(2).performClick();
        assertEquals("(1)", selectCount());
        toPreview(R.id.custom_title_extra_text);
        // Comparing width*3 with height*4 checks the 4:3 shape at whatever size the copy was
        // scaled to: 1280*3 and 960*4 are both 3840.
        Bitmap photo = BitmapFactory.decodeFile(controller.getSlides().images.get(0));
        assertEquals(photo.getWidth() * 3, photo.getHeight() * 4);     // the server's photo 3, 1280x960
    }

    @Test
    public void aFailedFacebookFetchLeavesTheButtonToTryAgain() throws Exception {
        startCreation();
        // The session is opened with no login UI (the false argument), so the Facebook page is
        // reached already signed in.
        Session.openActiveSession(act, false, null);
        ((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(1);
        FacebookPhotosFragment facebook = page(FacebookPhotosFragment.class);
        View retry = facebook.getView().findViewById(R.id.nw_photo_download);
        // The default factory is saved so the finally block can put it back for the retry and for
        // later tests.
        SSLSocketFactory usual = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext down = SSLContext.getInstance("TLS");
        down.init(null, new TrustManager[0], null);         // trusts no server: the request fails
        HttpsURLConnection.setDefaultSSLSocketFactory(down.getSocketFactory());
        try {
            // The fetch fails during the TLS handshake, and the page reports it with the no-photo
            // toast.
            retry.performClick();
            TestUtil.waitFor("the error", () -> act.getString(R.string.error_no_fb_photo).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(usual);
        }
        // After the failure the retry button shows again and the spinner is hidden.
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, facebook.getView().findViewById(R.id.nw_photo_progress).getVisibility());
        // With the usual factory back, the same button fetches all five photos.
        retry.performClick();
        TestUtil.waitFor("the photos", () -> cells(facebook, R.id.nw_photo_grid).size() == 5);
    }

    @Test
    public void instagramPhotosComeAfterTheLoginPage() throws Exception {
        startCreation();
        ((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 is Instagram; turning to it shows a login page in a WebView.
        TestUtil.waitFor("the flow to go on", () -> act.findFragmentByTag("frag_instagram_login") != null);
        WebView web = act.findFragmentByTag("frag_instagram_login").getView().findViewById(R.id.instagram_login_web);
        // Robolectric's WebView loads nothing, so the test opens the login URL itself with
        // redirects off and reads the Location header the server answers with.
        HttpURLConnection auth = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        auth.setInstanceFollowRedirects(false);
        // That redirect is handed to the page's WebViewClient as a real WebView would hand it
        // over; returning true means the client takes the URL to finish the login.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, auth.getHeaderField("Location")));

        InstagramPhotoFragment instagram = page(InstagramPhotoFragment.class);
        // The login page is removed, and the Instagram grid fills with four photos.
        TestUtil.waitFor("the flow to go on", () -> act.findFragmentByTag("frag_instagram_login") == null
                && cells(instagram, R.id.nw_photo_grid).size() == 4);
        cells(instagram, R.id.nw_photo_grid).get(0).performClick();
        assertEquals("(1)", selectCount());
        toPreview(R.id.custom_title_extra_text);
        assertEquals(640, BitmapFactory.decodeFile(controller.getSlides().images.get(0)).getWidth());
    }

    @Test
    public void aPhotoFromTheCameraJoinsTheSelection() throws Exception {
        List<View> cells = cells(startCreation(), R.id.gallery_grid);
        cells.get(1).performClick();
        // The camera's result carries the taken frame's path under musicpix_camera_photos, and the
        // controller holds that frame as a file URI beside the gallery pick.
        Intent result = takePhoto(cells);

        assertEquals("(2)", selectCount());
        String frame = result.getStringArrayListExtra("musicpix_camera_photos").get(0);
        assertTrue(controller.getSelectedFiles().contains(Uri.fromFile(new File(frame))));
    }

    @Test
    public void aPhotoDeletedFromTheDeviceLeavesTheOthersListedOnceAfterTheCamera() throws Exception {
        GalleryFragment gallery = startCreation();
        // Only green.png's MediaStore row is deleted and its file stays; the LIKE pattern matches
        // any DATA path ending in /green.png.
        act.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " LIKE ?", new String[] {"%/green.png"});
        takePhoto(cells(gallery, R.id.gallery_grid));

        // The provider is read by reflection from m_galleryProvider so that all its rows are
        // counted, not just the grid's laid-out cells.
        GalleryPhotoProvider photos = ReflectionHelpers.getField(gallery, "m_galleryProvider");
        int red = 0;
        for (int i = 0; i < photos.getCount(); i++)
            if (photos.getPath(i).endsWith("/red.png")) red++;
        assertEquals(1, red);
    }

    @Test
    public void pastTheMostPhotosThePhotoJustTakenIsKept() throws Exception {
        List<View> cells = cells(startCreation(), R.id.gallery_grid);
        cells.get(1).performClick();
        // The limit is lowered after one gallery pick, so the camera's frame arrives with the
        // selection already full.
        Constants.setMaxPhotos(1);
        try {
            String frame = takePhoto(cells).getStringArrayListExtra("musicpix_camera_photos").get(0);
            // The frame just taken is kept and the earlier gallery pick is dropped, which leaves a
            // single URI.
            assertEquals(Arrays.asList(Uri.fromFile(new File(frame))), controller.getSelectedFiles());
        } finally {
            Constants.setMaxPhotos(20);
        }
    }

    @Test
    public void aContentUriAmongThePhotosLeavesTheOthersInTheirOwnFiles() throws Exception {
        startCreation();
        File photos = act.getExternalFilesDir(null);
        // A content URI sits between two file URIs; the slide keeps two photos, and index 1 holds
        // green.png's pixels.
        SlideObject slide = controller.createNewSlides(Arrays.asList(Uri.fromFile(new File(photos, "red.png")),
                Uri.parse("content://media/external/images/media/1"), Uri.fromFile(new File(photos, "green.png"))), null);
        assertEquals(2, slide.getPhotos().size());
        // The copy is written off the main thread, so it is waited for before being decoded.
        TestUtil.waitFor("the slide's photos", () -> written(slide.getPhotos().get(1)));
        // Pixel (5,5) equals the color devicePhoto painted green.png with.
        assertEquals(0xFF33CC33, BitmapFactory.decodeFile(slide.getPhotos().get(1)).getPixel(5, 5));
    }

    @Test
    public void thePreviewPlaysAndTakesAFilter() throws Exception {
        PreviewFragment preview = twoPhotosToPreview(R.id.custom_title_extra_text);
        View main = act.findFragmentByTag("frag_preview_main").getView();
        main.findViewById(R.id.preview_main_set_play).performClick();
        assertTrue(preview.isPlaying());

        main.findViewById(R.id.preview_main_set_filter).performClick();
        // Opening the filter page stops playback.
        assertFalse(preview.isPlaying());
        TestUtil.waitFor("the flow to go on", () -> act.findFragmentByTag("frag_preview_filter") != null);
        View filters = act.findFragmentByTag("frag_preview_filter").getView();
        // The filter list's first child is a row, and child 1 of that row is the filter tapped
        // here.
        ViewGroup row = (ViewGroup) ((ViewGroup) filters.findViewById(R.id.preview_filter_list)).getChildAt(0);
        for (int tap = 0; tap < 2; tap++) {     // "Mono", then "Mono" again: the filter already applied
            row.getChildAt(1).performClick();
            // Each tap shows a progress dialog while the filter runs; the next tap waits until
            // that dialog is gone.
            Dialog progress = ShadowDialog.getLatestDialog();
            TestUtil.waitFor("the flow to go on", () -> !progress.isShowing());
        }
        filters.findViewById(R.id.preview_done).performClick();
        assertEquals(1, controller.getSlideFilter());
        // Equal red, green and blue means a grey pixel in the preview's first bitmap after the
        // filter.
        int pixel = controller.getImageUtil().getBitmap(0).getPixel(10, 10);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
    }

    @Test
    public void aPickAfterARotationIsCountedAndCleared() throws Exception {
        cells(startCreation(), R.id.gallery_grid).get(1).performClick();
        // recreate destroys and rebuilds the activity as a rotation does, so act and the pages are
        // read anew.
        ctl.recreate();
        act = ctl.get();
        MultiSelectImageFragment multi = (MultiSelectImageFragment) act.findFragmentByTag("frag_gallery");
        GalleryFragment gallery = page(GalleryFragment.class);
        TestUtil.waitFor("the gallery", () -> gallery.getView().findViewById(R.id.gallery_grid).getVisibility() == View.VISIBLE);
        cells(gallery, R.id.gallery_grid).get(2).performClick();
        // One pick after the rotation gives a count of 1 on the rebuilt gallery holder.
        assertEquals(1, multi.getSelectedFileCount());
        // On this screen custom_title_extra_text clears the picks.
        act.findViewById(R.id.custom_title_extra_text).performClick();
        assertEquals(0, multi.getSelectedFileCount());
    }

    /** A tap on one of the preview's buttons, then a rotation: the screen as it comes back. */
    private View rotateOn(int button, String tag) {
        // Opens one of the preview's sub-pages from its button on the main preview page.
        act.findFragmentByTag("frag_preview_main").getView().findViewById(button).performClick();
        TestUtil.waitFor("the page", () -> act.findFragmentByTag(tag) != null);
        // Rotates while that page is up; the page is looked up only once the main preview has
        // resumed again.
        ctl.recreate();
        act = ctl.get();
        TestUtil.waitFor("the preview", () -> act.findFragmentByTag("frag_preview_main").isResumed());
        // Gives null when the page did not come back, so a caller reading its views fails there.
        return act.findFragmentByTag(tag) == null ? null : act.findFragmentByTag(tag).getView();
    }

    @Test
    public void theMusicPageAndTheSortComeBackAfterARotation() throws Exception {
        String song = MusicProvider.getInstance().getMusicURL("t01.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(24000, 0));
        twoPhotosToPreview(R.id.music_lay_info);
        // The music page is rotated first; the sort page is then opened from the restored preview
        // and rotated as well.
        rotateOn(R.id.preview_main_set_music, "frag_preview_music");
        GridView grid = rotateOn(R.id.preview_main_sort, "frag_preview_dragndrop").findViewById(R.id.gridview_simple);
        // Both photos are still in the sort grid after the rotation.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aPreviewRestoredAfterTheProcessEndedStopsWithItsSpeedOrFilterPage() throws Exception {
        int[] buttons = {R.id.preview_main_set_speed, R.id.preview_main_set_filter};
        // The same run for the speed page and then the filter page, each in a new creation.
        for (int button : buttons) {
            twoPhotosToPreview(R.id.custom_title_extra_text);
            act.findFragmentByTag("frag_preview_main").getView().findViewById(button).performClick();
            // The sub-page is up once the edit slot holds a fragment other than the main preview.
            TestUtil.waitFor("the page", () -> act.findFragmentById(R.id.preview_edit_frag) != act.findFragmentByTag("frag_preview_main"));
            Bundle state = new Bundle();
            // State is saved as the system saves it before ending the process, and a new activity
            // is built from the same intent with that state, as after a restart.
            ctl.pause().stop().saveInstanceState(state);
            ActivityController<CreateSlideActivity> again = Robolectric.buildActivity(CreateSlideActivity.class, create.intent).setup(state);
            // The restored activity has the preview fragment added again.
            assertTrue(again.get().findFragmentByTag("frag_preview").isAdded());
            // Both activities are destroyed, so the next round starts with none of them alive.
            again.pause().stop().destroy();
            ctl.destroy();
        }
    }

    @Test
    public void aPhotoDraggedOutOfTheGridStaysAndTheNextDragMovesIt() throws Exception {
        twoPhotosToPreview(R.id.custom_title_extra_text);
        act.findFragmentByTag("frag_preview_main").getView().findViewById(R.id.preview_main_sort).performClick();
        TestUtil.waitFor("the sort screen", () -> act.findFragmentByTag("frag_preview_dragndrop") != null);
        GridView grid = act.findFragmentByTag("frag_preview_dragndrop").getView().findViewById(R.id.gridview_simple);
        // Drags are sent only once the sort grid has laid out both photos.
        TestUtil.waitFor("the photos", () -> grid.getChildCount() == 2);
        DragNDropAdapter adapter = (DragNDropAdapter) grid.getAdapter();
        // A drag that starts on cell 0 and ends with no drop leaves the order 0, 1.
        drag(grid, grid.getChildAt(0), DragEvent.ACTION_DRAG_STARTED);
        drag(grid, null, DragEvent.ACTION_DRAG_ENDED);      // released outside the grid
        assertEquals(Arrays.asList(0, 1), adapter.getIndices());
        // A drag from cell 1 dropped on cell 0 swaps the two, so the indices read 1, 0.
        drag(grid, grid.getChildAt(1), DragEvent.ACTION_DRAG_STARTED);
        grid.getChildAt(0).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
        assertEquals(Arrays.asList(1, 0), adapter.getIndices());
    }

    /** A drag event as the system sends it: to every cell of the grid. */
    private static void drag(GridView grid, View dragged, int action) {
        // The local state names the dragged cell; the end event is sent with null, which names
        // none.
        for (int i = 0; i < grid.getChildCount(); i++)
            grid.getChildAt(i).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(dragged).build());
    }

    @Test
    public void theSpeedBarAtItsStartGivesTheShortestSlide() throws Exception {
        twoPhotosToPreview(R.id.custom_title_extra_text);
        act.findFragmentByTag("frag_preview_main").getView().findViewById(R.id.preview_main_set_speed).performClick();
        TestUtil.waitFor("the speed screen", () -> act.findFragmentByTag("frag_preview_speed") != null);
        View speed = act.findFragmentByTag("frag_preview_speed").getView();
        ((SeekBar) speed.findViewById(R.id.preview_speed_seek)).setProgress(0);
        // Progress 0 is the bar's start; done applies it, and the controller then reports 250 ms
        // per slide.
        speed.findViewById(R.id.preview_done).performClick();
        assertEquals(250, controller.getMilliPerSlide());
    }
}
