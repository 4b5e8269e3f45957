/*
 * Edits one of the controller's images at a time: pan and zoom set a crop, and a text overlay can
 * be dragged. A horizontal thumbnail strip switches between images. setController must come before
 * onCreateView, which otherwise returns a bare layout. updatePreview loads the filtered bitmap
 * with its stored crop matrix and text editor from ImageEditorHelper. saveImageEditor turns the
 * current image matrix and text position back into editors on the same helper. Switching
 * thumbnails and Done both save first and only go ahead when the save succeeds. Text content comes
 * back from TextEditActivity through onActivityResult.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisatro.music.R;
import com.prisatro.music.TextEditActivity;
import com.prisatro.music.adapter.SimpleBitmapImageAdapter;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.ImageAddTextEditor;
import com.prisatro.music.model.ImageCropEditor;
import com.prisatro.music.model.ImageEditors;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.DisplayUtil;
import com.prisatro.music.util.FontHelper;
import com.prisatro.music.util.ImageEditorHelper;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class ImageEditorFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String ARG_INDEX = "arg_index";
	private static final String ARG_SHOW = "arg_show_text";
	private static final int REQ_EDIT_TEXT = 0x4001;
	/**
	 * Text size used when no text exists, on delete, and when the text editor returns no size.
	 */
	private static final int DefaultFontSize = 50; 

	private int m_index = 0;
	private boolean m_showText = false;
	/**
	 * Font of the current overlay; it is passed to TextEditActivity and into the saved text
	 * editor, then reset after each save.
	 */
	private String m_font = "";
	private SlideCreationController m_controller;
	ViewGroup m_root;
	private ImageEditorHelper m_imageUtil = null;
	/**
	 * Offsets between the touch point and the text's margins, taken at ACTION_DOWN, so the text
	 * keeps its grab point while dragged.
	 */
	private int _xDelta, _yDelta;
	private float dpToPx = 1f; 
	private OnImageEditCompleteListener m_listener = null;
	
	interface OnImageEditCompleteListener {
		public void onEditComplete();
	}

	/**
	 * A negative index gives null instead of a fragment, so callers must check.
	 */
	public static ImageEditorFragment newInstance(int index, boolean show) {
		if (index < 0)
			return null;

		ImageEditorFragment fragment = new ImageEditorFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_INDEX, index);
		bundle.putBoolean(ARG_SHOW, show);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setController(SlideCreationController controller) {
		m_controller = controller;
		if (m_controller != null)
		    m_imageUtil = m_controller.getImageUtil();
	}

	public ImageEditorFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read only on a fresh create; when saved state exists, index and showText
		// keep their defaults of 0 and false.
		if (savedInstanceState == null && getArguments() != null) {
			Bundle b = getArguments();
			m_index = b.getInt(ARG_INDEX, 0);
			m_showText = b.getBoolean(ARG_SHOW, false);
		}
		
		dpToPx = DisplayUtil.dpToPx(getActivity(), 1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_image_edit, container, false);
		
    	if(m_controller == null || m_imageUtil == null || m_imageUtil.getSize() < 1)
    		return view;

    	HListView list = (HListView)view.findViewById(R.id.img_edit_list);		
        final SimpleBitmapImageAdapter adapter = new SimpleBitmapImageAdapter(getActivity(), m_controller.getThumbnails(), null, R.layout.list_item_simple_image100);
        // An index past the thumbnails falls back to 0. For index > 2 the strip scrolls by 100dp
        // per item minus 250dp; for example, index 5 with dpToPx 2 gives 1000 − 500 = 500px.
        if (m_index < adapter.getCount()) {
        	adapter.setActive(m_index);
        	if (m_index > 2) {
        		list.scrollTo((int)(100 * dpToPx * m_index - 250 * dpToPx), 0);
        	}
        } else {
        	m_index = 0;
        }        
        list.setAdapter(adapter);
       	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {    		
            @Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			// When the save is refused (for example, zoomed out too far), the current image
    			// stays active.
    			if (saveImageEditor()) {
    				m_index = position;
    				updatePreview(getView());
    				adapter.setActive(position);
    				adapter.notifyDataSetChanged();
    			}
    		}    		
    	});
       	
       	updatePreview(view);

        // setup edit options
        View v = view.findViewById(R.id.img_edit_edit_text);
        v.setOnClickListener(this);
        
        v = view.findViewById(R.id.img_edit_delete_text);
        v.setOnClickListener(this);
        
        v = view.findViewById(R.id.img_edit_done);
        v.setOnClickListener(this);
        
        SharedPreferences setting = getActivity().getSharedPreferences("TM_Preference", Context.MODE_PRIVATE);
		boolean firstux = setting.getBoolean("pref_first_time_ux_crop", true);
		// The hint is shown only once: the flag is written false as soon as the hint is displayed,
		// not when it is dismissed.
		if (firstux) {
			setting.edit().putBoolean("pref_first_time_ux_crop", false).commit();
			v = view.findViewById(R.id.img_edit_first_ux);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);					
				}
			});
		}

		if (m_showText)
        	showEditText(view);
		
		return view;
	}
    
    @Override
    public void onStart() {
    	super.onStart();
        // m_root is set in updatePreview; the image area is made square, with each side equal to
        // the screen width in pixels.
        if (null != m_root) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) m_root.getLayoutParams();
            Point p = DisplayUtil.getScreenSizePx(getActivity());
            param.height = p.x;
            param.width = p.x;
            m_root.setLayoutParams(param);
        }
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_EDIT_TEXT) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle b = data.getExtras();
				String text = b.getString(Constants.Extra_Text, "");
				// Empty text or a cancelled edit leaves the overlay as it was.
				if (text != null && text.length() > 0) {
					int size = b.getInt(Constants.Extra_Size, DefaultFontSize);
					int color = b.getInt(Constants.Extra_Color, Color.WHITE);
					String font = b.getString(Constants.Extra_Font, "");
					updateTextView(text, size, color, font);
				}			
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
    
	
	private void updatePreview(View view) {
		if (view == null)
			return;

		Bitmap filtered = m_imageUtil.getBitmapFiltered(m_index);
		List<ImageEditors> editors = m_imageUtil.getEditors(m_index);
		Matrix m = null;
		ImageAddTextEditor addText = null;
		if (editors != null) {
			// When several editors of one kind exist, the last crop and the last text editor in
			// the list win.
			for (ImageEditors edt : editors) {
				if (edt instanceof ImageCropEditor) {
					m = ((ImageCropEditor) edt).getViewMatrix();
				}else if (edt instanceof ImageAddTextEditor) {
					addText = (ImageAddTextEditor)edt;
				}
			}
		}

		ImageViewTouch img = (ImageViewTouch) view.findViewById(R.id.img_src);
		img.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		if (filtered != null) {
			if (m == null) {
				float scale;
				float dx;
				float dy;
				m = new Matrix();
				// no crop info yet, build a default matrix
				if (filtered.getHeight() < filtered.getWidth()) {
					scale = (float)(filtered.getWidth() * 1.0 / filtered.getHeight());
					dx = dy = (filtered.getHeight() - filtered.getWidth()) * scale;
				} else {
					// For example, a 300x400 portrait bitmap gets scale 400/300 ≈ 1.33.
					scale = (float)(filtered.getHeight() * 1.0 / filtered.getWidth());
					dx = dy = (filtered.getWidth() - filtered.getHeight()) * scale;
				}
				m.setScale(scale, scale, dx, dy);
			}
			img.setImageBitmap(filtered, m, -1, -1);
		}

		m_root = (ViewGroup) view.findViewById(R.id.root_src);
		TextView text = (TextView) view.findViewById(R.id.text_src);
		if (addText != null) {
		    addText.adjustText(text, dpToPx);
		    m_font = addText.getFont();
		}else {
			text.setText("");
			text.setTextSize(DefaultFontSize);
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) text
					.getLayoutParams();
			
			// Before layout the root width is 0, so half the screen width is used as the top
			// margin. The negative right and bottom margins let the text run past the root's
			// edges.
			if (m_root.getWidth() == 0) {
				lParams.setMargins(0, DisplayUtil.getScreenSizePx(getActivity()).x / 2, -250, -250);
			}else {
				lParams.setMargins(m_root.getWidth() / 2, m_root.getHeight() / 2, -250, -250);
			}
			text.setLayoutParams(lParams);
		}
		
		// While dragging, the margins follow the raw touch position minus the offsets saved at
		// ACTION_DOWN, and the root is redrawn on every event.
		text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
						.getLayoutParams();
				int X = (int) event.getRawX();
				int Y = (int) event.getRawY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					_xDelta = X - lParams.leftMargin;
					_yDelta = Y - lParams.topMargin;
					break;

				case MotionEvent.ACTION_MOVE:
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
							.getLayoutParams();
					layoutParams.leftMargin = X - _xDelta;
					layoutParams.topMargin = Y - _yDelta;
					layoutParams.rightMargin = -250;
					layoutParams.bottomMargin = -250;
					view.setLayoutParams(layoutParams);
					break;
				default:
					break;
				}
				m_root.invalidate();
				return true;
			}
		});
	}

	private void updateTextView(String text, int sizeInDp, int color, String font) {
		if (getView() == null || getActivity() == null)
			return;

		TextView tv = (TextView)getView().findViewById(R.id.text_src);
		if (text != null) {
			tv.setText(text);
		}
		// A size of 0 or less keeps the current size. The typeface changes only when FontHelper
		// resolves the font, but m_font is recorded either way.
		if (sizeInDp > 0) {
			tv.setTextSize(sizeInDp);
		}
		
		tv.setTextColor(color);
		Typeface tf = FontHelper.getInstance(getActivity()).getTypeface(font);
		if (tf != null) {
			tv.setTypeface(tf);
		}
		m_font = font;
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (getView() == null)
			return;
		
        TextView text = (TextView) getView().findViewById(R.id.text_src);
		
		if (id == R.id.img_edit_edit_text) {
			showEditText(getView());
		} else if (id == R.id.img_edit_delete_text) {
			// The text is cleared but its editor stays stored until the next save, which removes
			// it because the text is now empty.
			text.setText("");
			text.setTextSize(DefaultFontSize);
			text.setTextColor(Color.WHITE);
		} else if (id == R.id.img_edit_done) {
        	if (saveImageEditor()) {

	            if (m_listener != null)
	            	m_listener.onEditComplete();
	            
	            finish();
        	}
		}
	}

	private void showEditText(View view) {
		TextView text = (TextView) view.findViewById(R.id.text_src);
		
		Intent i = new Intent(getActivity(), TextEditActivity.class);
		i.putExtra(Constants.Extra_Text, "" + text.getText());
		// getTextSize is in pixels, so it is divided by dpToPx before going to the editor, which
		// returns a dp size.
		i.putExtra(Constants.Extra_Size, (int)(text.getTextSize() / dpToPx));
		i.putExtra(Constants.Extra_Color, text.getCurrentTextColor());
		i.putExtra(Constants.Extra_Font, m_font);
		startActivityForResult(i, REQ_EDIT_TEXT);
	}
	
	/**
	 * Returns false when nothing can be saved or the zoom is too small; callers then neither
	 * switch images nor finish.
	 */
	private boolean saveImageEditor() {
		if (getView() == null || getActivity() == null || m_imageUtil == null
				|| m_controller == null) {
			return false;
		}

		TextView text = (TextView) getView().findViewById(R.id.text_src);
		ImageViewTouch img = (ImageViewTouch) getView().findViewById(
				R.id.img_src);
		
		Matrix dm = img.getDisplayMatrix();
		Matrix im = img.getImageViewMatrix();
		float[] iv = new float[9];
		im.getValues(iv);

		Point p = DisplayUtil.getScreenSizePx(getActivity());
		Bitmap filtered = m_imageUtil.getBitmapFiltered(m_index);
		// Without a bitmap, as in updatePreview, there is no photo whose scale can be checked.
		if (filtered != null) {
			// The minimum scale is the shorter screen side over the shorter photo side. For
			// example, a 1080px-wide screen and a 3000x2000 photo give 0.54. iv[0] is the image
			// matrix's x scale, and 0.01 of slack is allowed below that minimum.
			int screenSide = p.x > p.y ? p.y : p.x;
			int photoSide = filtered.getWidth() > filtered.getHeight() ? filtered.getHeight() : filtered.getWidth();

			float minScale = screenSide * 1.0f / photoSide;

			if (iv[0] - minScale < -0.01) {
				Toast.makeText(getActivity(), R.string.error_scale_more,
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		// The crop is built from the image matrix and screen width, and the display matrix is
		// stored with it so updatePreview can rebuild the same view.
		ImageCropEditor crop = ImageCropEditor.getInstance(im, p.x);
		if (dm != null && crop != null) {
			crop.setViewMatrix(dm);
			m_imageUtil.addEditors(m_index, crop);
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text
				.getLayoutParams();

		// Text of one character or less counts as no text and removes any stored text editor.
		if (text.getText() != null && text.getText().length() > 1) {
			ImageAddTextEditor textEditor = ImageAddTextEditor.getInstance(
					getActivity(), "" + text.getText(), text.getTextSize(),
					text.getCurrentTextColor(), params.leftMargin,
					params.topMargin, text.getHeight() * 4 / 5, m_font);
			m_imageUtil.addEditors(m_index, textEditor);
		} else {
			m_imageUtil.rmTextEditor(m_index);
		}
		// clear m_font name for next text edit
		m_font = "";
		
		m_imageUtil.invalidate(m_index);
		
		return true;
	}

	/**
	 * The listener is called only after a successful Done, just before finish.
	 */
	public void setOnCompleteListener(OnImageEditCompleteListener listener) {
		m_listener = listener;
	}
}
