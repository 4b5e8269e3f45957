/*
 * Lets the user edit a text string and pick its size, color and typeface, then passes all four to
 * an OnTextEditCompleteListener when the done button is pressed. Starting values come from the
 * argument bundle that newInstance writes and onCreate reads. onCreateView wires up the edit box,
 * the buttons and the size seek bar. It also registers a layout listener on the activity's
 * container, which shows the command panel once the soft keyboard takes up the screen. onStart
 * attaches the font list, whose rows show preview images from assets through the shared image
 * cache; onDestroyView must remove the listener that onCreateView added.
 */
package com.prisatro.music.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.R;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.FontHelper;
import com.prisatro.music.util.TMImageCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextEditFragment extends BaseFragment implements View.OnClickListener {

	public static interface OnTextEditCompleteListener {
		public void onEditComplete(String string, int size, int color, String font);
	}
	
	/**
	 * Reference size for the edit box's layout text size: onCreateView divides the box's pixel
	 * size by it to get m_dptopx.
	 */
	public static final int DefaultFontSize = 50; 
	public static final int DefaultColor = Color.WHITE;  
	
	private static final String ARG_TEXT = "text_string";
	private static final String ARG_TEXTSIZE = "text_size";
	private static final String ARG_TEXTCOLOR = "text_color";
	private static final String ARG_TEXTFONT = "text_font";
	
	private String m_string;
	private int m_size;
	private int m_color;
	private String m_font;
	/**
	 * Pixels per unit of size; dividing a pixel text size by it gives the value used with
	 * setTextSize, e.g. a 150 px box gives 3.0, and 150 px is reported back as 50.
	 */
	private float m_dptopx = 1.0f;
	private OnTextEditCompleteListener m_listener = null;
	private ListView m_list = null;
	private FontHelper m_fontUtil = null;
	private TMImageCache m_cache = null;
	private FontListAdapter m_adapter = null;
	private ViewTreeObserver.OnGlobalLayoutListener m_layoutListener = null;
	
	/**
	 * The values go into the fragment's arguments so that onCreate reads them again when the
	 * fragment is recreated; a null or empty text makes onCreateView reset the font and color to
	 * defaults.
	 */
	public static TextEditFragment newInstance(String text, int size, int color, String font) {
		TextEditFragment fragment = new TextEditFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TEXT, text);
		args.putInt(ARG_TEXTSIZE, size);
		args.putInt(ARG_TEXTCOLOR, color);
		args.putString(ARG_TEXTFONT, font);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			m_string = getArguments().getString(ARG_TEXT);
			// A missing size reads as 0, which onCreateView treats as "use the layout's size".
			m_size = getArguments().getInt(ARG_TEXTSIZE);
			m_color = getArguments().getInt(ARG_TEXTCOLOR);
			m_font = getArguments().getString(ARG_TEXTFONT);
		}
		m_fontUtil = FontHelper.getInstance(this.getActivity());
		m_cache = TMImageCache.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_text_edit, null);
		final EditText edt = (EditText)view.findViewById(R.id.edt_text);
		// Calculate size coefficient from dp to px
		m_dptopx = edt.getTextSize() * 1.0f / DefaultFontSize;
		// Set default text size which represented using sp
		if (m_size <= 0){
			// Since m_dptopx is the layout size divided by DefaultFontSize, this gives back about
			// 50 (e.g. 150 px / 3.0 = 50), subject to float rounding.
			m_size = (int) (edt.getTextSize() / m_dptopx);
		}
		else {
			// setTextSize with a plain number uses sp units, so m_size is kept in sp.
			edt.setTextSize(m_size);
		}
		/* Listening layout change to trigger showing command strip
		 */
		final View root = getActivity().findViewById(R.id.container);
		// Kept so that onDestroyView takes it off the activity's container again.
		m_layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The gap between the window's root height and the container's height is taken as
				// the keyboard height, e.g. 1920 - 1100 = 820, which passes the 200 px threshold.
				int keyHeight = root.getRootView().getHeight() - root.getHeight();
				if(keyHeight > 200)
				{
					View command = root.findViewById(R.id.text_edit_panel);
					// The visibility check makes the resize run only the first time the panel is
					// revealed, and the getView check skips callbacks that arrive after this
					// fragment's view is gone.
					if (getView() != null && command.getVisibility() != View.VISIBLE){
						command.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)command.getLayoutParams();
						param.height = keyHeight;
						command.setVisibility(View.VISIBLE);
						// The panel is as tall as the keyboard, and the edit box gets what is left
						// of the root height after the keyboard and the command strip.
						int textHeight =  root.getRootView().getHeight() - keyHeight - getResources().getDimensionPixelSize(R.dimen.preview_command_strip_height);
						LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) edt.getLayoutParams();
						textParam.height = textHeight;
						edt.setLayoutParams(textParam);
					}
				}
			}
		};
		// The listener sits on the activity's container, not on this view, so it outlives the
		// fragment's view unless onDestroyView removes it.
		root.getViewTreeObserver().addOnGlobalLayoutListener(m_layoutListener);
		
		// The stored color and font are applied only when there is starting text; otherwise the
		// font becomes empty and the color white, and the box keeps its layout defaults.
		if (m_string != null && m_string.length() > 0){
			edt.setText(m_string);
			edt.setTextColor(m_color);
			if (m_font != null){
				// A font name that yields no typeface leaves the layout's typeface in place.
				Typeface typeface = m_fontUtil.getTypeface(m_font);
				if(typeface != null){
					edt.setTypeface(typeface);
				}
			}
		}
		else {
			m_font = "";
			m_color = DefaultColor;
		}
		
		// Button listener
		View cmd = view.findViewById(R.id.text_color);
		cmd.setOnClickListener(this);
		cmd= view.findViewById(R.id.text_edit_done);
		cmd.setOnClickListener(this);
		
		cmd = view.findViewById(R.id.text_edit_keyboard);
		// Keyboard mode is the starting state; onClick switches the activated flag between the
		// keyboard and font buttons.
		cmd.setActivated(true);
		cmd.setOnClickListener(this);
		cmd= view.findViewById(R.id.text_edit_font);
		cmd.setOnClickListener(this);
		
		// Set seek bar
		SeekBar seek = (SeekBar) view.findViewById(R.id.text_size_seek);
		// Progress maps directly to the size in sp, 0 to 100. It is set before the change listener
		// is attached, so this first value does not call setTextSize.
		seek.setMax(100);
		seek.setProgress(m_size);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {			
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {			
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				m_size = progress;
				edt.setTextSize(m_size);
			}
		});
		
		m_list = (ListView) view.findViewById(R.id.text_font_list);
		
		View listHeader = inflater.inflate(R.layout.list_header_font_list, null);
		// The header is added here, before onStart sets the adapter, which is the order ListView
		// needs on older platform versions.
		m_list.addHeaderView(listHeader)	;
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() != null && getView() != null){
			final EditText edt = (EditText) getView().findViewById(R.id.edt_text);
			// The adapter and the click listener are attached on the first start of each view.
			if (m_list.getAdapter() == null){
				m_adapter = new FontListAdapter(m_fontUtil, getActivity());
				m_list.setAdapter(m_adapter);
				m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions count the header row; the fonts start after it.
						position -= m_list.getHeaderViewsCount();
						// The adjusted position indexes the same list that getFonts returns;
						// m_font changes only when a typeface loads, so a failed load keeps the
						// previous font.
						Typeface typeface = m_fontUtil.getTypeface(position);
						if(typeface != null){
							edt.setTypeface(typeface);
							m_font = m_fontUtil.getFonts().get(position);
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration made in onCreateView and relies on the fragment still having its
		// activity at this point.
		getActivity().findViewById(R.id.container).getViewTreeObserver().removeOnGlobalLayoutListener(m_layoutListener);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (getView() != null && getActivity() != null){
			EditText edt = (EditText) getView().findViewById(R.id.edt_text);
			this.hideKeyboard(edt);
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		// Clicks that arrive after the view is gone are ignored.
		View v = this.getView();
		if (v != null) {
			final EditText text = (EditText) v.findViewById(R.id.edt_text);
			final View keyboard = v.findViewById(R.id.text_edit_keyboard);
			final View font = v.findViewById(R.id.text_edit_font);
			
			if (id == R.id.text_color) {
				int oldColor = m_color;
				// The picker opens on the current color; cancelling leaves both m_color and the
				// box unchanged.
				AmbilWarnaDialog dlg = new AmbilWarnaDialog(getActivity(), oldColor, 
						new AmbilWarnaDialog.OnAmbilWarnaListener(){

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						// Nothing to do.
					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						m_color = color;
						text.setTextColor(m_color);
					}
					
				});
				dlg.show();
			}
			else if(id == R.id.text_edit_done){
				// With no listener set, done does nothing and stores nothing.
				if(m_listener != null){
					m_string = text.getText().toString();
					// The size is converted back from the box's pixel size, e.g. 180 px / 3.0 =
					// 60; the int cast drops any fraction.
					m_size = (int) (text.getTextSize() / m_dptopx);
					m_color = text.getCurrentTextColor();
					m_listener.onEditComplete(m_string, m_size, m_color, m_font);
				}
			}
			else if (id == R.id.text_edit_keyboard){
				showKeyboard(text);
				keyboard.setActivated(true);
				font.setActivated(false);
			}
			else if (id == R.id.text_edit_font){
				hideKeyboard(text);
				keyboard.setActivated(false);
				font.setActivated(true);
			}
		}
	}
	
	public void setOnCompleteListener(OnTextEditCompleteListener listener){
		m_listener = listener;
	}
	
	/**
	 * Shows one row per font name from the helper, each showing that font's preview image.
	 */
	class FontListAdapter extends BaseAdapter {
		private FontHelper m_helper = null;
		private Context m_cont = null;
		FontListAdapter(FontHelper helper, Context cont){
			m_helper  = helper;
			m_cont = cont;
		}
		
		@Override
		public int getCount() {
			// With no helper the list is empty.
			return m_helper == null ? 0:m_helper.getFonts().size();
		}

		@Override
		public String getItem(int position) {
			return m_helper.getFonts().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (m_cont != null){
				// New rows keep their ImageView as the tag, so reused rows skip findViewById.
				if(convertView == null){
					LayoutInflater inflater = (LayoutInflater)m_cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.list_item_imageview, null);
					ImageView img = (ImageView) view.findViewById(R.id.list_item_simple_image);
					view.setTag(img);
				}
				else {
					// Reuse
					view = convertView;
				}
				
				// Find image
				ImageView img = (ImageView) view.getTag();
				// With no image name for the font, the row's image is not changed.
				String png = m_helper.getFontImage(this.getItem(position));
				if (png != null){
					// Images are cached by file name. On a miss, the file is read from the font
					// asset folder, decoded and cached; a read error leaves bmp null and the row's
					// image untouched.
					BitmapDrawable d = m_cache.get(png);
					Bitmap bmp = null;
					if (d == null){
						// Read image from asset
						AssetManager am = m_cont.getAssets();
						try {
							InputStream is = am.open(Constants.FontFolder+File.separator+png);
							bmp = BitmapFactoryInstrumentation.decodeStream(is);
							m_cache.put(png, bmp);
						} catch (IOException e) {			
						}
					}
					else {
						bmp = d.getBitmap();
					}
					
					if (bmp != null){ 
						img.setImageBitmap(bmp);
					}
				}
			}
			return view;
		}
		
	}
}
