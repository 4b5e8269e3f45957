/*
 * Shows the photos of a NetworkPhotoProvider in a grid, together with a login button, a progress
 * view and a no-photos view. A subclass passes a provider to updatePhotos, which builds the grid
 * adapter on the first call that has photos and binds it. Taps on grid items go through m_listener
 * to the adapter, which keeps the selection, and the controller is told of each accepted change.
 * The selection queries read that adapter and give empty results before it exists.
 */
package com.prisatro.music.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.prisatro.music.R;
import com.prisatro.music.adapter.NetworkPhotoAdapter;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.NetworkPhotoProvider;

import java.util.ArrayList;
import java.util.List;

public class NetworkPhotoFragment extends ViewPagerBaseFragment {
    protected ImageView m_loginBtn = null;
    protected View m_progress = null;
    protected View m_noPhoto = null;
    protected GridView m_gridView = null; 
    
    
    /**
     * Set through setController and used by the tap listener and the adapter; it must be set
     * before any tap.
     */
    protected SlideCreationController m_controller = null;
    protected NetworkPhotoAdapter m_imageAdapter = null;
    protected NetworkPhotoProvider m_provider = null;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_network_photos, container, false);
        m_noPhoto = view.findViewById(R.id.nw_photo_no_photo);
        m_loginBtn = (ImageView) view.findViewById(R.id.nw_photo_download);
        m_progress = view.findViewById(R.id.nw_photo_progress);
        m_gridView = (GridView) view.findViewById(R.id.nw_photo_grid);
        
        return view;
    }
    
    @Override
    public String getTitle() {
        // Appends the selected count when there is one: with 2 picks the title reads "Photos (2)",
        // with none just "Photos"; subclasses change the first part through getName.
        if (m_imageAdapter != null && m_imageAdapter.getSelection() != null
            && m_imageAdapter.getSelection().size() >= 1) {
            return getName() + " (" + m_imageAdapter.getSelection().size() + ")";
        }
        return getName();
    }

    protected String getName() {
        return "Photos";
    }

    @Override
    public int getIcon() {
        return R.drawable.photo_facebook;
    }
    
    protected void updatePhotos(NetworkPhotoProvider provider) {
        // No provider, or no activity, shows the login button instead of the photos.
        if (provider == null || getActivity() == null) {
            m_loginBtn.setVisibility(View.VISIBLE);
            m_progress.setVisibility(View.GONE);
            return;
        }

        m_loginBtn.setVisibility(View.GONE);
        m_progress.setVisibility(View.GONE);
        
        if (provider != null && provider.getCount() > 0) {

            // The adapter and m_provider are kept from the first call that has photos; later calls
            // rebind that same adapter even when they pass a different provider.
            if (m_imageAdapter == null) {
                m_provider = provider;
                // The adapter is sized by the provider's count at this moment.
                m_imageAdapter = new NetworkPhotoAdapter(getActivity(), m_provider.getCount(), m_provider, m_listener, m_controller);
            }
            
            m_gridView.setVisibility(View.VISIBLE);
            m_gridView.setAdapter(m_imageAdapter);
            
        } else {
            m_gridView.setVisibility(View.GONE);
            m_noPhoto.setVisibility(View.VISIBLE);
        }
        
    }
    
    View.OnClickListener m_listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (m_imageAdapter != null) {
                // A false from the adapter means the tap was not accepted, and a "too many photos"
                // message is shown; otherwise the controller is told the selection changed.
                if (m_imageAdapter.onViewClicked(v) == false) {
                    Toast.makeText(m_controller.getActivity(), getResources().getString(R.string.error_too_many_photos), Toast.LENGTH_LONG).show();
                } else {
                    m_controller.onSelectionChanged();
                }
            }
        }
    };
    
    public void setController(SlideCreationController controller) {
        m_controller = controller;
    }
    
    /**
     * Before the adapter exists, a new empty list is returned; after that, whatever the adapter
     * returns.
     */
    public List<Uri> getSelectedFiles(){
        List<Uri> links = new ArrayList<Uri>();
        if(m_imageAdapter != null) {
            links = m_imageAdapter.getSelectedPhotos();
        }
        
        return links;
    }
    
    public List<Bitmap> getSelectedThumbnails(){
        List<Bitmap> thumbs = new ArrayList<Bitmap>();
        if(m_imageAdapter != null) {
            thumbs = m_imageAdapter.getSelectedThumbnails();
        }
        
        return thumbs;
    }
    
	/**
	 * Zero until updatePhotos has built the adapter.
	 */
	public int getSelectedFileCount() {
		return m_imageAdapter == null ? 0 : m_imageAdapter.getSelection().size();
	}

	/**
	 * Empties the adapter's selection and redraws the grid; the controller is not notified here.
	 */
	public void clearSelection() {
	    if (m_imageAdapter != null) {
	        m_imageAdapter.getSelection().clear();
	        m_imageAdapter.notifyDataSetChanged();
	    }
    }
}
