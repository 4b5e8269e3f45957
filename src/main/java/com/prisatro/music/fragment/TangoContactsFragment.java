/*
 * Shows a contact list in a pager page, with a search box that filters the adapter and a send bar
 * whose label follows the current selection. The adapter comes in through update, which may run
 * before or after the view exists; onStart calls update again with the stored adapter and attaches
 * the send click listener given earlier to setOnSendClickListener. The fragment registers as the
 * adapter's selection listener, so selection changes come back through onSelectionChanged. The
 * adapter's queue is stopped when a different adapter replaces it and when the fragment is
 * destroyed.
 */
package com.prisatro.music.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prisatro.music.R;
import com.prisatro.music.adapter.TangoContactsAdapter;
import com.prisatro.music.controller.SlideShareController;
import com.prisatro.music.model.ContactObject;

import java.util.HashSet;
import java.util.Iterator;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TangoContactsFragment extends ViewPagerBaseFragment implements TangoContactsAdapter.SelectionChangeListener {
	private static final String TAG = TangoShareTCFragment.class.getName();

	private SlideShareController m_controller = null;
	private TangoContactsAdapter m_adapter = null;
	private View.OnClickListener m_listener = null;
	private String m_Title = "Contacts";
	
	public TangoContactsFragment(){
	}
	
	public static TangoContactsFragment newInstance(String title){
		TangoContactsFragment fragment = new TangoContactsFragment();
		fragment.m_Title = title;
		return fragment;
	}
	
	public void addController(SlideShareController controller){
		m_controller = controller;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A session is started only if addController was called before onCreate; without a
		// controller nothing is initialized here.
		if (m_controller != null && !m_controller.sessionInitialized("share_tango_tc")){
			//only initialize once
			m_controller.initializeSession("share_tango_tc");
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_friend_list, container, false);
		final EditText search = (EditText)view.findViewById(R.id.frag_friend_search);
		// The search action makes the keyboard offer a search key, which the editor action
		// listener below handles.
		search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit refilters the list. Text typed before an adapter arrives is not
				// applied until the next edit or search action.
				if (m_adapter != null){
					String query = s.toString();
					m_adapter.updateSearch(query);
				}
			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// This accepts the search or done action, or a hardware Enter key press where an
				// event is present. Returning true consumes the action after hiding the keyboard;
				// any other action returns false and gets default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
					((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					if (m_adapter != null){
						String query = v.getText().toString();
						m_adapter.updateSearch(query);
					}
					hideKeyboard(search);
					return true;
				}
				return false;
			}
		});
		return view;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		if (getView() != null && getActivity() != null){
			View send = getView().findViewById(R.id.frag_friend_send);
			if (send != null){
				// A listener set after onStart is not attached until the next onStart.
				send.setOnClickListener(m_listener);
			}
		}
		
		// Passing the stored adapter back in skips the stopQueue branch, because it equals the
		// current one, and binds it to the now-existing list.
		update(m_adapter);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if (m_adapter != null){
			m_adapter.stopQueue();
		}
	}

	public void setOnSendClickListener(View.OnClickListener listener){
		m_listener = listener;
	}
	
	public void update(final TangoContactsAdapter adapter){
		// The adapter is stored even when the view or adapter is missing, so onStart can apply it
		// later. An adapter it replaces is dropped, and its queue stopped.
		if (m_adapter != null && m_adapter != adapter){
			m_adapter.stopQueue();
		}
		m_adapter = adapter;
		// With no view or a null adapter, only the field changes, and the progress view stays as
		// it is.
		if (getView() != null && adapter != null){
			View v = getView().findViewById(R.id.frag_friend_progress);
			v.setVisibility(View.GONE);
			
			View search = getView().findViewById(R.id.frag_friend_search);
			// Search is enabled only when the list has items; for example, an adapter with 0
			// contacts leaves the box disabled.
			search.setEnabled(m_adapter != null && m_adapter.getCount() > 0);
			
			StickyListHeadersListView list = (StickyListHeadersListView)getView().findViewById(android.R.id.list);
			if (list != null){
				m_adapter = adapter;
				m_adapter.addListener(this);
				list.setVisibility(View.VISIBLE);
				list.setAdapter(m_adapter);
			}
		}
	}
	
	@Override
	public void onSelectionChanged(HashSet<Integer> selection) {
		if (selection == null || getView() == null || getActivity() == null){
			return;
		}
		
		//update the send text view
		TextView text = (TextView)getView().findViewById(R.id.frag_friend_send_text);
		View img = getView().findViewById(R.id.frag_friend_send_image);
			
		// With 0 selected, the bar shows the choose text and hides the image. With 1, it shows
		// send_to plus the contact's name. With 3, for example, it shows the send string followed
		// by " (3)".
		if (selection.size() > 0){
			img.setVisibility(View.VISIBLE);
			if (selection.size() == 1){
				//get the current selected object
				Iterator<Integer> sel = selection.iterator();
				// The selection holds adapter positions, so the single entry is looked up with
				// getItem on the current adapter.
				int index = sel.next();
				ContactObject contact = (ContactObject)m_adapter.getItem(index);
				
				String sendText = getResources().getString(R.string.send_to);
				if (contact != null){
					sendText = sendText + " " + contact.getName();
				}
				
				text.setText(sendText);
			}else{
				text.setText(getResources().getString(R.string.send) + " ("+ selection.size() +")");
			}
		}else{
			text.setText(R.string.choose_recipients);
			img.setVisibility(View.GONE);
		}
	}
	
	public TangoContactsAdapter getAdapter(){
		return m_adapter;
	}

	// ViewPagerBaseFragment
	@Override
	public String getTitle() {
		return m_Title;
	}

	@Override
	public int getIcon() {
		return 0;
	}
}
