/*
 * Drives the app without a device: start() launches the activity and steps the main looper until
 * the first screen is filled in. It then hands the decor view to print(), which walks the view
 * tree depth first, and finally lays that tree out and draws it into a bitmap written as PNG.
 */
package com.prisatro.music;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): launches SlideListActivity as the launcher does, prints what its first
 * screen shows and saves a picture of it in target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SlideListActivity act = SlideListActivityTest.launch();
        // past the splash, until the slide list is there and the explore list has come from the server
        TestUtil.waitFor("the first screen", () -> act.findFragmentByTag("frag_slides") != null
                && act.findFragmentByTag("frag_explore") != null && act.findFragmentByTag("frag_explore").getView() != null
                && ((GridView) act.findFragmentByTag("frag_explore").getView().findViewById(android.R.id.list)).getAdapter() != null);
        View root = act.getWindow().getDecorView();
        System.out.println("== " + act.getTitle() + ": what the first screen shows ==");
        print(root);

        // EXACTLY specs hold the decor view at 480×800 whatever its children ask for, so the
        // layout and the bitmap below share one size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream throws if the target folder does not exist, and that fails the run.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so Bitmap.compress ignores the quality of 100.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/start-screen.png ==");
    }

    private static void print(View v) {
        // isShown() is false when this view or any ancestor is not visible, so returning here
        // skips the whole hidden subtree.
        if (!v.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels print as well; empty texts
        // are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[" + ((TextView) v).getText() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
