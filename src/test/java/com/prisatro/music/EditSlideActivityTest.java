/*
 * Builds EditSlideActivity with Robolectric through create, start and resume, and checks only that
 * its container view is in the layout.
 */
package com.prisatro.music;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** EditSlideActivity opens on the container layout (its first commit adds no fragment to it). */
@RunWith(RobolectricTestRunner.class)
public class EditSlideActivityTest {

    @Test
    public void opensTheContainerLayout() {
        EditSlideActivity act = Robolectric.buildActivity(EditSlideActivity.class).setup().get();
        assertNotNull(act.findViewById(R.id.container));
    }
}
