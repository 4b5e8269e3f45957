/*
 * Shows the share targets for one slide and runs a tap through several checks before the
 * SlideShareController does the sharing: network, upload state (which may ask to upload or show a
 * polling progress dialog), a reload from the database, then the action for the chosen target.
 * Whether the controller's "share_tango_tc" session is initialized decides the layout: if it is,
 * the Tango post row is shown and the other targets sit behind a show-more row. newInstance
 * supplies the slide, setController or onCreate supplies the controller, and the Handler made in
 * onCreate runs the polling.
 */
package com.prisatro.music.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.prisatro.music.BaseActivity;
import com.prisatro.music.R;
import com.prisatro.music.controller.SlideShareController;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.BIEventLog.BIEvent;
import com.prisatro.music.util.SystemUtil;
import com.prisatro.music.util.UploadHelper;

/**
 * Share options for one slide. onCreateView dereferences m_controller: setController runs before
 * it, or onCreate takes the activity's share controller.
 */
public class ShareSocialFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = ShareSocialFragment.class.getSimpleName();

	private SlideShareController m_controller = null;
	/**
	 * Replaced by the database copy once the slide is found there in shareSlide.
	 */
	private SlideObject m_slide = null;

	/**
	 * Created in onCreate; posted runnables run on the looper of that thread.
	 */
	private Handler m_handler = null;

	public static ShareSocialFragment newInstance(SlideObject slide) {
		ShareSocialFragment fragment = new ShareSocialFragment();
		// Stored in a field rather than in arguments, so a fragment the framework recreates has a
		// null slide and onClick only logs.
		fragment.m_slide = slide;

		return fragment;
	}

	public void setController(SlideShareController controller) {
		m_controller = controller;
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the framework recreates has had no setController; it takes the share
		// controller that SlideShareActivity takes again.
		if (m_controller == null) {
			m_controller = SlideShareController.getInstance((BaseActivity) getActivity());
		}

		m_handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    final View view = inflater.inflate(R.layout.fragment_share_social, container, false);
		final View showMore = view.findViewById(R.id.show_more_share);
	    final View moreShare = view.findViewById(R.id.more_share);

        // With the session, the extra targets start INVISIBLE and keep their space; tapping
        // show-more makes them visible and removes its own row with GONE. Without it, all targets
        // show and show-more is gone.
        if (m_controller.sessionInitialized("share_tango_tc")) {
            showMore.setVisibility(View.VISIBLE);
            moreShare.setVisibility(View.INVISIBLE);
            showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					moreShare.setVisibility(View.VISIBLE);
					showMore.setVisibility(View.GONE);
                }
            });
        }
        else {
            showMore.setVisibility(View.GONE);
			moreShare.setVisibility(View.VISIBLE);
        }
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Guards against onStart running before a view exists or after the fragment has left its
		// activity.
		if (getActivity() == null || getView() == null) {
			return;
		}

		final View view = getView();

		// Option 1 - Share on Tango 
		final View v = view.findViewById(R.id.share_post);
		// The Tango post row is clickable only when the session is initialized; otherwise it is
		// removed from the layout.
		if (m_controller.sessionInitialized("share_tango_tc")) {
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
		}
		else {
			v.setVisibility(View.GONE);
		}

		// Option 2 - Facebook
		view.findViewById(R.id.share_fb).setOnClickListener(this);


		// Option 3 - Instagram
		view.findViewById(R.id.share_instagram).setOnClickListener(this);

	    // Option 4 - Twitter
		view.findViewById(R.id.share_tw).setOnClickListener(this);

	    // Option 5 - Save to sdcard
		view.findViewById(R.id.save_to_sdcard).setOnClickListener(this);

	    // Option 6 - SMS
		view.findViewById(R.id.share_sms).setOnClickListener(this);

	    // Option 7 - copy link to clipboard
		view.findViewById(R.id.share_link).setOnClickListener(this);

	    // Option 8 - email
		view.findViewById(R.id.share_email).setOnClickListener(this);

	    // Tango feed
		final View post = view.findViewById(R.id.share_post);
		// post is the same share_post view as v above. The switch starts checked exactly when the
		// session is initialized.
		final Switch feedSwitch = (Switch)view.findViewById(R.id.share_switch_tango_feed);

		feedSwitch.setChecked(m_controller.sessionInitialized("share_tango_tc"));
		feedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the switch without a feed session starts initialization and unchecks
				// the switch; that setChecked(false) calls this listener again with false, which
				// hides the post row.
				if (isChecked && !m_controller.sessionInitialized("share_tango_feed")) {
					m_controller.initializeSession("share_tango_feed");
					feedSwitch.setChecked(false);
				}
				else if (isChecked) {
					post.setVisibility(View.VISIBLE);
				}
				else {
					post.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Covers a recreated fragment, whose slide was never set.
		if (m_slide == null) {
			Log.e(TAG, "Cannot share empty slide!");
			return;
		}

		shareSlide(id);
	}

	private void shareSlide(int id) {
		if (getActivity() == null || m_controller == null || getView() == null) {
			return;
		}

		// First check if there is a network connection
		if (!SystemUtil.isNetworkConnected(getActivity())){
			Toast.makeText(getActivity(), R.string.error_no_network_no_share, Toast.LENGTH_SHORT).show();
			return;
		}

		// Check if this slide has not been uploaded
		if (showDialogIfNecessary(m_slide, id)) {
			return;
		}

		// Once it gets here, the slide has been uploaded; reload it from the database. A slide not
		// in the database is shared as it was given.
		SlideObject dbSlide = m_controller.getSlideFromDB(m_slide.getId());
		// A slide not in the database is shared as it was given.
		if (dbSlide != null) {
			m_slide = dbSlide;
		}

		if (id == R.id.share_tw) {
			m_controller.shareOnTwitter(m_controller.getSharingString(m_slide), m_slide.getSlideUrl(), m_slide.getId());
			BIEventLog.BILog(BIEvent.CLICK_SHARE, m_slide.getId(),"twitter");
		}
		else if (id == R.id.share_instagram) {
			m_controller.shareOnInstagram(m_controller.getSharingString(m_slide), m_slide);
			BIEventLog.BILog(BIEvent.CLICK_SHARE, m_slide.getId(),"instagram");
		}
		else if (id == R.id.save_to_sdcard) {
			m_controller.saveVideoToSDcard(m_slide);
			Toast.makeText(getActivity(), R.string.saved_to_camera, Toast.LENGTH_SHORT).show();
		}
		else if (id == R.id.share_sms) {
			BIEventLog.BILog(BIEvent.POST_SLIDE, m_slide.getId(),"sms");
			// Each channel passes the slide URL through appendSrc with its own code: "sms", "eml"
			// or "lnk".
			m_controller.sendSMS(null, getString(R.string.share_action_title) + " \n " + m_controller.appendSrc(m_slide.getSlideUrl(), "sms"));
			BIEventLog.BILog(BIEvent.CLICK_SHARE, m_slide.getId(),"sms");
		}
		else if (id == R.id.share_email) {
			BIEventLog.BILog(BIEvent.POST_SLIDE, m_slide.getId(),"email");
			m_controller.sendEmail(null, getString(R.string.share_action_title),
					m_controller.getSharingString(m_slide) + "\n" + m_controller.appendSrc(m_slide.getSlideUrl(), "eml"));
			BIEventLog.BILog(BIEvent.CLICK_SHARE, m_slide.getId(),"email");
		}
		else if (id == R.id.share_link) {
			m_controller.copyToClipboard(m_controller.appendSrc(m_slide.getSlideUrl(), "lnk"));
			Toast.makeText(getActivity(), R.string.copy_to_clipboard, Toast.LENGTH_SHORT).show();
		}

		// Only Facebook sets app; it opens a controller screen named "share_tango_facebook" rather
		// than sharing directly.
		String app = null;

		// Option 1 - Facebook
		if (id == R.id.share_fb) { // Facebook
			app = "share_tango_facebook";
			BIEventLog.BILog(BIEvent.CLICK_SHARE, m_slide.getId(),"facebook");
		}

		// A share_post tap posts only while the feed switch is checked; otherwise it does nothing,
		// and ids with app still null end here.
		if (id == R.id.share_post) {
			Switch feedSwitch = (Switch)getView().findViewById(R.id.share_switch_tango_feed);
			if (feedSwitch != null && feedSwitch.isChecked()) {
				BIEventLog.BILog(BIEvent.CLICK_SHARE, m_slide.getId(),"tango_feed");
				m_controller.shareTangoFeed(m_controller.getSharingString(m_slide), m_slide);

				m_controller.showSharingProgressDialog();
			}
		}
		else if (app != null) {
			// Show the sharing screen for the selected app
			m_controller.showFragment(app, m_slide);
		}
	}

	/**
	 * Returns true only when the database copy exists and its slide URL or video URL is null or
	 * empty, e.g. slide URL "a" with video URL "" counts as not uploaded. A slide missing from the
	 * database returns false and sharing goes on. If an upload is already running, the confirm
	 * dialog is skipped and the progress dialog is shown at once; Cancel only closes the dialog.
	 */
	private boolean showDialogIfNecessary(SlideObject slide, final int id) {
		SlideObject dbSlide = m_controller.getSlideFromDB(slide.getId());

		if (dbSlide != null) {
			String url = dbSlide.getSlideUrl();
			String videoUrl = dbSlide.getVideoUrl();

			if (url == null || url.length() <= 0 || videoUrl == null || videoUrl.length() <= 0) {
				final UploadHelper helper = UploadHelper.getInstance(m_controller);
				if (!helper.isUploading(slide.getId())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.title_dialog_upload_slide)
					.setMessage(R.string.slide_not_uploaded)
					.setPositiveButton(R.string.upload, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							helper.addToQueue(slide);

							// After queue the uploading. will show progress dialog
							showProgressDialog(helper, slide, id);
						}
					})
					.setNegativeButton(R.string.cancel, null);
					builder.show();

					return true;
				}
				else {
					showProgressDialog(helper, slide, id);

					return true;
				}
			}
		}

		return false;
	}

	private void showProgressDialog(final UploadHelper helper, final SlideObject slide, final int id) {
		// Built on the controller's activity, not on getActivity().
		final ProgressDialog dialog = new ProgressDialog(m_controller.getActivity());
		dialog.setTitle(R.string.title_dialog_upload_slide);
		dialog.setMessage(m_controller.getActivity().getString(R.string.msg_dialog_upload_slide));
		dialog.show();

		// Poll on the handler until the slide has been uploaded
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				// The slide is read again on each poll so that a finished upload shows its new
				// URL.
				SlideObject dbSlide = m_controller.getSlideFromDB(slide.getId());

				// Polling stops without sharing once the dialog is no longer showing.
				if (dialog.isShowing()) {
					if (!helper.isUploading(slide.getId())) {
						// Only the slide URL is checked here; an empty one after the upload ends
						// gives the error toast instead of a share.
						if (dbSlide != null && dbSlide.getSlideUrl() != null && dbSlide.getSlideUrl().length() > 0) {
							// Continue to share the slide
							shareSlide(id);
						}
						else if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(), R.string.error_not_upload, Toast.LENGTH_SHORT).show();
								}
							});
						}

						// Dismissed in both outcomes, which also ends the polling.
						dialog.dismiss();
					}
					else {
						// Still uploading, poll again in 200 ms
						m_handler.postDelayed(this, 200);
					}
				}
			}
		});
	}
}
