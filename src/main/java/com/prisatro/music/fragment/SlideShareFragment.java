/*
 * Builds a share screen for one slide passed in as JSON. It holds two child fragments in one
 * container: a social page shown first and a message page added hidden, switched by two tab
 * buttons. onCreate parses the slide and takes the shared controller when none was given. It then
 * reloads the slide from the database when its URL is empty and gives the same controller to both
 * children. onStart wires the tabs and forwards edited share text to the controller. It also shows
 * an optional skip button and a thumbnail of the first image, or finishes when there is no slide.
 */
package com.prisatro.music.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.BaseActivity;
import com.prisatro.music.R;
import com.prisatro.music.controller.SlideShareController;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.BIEventLog;

public class SlideShareFragment extends BaseFragment {
	private static final String TAG = SlideShareFragment.class.getName();
	private static final String ARG_SLIDE = "slide_json";

	private static final String TAG_FRAG_SOCIAL = "frag_share_social";
	private static final String TAG_FRAG_MESSAGE = "frag_share_message";

	private ShareSocialFragment m_social = null;
	private TangoShareTCFragment m_message = null;

	private SlideShareController m_controller;
	private SlideObject m_slide;

	private boolean m_showSkip = false;

	/**
	 * The JSON goes into the arguments so it is still available to onCreate after the framework
	 * recreates the fragment.
	 */
	public static SlideShareFragment newInstance(String json) {
		SlideShareFragment fragment = new SlideShareFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SLIDE, json);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Called before onCreate; a recreated fragment that had none takes the activity's in onCreate.
	 */
	public void addController(SlideShareController controller) {
		m_controller = controller;
	}

	/**
	 * Read only in onStart, so it must be set before the fragment starts to take effect.
	 */
	public void showSkip(boolean flag) {
		m_showSkip = flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			String json = getArguments().getString(ARG_SLIDE);
			if (json != null) {
				m_slide = SlideObject.fromJSon(json);
			}
		}

		// A fragment the framework recreates has had no addController; it takes the share
		// controller that SlideShareActivity takes again.
		if (m_controller == null) {
			m_controller = SlideShareController.getInstance((BaseActivity) getActivity());
		}

		// A slide whose URL is null or empty is replaced by the database copy with the same id. If
		// that lookup yields null, onStart finishes the screen.
		if (m_slide != null && m_controller != null && (m_slide.getSlideUrl() == null || m_slide.getSlideUrl().length() < 1))
		{
			m_slide = m_controller.getSlideFromDB(m_slide.getId());
		}
		
		m_social = ShareSocialFragment.newInstance(m_slide);
		m_social.setController(m_controller);
		m_message = TangoShareTCFragment.newInstance(m_slide);
		m_message.addController(m_controller);

		// The social page replaces whatever is in the container and the message page is added
		// hidden, matching the social tab being activated in onStart.
		if (m_social != null) {
			replaceFragment(R.id.share_container, m_social, TAG_FRAG_SOCIAL);
			if (m_message != null) {
				addNHideFragment(R.id.share_container, m_message, TAG_FRAG_MESSAGE, false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_slide_share, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Without a slide, activity or view there is nothing to share, so the screen is closed
		// instead of wired.
		if (m_slide == null || getActivity() == null || getView() == null) {
			Log.w(TAG, "Invalid pix, can't share!");
			finish();
			return;
		}

		View view = getView();

		final View btn_social = view.findViewById(R.id.share_tag_social);
		final View btn_message = view.findViewById(R.id.share_tag_message);
		btn_social.setActivated(true);
		btn_social.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tab's own fragment is passed second, and its button is activated while the
				// other tab's is cleared.
				switchFragment(m_message, m_social);
				btn_social.setActivated(true);
				btn_message.setActivated(false);
			}
		});
		btn_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchFragment(m_social, m_message);
				btn_message.setActivated(true);
				btn_social.setActivated(false);
			}
		});

		EditText edit = (EditText) view.findViewById(R.id.share_edit_share_text);
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit sends the full current text to the controller; no copy is kept here.
				final String text = s.toString();
				m_controller.setShareText(text);
			}
		});

		View btnLater = view.findViewById(R.id.share_later);
		// The skip button is hidden unless showSkip(true) was called. When shown, it ends sharing
		// through the controller and logs the slide id.
		if (m_showSkip) {
			btnLater.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_controller.finish();
					BIEventLog.BILog(BIEventLog.BIEvent.SHARE_LATER, m_slide.getId());
				}
			});
		} else {
			btnLater.setVisibility(View.GONE);
		}

		// Only the first image path is decoded for the thumbnail.
		if (m_slide != null && m_slide.images != null && m_slide.images.size() > 0) {
			ImageView thumb = (ImageView) view.findViewById(R.id.share_img_thumb);
			Bitmap bmp = BitmapFactoryInstrumentation.decodeFile(m_slide.images.get(0));
			thumb.setImageBitmap(bmp);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
