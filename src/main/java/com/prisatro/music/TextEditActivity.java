/*
 * Hosts a text editing fragment and returns the edited text, size, color and font to the caller as
 * an activity result. On first creation it reads the starting values from the launching intent,
 * with size defaulting to 50 and color to white. It registers itself as the fragment's completion
 * listener, and when editing completes it packs the values into a result intent and finishes.
 */
package com.prisatro.music;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.prisatro.music.fragment.TextEditFragment;
import com.prisatro.music.util.Constants;

public class TextEditActivity extends BaseActivity implements TextEditFragment.OnTextEditCompleteListener {

    private static final String TAG_FRAG_TEXT_EDIT  = "frag_text_edit";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        
        // After recreation the fragment comes back from saved state, so no new one is built here.
        if (savedInstanceState == null)
        {
            Intent i = getIntent();
            if (i != null)
            {
                String text = i.getStringExtra(Constants.Extra_Text);
                int size = i.getIntExtra(Constants.Extra_Size, 50);
                int color = i.getIntExtra(Constants.Extra_Color, Color.WHITE);
                String face = i.getStringExtra(Constants.Extra_Font);
                
                TextEditFragment fragment = TextEditFragment.newInstance(text, size, color, face);
                fragment.setOnCompleteListener(this);
                replaceFragment(R.id.container, fragment, TAG_FRAG_TEXT_EDIT);
            }
        }
    }

    @Override
    public void onEditComplete(String text, int sizeInDp, int color, String font) {
        Intent intent = new Intent();
        // A null text is sent as an empty string, so the caller always gets a text extra; the font
        // is passed through even if null.
        String textToSubmit = (text == null)? "" : text;

        intent.putExtra(Constants.Extra_Text, textToSubmit);
        intent.putExtra(Constants.Extra_Size, sizeInDp);
        intent.putExtra(Constants.Extra_Color, color);
        intent.putExtra(Constants.Extra_Font, font);
        setResult (RESULT_OK, intent);

        finish();
    }
}
