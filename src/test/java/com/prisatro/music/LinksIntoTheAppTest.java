/*
 * Checks each way an outside intent reaches the slide list. Every test first resolves its intent
 * through the package manager, so the manifest's filters are exercised. It then builds
 * SlideListActivity with that intent and reads, through the Robolectric shadow, what the activity
 * started next. The create link must start CreateSlideActivity for a result and, once that result
 * comes back, forward the made slide to the share screen. The setcountry link must rewrite the
 * catalogue URLs held by the MusicProvider singleton, and sent images must become file paths, with
 * any MediaStore id that has no row dropped.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisatro.music.model.MusicProvider;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** Links into the slide list: the create deep link, setcountry, and images sent to the app. */
@RunWith(RobolectricTestRunner.class)
public class LinksIntoTheAppTest {

    private static SlideListActivity open(Intent link) {
        // Fails here if the manifest routes the intent to another activity, rather than later with
        // a null started intent that would be harder to read.
        assertEquals(SlideListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        return Robolectric.buildActivity(SlideListActivity.class, link).setup().get();
    }

    @Test
    public void createLinkMakesTheSlideThenSharesItToTheFriendAsked() throws Exception {
        ArrayList<String> photos = new ArrayList<String>(Arrays.asList("/sdcard/DCIM/1.jpg", "/sdcard/DCIM/2.jpg"));
        ArrayList<String> friends = new ArrayList<String>(Arrays.asList("friend-7"));
        SlideListActivity act = open(new Intent(Intent.ACTION_VIEW, Uri.parse("musicpix://create"))
                .putStringArrayListExtra(Constants.Extra_Selected_Photos, photos)
                .putExtra(Constants.Extra_Share_Type, 1)
                .putStringArrayListExtra(Constants.Extra_Recipient, friends));

        // Started for a result with REQ_CREATE_SLIDES, so the result delivered below reaches
        // onActivityResult with the request code the activity checks.
        IntentForResult create = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(CreateSlideActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(SlideListActivity.REQ_CREATE_SLIDES, create.requestCode);
        assertEquals(photos, create.intent.getStringArrayListExtra(Constants.Extra_Selected_Photos));

        // The slide's JSON is the result payload. The share intent must carry a slide with the
        // same id, which shows the result was parsed and passed on.
        SlideObject made = SlideShareActivityTest.slide("1700000000009", false, null);
        shadowOf(act).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra("extra_slides", made.toJSonString()));

        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(SlideShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(made.getId(), SlideObject.fromJSon(share.getStringExtra("extra_slide_json")).getId());
        // Share type 1 and the recipient list pass unchanged from the link's extras, through the
        // creation round trip, to the share screen.
        assertEquals(1, share.getIntExtra(Constants.Extra_Share_Type, -1));
        assertEquals(friends, share.getStringArrayListExtra(Constants.Extra_Recipient));
    }

    @Test
    public void setCountryChangesEveryLaterCatalogueUrl() {
        try {
            open(new Intent(Intent.ACTION_VIEW, Uri.parse("musicpix://setcountry?country=FR&lang=fr")));
            MusicProvider music = MusicProvider.getInstance();
            // The top and tag URLs have no query of their own, hence the leading '?'; the search
            // URL already carries the search term, hence '&'.
            assertTrue(music.getTopMusicURL().endsWith("?country=FR&lang=fr"));
            assertTrue(music.getTagUrlById("7").endsWith("?country=FR&lang=fr"));
            assertTrue(music.getSearchURL("rain").endsWith("&country=FR&lang=fr"));
        } finally {
            // MusicProvider is a process-wide singleton, so the device locale is restored even
            // when an assertion fails; otherwise later tests would see the FR/fr URLs.
            MusicProvider.setCountryAndLanguage(Locale.getDefault().getCountry(), Locale.getDefault().getLanguage());
        }
    }

    @Test
    public void imagesSentToTheAppOpenTheCreationWithThem() {
        // The fake MediaStore must be installed before the insert below, or the content URI has no
        // provider to take the row.
        MediaRows.install();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media._ID, 42);
        row.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/42.jpg");
        // Row id 42 matches the first content URI below, so that URI resolves to this row's data
        // path. The file URI needs no lookup and gives its path directly.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        ArrayList<Uri> images = new ArrayList<Uri>(Arrays.asList(
                Uri.parse("content://media/external/images/media/42"), Uri.parse("file:///sdcard/Download/b.jpg")));
        SlideListActivity act = open(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images));

        IntentForResult create = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(CreateSlideActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(SlideListActivity.REQ_CREATE_SLIDES, create.requestCode);
        // The stream list's order is kept: the content URI's path first, then the file URI's path.
        assertEquals(Arrays.asList("/sdcard/DCIM/42.jpg", "/sdcard/Download/b.jpg"),
                create.intent.getStringArrayListExtra(Constants.Extra_Selected_Photos));
    }

    @Test
    public void anImageTheDeviceNoLongerHoldsIsLeftOut() {
        MediaRows.install();
        // No row is inserted this time, so id 43 finds no data path and is left out, while the
        // file URI still passes.
        ArrayList<Uri> images = new ArrayList<Uri>(Arrays.asList(
                Uri.parse("content://media/external/images/media/43"), Uri.parse("file:///sdcard/Download/b.jpg")));
        SlideListActivity act = open(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images));

        IntentForResult create = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Arrays.asList("/sdcard/Download/b.jpg"), create.intent.getStringArrayListExtra(Constants.Extra_Selected_Photos));
    }
}
