/*
 * Shows the user's slides in a sticky-header grid and switches the same container between this
 * profile view and an explore page held as a child fragment. A SlideShowController given through
 * setController supplies the slides from its database to the SlideAdapter and handles the button
 * actions. The adapter is built by whichever of setController, onStart or addSlide first runs with
 * no adapter and a usable controller. Each onStart adds the explore page if it is not yet added,
 * and shows the profile intro when the adapter is missing or empty. Because the instance is
 * retained, the explore fragment, adapter and controller outlive the re-inflated views.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.R;
import com.prisatro.music.adapter.SlideAdapter;
import com.prisatro.music.controller.SlideShowController;
import com.prisatro.music.model.SlideObject;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;

public class SlideListViewFragment extends BaseFragment{
	@SuppressWarnings("unused")
	private static final String TAG = SlideListViewFragment.class.getSimpleName();
	private static final String TAG_FRAG_EXPLORE ="frag_explore"; 
	private SlideShowController m_controller = null;
	private StickyGridHeadersGridView m_gridView= null;
	private ExploreFragment m_fragExplore = null;
	private SlideAdapter m_adapter = null;
	private View m_btn_explore = null;
	private View m_btn_profile = null;
	private View m_profile_intro = null;
	public static SlideListViewFragment newInstance(){
		return new SlideListViewFragment();
	}
	
	public SlideListViewFragment() {
		
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this object across activity recreation so the fields set outside onCreateView
		// survive; only the views are rebuilt.
		setRetainInstance(true);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_slide_list, container, false);
		View btn = view.findViewById(R.id.list_slide_setting);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_controller.showSettings();
				// The slide show is stopped after the settings screen is requested, so opening
				// settings always ends playback.
				m_controller.stopCurrentSlideShow();
			}
		});
		
		btn = view.findViewById(R.id.list_slide_add_slide);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_controller.onCreateSlides();
			}
		});
		
		m_gridView = (StickyGridHeadersGridView)view.findViewById(android.R.id.list);
		// The explore page is created once and kept with the retained fragment; onStart attaches it
		// only if it is not already added.
		if(m_fragExplore == null){
			m_fragExplore = ExploreFragment.newInstance("http://app.example/explore");
		}
		
		m_profile_intro = view.findViewById(R.id.list_slide_intro);
		
		m_btn_explore = view.findViewById(R.id.list_slide_explore);
		m_btn_explore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set here as well as inside showExploreFrag, because that method returns early
				// when explore is not added or already visible, and the buttons must still switch.
				setProfileButtonActive(false);
				showExploreFrag();
			}
		});
		
		m_btn_profile = view.findViewById(R.id.list_slide_profile);
		m_btn_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setProfileButtonActive(true);
				hideExploreFrag();
			}
		});
		
		// The flag defaults to true and is written false with a synchronous commit before the
		// overlay is shown. The first-use overlay therefore appears only on the first view
		// creation for this preference file, and a tap hides it.
		SharedPreferences setting = getActivity().getSharedPreferences("TM_Preference", Context.MODE_PRIVATE);
		boolean firstux = setting.getBoolean("pref_first_time_ux_slide_list", true);
		if(firstux){
			setting.edit().putBoolean("pref_first_time_ux_slide_list", false).commit();
			final View firstUx = view.findViewById(R.id.list_slide_first_ux);
			firstUx.setVisibility(View.VISIBLE);
			firstUx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					firstUx.setVisibility(View.GONE);
				}
			});
		}
		return view;
	}
	
	@Override
	public void onStart(){
		super.onStart();
	
		// Explore is visible only when the controller reports no stored slides, e.g. a count of 0
		// shows explore with its button active. A count of 3, or no controller yet, adds it hidden
		// and activates the profile button.
		if(m_fragExplore != null && !m_fragExplore.isAdded()){
			if(m_controller != null && m_controller.getSlideCountInDB() < 1){
				addFragment(R.id.list_slide_container,  m_fragExplore, TAG_FRAG_EXPLORE, false);
				setProfileButtonActive(false);
			}else{
				addNHideFragment(R.id.list_slide_container,  m_fragExplore, TAG_FRAG_EXPLORE, false);
				setProfileButtonActive(true);
			}
		}

		// The adapter is built only once; setController may already have built it, or builds it
		// later when no controller is set yet.
		if(m_adapter == null && m_controller != null){
			m_adapter = new SlideAdapter(m_controller, m_controller.getAllSlideInDB());
		}
		
		// The intro covers the empty-profile case, including when no controller has arrived to
		// build the adapter.
		if(m_adapter == null || m_adapter.getCount() < 1){
			showIntroInProfile();
		}else{
			hideIntroInProfile();
		}
		
		if(m_adapter != null){
			m_gridView.setAdapter(m_adapter);
		}
		m_gridView.setAreHeadersSticky(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onStop(){
		super.onStop();		
		if(m_controller != null){
			// Playback does not continue while the fragment is off screen.
			m_controller.stopCurrentSlideShow();
		}
	}
	
	@Override
	public void onDetach(){
		super.onDetach();	
	}
	
	/**
	 * Returns without effect before onCreateView has found the buttons. When it runs, the two
	 * buttons are always set to opposite activation states.
	 */
	private void setProfileButtonActive(boolean activate){
		if(m_btn_explore == null || m_btn_profile == null)
			return;
		
		m_btn_profile.setActivated(activate);
		m_btn_explore.setActivated(!activate);
	}
	
	/**
	 * Builds the adapter from the database first when none exists, so this relies on a controller
	 * already having been set.
	 */
	public void addSlide(SlideObject slide){
		if(m_adapter == null){
			m_adapter = new SlideAdapter(m_controller, m_controller.getAllSlideInDB());
		}
		
		m_adapter.addSlide(slide);
		m_adapter.notifyDataSetChanged();
	}
	
	public int getSlideCount(){
		// Reports 0 both when there is no adapter and when it holds no list.
		if( (m_adapter == null) || (m_adapter.getAllSlides() == null) )
			return 0;
		
		return m_adapter.getAllSlides().size();
	}
	
	public void deleteSlide(SlideObject slide){
		if(m_adapter != null){
			m_adapter.removeSlide(slide);
			m_adapter.notifyDataSetChanged();
		}		
	}
	
	/**
	 * With no adapter, builds one and attaches it at once if the grid already exists. Otherwise
	 * the existing adapter is pointed at the new controller, which may be null.
	 */
	public void setController(SlideShowController controller){
		m_controller = controller;
		if(m_adapter == null && controller != null){
			m_adapter = new SlideAdapter(controller, controller.getAllSlideInDB());
			if(m_gridView != null){
				m_gridView.setAdapter(m_adapter);
			}		
		}else if(m_adapter != null){
			m_adapter.setController(controller);
		}
	}
	
	public SlideAdapter getAdapter(){
		return m_adapter;
	}
	
	public void setGridColumns(int num){
		if(m_gridView == null)
			return;
		
		// Only values from 0 to 32 inclusive are applied; others are ignored silently.
		if(num < 0 || num > 32)
			return;
		
		m_gridView.setNumColumns(num);
		// Invalidating makes the grid redraw its cells for the new column count.
		m_adapter.notifyDataSetInvalidated();
	}
	
	public int getGridNumColumn(){
		// -1 signals that no view has been created yet.
		if(m_gridView == null)
			return -1;
		
		return m_gridView.getNumColumns();
	}
	
	public void showExploreFrag(){
		// Does nothing until onStart has added explore, and skips repeat requests so no extra
		// transactions are issued.
		if(m_fragExplore == null || !m_fragExplore.isAdded())
			return;
		
		if(m_fragExplore.isVisible())
			return;
		
		showFragment(m_fragExplore);
		setProfileButtonActive(false);
	}
	
	public void hideExploreFrag(){
		if(m_fragExplore == null || !m_fragExplore.isAdded())
			return;
		
		if(!m_fragExplore.isVisible())
			return;
		
		hideFragment(m_fragExplore);
		setProfileButtonActive(true);
	}
	
	/**
	 * The header with the name appears only when a non-empty profile name is stored. The picture
	 * is replaced only when the profile image file exists in the app files directory and decodes;
	 * otherwise the image view keeps its current content.
	 */
	public void showIntroInProfile(){
		if(m_profile_intro == null)
			return;
		
		if(getView() == null || getActivity() == null)
			return;
		
		m_profile_intro.setVisibility(View.VISIBLE);
		View header = getView().findViewById(R.id.list_slide_intro_header);		
		SharedPreferences setting = getActivity().getSharedPreferences("TM_Preference", Context.MODE_PRIVATE);
		String name = setting.getString("pref_profile_name", "");
		if(name != null && name.length() >= 1){
			header.setVisibility(View.VISIBLE);
			TextView tv = (TextView)getView().findViewById(R.id.list_slide_intro_name);
			tv.setText(name);
			
			File file = new File(getActivity().getFilesDir(), "tango_profile.png");
			if(file != null && file.exists()){
				ImageView img = (ImageView)getView().findViewById(R.id.list_slide_intro_image);
				Bitmap bmp =  BitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath());
				if(bmp != null){
					img.setImageBitmap(bmp);
				}
			}
				
		}else{
			header.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Safe to call before the view exists; it just returns.
	 */
	public void hideIntroInProfile(){
		if(m_profile_intro == null)
			return;
		m_profile_intro.setVisibility(View.GONE);
	}
}
