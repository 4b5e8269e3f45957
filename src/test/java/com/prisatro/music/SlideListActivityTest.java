package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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
import java.util.ArrayList;
import java.util.Arrays;

/** J1: the launcher shows the saved slides, after a splash on the first launch of a day. */
@RunWith(RobolectricTestRunner.class)
public class SlideListActivityTest {

    static SlideListActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SlideListActivity> c = Robolectric.buildActivity(SlideListActivity.class, main).setup();
        return c.get();
    }

    private static SlideObject slide(String id, String title) {
        SlideObject s = new SlideObject("Morning Light", "http://media-api.example/stream/t01.mp3", "Ana Ruiz", "", "");
        s.setId(id);
        s.title = title;
        s.addPhotos(new ArrayList<String>(Arrays.asList("/tmp/" + id + ".png")));
        return s;
    }

    @Test
    public void showsTheSavedSlides() {
        Context app = RuntimeEnvironment.getApplication();
        SlidesDBHelper db = new SlidesDBHelper(app);
        db.addSlides(slide("1700000000001", "Beach"));
        db.addSlides(slide("1700000000002", "Party"));

        SlideListActivity act = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        SlideListViewFragment list = (SlideListViewFragment) act.findFragmentByTag("frag_slides");
        SlideAdapter adapter = list.getAdapter();
        assertTrue(list.isVisible());
        assertEquals(2, adapter.getCount());
        assertEquals("Party", ((SlideObject) adapter.getItem(0)).title);
    }

    @Test
    public void splashShowsOnTheFirstLaunchOfADayOnly() {
        SlideListActivity first = launch();
        assertTrue(first.findFragmentById(R.id.container) instanceof SplashFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(first.findFragmentByTag("frag_slides"));

        SlideListActivity second = launch();
        assertNotNull(second.findFragmentByTag("frag_slides"));
        assertTrue(!(second.findFragmentById(R.id.container) instanceof SplashFragment));
    }
}
