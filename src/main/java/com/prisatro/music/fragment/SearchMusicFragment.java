/*
 * Searches a remote music catalogue over HTTP with Volley and shows the hits in a sticky-header
 * list under a section of local songs that match the same typed text. The fragment is retained, so
 * its adapter, results and request queue outlive activity recreation, and onAttach hands the
 * adapter the new activity. The host activity must implement View.OnClickListener; it receives
 * skip, select and song clicks, and it calls musicSelected and musicUnSelected to drive the select
 * button. Past queries are kept newest first in shared preferences, read in onCreate and written
 * back in onStop. Songs that lack a cover or preview get one more request each, and the list
 * refreshes as these arrive.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.prisatro.music.R;
import com.prisatro.music.adapter.SongAdapter;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.MusicProvider;
import com.prisatro.music.model.SongObject;
import com.prisatro.music.util.AnimationUtil;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchMusicFragment extends BaseFragment {
	private static final String TAG = SearchMusicFragment.class.getSimpleName();
		
	public static SearchMusicFragment newInstance(List<SongObject> local){
		SearchMusicFragment fragment = new SearchMusicFragment();
		// Kept by reference and filtered again on each search; null leaves the local section
		// empty.
		fragment.m_local = local;
		return fragment;
	}

	/**
	 * URL-encoded queries joined by newlines, newest first.
	 */
	private String m_history = "";
	private TextView m_btn_skip = null;
	private TextView m_no_music = null;
	private ProgressBar m_progressBar = null;
	private List<SongObject> m_local = null;
	/**
	 * Results of the latest remote search; cover and preview responses check their song's position
	 * in it.
	 */
	private List<SongObject> m_remote = null;

	private View m_btn_select = null;		
	private SongObject m_selectedSong = null;
	
	private SlideCreationController m_controller = null;
	private View.OnClickListener m_callback = null;
	
	private RequestQueue m_queue = null;
	/**
	 * Typed text of the last search; a new search is sent only when the text differs ignoring
	 * case.
	 */
	private String m_query = "";
	private StickyListHeadersListView m_list = null;
	
	private SongAdapter m_adapter = null;
	
	public void setController(SlideCreationController controller) {
		this.m_controller = controller;
	}	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			m_callback = (View.OnClickListener) activity;
		} catch (ClassCastException e) {
			// The host must implement View.OnClickListener; any other activity fails here at
			// attach time.
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemClickListener");
		}
		// A retained adapter gets the activity it is attached to now.
		if (m_adapter != null){
			m_adapter.attach(activity, m_callback);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the instance retained, the adapter and m_remote survive recreation and onStart puts
		// them back in the new list.
		setRetainInstance(true);
		SharedPreferences setting = getActivity().getSharedPreferences("TM_Preference", Context.MODE_PRIVATE);
		m_history = setting.getString(Constants.Pref_Search_History, "");
		// One queue for the fragment's whole life, shared by search and cover requests and stopped
		// in onDestroy.
		m_queue = Volley.newRequestQueue(getActivity());
	}	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_song_list, container, false);
		m_list = (StickyListHeadersListView)view.findViewById(R.id.song_list);
		m_progressBar = (ProgressBar)view.findViewById(R.id.music_prog_load);
		m_progressBar.setVisibility(View.GONE);
		
		m_no_music = (TextView) view.findViewById(R.id.music_no_results);
		
		m_btn_skip = (TextView) view.findViewById(R.id.custom_title_extra_text);
		m_btn_skip.setVisibility(View.VISIBLE);
		m_btn_skip.setText(R.string.skip);
		m_btn_skip.setOnClickListener(m_callback);
		
		m_btn_select = view.findViewById(R.id.music_btn_select);
		// A song chosen before the view was recreated keeps its select button visible.
		if (m_selectedSong != null){
			m_btn_select.setVisibility(View.VISIBLE);
		}else{
			m_btn_select.setVisibility(View.GONE);
		}
		m_btn_select.setOnClickListener(m_callback);

		
		View back = view.findViewById(R.id.action_back);
		back.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		TextView tx = (TextView) view.findViewById(R.id.custom_title);
		tx.setText(R.string.title_pick_music);

		//setting search function
		tx = (TextView) view.findViewById(R.id.music_tv_search);
		tx.setVisibility(View.GONE);
		final EditText search = (EditText) view.findViewById(R.id.music_edt_search);
		search.setVisibility(View.VISIBLE);

		// search action, no extracted text UI
		search.setImeOptions(EditorInfo.IME_ACTION_SEARCH
				| EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				
				// Hardware Enter also triggers a search, not just the IME action. Other IME actions
				// come with no key event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						actionId == EditorInfo.IME_ACTION_DONE ||
						(event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					String text = v.getText().toString();
					String query = text;
					try {
						// The URL and the history use the encoded form ("a b" becomes "a+b");
						// m_query keeps the typed text, which searchMusic matches against local
						// songs. On failure the raw text is kept.
						query = URLEncoder.encode(query, "utf-8");
					} catch (UnsupportedEncodingException e) {
					}

					// Encoding empty text yields an empty string, so clearing the box hides the
					// list and forgets the last query.
					if (query == null || query.length() < 1) {
						hideKeyboard(search);
						search.clearFocus();
						m_query = "";
						resetSearch();
					} else {
						// Repeating the same text, in any case, sends no request and adds no
						// history entry.
						if (!text.equalsIgnoreCase(m_query)){
							setSearchTrackListFromUrl(MusicProvider.getInstance().getSearchURL(query));
							m_query = text;
							m_history = query + "\n" + m_history;
						}
						search.clearFocus();						
					}
					handled = true;
				}
				return handled;
			}
		});

		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					search.setCursorVisible(true);
					showKeyboard(search);
				}else{
					search.setCursorVisible(false);
					hideKeyboard(search);
				}
			}
		});
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EditText search = (EditText) getView().findViewById(R.id.music_edt_search);
		// Without a controller the search box is disabled; without a network only an error message
		// shows.
		if (m_controller == null || !SystemUtil.isNetworkConnected(m_controller.getActivity())){			
			m_progressBar.setVisibility(View.GONE);
			m_no_music.setVisibility(View.VISIBLE);
			if (m_controller == null){
				search.setEnabled(false);
				m_no_music.setText(R.string.no_music_avalable);
			}else{
				m_no_music.setText(R.string.error_no_network);
			}
		}else{
			search.requestFocus();
			showKeyboard(search);
			// Restores retained results without sending the search again.
			if (m_adapter != null){
				if (m_adapter.getCount() > 0){				
					m_list.setAdapter(m_adapter);
					m_list.setVisibility(View.VISIBLE);
					m_no_music.setVisibility(View.GONE);
				}else{
					m_no_music.setVisibility(View.VISIBLE);
					m_list.setVisibility(View.GONE);
				}
				m_progressBar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (m_controller != null){
			m_controller.stopPlayMusic();
		}
		if (getActivity() != null){
			SharedPreferences setting = getActivity().getSharedPreferences("TM_Preference", Context.MODE_PRIVATE);
			// commit writes synchronously, so the history is on disk before the fragment stops.
			setting.edit().putString(Constants.Pref_Search_History, m_history).commit();
		}
		// Clears the selection, so a song chosen before leaving is not still chosen on return.
		reset();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		m_queue.stop();
		if (m_adapter != null){
			m_adapter.stopQueue();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		m_callback = null;
	}
	
	private void resetSearch(){
		m_progressBar.setVisibility(View.GONE);
		m_list.setVisibility(View.GONE);
	}

	
	public void setSearchTrackListFromUrl(String url){
		if (url == null || url.length() < 1){
			return;
		}
		m_progressBar.setVisibility(View.VISIBLE);
		// The list stays hidden behind the spinner until updateSongList runs, from either the
		// response or the error.
		m_list.setVisibility(View.GONE);
		
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// A result that arrives after the user left the screen is dropped.
				if (jsonObject == null || getActivity() == null){
					return;
				}
				m_remote = parseJSONSearchTrack(jsonObject);
				downloadEmbedTrackIfNecessary(m_remote);
				
				// The local matches are computed only once the response arrives, using m_query as
				// it stands then.
				List<SongObject> local = searchMusic(m_local, m_query);
				List<String> header = new ArrayList<String>();
				header.add(getString(R.string.music_local));
				header.add(getString(R.string.music_from_tango));
				// Running totals, one per header: 2 local matches and 5 remote songs give 2 and 7.
				List<Integer> counts= new ArrayList<Integer>();
				counts.add(local.size());
				counts.add(local.size()+m_remote.size());
				
				// searchMusic always returns a fresh list, so appending the remote songs leaves
				// m_local unchanged.
				local.addAll(m_remote);
				updateSongList(local, header, counts);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG, "Failed to download search list of music, " + volleyError.getMessage());
				if (getActivity() == null) return;
				// An empty list with no headers makes updateSongList show the no-music text.
				updateSongList(new ArrayList<SongObject>(), null, null);
				Toast.makeText(getActivity(), R.string.error_not_download, Toast.LENGTH_LONG).show();
			}
		});
		m_queue.add(request);
	}

	/**
	 * Reads the "tracks" array and skips entries that SongObject.fromJSon returns as null; a JSON
	 * error returns the songs parsed before it.
	 */
	private List<SongObject> parseJSONSearchTrack(JSONObject root){
		List<SongObject> parsed = new ArrayList<SongObject>();
		try{
			JSONArray songs = root.getJSONArray("tracks");
			for(int i=0; i<songs.length(); i++){
				JSONObject jSong = songs.getJSONObject(i);
				SongObject song = SongObject.fromJSon(jSong);
				if (song != null){
					parsed.add(song);					
				}
			}
		}catch(JSONException e){
			Log.e(TAG, "Failed to parse json objects" + e.getMessage());
		}
		return parsed;
	}

	/**
	 * Songs with both a cover and a preview are skipped; each other song gets its own request.
	 */
	private void downloadEmbedTrackIfNecessary(final List<SongObject> songs){
		if (songs == null || songs.size() < 1){
			return;
		}
		for(final SongObject song:songs){
			if (song.getPreview() != null && song.getPreview().length() >= 1
					&& song.getCover() != null && song.getCover().length() >= 1){
				continue;
			}
			downloadCoverNPreview(song);
		}
	}
	
	private void downloadCoverNPreview(final SongObject song){
		String url = MusicProvider.getInstance().getEmbedTrackURL(song.getHref());
		JsonObjectRequest request = new JsonObjectRequest(url, null,
			new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject != null && song != null){
					String cover = SongObject.getJsonString(jsonObject, "cover");
					String preview = SongObject.getJsonString(jsonObject, "preview");
					song.setCoverNPreview(cover, preview);
					// Only songs in the first ten places of m_remote refresh the list; indexOf
					// returns -1 for a song no longer in m_remote, and that also passes.
					if (m_remote.indexOf(song) < 10){
						m_adapter.notifyDataSetChanged();
					}
				}
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG, "Failed to get track info, " + volleyError.getMessage());
			}
		});
		m_queue.add(request);
	}
	
	/**
	 * Case-insensitive substring match on artist or name, so "beat" matches "The Beatles"; an
	 * empty list or query yields an empty result.
	 */
	private List<SongObject> searchMusic(List<SongObject> list, String query){
		List<SongObject> result = new ArrayList<SongObject>();
		if (list == null || list.size() < 1){
			return result;
		}
		if (query == null || query.length() < 1){
			return result;
		}
		for(SongObject song:list){
			if (song.getArtists().toLowerCase().contains(query.toLowerCase())
				||song.getName().toLowerCase().contains(query.toLowerCase())){
				result.add(song);
			}
		}
		return result;
	}
	
	private void updateSongList(List<SongObject> newSongs, List<String> header, List<Integer> hcount){
		if(getActivity() == null){
			return;
		}
		if (m_adapter == null){
			// The adapter is built on the first result set and updated in place afterwards, which
			// keeps it retained across recreation.
			m_adapter = SongAdapter.newInstance(getActivity(), newSongs, header, hcount, m_controller, m_callback);
		}else{
			m_adapter.updateSongs(newSongs, header, hcount);
		}

		if (m_adapter != null){
			// Set every time, because after recreation the list view may be new and not yet hold
			// the adapter.
			m_list.setAdapter(m_adapter);
			if (m_adapter.getCount() > 0){
				m_list.setVisibility(View.VISIBLE);
				m_no_music.setVisibility(View.GONE);
			}else{
				m_list.setVisibility(View.GONE);
				m_no_music.setVisibility(View.VISIBLE);
				m_no_music.setText(R.string.no_music_avalable);
			}
		}
		m_progressBar.setVisibility(View.GONE);
	}
	
	public SongObject getSelectedSong() {
		return m_selectedSong;
	}	
	
	/**
	 * The select button slides in only on the first pick; later picks just change the song. The
	 * position indexes the adapter's combined local and remote rows.
	 */
	public void musicSelected(int position){
		if (m_selectedSong == null){
			AnimationUtil.slideInBottom(getActivity().getApplicationContext(), m_btn_select);
		}
		
		if (m_adapter != null){
			m_selectedSong = m_adapter.getItem(position);
		}
	}
	
	public void musicUnSelected(){
		m_selectedSong = null;
		AnimationUtil.slideOutBottom(getActivity().getApplicationContext(), m_btn_select);
	}
	
	/**
	 * Needs the view, since it hides the select button directly.
	 */
	public void reset(){
		m_selectedSong = null;
		m_btn_select.setVisibility(View.GONE);
		if (m_adapter != null){
			m_adapter.reset();
			m_adapter.notifyDataSetChanged();
		}
	}
}
