package com.prisatro.music;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.prisatro.music.controller.SlideShareController;
import com.prisatro.music.fragment.BaseFragment;
import com.prisatro.music.fragment.SlideShareFragment;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.Constants;

import java.util.ArrayList;

/**
 * Hosts the share fragment for one slide and runs any share operation the launching intent asks
 * for. The slide is reported back as the activity result.
 */
public class SlideShareActivity extends BaseActivity {
    
    private final String TAG = getClass().getName();

    public static final String Extra_Slide      = "extra_slide_json";
    
    private static final String TAG_FRAG_SHARE  = "frag_share";
    
    BaseFragment                m_frag          = null;
    SlideShareController        m_controller    = null;
    SlideObject                 m_slide         = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        
        //Not restored from state, recreate it
        if (savedInstanceState == null)
        {
            // The fragment and controller are built only on first creation. After recreation the
            // fragment manager restores the fragment by tag.
            Intent i = getIntent();
            if (i == null)
            {
                Log.e(TAG, "Launching sharing activity with empay data!");
                finish();
                return;
            }
            
            boolean showSkip = i.getBooleanExtra(Constants.Extra_ShowSkip, false);
            String json = i.getStringExtra(Extra_Slide);
            m_slide = SlideObject.fromJSon(json);
            m_controller    = SlideShareController.newInstance(this);
            SlideShareFragment frag = SlideShareFragment.newInstance(json);
            frag.addController(m_controller);
            frag.showSkip(showSkip);
            replaceFragment(R.id.container, frag, TAG_FRAG_SHARE);
            
        }
        else 
        {
            // On recreation the existing controller is fetched with getInstance instead of
            // newInstance, then attached again to the restored fragment.
            m_controller = SlideShareController.getInstance(this);
            m_slide = SlideObject.fromJSon(getIntent().getStringExtra(Extra_Slide));
            SlideShareFragment frag = (SlideShareFragment)findFragmentByTag(TAG_FRAG_SHARE);
            frag.addController(m_controller);
            m_frag = m_controller.getFragment();
        }

        // getIntent() returns the same launching intent after recreation, so the share operation
        // it carries runs on first creation only.
        if (savedInstanceState == null)
            handleIntent(getIntent());
    }
    
    private void handleIntent(Intent intent) {
        if (intent != null)
        {
            String json = intent.getStringExtra(Extra_Slide);
            SlideObject slide = SlideObject.fromJSon(json);
            
            if (slide != null)
            {
                int operation = intent.getIntExtra(Constants.Extra_Share_Type, -1);
                // Share type 0 posts to the feed, 1 sends to one recipient and 2 sends to a group.
                // The -1 default and any other value skip sharing and the progress dialog.
                if (operation >= 0 && operation <=2 )
                {
                    // The feed title a deep link gives is the share text, as typed on the share screen.
                    m_controller.setShareText(intent.getStringExtra(Constants.Extra_Feed_Title));
                    String sharingString = m_controller.getSharingString(slide);
                    ArrayList<String> recipient = intent.getStringArrayListExtra(Constants.Extra_Recipient);
                    
                    if (operation == 0)              //post to feed
                    {
                        m_controller.shareTangoFeed(sharingString, slide);
                    }
                    else if (operation == 1)        // send TC to individual
                    {
                        m_controller.shareTangoTC(recipient, slide);
                    }
                    else 
                    {
                        m_controller.shareTangoGroupTC(recipient, slide);
                    }

                    m_controller.showSharingProgressDialog();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // The result is set on each pause so it is already in place when the activity finishes.
        if (m_slide != null)
        {
            Intent i = new Intent();
            i.putExtra(Constants.Extra_Slide, m_slide.toJSonString());
            setResult(RESULT_OK, i);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen does not share again, so the pending share stays with the controller
        // that the new instance takes over.
        if (!isChangingConfigurations())
            m_controller.release();
    }
}
