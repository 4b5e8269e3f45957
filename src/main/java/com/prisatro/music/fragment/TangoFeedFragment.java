/*
 * Presents a dialog for posting one slide to a Tango feed. newInstance stores the slide as JSON in
 * the arguments, and onCreate parses it and ensures a share session. onStart requires Tango to be
 * installed with SDK support and the user to be authenticated; failing any check shows a toast or
 * logs, then finishes. Otherwise it fills the thumbnail, title and message. OK passes the edited
 * message and the slide to the controller, which shares them and shows progress.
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
import com.tango.sdk.SessionFactory;

public class TangoFeedFragment extends BaseFragment {
	
	private static final String TAG = TangoFeedFragment.class.getSimpleName();
	/**
	 * This is the argument key under which newInstance stores the slide JSON and from which
	 * onCreate reads it back.
	 */
	private static final String ARG_SLIDE = "slide_json";
	
	private SlideShareController m_controller;
	private EditText m_edit = null;
	private SlideObject m_slide;

	public static TangoFeedFragment newInstance(String json) {
		TangoFeedFragment fragment = new TangoFeedFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SLIDE, json);
		fragment.setArguments(args);
		return fragment;
	}

	public TangoFeedFragment() {}
	
	public void addController(SlideShareController controller){
		m_controller =controller;
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments, neither the slide nor the controller is set up. onCreateView then
		// returns null, and onStart ends in finish on either branch.
		if (getArguments() != null) {
			String json = getArguments().getString(ARG_SLIDE);
			m_slide = SlideObject.fromJSon(json);
			// A fragment the framework recreates has had no addController; it takes the share
			// controller that SlideShareActivity takes again. The session is initialized only if
			// it has not been already.
			if (m_controller == null){
				m_controller = SlideShareController.getInstance((BaseActivity) getActivity());
			}
			if (!m_controller.sessionInitialized("share_tango_feed")){
				//only initialize once
				m_controller.initializeSession("share_tango_feed");
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A null view here sends onStart down its empty-view branch, which finishes the fragment.
		if (m_slide == null){
			return null;
		}
		
		View view = inflater.inflate(R.layout.fragment_tango_feed, container, false);
		View v = view.findViewById(R.id.action_back);
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//back to previous screen
				getActivity().onBackPressed();
			}
		});

		TextView tv = (TextView)view.findViewById(R.id.custom_title);
		tv.setText(R.string.title_share_tango_feed);
		return view;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Installation and SDK support are both required; if either is missing, the not-installed
		// toast is shown.
		if (SessionFactory.getSession().tangoIsInstalled() && SessionFactory.getSession().tangoHasSdkSupport()){
			if (this.getView() == null){
				Log.w(TAG, "Can't show empty view!");
				this.finish();
			}else if (!SessionFactory.getSession().isAuthenticated()){
				Toast.makeText(getActivity(), R.string.error_tango_not_authen, Toast.LENGTH_SHORT).show();
				this.finish();
			}else{
				View v = getView().findViewById(R.id.share_tango_feed_dialog);
				v.setVisibility(View.VISIBLE);
				
				m_edit = (EditText)getView().findViewById(R.id.share_tango_feed_input);

				String msg = m_controller.getSharingString(m_slide);
				// The prefilled message stays editable, and the OK button shares the edited text. It
				// fills only an empty field, so edits survive leaving and returning.
				if (m_edit.length() < 1){
					m_edit.setText(msg);
				}
				v = getView().findViewById(R.id.share_tango_feed_ok);
				v.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The click reads the field at the moment of the click, so any edits made
						// after prefilling are shared.
						if (m_controller != null){
							m_controller.shareTangoFeed(m_edit.getText().toString(), m_slide);
							m_controller.showSharingProgressDialog();
						}
					}
				});

				ImageView thumbnail = (ImageView)getView().findViewById(R.id.share_tango_feed_thumb);
				// slide_thumbnail is used as a file path and decoded on each onStart.
				thumbnail.setImageBitmap(BitmapFactoryInstrumentation.decodeFile(m_slide.slide_thumbnail));
				
				TextView tv = (TextView) getView().findViewById(R.id.share_tango_feed_title);
				tv.setText(m_slide.title);
				
			}
		}else{
			Toast.makeText(getActivity(), R.string.error_tango_not_installed, Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
}
