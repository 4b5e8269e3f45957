/*
 * Shows a Tango feed post screen for one slide. onCreate parses the slide JSON and makes sure a
 * controller and a "share_tango_feed" session exist. onCreateView builds the layout only when a
 * slide was parsed. onStart finishes the fragment when Tango is missing or lacks SDK support, when
 * there is no view, or when the Tango session is not authenticated. Otherwise it fills the text
 * box with a default message and shows the slide thumbnail, and the OK button hands the edited
 * text and the slide to the controller's shareTangoFeed.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.BaseActivity;
import com.prisatro.music.R;
import com.prisatro.music.controller.SlideShareController;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.Constants;
import com.tango.sdk.SessionFactory;

public class TangoFeedFragment13 extends BaseFragment 
{
    private SlideShareController m_controller;
    private SlideObject m_slide;
    /**
     * Looked up again on each onStart; kept as a field because the OK listener reads its text at
     * click time.
     */
    private EditText m_edit = null;
    
    private final static String TAG = TangoFeedFragment13.class.getSimpleName();
    private static final String ARG_SLIDE = "slide_json";

    public static TangoFeedFragment13 newInstance(String slide) {
        TangoFeedFragment13 fragment = new TangoFeedFragment13();
        Bundle args = new Bundle();
        args.putString(ARG_SLIDE, slide);
        fragment.setArguments(args);
        return fragment;
    }

    public void addController(SlideShareController controller) {
        m_controller = controller;
    }
    
    public TangoFeedFragment13() {
        // Fragment must have empty constructor
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);   
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // m_controller is used here whenever arguments exist. A fragment the framework recreates
        // has had no addController; it takes the share controller that SlideShareActivity takes
        // again. The session for "share_tango_feed" is initialized only once.
        if (getArguments() != null) {
            String json = getArguments().getString(ARG_SLIDE);
            m_slide = SlideObject.fromJSon(json);
            if (m_controller == null) {
                m_controller = SlideShareController.getInstance((BaseActivity) getActivity());
            }
            if (!m_controller.sessionInitialized("share_tango_feed")) {
                m_controller.initializeSession("share_tango_feed");
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null without a slide. When Tango is installed with SDK support, onStart then finds
        // no view and finishes the fragment.
        View view = null;
        
        if (m_slide != null) {
            view = inflater.inflate(R.layout.fragment_tango_feed, container, false);
            
            View v = view.findViewById(R.id.action_back);
            v.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                     getActivity().onBackPressed();
               }
            });
            
            TextView tv = (TextView)view.findViewById(R.id.custom_title);
            tv.setText(R.string.title_share_tango_feed);
        }

        return view;
    }

    @Override
    public void onStart()  {
        super.onStart();

        // Checked first: without Tango installed and SDK support, the fragment shows a toast and
        // finishes before it touches the view.
        if (SessionFactory.getSession().tangoIsInstalled() && SessionFactory.getSession().tangoHasSdkSupport()) {
            if (getView() == null) {
                Log.w(TAG, "Can't show empty view!");
                finish();
            } else {
                if (!SessionFactory.getSession().isAuthenticated()) {
                    Toast.makeText(getActivity(), R.string.error_tango_not_authen, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // share dialog
                    View v = getView().findViewById(R.id.share_tango_feed_dialog);
                    v.setVisibility(View.VISIBLE);

                    // share text
                    m_edit = (EditText) getView().findViewById(R.id.share_tango_feed_input);
                    StringBuilder msg = new StringBuilder();
                    // The default text is the controller's sharing string, a blank line, the
                    // create_share_musicpix string, a line break and Constants.MusicPix_Start_Url.
                    msg.append(m_controller.getSharingStringMadeMusicpix(m_slide)).append("\n\n")
                       .append(getString(R.string.create_share_musicpix)).append("\n")
                       .append(Constants.MusicPix_Start_Url);

                    // Fills only an empty field, so edits survive leaving and returning.
                    if (m_edit.length() < 1) {
                        m_edit.setText(msg);
                    }

                    v = getView().findViewById(R.id.share_tango_feed_ok);
                    v.setOnClickListener(new View.OnClickListener () {
                        @Override
                        public void onClick(View v) {
                            // Sends the text now in the box, which may differ from the default,
                            // then shows the controller's progress dialog.
                            if (m_controller != null) {
                                m_controller.shareTangoFeed(m_edit.getText().toString(), m_slide);
                                m_controller.showSharingProgressDialog();
                            }
                        }
                    });

                    // thumbnail
                    ImageView thumbnail = (ImageView) getView().findViewById(R.id.share_tango_feed_thumb);
                    // Decodes slide_thumbnail as a file path through New Relic's instrumented
                    // BitmapFactory on every onStart.
                    thumbnail.setImageBitmap(BitmapFactoryInstrumentation.decodeFile(m_slide.slide_thumbnail));
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.error_tango_not_installed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
