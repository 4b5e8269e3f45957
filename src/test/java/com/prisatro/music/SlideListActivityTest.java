/*
 * Launches SlideListActivity the way the launcher does and checks what the list shows. The tests
 * cover the order of saved slides, that a slide without photos keeps its title and folder, and
 * that the splash fragment appears only on the first launch. Slides are written to the database
 * with SlideShareActivityTest.slide or SlidesDBHelper before launch, so the list reads them when
 * it starts. The last test resumes the list fragment inside EditSlideActivity, a host that does
 * not set it up as the list activity does.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.prisatro.music.adapter.SlideAdapter;
import com.prisatro.music.database.SlidesDBHelper;
import com.prisatro.music.fragment.SlideListViewFragment;
import com.prisatro.music.fragment.SplashFragment;
import com.prisatro.music.model.SlideObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launcher shows the saved slides, after a splash on the first launch of a day. */
@RunWith(RobolectricTestRunner.class)
public class SlideListActivityTest {

    static SlideListActivity launch() {
        // These are the MAIN action and LAUNCHER category that the home screen sends, so the
        // launch goes through the same startup path.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SlideListActivity> c = Robolectric.buildActivity(SlideListActivity.class, main).setup();
        return c.get();
    }

    @Test
    public void showsTheSavedSlides() throws Exception {
        SlideShareActivityTest.slide("1700000000001", false, null);
        SlideShareActivityTest.slide("1700000000002", false, null);

        SlideListActivity act = launch();
        // Advances the main looper by two seconds of clock time, enough for the list fragment to
        // replace the splash and load the slides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        SlideListViewFragment list = (SlideListViewFragment) act.findFragmentByTag("frag_slides");
        SlideAdapter adapter = list.getAdapter();
        assertTrue(list.isVisible());
        assertEquals(2, adapter.getCount());
        // The slide saved second must come first in the adapter.
        assertEquals("1700000000002", ((SlideObject) adapter.getItem(0)).getId());     // the newest first
    }

    @Test
    public void aSlideWithoutPhotosKeepsItsDetails() {
        // No addPhotos call follows, so this slide is stored with no photos and no thumbnail.
        SlideObject s = new SlideObject("Morning Light", "http://media-api.example/stream/t01.mp3", "Ana Ruiz", "", "");
        s.setId("1700000000004");
        s.setFolder("1700000000004");
        s.title = "Beach";
        new SlidesDBHelper(RuntimeEnvironment.getApplication()).addSlides(s);

        SlideListActivity act = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SlideObject shown = (SlideObject) ((SlideListViewFragment) act.findFragmentByTag("frag_slides")).getAdapter().getItem(0);
        assertEquals("Beach", shown.title);
        assertEquals("1700000000004", shown.getFolder());
    }

    @Test
    public void splashShowsOnTheFirstLaunchOfADayOnly() {
        SlideListActivity first = launch();
        // On a first launch the splash fills the container straight after setup, before any
        // idling.
        assertTrue(first.findFragmentById(R.id.container) instanceof SplashFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(first.findFragmentByTag("frag_slides"));

        // A second launch on the same day gets the list at once, with no idling and no splash.
        SlideListActivity second = launch();
        assertNotNull(second.findFragmentByTag("frag_slides"));
        assertTrue(!(second.findFragmentById(R.id.container) instanceof SplashFragment));
    }

    @Test
    public void theListStartsBeforeItHasAController() {
        // EditSlideActivity serves only as a host that has R.id.container. commitNow attaches the
        // fragment synchronously, so isResumed can be checked right away.
        EditSlideActivity host = Robolectric.buildActivity(EditSlideActivity.class).setup().get();
        SlideListViewFragment list = SlideListViewFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, list).commitNow();
        assertTrue(list.isResumed());
        // No slides are saved in this test, so the intro view must show.
        assertEquals(View.VISIBLE, host.findViewById(R.id.list_slide_intro).getVisibility());
    }
}
