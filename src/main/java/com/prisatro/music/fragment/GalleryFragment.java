/*
 * Shows the photos of one bucket in a sticky-header grid and keeps track of which ones the user
 * has picked. newInstance stores the bucket name and onCreate reads it back. onStart builds a
 * GalleryPhotoProvider and preloads the first photos, and the adapter is only created when the
 * provider reports its first load. The selection is stored as file paths at onStop or through
 * setSelection, held in m_preSel, and mapped back to adapter indices by path once an adapter
 * exists. Clicks and applied pre-selections are reported to the SlideCreationController.
 */
package com.prisatro.music.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prisatro.music.R;
import com.prisatro.music.adapter.GalleryPhotoAdapter;
import com.prisatro.music.adapter.ImageAdapter;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.GalleryPhotoProvider;
import com.prisatro.music.model.PhotoProvider;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends ViewPagerBaseFragment {
	private static final String ARG_BUCKET = "bucket_name";
	private String m_bucket = "";
	private ImageAdapter m_imageAdapter = null;
	private List<String> m_preSel = null;
	private View m_no_photo_text = null;
	private View m_progressBar = null;
	private StickyGridHeadersGridView m_gridView = null;
	private GalleryPhotoProvider m_galleryProvider = null;
	private SlideCreationController m_controller = null;
	/**
	 * Count handed to preloadPhotos starting at position 0, before the adapter exists.
	 */
	private static final int PreloadPhotos = 15;

    /**
     * The adapter's onViewClicked returns false when it refuses the click, which shows the
     * too-many-photos toast; otherwise the controller hears of the change. Clicks that arrive
     * before both adapter and controller are set do nothing.
     */
    View.OnClickListener m_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (m_imageAdapter != null && m_controller != null) {
        		if (!m_imageAdapter.onViewClicked(v)) {
        			Toast.makeText(m_controller.getActivity(), getResources().getString(R.string.error_too_many_photos), Toast.LENGTH_LONG).show();
        		}else {
        			m_controller.onSelectionChanged();
        		}
        	}
        }
    };

	/**
	 * The bucket goes into both the field and the arguments, because onCreate reads it back from
	 * the arguments. A null or empty name sets no arguments, so the bucket stays "".
	 */
	public static GalleryFragment newInstance(String bName) {
		GalleryFragment fragment = new GalleryFragment();
		if (bName != null && bName.length() > 0) {
    		Bundle args = new Bundle();
    		args.putString(ARG_BUCKET, bName);

    		fragment.m_bucket = bName;
    		fragment.setArguments(args);
    	}
		return fragment;
	}

	public GalleryFragment() {		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			m_bucket = getArguments().getString(ARG_BUCKET);
		}
		
	}

	public void setController(SlideCreationController controller) {
		m_controller = controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gallery, container, false);
		m_progressBar = view.findViewById(R.id.gallery_prog_load);
		m_no_photo_text = view.findViewById(R.id.gallery_no_photo);
		m_gridView = (StickyGridHeadersGridView) view.findViewById(R.id.gallery_grid);		
		m_gridView.setAreHeadersSticky(false);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() == null)
			return;
		// A null adapter means no earlier start got a non-empty first load, so a new provider is
		// built; otherwise the existing adapter is reused.
		if (m_imageAdapter == null) {
			// A provider from an earlier start that never built the adapter is released first.
			if (m_galleryProvider != null) {
				m_galleryProvider.quit();
			}
			m_galleryProvider = new GalleryPhotoProvider(getActivity());
			m_galleryProvider.initialize(m_bucket);
			// preload some photos before view create
			m_galleryProvider.preloadPhotos(0, PreloadPhotos);
			// This handler stays registered until a load finds photos; at that point the adapter
			// replaces it as the listener, so it builds the adapter only once.
			m_galleryProvider.setOnPhotoLoadedListener(new PhotoProvider.OnPhotoLoaded() {
				@Override
				public void onPhotoLoaded() {
					m_progressBar.setVisibility(View.GONE);
					if (m_galleryProvider.getCount() > 0) {
					    m_imageAdapter = new GalleryPhotoAdapter(getActivity(), m_galleryProvider.getCount(), m_galleryProvider, m_listener, m_controller);
					
					    // A selection that arrived through setSelection or was saved at onStop
					    // before the adapter existed is applied here, before the grid gets the
					    // adapter.
					    if (m_preSel != null && m_preSel.size() > 0) {
	                        updateSelectionInAdapter(m_preSel);
	                        m_controller.onSelectionChanged();
					    }
					    
	                    m_gridView.setAdapter(m_imageAdapter);
	                    m_gridView.setVisibility(View.VISIBLE);
	                    m_galleryProvider.setOnPhotoLoadedListener(m_imageAdapter);					
					}else {
						m_no_photo_text.setVisibility(View.VISIBLE);
					}					
				}
			});
		}else {
			m_progressBar.setVisibility(View.GONE);
			if (m_imageAdapter.getCount() > 0) {
				// Paths saved at onStop are mapped back to positions, so the selection follows the
				// photos even if their indices moved.
				restoreSelectionInAdapter();
				
				m_imageAdapter.notifyDataSetChanged();
				m_gridView.setAdapter(m_imageAdapter);
				m_gridView.setVisibility(View.VISIBLE);
			}else {
				m_no_photo_text.setVisibility(View.VISIBLE);
			}
		}		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saving paths rather than indices is what lets onStart restore the selection after the
		// data changes.
		saveSelection();
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		
		m_galleryProvider.quit();
	}

	/**
	 * Returns null when the grid is hidden, there is no adapter, or the selection is null;
	 * otherwise it returns paths in selection order, which may be an empty list.
	 */
	public ArrayList<String> getSelectedPhotoString() {
		ArrayList<String> paths = null;
		if (m_gridView != null && m_gridView.getVisibility() == View.VISIBLE  && m_imageAdapter != null) {
			ArrayList<Integer> selection = m_imageAdapter.getSelection();
			if (selection != null) {
				paths = new ArrayList<String>();
				for (Integer index : selection) {
					paths.add(m_galleryProvider.getPath(index.intValue()));
				}
			}
		}		
		return paths;
	}
	
	/**
	 * Returns null, never an empty list, when nothing is selected.
	 */
	public ArrayList<Uri> getSelectedPhotos() {
		ArrayList<Uri> uris = null;
		ArrayList<String> paths = getSelectedPhotoString();
		if (paths == null || paths.size() < 1)
			return uris;
		
		uris = new ArrayList<Uri>();
		for (String path : paths) {
			Uri uri = Uri.fromFile(new File(path));
			uris.add(uri);
		}
		
		return uris;
	}

	public List<Bitmap> getSelectedThumbnails() {
		List<Bitmap> thumbs = null;			
		// Unlike the path getters, this returns an empty list rather than null when nothing is
		// selected.
		if (m_gridView == null || m_gridView.getVisibility() != View.VISIBLE  || m_imageAdapter == null || m_imageAdapter.getSelection().size() < 1) {
			return new ArrayList<Bitmap>();
		}		
		
		List<Integer> selection = m_imageAdapter.getSelection();
		thumbs = new ArrayList<Bitmap>();
		for (Integer index : selection) {
			thumbs.add(m_galleryProvider.getPhoto(index.intValue()));
		}

		return thumbs;
	}
	
	@Override
	public String getTitle() {
		// For example, bucket "Camera" with 3 photos selected gives "Camera (3)"; with none it
		// gives just "Camera".
		if (m_imageAdapter != null && m_imageAdapter.getSelection() != null && 
			m_imageAdapter.getSelection().size() >= 1) 
			return m_bucket + " (" + m_imageAdapter.getSelection().size() + ")";
		else 
			return m_bucket;
	}

	@Override
	public int getIcon() {
		// An empty or "Camera" bucket (any case) uses the gallery icon; every other bucket uses
		// the download icon.
		if (m_bucket == null || m_bucket.length() < 1 || "Camera".equalsIgnoreCase(m_bucket))
			return R.drawable.photo_gallery;
		else
			return R.drawable.photo_download;
	}
	
	public int getSelectedFileCount() {
		if (m_imageAdapter == null || m_imageAdapter.getSelection() == null)
			return 0;		
		else
			return m_imageAdapter.getSelection().size();
	}

	public void clearSelection() {
		if (m_imageAdapter != null) {
			// Clears the adapter's list in place; the controller is not told.
			m_imageAdapter.getSelection().clear();
			m_imageAdapter.notifyDataSetChanged();
		}		
	}
	
	private void saveSelection() {
		// If the grid is hidden, m_preSel is left untouched, so an earlier pending selection
		// survives.
		if (m_gridView != null && m_gridView.getVisibility() == View.VISIBLE  && m_imageAdapter != null) {
			ArrayList<Integer> selection = m_imageAdapter.getSelection();
			if (selection != null) {
				m_preSel = new ArrayList<String>();
				for (Integer index : selection) {
					m_preSel.add(m_galleryProvider.getPath(index.intValue()));
				}				
			}
		}		
	}

	public void setSelection(List<String> selected) {
		if (selected == null || selected.size() < 1)
			return;

		// Kept so the first-load handler in onStart can apply it if the adapter does not exist
		// yet.
		m_preSel = selected;
		if (m_imageAdapter != null) {
			// reset image adapter to reset selection.
			m_galleryProvider.update("");
            updateSelectionInAdapter(selected);
        }		
	}

    /**
     * Each provider position whose path is in selected becomes selected. For example, paths
     * [a,b,c] with selected [c,x] give [2], and x is ignored. When nothing matches, the adapter's
     * selection is left as it was. m_preSel is cleared either way, so a pending selection is
     * applied only once.
     */
    private void updateSelectionInAdapter(List<String> selected) {
        List<Integer> aSel = new ArrayList<Integer>();
        for (int i = 0; i < m_galleryProvider.getCount(); i++) {
            String path = m_galleryProvider.getPath(i);
            if (selected.contains(path)) {
                aSel.add(i);
            }
        }
        if (aSel.size() > 0) {
            m_imageAdapter.setSelection(aSel);
        }
        m_preSel = null;
    }
	
	private void restoreSelectionInAdapter() {
		if (m_imageAdapter == null || m_preSel == null || m_preSel.size() < 1)
			return;

		updateSelectionInAdapter(m_preSel);
		
	}
}
