/*
 * Shared steps for Robolectric tests that walk the slide creation as a user would. setUp puts two
 * PNG photos and their MediaStore rows on the device. startCreation taps add in the slide list and
 * builds the CreateSlideActivity that tap started, and the later helpers carry that same activity
 * through picking, the song page, the preview and the video maker. The fields list, create, ctl,
 * act and controller are filled by startCreation and read by every later helper, so it must run
 * first in each test. Page changes and background work finish later, so the helpers wait on them
 * with TestUtil.waitFor.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.fragment.GalleryFragment;
import com.prisatro.music.fragment.PreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the creation as the user does, from "add" in the slide list; the creation and text tests share it. */
public abstract class CreateFlow {

    /**
     * The slide list the creation starts from; a test later hands CreateSlideActivity's result
     * back to it.
     */
    SlideListActivity list;
    /**
     * The start request the list recorded; its intent builds act here, and builds the activity
     * again in the test that restores saved state.
     */
    ShadowActivity.IntentForResult create;
    /**
     * Drives act's lifecycle so tests can pause, recreate or destroy it; after a recreate, act has
     * to be read again from it.
     */
    ActivityController<CreateSlideActivity> ctl;
    CreateSlideActivity act;
    /**
     * The tests read the picks, the slide, photo readiness and the video settings from this
     * controller.
     */
    SlideCreationController controller;

    /** A photo the device holds: a PNG file and its MediaStore row; gives the file's path. */
    static String devicePhoto(String name, int w, int h, int color) throws Exception {
        // The file sits in the app's external files dir, and tests that build file URIs look for
        // it there by name.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // One solid color, so any pixel of a copy can be compared with it; one test checks the
        // value passed for green.png.
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless and ignores the quality argument, so the pixels read back equal the
            // color.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The row points at the file by its DATA path; the deletion test removes a row by matching
        // that path's end.
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        // Seconds since the epoch, the unit the MediaStore date columns use.
        v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        v.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f.getAbsolutePath();
    }

    @Before
    public void setUp() throws Exception {
        // Comes before the photos below, whose MediaStore rows are inserted through the content
        // resolver.
        MediaRows.install();
        // Every test starts signed out, as signOut also leaves it, so the Facebook test expects
        // the sign-in to be started.
        Session.setActiveSession(null);
        // One landscape photo and one portrait photo; they fill the cells after the camera cell,
        // which the tests pick as 1 and 2.
        devicePhoto("red.png", 640, 480, 0xFFCC3333);
        devicePhoto("green.png", 480, 640, 0xFF33CC33);
    }

    /** The Facebook session is static and the Facebook test signs in: it is left signed out. */
    @After
    public void signOut() {
        Session.setActiveSession(null);
    }

    /** "add" in the slide list: CreateSlideActivity for request 0x1101, showing the device's photos. */
    GalleryFragment startCreation() {
        // The idle advances the main looper's clock two seconds, so delayed work posted at startup
        // has run before add is tapped.
        list = SlideListActivityTest.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.findViewById(R.id.list_slide_add_slide).performClick();
        // The add tap starts the creation for a result; its request and intent are kept so the
        // result can be routed back to the list later.
        create = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SlideListActivity.REQ_CREATE_SLIDES, create.requestCode);
        // Robolectric does not start the activity itself: it is built from the recorded intent,
        // and setup takes it through create, start and resume.
        ctl = Robolectric.buildActivity(CreateSlideActivity.class, create.intent).setup();
        act = ctl.get();
        controller = SlideCreationController.getInstance(act, null);
        GalleryFragment gallery = page(GalleryFragment.class);
        // Cells are read only after the grid shows, so the loaded photos are in it.
        TestUtil.waitFor("the flow to go on", () -> gallery.getView().findViewById(R.id.gallery_grid).getVisibility() == View.VISIBLE);
        return gallery;
    }

    <T extends Fragment> T page(Class<T> type) {
        // The picking pages are child fragments of the frag_gallery fragment, so they are searched
        // in its child fragment manager; gives the first one of the asked type, or null when none
        // is added.
        Fragment multi = act.findFragmentByTag("frag_gallery");
        for (Fragment f : multi.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The photo cells a page's grid shows, in order (a gallery's first one is the camera). */
    static List<View> cells(Fragment page, int grid) {
        // Only the children the grid has laid out are seen, not the adapter's whole list; children
        // without image_adapter_layout are left out, so a list index counts photo cells only.
        ViewGroup g = page.getView().findViewById(grid);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i).findViewById(R.id.image_adapter_layout);
            if (c != null) cells.add(c);
        }
        return cells;
    }

    /**
     * True when the path holds a file the bitmap decoder can read; a file still being written may
     * fail to decode or may throw, and both count as not written yet.
     */
    static boolean written(String path) {
        try {
            return new File(path).exists() && BitmapFactory.decodeFile(path) != null;
        } catch (RuntimeException halfWritten) {
            return false;
        }
    }

    /** A tap on the gallery's camera cell, the camera run and its result handed back; gives that result. */
    Intent takePhoto(List<View> cells) throws Exception {
        // Cell 0 is the camera; its tap starts the camera for a result with REQ_CAMERA.
        cells.get(0).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(SlideCreationController.REQ_CAMERA, shot.requestCode);
        // The camera activity is found by resolving the started intent through the package
        // manager, then built by class name with its own copy of that intent; setup runs it, and
        // the result it set is read back.
        String camera = act.getPackageManager().resolveActivity(shot.intent, 0).activityInfo.name;
        Activity taken = Robolectric.buildActivity(Class.forName(camera).asSubclass(Activity.class), new Intent(shot.intent)).setup().get();
        Intent result = shadowOf(taken).getResultIntent();
        // receiveResult matches the recorded intent and delivers the camera's code and data to
        // act's onActivityResult, as the system would.
        shadowOf(act).receiveResult(shot.intent, shadowOf(taken).getResultCode(), result);
        return result;
    }

    String selectCount() {
        // The label reads "(n)" for n picks, e.g. "(2)" after two taps.
        return ((TextView) act.findViewById(R.id.gallery_select_count)).getText().toString();
    }

    /** "Use photos", then a tap on the song list's view (skip, or a song's row): the preview with its photos ready. */
    PreviewFragment toPreview(int songView) {
        // gallery_btn_select leads to the song page, tagged frag_song.
        act.findViewById(R.id.gallery_btn_select).performClick();
        TestUtil.waitFor("the flow to go on", () -> act.findFragmentByTag("frag_song") != null && act.findFragmentByTag("frag_song").isResumed());
        View songs = act.findFragmentByTag("frag_song").getView();
        // the slide's photo files are written on a thread of their own; the preview reads them
        TestUtil.waitFor("the slide's photos", () -> controller.getSlides().getPhotos().stream().allMatch(CreateFlow::written));
        // Only a song's row is waited for before the tap; the skip view is tapped without a wait.
        if (songView == R.id.music_lay_info)
            TestUtil.waitFor("the flow to go on", () -> songs.findViewById(R.id.music_lay_info) != null);
        songs.findViewById(songView).performClick();
        // The preview is returned once the controller reports its photos ready and its image util
        // set, so tests can read bitmaps and play at once.
        TestUtil.waitFor("the flow to go on", () -> controller.isPhotoReady() && controller.getImageUtil() != null);
        return (PreviewFragment) act.findFragmentByTag("frag_preview");
    }

    /** The creation started, the gallery's two photos picked, then toPreview(songView). */
    PreviewFragment twoPhotosToPreview(int songView) {
        // Cells 1 and 2 are the two photos from setUp; cell 0 is the camera.
        List<View> cells = cells(startCreation(), R.id.gallery_grid);
        cells.get(1).performClick();
        cells.get(2).performClick();
        return toPreview(songView);
    }

    /** Create, confirm, then the video maker run. */
    ActivityController<ProcessVideoActivity> makeVideo() {
        // preview_create asks for confirmation in an alert dialog, and its positive button starts
        // the video maker.
        act.findFragmentByTag("frag_preview_main").getView().findViewById(R.id.preview_create).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return runVideoMaker(act);
    }

    /** ProcessVideoActivity as the activity started it (request 8705), run to its end and its result handed back. */
    static ActivityController<ProcessVideoActivity> runVideoMaker(Activity act) {
        // A one-slot array lets the wait's lambda keep the request it finds, since a lambda cannot
        // assign a local.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each call takes one request off the queue, so the wait stops on the first one found and
        // keeps it.
        TestUtil.waitFor("the video maker", () -> (started[0] = shadowOf(act).getNextStartedActivityForResult()) != null);
        assertEquals(SlideCreationController.REQ_CREATE_VIDEO, started[0].requestCode);
        ActivityController<ProcessVideoActivity> video = Robolectric.buildActivity(ProcessVideoActivity.class, started[0].intent).setup();
        // The video maker is done once it finishes, and by then its result code and data are set.
        TestUtil.waitFor("the video", () -> video.get().isFinishing());
        shadowOf(act).receiveResult(started[0].intent, shadowOf(video.get()).getResultCode(), shadowOf(video.get()).getResultIntent());
        return video;
    }
}
