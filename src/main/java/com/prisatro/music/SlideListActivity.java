/*
 * Main screen: builds the slide list through SlideShowController, shows a splash at most once per
 * day, and turns incoming deep links or shared images into slide creation. The photo limit is set
 * from available memory at startup. onActivityResult chains slide creation into the share screen.
 * When the launching intent asked for a share, the share result is returned and the activity
 * closes; otherwise the saved slide's details are shown afterward.
 */
package com.prisatro.music;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.bugsense.trace.BugSenseHandler;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.prisatro.music.controller.SlideShowController;
import com.prisatro.music.fragment.SlideListViewFragment;
import com.prisatro.music.fragment.SplashFragment;
import com.prisatro.music.model.MusicProvider;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.Constants;
import com.tango.sdk.SessionFactory;

import java.util.ArrayList;

import org.json.JSONObject;

public class SlideListActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = SlideListActivity.class.getSimpleName();
	private static final String Last_Launch = "pref_last_launch";
	
	public static final int REQ_CREATE_SLIDES = 0x1101;
	private static final int REQ_SHARE_SLIDES = 0x1002;
	private static final int REQ_SHARE_SHOW = 0x1003;

	private SlideShowController m_controller = null;
	private Handler m_handler = null;
	
	private int m_createNShareType = -1;
	private String m_createNShareTitle = "";
	private ArrayList<String> m_createNShareRecipient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		
		setContentView(R.layout.activity_slide_list);
		
		// limit the number of photos by the available memory (in MB)
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(memory);
		// Available memory in whole megabytes, passed to setMaxNumPhotos.
		long availableMemory = memory.availMem / (1024 * 1024);
		setMaxNumPhotos(availableMemory);
		
		SlideListViewFragment slideListFragment = 
				(SlideListViewFragment) findFragmentByTag(SlideShowController.TAG_FRAG_SLIDELIST);
		
		// A fragment found by tag is reused only if it still has an adapter; otherwise a new one
		// is created.
		if(slideListFragment == null || slideListFragment.getAdapter() == null) {
			slideListFragment = SlideListViewFragment.newInstance();
		}
		
		this.m_controller = SlideShowController.newInstance(this, slideListFragment);
		slideListFragment.setController(this.m_controller);
		
		SharedPreferences settings = getSharedPreferences("TM_Preference",
				Context.MODE_PRIVATE);
		long last = settings.getLong(Last_Launch, -1);
		// Whole days since the epoch in UTC. A higher value than the stored day shows the splash,
		// so it appears on the first launch of each day; the very first launch compares against
		// -1.
		long cur = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
		if (cur > last) {
			settings.edit().putLong(Last_Launch, cur).commit();
			m_handler = new Handler();

			SplashFragment splash = SplashFragment.newInstance();
			replaceFragment(R.id.container, splash, null);

			final SlideListViewFragment slideFragment = slideListFragment;
			// After 1 s the splash is swapped for the slide list; the null check skips this if
			// onDestroy has already released the controller.
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (m_controller != null) {
						replaceFragment(R.id.container, slideFragment, SlideShowController.TAG_FRAG_SLIDELIST);
						m_controller.updateSlideList();
					}
				}
			}, 1000);
		} else {
        	replaceFragment(R.id.container, slideListFragment, SlideShowController.TAG_FRAG_SLIDELIST);
			m_controller.updateSlideList();			
		}
		
		if (m_controller != null) {
			m_controller.initLocalFiles();
			m_controller.populateTangoProfile();
		}

		Intent i = getIntent();
		BIEventLog.InitSession();
		
		NewRelic.withApplicationToken(Constants.NewRelicAppToken).start(
				this.getApplicationContext());
		
		if (i != null) {
			handleIntent(i);
		}
	}

	private void setMaxNumPhotos(long availableMemory) {
		// Thresholds in MB: under 250 allows 20 photos, under 500 allows 30, otherwise 50; for
		// example, 300 MB gives 30.
		if (availableMemory < 250) {
			Constants.setMaxPhotos(20);
		} else if (availableMemory < 500) {
			Constants.setMaxPhotos(30);
		} else{
			Constants.setMaxPhotos(50);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		Adjust.onResume(this);		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Adjust.onPause();		
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The controller is released and nulled, and the delayed splash runnable checks for null
		// before touching the UI.
		if (m_controller != null) {
			m_controller.release();
		}
		m_controller = null;
		
		SessionFactory.getSession().stop();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_add_slide) {
			m_controller.onCreateSlides();
		}
	}

	@Override
	public void onActivityResult(int req, int res, Intent data) {
		switch (req) {
		case REQ_CREATE_SLIDES:
			if (m_controller != null && res == RESULT_OK) {
				Adjust.trackEvent("a4aekm");

				SlideObject obj = m_controller.getSlideFromIntent(data);
				// The list is refreshed only when this slide is the first one.
				if(m_controller.getSlideCount() == 1) {
					m_controller.updateSlideList();
				}
				// A negative share type means the launching intent made no share request. The
				// slide is saved and the share screen opens with a skip option; its return is
				// handled as REQ_SHARE_SHOW.
				if (m_createNShareType < 0) {
					Intent i = new Intent(this.getApplicationContext(),
							SlideShareActivity.class);
					
					Object json = obj.toJSonObject();
					i.putExtra(SlideShareActivity.Extra_Slide,
							(json instanceof JSONObject) ? JSONObjectInstrumentation.toString((JSONObject) json) : (json.toString()));
					i.putExtra(Constants.Extra_ShowSkip, true);
					m_controller.saveSlide(obj);
					startActivityForResult(i, REQ_SHARE_SHOW);
				}
				else {
					Intent i = new Intent(this.getApplicationContext(),
							SlideShareActivity.class);

					Object json = obj.toJSonObject();
					i.putExtra(SlideShareActivity.Extra_Slide,
							(json instanceof JSONObject) ? JSONObjectInstrumentation.toString((JSONObject) json) : (json.toString()));
					i.putExtra(Constants.Extra_Share_Type, m_createNShareType);
					i.putExtra(Constants.Extra_Feed_Title, m_createNShareTitle);
					i.putStringArrayListExtra(Constants.Extra_Recipient,
							m_createNShareRecipient);

					startActivityForResult(i, REQ_SHARE_SLIDES);
				}
			}
			break;
		case REQ_SHARE_SLIDES:
			if (res == RESULT_OK) {
				// Passes success back to the caller; finish runs whatever the result.
				setResult(RESULT_OK);
			}
			finish();
			break;
		case REQ_SHARE_SHOW: {
			// Shows the slide saved before the share screen and saves it again, whatever result
			// code came back.
			SlideObject slide = m_controller.getSavedSlide();
			if (slide != null) {
				m_controller.showSlideDetails(slide, false);	
				m_controller.saveSlide(slide);
			}
			break;
		}
		default:
			break;
		}
	}

	private void handleIntent(Intent i) {
		if (i != null) {
			if (Intent.ACTION_VIEW.equalsIgnoreCase(i.getAction())) {
				Uri uri = i.getData();
				// Deep links use the custom scheme, and the URI authority names the function:
				// create or set-country.
				if (Constants.Deeplink_Scheme_Tango_Music.equalsIgnoreCase(uri.getScheme())) {
					String function = uri.getAuthority();
					if (Constants.Deeplink_Function_Create.equalsIgnoreCase(function)) {
						// Share type defaults to 0; type 0 carries a feed title, types 1 and 2
						// carry recipients, and other values carry neither.
						m_createNShareType = i.getIntExtra(Constants.Extra_Share_Type, 0);
						if (m_createNShareType == 0) {
							m_createNShareTitle = i.getStringExtra(Constants.Extra_Feed_Title);
						} else if (m_createNShareType == 1 || m_createNShareType == 2) {
							m_createNShareRecipient = i.getStringArrayListExtra(Constants.Extra_Recipient);
						}
						ArrayList<String> photos = i.getStringArrayListExtra(Constants.Extra_Selected_Photos);
						m_controller.onCreateSlides(photos);
					} else if (Constants.Deeplink_Function_SetCountry.equalsIgnoreCase(function)) {
						// Takes exactly two characters after each key, so "...?country=US&lang=en"
						// yields "US" and "en". A key that is not found leaves its value empty.
						String link = uri.toString();
						String country = "";
						String lang = "";
						int ind = link.indexOf("country=");
						if(ind > 0) {
							country = link.substring(ind + 8, ind + 10);
						}
						ind = link.indexOf("lang=");
						if(ind > 0) {
							lang = link.substring(ind + 5, ind + 7);
						}
						
						MusicProvider.setCountryAndLanguage(country, lang);
					}
				}
			} else if (Intent.ACTION_SEND.equalsIgnoreCase(i.getAction()) || Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(i.getAction())) {
				String type = i.getType();
				if (type != null && type.startsWith("image")) {
					m_createNShareType = i.getIntExtra(Constants.Extra_Share_Type, 0);
					if (m_createNShareType == 0) {
						m_createNShareTitle = i.getStringExtra(Constants.Extra_Feed_Title);
					} else if (m_createNShareType == 1 || m_createNShareType == 2) {
						m_createNShareRecipient = i.getStringArrayListExtra(Constants.Extra_Recipient);
					}
					ArrayList<String> photos = new ArrayList<String>();
					// A single share carries one URI in EXTRA_STREAM and a multiple share carries
					// a list; URIs that resolve to no path are dropped.
					if (Intent.ACTION_SEND.equalsIgnoreCase(i.getAction())) {
						Uri uri = i.getParcelableExtra(Intent.EXTRA_STREAM);
						String path = getStringFromUri(getApplicationContext(), uri);
						if(path != null && path.length() > 0)
							photos.add(path);
					} else {
						ArrayList<Uri> auri = i.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
						for(Uri u : auri) {
							String path = getStringFromUri(getApplicationContext(), u);
							if(path != null && path.length() > 0)
								photos.add(path);
						}
					}
					
					m_controller.onCreateSlides(photos);
				}
			}
		}
	} 
	
	/**
	 * Returns null for a null URI and an empty string for schemes other than content and file.
	 */
	private String getStringFromUri(Context context, Uri uri) {
		String path = null;
		if (null != uri) {
			path = "";
	        String scheme = uri.getScheme();
	        // For content URIs the path is read from the MediaStore DATA column of the first row;
	        // finally closes the cursor even if the query or read throws.
	        if (scheme.equalsIgnoreCase("content")) {
	        	Cursor cursor = null;
	        	try {
	        		String[] proj = { MediaStore.Images.Media.DATA };
	        		cursor = context.getContentResolver().query(uri, proj, null, null, null);
	        		if (cursor != null && cursor.moveToFirst()) {
	        			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        			path = cursor.getString(column_index);
	        		}
	        	} finally {
	        		if(cursor != null) {
	        			cursor.close();
	        		}	        		
	        	}
	        } else if (scheme.startsWith("file")) {
	            path = uri.toString().substring(7); //file://
	            if (!path.startsWith("/")) {
	            	path = "/" + path;
	            }
	        }
		}

		return path;
	}
}
