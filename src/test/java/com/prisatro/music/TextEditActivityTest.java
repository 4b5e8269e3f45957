/*
 * Walks the create flow, built on CreateFlow's act and controller, into the photo editor. It opens
 * TextEditActivity with the intent the editor started for a result, and hands that activity's
 * result back to act by hand, because Robolectric only records a started activity. The test then
 * checks the text view on the photo and the editor the flow stored. The other tests build
 * TextEditActivity on its own through textEdit(): one re-creates the form's view, and one checks
 * that a size round-trips through ImageAddTextEditor.
 */
package com.prisatro.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisatro.music.model.ImageAddTextEditor;
import com.prisatro.music.model.ImageEditors;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.FontHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Text written in TextEditActivity, in a font picked from its list, goes on the photo being edited. */
@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest extends CreateFlow {

    @Test
    public void theTextAndFontComeBackToThePhoto() throws Exception {
        twoPhotosToPreview(R.id.custom_title_extra_text);
        act.findFragmentByTag("frag_preview_main").getView().findViewById(R.id.preview_main_set_edit).performClick();
        // The edit fragment appears only after the click has gone through the looper, so the test
        // waits for it rather than reading it at once.
        TestUtil.waitFor("the flow to go on", () -> act.findFragmentByTag("frag_edit_image") != null);
        View editor = act.findFragmentByTag("frag_edit_image").getView();
        editor.findViewById(R.id.img_edit_edit_text).performClick();

        // The editor's click only records an intent here; this call takes that intent so the same
        // extras can build the text activity.
        ShadowActivity.IntentForResult edit = shadowOf(act).getNextStartedActivityForResult();
        TextEditActivity text = Robolectric.buildActivity(TextEditActivity.class, edit.intent).setup().get();
        View form = text.findFragmentByTag("frag_text_edit").getView();
        ((EditText) form.findViewById(R.id.edt_text)).setText("Summer");
        ListView fonts = form.findViewById(R.id.text_font_list);
        // The header row is child and position 0, so position 2 is the second font entry. The list
        // starts at the top, so child index and adapter position are the same.
        fonts.performItemClick(fonts.getChildAt(2), 2, 2);      // "Serif", below the header row
        form.findViewById(R.id.text_edit_done).performClick();
        // A done click must finish the activity; otherwise no result would be set to pass back.
        assertTrue(text.isFinishing());
        // Passing edit.intent ties the result to the request the editor made, so the editor's
        // result handler is what receives the code and data.
        shadowOf(act).receiveResult(edit.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

        TextView onPhoto = editor.findViewById(R.id.text_src);
        assertEquals("Summer", onPhoto.getText().toString());
        assertEquals(FontHelper.getInstance(act).getTypeface("Serif"), onPhoto.getTypeface());
        editor.findViewById(R.id.img_edit_done).performClick();
        ImageAddTextEditor added = null;
        // The loop keeps the last ImageAddTextEditor found on the first photo's editor list.
        for (ImageEditors e : controller.getImageUtil().getEditors(0))
            if (e instanceof ImageAddTextEditor) added = (ImageAddTextEditor) e;
        assertEquals("Serif", added.getFont());
    }

    /** TextEditActivity as the photo editor starts it, for text of the given size. */
    static TextEditActivity textEdit(int size) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TextEditActivity.class)
                .putExtra(Constants.Extra_Text, "Summer").putExtra(Constants.Extra_Size, size);
        // setup() runs create, start and resume, so the form fragment and its views exist when
        // this returns.
        return Robolectric.buildActivity(TextEditActivity.class, i).setup().get();
    }

    @Test
    public void theFontListIsThereAgainWhenTheFormComesBack() {
        TextEditActivity text = textEdit(50);
        Fragment form = text.findFragmentByTag("frag_text_edit");
        // Detaching and attaching with commitNow tears down the fragment's view and builds it
        // again at once. The font list therefore comes from a second onCreateView call.
        text.getSupportFragmentManager().beginTransaction().detach(form).commitNow();
        text.getSupportFragmentManager().beginTransaction().attach(form).commitNow();
        ListView fonts = form.getView().findViewById(R.id.text_font_list);
        // The count is one header row plus one row per font that FontHelper knows.
        assertEquals(1 + FontHelper.getInstance(text).getFonts().size(), fonts.getAdapter().getCount());
    }

    @Test
    public void theSizeComesBackAsItWasChosen() {
        // on the photo: shown at half size, read back unchanged
        TextView shown = new TextView(RuntimeEnvironment.getApplication());
        // -2 is WRAP_CONTENT on both axes.
        shown.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        ImageAddTextEditor onPhoto = ImageAddTextEditor.getInstance(shown.getContext(), "Summer", 60, Color.WHITE, 0, 0, 30, "Sans");
        // The view is shown with a factor of 2 and then read back by update(). If update kept the
        // scaled size instead of the chosen one, the second adjustText would scale it again and
        // the two sizes would differ.
        onPhoto.adjustText(shown, 2f);
        onPhoto.update(shown);
        TextView again = new TextView(shown.getContext());
        again.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        onPhoto.adjustText(again, 2f);
        assertEquals(shown.getTextSize(), again.getTextSize(), 0.01f);
    }
}
