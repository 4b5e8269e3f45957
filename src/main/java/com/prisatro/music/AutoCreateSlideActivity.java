/*
 * Runs the recommended-slideshow flow: it opens on a preview fragment filled with recommended
 * photos and a top-picked song, then steps through gallery, song list and preview fragments as
 * their buttons are clicked. Every fragment shares one SlideCreationController, which holds the
 * selected photos, song and slides and records usage events. The "pref_first_video_created" flag
 * decides whether event recording starts and whether logged events mark a first video. When the
 * video-creation request returns, the slide JSON is handed back as the activity result and the
 * activity finishes.
 */
package com.prisatro.music;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.fragment.AutoPreviewFragment;
import com.prisatro.music.fragment.BaseFragment;
import com.prisatro.music.fragment.MultiSelectImageFragment;
import com.prisatro.music.fragment.PreviewFragment;
import com.prisatro.music.fragment.StyleSongFragment;
import com.prisatro.music.fragment.TopSongFragment;
import com.prisatro.music.model.MusicProvider;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.model.SongObject;
import com.prisatro.music.model.TagObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.RecommendPhotoGenerator;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCreateSlideActivity extends BaseActivity implements
		View.OnClickListener {
	/** Fragment tag */
	private static final String TAG_FRAG_AUTOPREVIEW = "frag_auto_preview";
	/**
	 * These tags are used later to find fragments that are already showing, so repeated clicks
	 * don't stack duplicates.
	 */
	private static final String TAG_FRAG_GALLERY = "frag_multi_select_image";
	private static final String TAG_Frag_Song = "frag_song_list";
	private static final String TAG_Frag_Preview = "frag_preview";

	private static final String TAG = AutoCreateSlideActivity.class
			.getSimpleName(); // debug tag name

	/**
	 * Created in onCreate before the controller, because the controller is built around it.
	 */
	AutoPreviewFragment m_recomPreview = null;
	SlideCreationController m_controller = null;
	MultiSelectImageFragment m_gallery = null;
	StyleSongFragment m_songListFrag = null;
	PreviewFragment m_previewFrag = null;

	RecommendPhotoGenerator m_provider = null;
	/**
	 * Filled on a background thread in onStart and later used to preselect photos in the gallery.
	 */
	ArrayList<String> m_paths = null;
	RequestQueue m_queue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// action bar overlays the content
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_container);

		m_recomPreview = AutoPreviewFragment.newInstance(null, "");
		// The controller and preview reference each other, so the preview gets its controller
		// right after the controller is built from it.
		m_controller = SlideCreationController.newInstance(this, m_recomPreview);
		m_recomPreview.setController(m_controller);

		SharedPreferences pref = getSharedPreferences("TM_Preference",
				MODE_PRIVATE);
		boolean videoCreated = pref.getBoolean("pref_first_video_created",
				false);

		if (m_controller != null) {
			// A session is created only once for this key, so recreating the activity reuses it.
			if (!m_controller.sessionInitialized("share_tango_feed")) {
				m_controller.initializeSession("share_tango_feed");
			}

			// Event recording starts only after a first video exists, so a first-time user's
			// recommendation screen is not recorded.
			if (videoCreated) {
				// Send show_recommendation event
				m_controller.startAmazonEventRecording();
				m_controller
						.recordEventAmazon("show_recommendation");
			}
		}

		// query top picked song, and show the top of list to left panel
		String urlPath = MusicProvider.getInstance().getRecommendTrackUrl();
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,
				urlPath, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								JSONArray track = jsonObject
										.getJSONArray("tracks");
								// Only the first returned track is used; an empty array leaves the
								// preview without music.
								if (track.length() > 0) {
									SongObject song = SongObject
											.fromJSon(track.getJSONObject(0));
									if (m_recomPreview != null) {
										m_recomPreview.addMusic(song);
									}
								}
							} catch (JSONException e) {
								// Malformed JSON is printed and otherwise ignored, so the preview
								// simply stays without a song.
								e.printStackTrace();
							}

						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e(TAG, "Failed to download top picked songs");
					}
				});

		m_queue = Volley.newRequestQueue(this);
		m_queue.add(jor);

		// add the recommendation fragment to the beginning.
		replaceFragment(R.id.container, m_recomPreview, TAG_FRAG_AUTOPREVIEW);
	}

	@Override
	protected void onStart() {
		super.onStart();
		final SharedPreferences pref = getSharedPreferences("TM_Preference",
				MODE_PRIVATE);
		// Read before starting the thread so the worker can capture it as a final value.
		final Boolean videoCreated = pref.getBoolean(
				"pref_first_video_created", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Photo lookup runs off the UI thread.
				m_provider = RecommendPhotoGenerator
						.getInstance(getApplicationContext());
				m_paths = m_provider.getPhotos();

				// With no recommended photos the flow cannot continue: the first-video flag is set
				// so later runs skip this state, and the activity closes.
				if (m_paths == null || m_paths.size() <= 0) {
					// no recommended photos: mark the first video as created and leave
					if (!videoCreated) {
						pref.edit()
								.putBoolean("pref_first_video_created", true)
								.commit();
					}
					finish();
				} else {
					// Fragment views must be updated on the UI thread, so the path list is posted
					// back there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (m_recomPreview != null) {
								m_recomPreview.update(m_paths);
							}
						}
					});
				}
			}
		}).start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// submit resolved events to Amazon
		if (m_controller != null) {
			// Pending events are submitted whenever the activity leaves the foreground.
			m_controller.submitEventAmazon();
		}
	}

	@Override
	public void onClick(View v) {
		// Fragments forward their button clicks here; the gallery registers this activity as its
		// listener, and the view id picks the step.
		int id = v.getId();
		if (m_controller != null) {
			if (id == R.id.autopreview_edit) {
				// Send click_edit event
				m_controller.recordEventAmazon("click_edit");
				// The gallery is seeded with the recommended photos so they start selected.
				m_gallery = MultiSelectImageFragment.newInstance(true);
				if (m_gallery != null) {
					m_controller.setGalleryFragment(m_gallery);
					m_gallery.setController(m_controller);
					m_gallery.setGallerySelectedPhotos(m_paths);
					m_gallery.setOnPhotoSelectedListener(this);
					addFragment(R.id.container, m_gallery,
							TAG_FRAG_GALLERY, true);
				}
			}

			if (id == R.id.gallery_btn_select) {
				// If the song list is already visible, a second tap would create slides twice, so
				// it is ignored.
				m_songListFrag = (StyleSongFragment) findFragmentByTag(TAG_Frag_Song);
				if (m_songListFrag != null && m_songListFrag.isAdded()
						&& m_songListFrag.isVisible()) {
					// avoid multiple firing of save file
					return;
				}

				// Send arrive_music event
				m_controller.recordEventAmazon("arrive_music");

				ArrayList<Uri> photoList = m_controller.getSelectedFiles();
				// Without at least one selected photo the flow stops with a toast instead of
				// creating empty slides.
				if (photoList == null || photoList.size() < 1) {
					Toast.makeText(
							getApplicationContext(),
							R.string.select_image_no_photo_selected,
							Toast.LENGTH_LONG).show();
					return;
				}

				// Send submit_photo event
				SharedPreferences pref = getSharedPreferences("TM_Preference",
						MODE_PRIVATE);
				boolean videoCreated = pref.getBoolean(
						"pref_first_video_created", false);
				boolean isFirstVideo = !videoCreated;
				// Logs the photo count as text plus "1" for a first video or "0" otherwise.
				BIEventLog.BILog(BIEventLog.BIEvent.SUBMIT_PHOTO, ""
						+ photoList.size(), m_controller.getCreationTime(),
						(isFirstVideo) ? "1" : "0");

				// Slides are created before the song list opens, so the next steps have a slide to
				// attach a song to.
				m_controller.createNewSlides(photoList, null);
				TagObject tag = new TagObject("20", getString(R.string.top_picks), "", "");
				// The song list starts with the song that the recommendation preview already
				// fetched.
				TopSongFragment f = TopSongFragment.newInstance(tag, m_recomPreview.getMusic());
				f.setController(m_controller);
				m_controller.setStyleSongList(f);

				addFragment(R.id.container, f, TAG_Frag_Song, true);
			} else if (id == R.id.music_btn_select
					|| id == R.id.custom_title_extra_text
					|| id == R.id.music_lay_info || id == R.id.music_item_select) {
				// A preview already on screen means this click would fire twice.
				m_previewFrag = (PreviewFragment) findFragmentByTag(TAG_Frag_Preview);
				if (m_previewFrag != null && m_previewFrag.isAdded()
						&& m_previewFrag.isVisible()) {
					// avoid firing twice
					return;
				}

				// Send arrive_preview event
				m_controller.recordEventAmazon("arrive_preview");

				// reset slide setting since use may already fill previous slide, and go back
				// to change images
				m_controller.initializeSetting();

				SongObject song = null;
				// The custom title extra text acts as "skip music": song stays null and a skip
				// event is logged instead.
				if (id != R.id.custom_title_extra_text) {
					song = m_controller.getSelectedSong();

					if (song != null) {
						// Send choose_music event
						String source;
						// Records whether the song came from the top list or from search.
						if (m_controller.isMusicFromTopList()) {
							source = "list";
						} else {
							source = "search";
						}

						SharedPreferences pref = getSharedPreferences("TM_Preference", MODE_PRIVATE);
						boolean videoCreated = pref.getBoolean("pref_first_video_created", false);
						boolean isFirstVideo = !videoCreated;
						BIEventLog.BILog(BIEventLog.BIEvent.CHOOSE_MUSIC, source, song.getHref(), m_controller.getCreationTime(), (isFirstVideo) ? "1" : "0");
					}
				} else {
					// Send skip_music event
					BIEventLog.BILog(BIEventLog.BIEvent.SKIP_MUSIC,
							m_controller.getCreationTime());
				}

				// Playback is stopped and the music fragment reset before leaving the song step.
				m_controller.stopPlayMusic();
				m_controller.resetMusicFrag();

				// if no song is found, persist the slide data and switch to Preview page
				// prepared to inform user's song/style setting later
				final SlideObject preObj = m_controller.addSongToSlide(song);

				if (song != null) {
					final SongObject finalSong = song;
					// The waveform download runs off the UI thread into files/javascript/<slide
					// folder>/ under Constants.SoundWaveFileName, and is skipped when the song has
					// no waveform URL.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// also need to download sound
							String soundwave = finalSong.getWaveform();
							File fileSoundwave = new File(getFilesDir()
									.getAbsolutePath()
									+ File.separator
									+ "javascript"
									+ File.separator
									+ preObj.getFolder(),
									Constants.SoundWaveFileName);
							if (soundwave != null
									&& soundwave.length() > 0
									&& fileSoundwave != null) {
								m_controller.downloadToFile(soundwave,
										fileSoundwave.getAbsolutePath());
							}
						}
					}).start();
				}

				// add preview fragment so we can have last animation for slides
				// show the new fragment
				if (preObj != null) {
					JSONObject jObj = preObj.toJSonObject();
					if (jObj != null) {
						// A preview fragment found by tag but not visible is reused; a new one is
						// built from the slide JSON only when none exists.
						if (m_previewFrag == null) {
							m_previewFrag = PreviewFragment.newInstance(
									jObj.toString(), m_controller, true);
						}
						m_controller.setPreviewFragment(m_previewFrag);
						// The four animator resources give the transition its enter and exit
						// animations forward and back.
						addFragment(R.id.container, m_previewFrag,
								TAG_Frag_Preview, true, R.animator.slide_in_right,
								R.animator.slide_out_left,
								R.animator.slide_in_left,
								R.animator.slide_out_right);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code of the share flow
		if (requestCode == SlideCreationController.REQ_CREATE_VIDEO) {
			SlideObject obj = m_controller.getSlides();
			// A result counts as success only with RESULT_OK and existing slides; the slides are
			// uploaded and their JSON is returned under CreateSlideActivity.EXTRA_OBJECT.
			if (resultCode == RESULT_OK && obj != null) {
				// Send arrive_share event
				m_controller.recordEventAmazon("arrive_share");

				m_controller.uploadSlideToServer();

				Intent resultIntent = new Intent();
				JSONObject jobj = obj.toJSonObject();
				resultIntent.putExtra(CreateSlideActivity.EXTRA_OBJECT,
						jobj instanceof JSONObject ? jobj.toString() : JSONObjectInstrumentation.toString(jobj));
				setResult(RESULT_OK, resultIntent);
			} else {
				Toast.makeText(this, R.string.error_failed_process_video,
						Toast.LENGTH_SHORT).show();
			}
			// The activity closes after a success or a failure, so the caller always gets control
			// back.
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_controller != null) {
			// Frees controller resources and stops the request queue's dispatchers when the
			// activity is destroyed.
			m_controller.release();
		}
		if (m_queue != null) {
			m_queue.stop();
		}
	}

	// clean up depending on which fragment is being left
	@Override
	public void onBackPressed() {
		if (m_controller == null) {
			super.onBackPressed();
		}

		else {
			// Cleanup depends on which fragment is on top of the container when back is pressed.
			BaseFragment frag = findFragmentById(R.id.container);

			if (frag instanceof TopSongFragment) {
				// under song selection page, we have preview created. need to clean
				// slide folder and clean up current slide object. thus restart process
				m_controller.removeLastSavedSlides();
				if (m_controller.getImageUtil() != null) {
					// force clean up the slide setting for next time editing.
					// so if photo is changed, slides will grab new setting.
					m_controller.getImageUtil().reset();
					m_controller.resetSetting();
				}
			}
			// when user pressed back on preview fragment, delete saved song
			if (frag instanceof PreviewFragment) {
				// Going back from the preview drops only the song saved to the slide and keeps the
				// slides.
				m_controller.removeLastSavedSlideSong();
			}

			if (frag instanceof AutoPreviewFragment) {
				// send dismiss_rec event
				m_controller.recordEventAmazon("dismiss_rec");
			}

			// The normal back navigation always runs after any cleanup.
			super.onBackPressed();
		}
	}
}
