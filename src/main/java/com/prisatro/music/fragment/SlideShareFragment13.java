/*
 * Shows the share screen for one slide, which arrives as JSON, and sends each share button to the
 * SlideShareController set with addController. A click first needs a network connection. It then
 * goes through showDialogIfNecessary, which can stop the share while the slide has no URL in the
 * database, either by offering an upload or by showing a progress dialog that polls the upload.
 * When the upload stops, that dialog calls shareSlide again with the same button id. A share that
 * is not stopped reloads the slide from the database and goes to Instagram, a channel picker, or a
 * Tango or Facebook screen, and each choice is logged to BIEventLog.
 */
package com.prisatro.music.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.appboy.Appboy;
import com.appboy.AppboyUser;
import com.prisatro.music.R;
import com.prisatro.music.controller.SlideShareController;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.SystemUtil;
import com.prisatro.music.util.UploadHelper;

public class SlideShareFragment13 extends BaseFragment implements View.OnClickListener
{
    /**
     * Supplied through addController after construction; shareSlide returns early while it is
     * null.
     */
    private SlideShareController m_controller;
    /**
     * Created in onCreate, so it is bound to the main thread's looper; showProgressDialog polls
     * the upload through it.
     */
    private Handler m_handler;
    
    /**
     * The slide being shared: parsed from the arguments, then replaced by database copies in
     * onStart and shareSlide. Null means there is nothing to share.
     */
    private SlideObject m_slide;

    private final static String TAG = SlideShareFragment.class.getName();
    private static final String ARG_SLIDE = "slide_json";

    /**
     * Stores the slide JSON in the arguments bundle so the framework can rebuild the fragment with
     * it; the controller still has to be attached through addController.
     */
    public static SlideShareFragment13 newInstance(String slide) {
        SlideShareFragment13 fragment = new SlideShareFragment13();
        Bundle args = new Bundle();
        args.putString(ARG_SLIDE, slide);
        fragment.setArguments(args);
        return fragment;
    }

    public void addController(SlideShareController controller) {
        m_controller = controller;
    }
    
    public SlideShareFragment13() {
        // Fragment must have empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With no arguments or no JSON, m_slide stays null, so onCreateView attaches no listeners
        // and onStart finishes the fragment.
        if (getArguments() != null) {
            String json = getArguments().getString(ARG_SLIDE);
            if (json != null) {
                m_slide = SlideObject.fromJSon(json);
            }
        }
        m_handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_share_13, container, false);
        // Listeners are set only when a slide exists; the five share buttons all go to onClick,
        // which dispatches on the view id.
        if (m_slide != null) {
            // share to Tango
            View v = view.findViewById(R.id.share_tango_feed);
            v.setOnClickListener(this);

            v = view.findViewById(R.id.share_tango_tc);
            v.setOnClickListener(this);
            
            v = view.findViewById(R.id.share_fb);
            v.setOnClickListener(this);
            
            v = view.findViewById(R.id.share_insta);
            v.setOnClickListener(this);

            v = view.findViewById(R.id.share_more);
            v.setOnClickListener(this);

            v = view.findViewById(R.id.share_later);
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Share later does no sharing: it ends the flow through the controller and
                    // logs SHARE_LATER with the slide id and the first-use flag.
                    m_controller.finish();
                    
                    boolean firstUse = false;
                    if (getActivity() != null) {
                        SharedPreferences sharedPref = getActivity().getSharedPreferences("TM_Preference",
                                Context.MODE_PRIVATE);
                        // firstUse is "1" until pref_first_video_created is true. A missing key counts
                        // as false.
                        firstUse = !(sharedPref.getBoolean("pref_first_video_created", false));
                    }
                    BIEventLog.BILog(BIEventLog.BIEvent.SHARE_LATER, m_slide.getId(), (firstUse ?  "1" : "0"));
                }
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (m_slide == null) {
            Log.w(TAG, "Invalid pix, can't share!");
            finish();
        } else {
            // Get the slide again to make sure we do not use the old cached URL/status
            if (m_slide != null && m_controller != null && (m_slide.getSlideUrl() == null || m_slide.getSlideUrl().length()<1)) {
                m_slide = m_controller.getSlideFromDB(m_slide.getId());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (m_slide == null) {
            Log.e(TAG, "Cannot share empty slide!");
        } else {
            // Recorded on every click with a slide, before shareSlide's checks, so it also counts
            // clicks that stop at the network check or at an upload dialog.
            m_controller.recordEventAmazon("post_slide"); 
            shareSlide(id);
        }
    }
    
    private void shareSlide(final int id) {
        // Returns silently when the fragment is detached, its view is gone or no controller was
        // added.
        if (getActivity() == null || getView() == null || m_controller == null) {
            return;
        }
        
        // if no internet, disable share
        if (!SystemUtil.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.error_no_network_no_share, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // True means a dialog now owns the flow: either an upload prompt or a progress dialog that
        // calls shareSlide again with this id once the upload stops.
        if (showDialogIfNecessary(m_slide, id)) {
            return;
        } else {
            // Get the updated slide_url again to make sure cached URL is replaced. A slide not in
            // the database is shared as it was given.
            SlideObject dbSlide = m_controller.getSlideFromDB(m_slide.getId());
            if (dbSlide != null) {
                m_slide = dbSlide;
            }
            
            boolean clickshare = false;
            boolean postslide = false;
            SharedPreferences sharedPref = getActivity().getSharedPreferences("TM_Preference",
                    Context.MODE_PRIVATE);
            // Both flags read the same preference and are always equal: each is true until
            // pref_first_video_created is set. strCs goes with CLICK_SHARE events and strPs with
            // POST_SLIDE events.
            clickshare = !(sharedPref.getBoolean("pref_first_video_created", false));
            postslide = !(sharedPref.getBoolean("pref_first_video_created", false));    

            String strCs = clickshare ? "1" : "0";
            String strPs = postslide ? "1" : "0";
            
            // Instagram gets the controller's sharing text together with the whole slide object,
            // not only its URL.
            if (id == R.id.share_insta) {
            	String shareMsg = m_controller.getSharingStringMadeMusicpix(m_slide);
                m_controller.shareOnInstagram(shareMsg, m_slide);
                BIEventLog.BILog(BIEventLog.BIEvent.CLICK_SHARE, m_slide.getId(), "instagram", strCs);
            } else if (id == R.id.share_more) {
                // The handler below maps picker positions 0 to 4 to Twitter, email, SMS, copy link
                // and save to SD card, in that order; any further entry in share_more_popup_13
                // does nothing when picked.
                String[] items = getResources().getStringArray(R.array.share_more_popup_13);
                // Wrapped in the Holo light dialog theme, so the picker does not take the
                // activity's theme.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
                builder.setTitle(R.string.share_popup_title)
                       .setItems(items, new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               // The callback reads the m_slide field when an item is picked, so
                               // it uses the database copy loaded above.
                               if (which == 0) {
                            	   m_controller.shareOnTwitter(m_controller.getSharingStringMadeMusicpix(m_slide), m_slide.getSlideUrl(), m_slide.getId());
                                   BIEventLog.BILog(BIEventLog.BIEvent.CLICK_SHARE, m_slide.getId(), "twitter", strCs);
                           } else if (which == 1) {
                                   // Email and SMS log POST_SLIDE before sending and CLICK_SHARE
                                   // after it. They also bump a per-channel custom attribute on
                                   // the current Appboy user when there is one.
                                   BIEventLog.BILog(BIEventLog.BIEvent.POST_SLIDE, m_slide.getId(), "email", strPs);
                                   AppboyUser user = Appboy.getInstance(getActivity()).getCurrentUser();
                                   if (user != null) {
                                       user.incrementCustomUserAttribute("share_to_email");
                                   }
                                   // email
                                   m_controller.sendEmail(
                                           null,
                                           getString(R.string.share_action_title),
                                           getString(R.string.check_musicpix)
                                                   + "\n"
                                                   + m_controller.appendSrc(m_slide.getSlideUrl(),
                                                		   "eml"));
                                   BIEventLog.BILog(BIEventLog.BIEvent.CLICK_SHARE, m_slide.getId(), "email", strCs);
                               } else if (which == 2) {
                                   // sms
                                   BIEventLog.BILog(BIEventLog.BIEvent.POST_SLIDE, m_slide.getId(), "sms", strPs);
                                   AppboyUser user = Appboy.getInstance(getActivity()).getCurrentUser();
                                   if (user != null) {
                                       user.incrementCustomUserAttribute("share_to_sms");
                                   }
                                   m_controller.sendSMS(
                                           null,
                                           getString(R.string.share_action_title) + " \n "
                                                   + m_controller.appendSrc(m_slide.getSlideUrl(), "sms"));
                                   BIEventLog.BILog(BIEventLog.BIEvent.CLICK_SHARE, m_slide.getId(), "sms", strCs);
                               } else if (which == 3) {
                                    // copy link
                                	BIEventLog.BILog(BIEventLog.BIEvent.CLICK_SHARE, m_slide.getId(), "link", strCs);
                                   // Copy link is the other way round: CLICK_SHARE is logged
                                   // before the copy and POST_SLIDE after the toast.
                                   m_controller.copyToClipboard(m_controller.appendSrc(m_slide.getSlideUrl(), "lnk"));
                                   Toast.makeText(getActivity(), R.string.copy_to_clipboard, Toast.LENGTH_SHORT).show();
                                   BIEventLog.BILog(BIEventLog.BIEvent.POST_SLIDE, m_slide.getId(), "link", strPs);
                               } else if (which == 4) {
                            	   BIEventLog.BILog(BIEventLog.BIEvent.CLICK_SHARE, m_slide.getId(), "save_to_sdcard", strCs);
                            	   // save to sdcard
                            	   m_controller.saveVideoToSDcard(m_slide);
                                   Toast.makeText(getActivity(), R.string.saved_to_camera, Toast.LENGTH_SHORT).show();
                               }
                           }
                       });
                builder.show();                
            } else {                
                // Each remaining button maps to an action name that the controller's showFragment
                // uses to open the next screen. Facebook and Tango feed log CLICK_SHARE here;
                // Tango TC logs nothing. Any other id leaves action null and does nothing.
                String action = null;
                if (id == R.id.share_fb) {
                    action = "share_tango_facebook";
                    BIEventLog.BILog(BIEventLog.BIEvent.CLICK_SHARE, m_slide.getId(), "facebook", strCs); 
                }
                if (id == R.id.share_tango_feed) {
                        action = "share_tango_feed";
                        BIEventLog.BILog(BIEventLog.BIEvent.CLICK_SHARE, m_slide.getId(), "tango_feed", strCs);
                }
                if (id == R.id.share_tango_tc) {
                    action = "share_tango_tc";                   
                }
                if (action != null) {
                    m_controller.showFragment(action, m_slide);
                }
            }
        }
    }
    
    /**
     * Returns true only when it has shown a dialog, which tells shareSlide to stop. Only a slide
     * found in the database with a null or empty URL can cause this; a slide missing from the
     * database returns false and is shared as passed.
     */
    private boolean showDialogIfNecessary(final SlideObject slide, final int id) {
        boolean ret = false;
        SlideObject dbSlide = m_controller.getSlideFromDB(slide.getId());
        if (dbSlide != null) {
            String url = dbSlide.getSlideUrl();
            // no slide url, upload first before share
            if (url == null || url.length() <= 0) {
                final UploadHelper helper = UploadHelper.getInstance(m_controller);
                // When no upload is running the user is asked first: the slide is queued and the
                // progress dialog shown only after a tap on Upload. Cancel just closes the prompt,
                // and the share stays stopped.
                if (!helper.isUploading(slide.getId())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.title_dialog_upload_slide)
                           .setMessage(R.string.slide_not_uploaded)
                           .setPositiveButton(R.string.upload,
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           helper.addToQueue(slide);
                                           showProgressDialog(helper, slide, id);
                                       }
                                   })
                           .setNegativeButton(R.string.cancel, null);
                    builder.show();
                    ret = true;
                } else {
                    // while uploading, the Tango buttons skip the progress dialog
                    if (id != R.id.share_tango_tc && id != R.id.share_tango_feed) {
                        showProgressDialog(helper, slide, id);                        
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }
    
    /**
     * Shows a progress dialog and checks the upload every 200 ms on m_handler until the upload
     * stops or the dialog closes. The run that sees isUploading false uses the slide it read at
     * its start. If that slide has a URL, the run calls shareSlide(id) again,
     * showDialogIfNecessary now returns false, and the share goes through. Otherwise the run shows
     * an error toast.
     */
    private void showProgressDialog(final UploadHelper helper, final SlideObject slide, final int id){
            
        final ProgressDialog dialog = new ProgressDialog(m_controller.getActivity());
        dialog.setTitle(R.string.title_dialog_upload_slide);
        dialog.setMessage(m_controller.getActivity().getString(R.string.msg_dialog_upload_slide));
        dialog.show();
        
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                SlideObject dbSlide = m_controller.getSlideFromDB(slide.getId());
                // Once the dialog is no longer showing, the runnable neither shares nor reposts
                // itself, which ends the polling.
                if (dialog.isShowing()) {
                    if(!helper.isUploading(slide.getId())) {
                        if(dbSlide != null && dbSlide.getSlideUrl() != null && dbSlide.getSlideUrl().length() > 0){
                            shareSlide(id);
                        } else {
                            // The toast is skipped when the fragment has been detached.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), R.string.error_not_upload, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                        dialog.dismiss();
                    } else {
                            m_handler.postDelayed(this, 200);
                    }
                }
            }
        });
    }
}
