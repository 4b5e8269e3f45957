/*
 * Hosts a photo picker whose tabs are a gallery page, a FacebookPhotosFragment page and an
 * InstagramPhotoFragment page, shown in a ViewPager with a tab indicator, and merges their
 * selections into one result. onCreate builds the pages and the adapter, and onStart binds them to
 * the pager. Every selection query walks m_fragments in pager order and asks each GalleryFragment
 * and NetworkPhotoFragment page in turn. The SlideCreationController is shared with the pages, and
 * setController forwards it whenever it arrives. A gallery selection handed in before onCreate is
 * held and applied once the pages exist.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.prisatro.music.R;
import com.prisatro.music.ShareActivity;
import com.prisatro.music.adapter.TMIconPagerAdapter;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.util.ZoomOutPageTransformer;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectImageFragment extends BaseFragment 
implements ViewPager.OnPageChangeListener {
    private static final String TAG = MultiSelectImageFragment.class.getName();
    /**
     * Tag under which the Instagram login fragment is added in onPageSelected.
     */
    public final static String TAG_Frag_Insta_Login = "frag_instagram_login";

    private SlideCreationController m_controller = null; 
    private List<ViewPagerBaseFragment> m_fragments = null;

    private View m_pagerView = null;
    private ViewPager m_pager = null;
    private TabPageIndicator m_pagerIndicator = null;
    private TMIconPagerAdapter m_adapter = null;
    private TextView m_clear = null;
    /**
     * Login guards that make each tab offer its login at most once per fragment instance; they are
     * plain fields, so a recreated fragment starts with both false again.
     */
    private boolean triedLoginFB = false;
    private boolean triedLoginInsta = false;
    /**
     * Gallery selection received before onCreate built the pages; onCreate applies it and then
     * drops it.
     */
    private List<String> m_savedSelection = null;
    /**
     * Kept so onCreateView can set it on the select button of each newly inflated view.
     */
    private View.OnClickListener m_selectListener = null;
    
    public static MultiSelectImageFragment newInstance() {
        return new MultiSelectImageFragment();
    }
    
    /**
     * The recommendation flow's editor; the fragment is the same as newInstance() gives, auto
     * changes nothing.
     */
    public static MultiSelectImageFragment newInstance(boolean auto) {
        return newInstance();
    }
    
    public void setController(SlideCreationController controller) {
        m_controller = controller;
        // A recreated fragment builds its pages before its activity sets the controller, so the
        // pages get it here.
        if (m_fragments != null) {
            for (BaseFragment frag : m_fragments) {
                if (frag instanceof GalleryFragment) {
                    ((GalleryFragment) frag).setController(controller);
                }
                if (frag instanceof NetworkPhotoFragment) {
                    ((NetworkPhotoFragment) frag).setController(controller);
                }
            }
        }
    }
    
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Not retained: after a config change a new instance is built, and onCreate builds its
        // pages again.
        setRetainInstance(false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pages are built on every create, a restore from saved state included.
        // Page order here is the pager order; onPageSelected indexes this list by pager
        // position, so reordering must keep both in step.
        m_fragments = new ArrayList<ViewPagerBaseFragment>();
        GalleryFragment frag = GalleryFragment.newInstance("");
        // The controller is handed to each page here, and again by setController when it
        // comes after onCreate.
        frag.setController(m_controller);
        m_fragments.add(frag);
        
        FacebookPhotosFragment fbFrag = FacebookPhotosFragment.newInstance();
        fbFrag.setController(m_controller);
        m_fragments.add(fbFrag);
        
        InstagramPhotoFragment instaFrag = InstagramPhotoFragment.newInstance();
        instaFrag.setController(m_controller);
        m_fragments.add(instaFrag);
        
        // On a restore the pager finds the pages it had under its own tags, so those pages
        // take their places in the list.
        for (int i = 0; savedInstanceState != null && i < m_fragments.size(); i++) {
            Fragment page = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            if (page instanceof ViewPagerBaseFragment) {
                m_fragments.set(i, (ViewPagerBaseFragment) page);
            }
        }
        
        m_adapter = new TMIconPagerAdapter(m_fragments, getChildFragmentManager());
        
        if (m_savedSelection != null) {
            setGallerySelectedPhotos(m_savedSelection);
            m_savedSelection = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_select_photo, container, false);
        
        TextView title = (TextView) view.findViewById(R.id.custom_title);
        title.setText(R.string.title_pick_photos);
        
        View back = view.findViewById(R.id.action_back);
        if (back != null) {
            
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        
        // m_clear is also used by onSelectionChanged, so that method expects onCreateView to have
        // run.
        m_clear = (TextView) view.findViewById(R.id.custom_title_extra_text);
        m_clear.setText(R.string.clear);
        m_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                // The clear leaves the pages' selections empty without telling anyone, so the
                // controller is told here; m_controller must be set by the time the button is
                // tapped.
                m_controller.onSelectionChanged();
            }
        });
        
        if (m_selectListener != null) {
            View btnSelect = view.findViewById(R.id.gallery_btn_select);
            if (btnSelect != null) {
                btnSelect.setOnClickListener(m_selectListener);
            }
        }
        
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // The pager is bound only while the view_pager view is not yet VISIBLE, and showing it
        // sets it VISIBLE, so each inflated view is bound once; later starts on the same view skip
        // this block and leave m_pager and m_pagerIndicator as they are.
        if (m_adapter != null && getView() != null) {
            View view = getView();
            m_pagerView = view.findViewById(R.id.view_pager);
            if (m_pagerView.getVisibility() != View.VISIBLE) {
                m_pagerView.setVisibility(View.VISIBLE);
                m_pager = (ViewPager) view.findViewById(R.id.pager);
                m_pagerIndicator = (TabPageIndicator) view.findViewById(R.id.pager_indicator);
                m_pager.setAdapter(m_adapter);
                m_pagerIndicator.setViewPager(m_pager);
                m_pagerIndicator.notifyDataSetChanged();
                m_pager.setPageTransformer(true, new ZoomOutPageTransformer());
    
                // The listener goes on the indicator rather than the pager, because the indicator
                // takes the pager's page events and passes them on, so onPageSelected still
                // arrives here.
                m_pagerIndicator.setOnPageChangeListener(this);
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * URIs are gathered in page order, so gallery picks come before network picks; for example, 2
     * gallery photos and 1 network photo give a list of 3 with the network one last.
     */
    public ArrayList<Uri> getSelectedFile(){
        ArrayList<Uri> selected = new ArrayList<Uri>();
        for (BaseFragment frag : m_fragments) {
            if (frag instanceof GalleryFragment) {
                GalleryFragment gallery = (GalleryFragment) frag;
                List<Uri> files = gallery.getSelectedPhotos(); 
                if (files != null) {
                    selected.addAll(files);
                }
            }
            if (frag instanceof NetworkPhotoFragment) {
                NetworkPhotoFragment fg = (NetworkPhotoFragment) frag;
                List<Uri> links = fg.getSelectedFiles();
                if(links != null) {
                    selected.addAll(links);
                }
            }
        }
        
        return selected;
    }
    
    /**
     * Thumbnails are gathered in the same page order as getSelectedFile.
     */
    public List<Bitmap> getSelectedThumbnails(){
        ArrayList<Bitmap> selected = new ArrayList<Bitmap>();
        for (BaseFragment frag : m_fragments) {
            if (frag instanceof GalleryFragment) {
                GalleryFragment gallery = (GalleryFragment) frag;
                List<Bitmap> thumbs = gallery.getSelectedThumbnails(); 
                selected.addAll(thumbs);
            }
            if (frag instanceof NetworkPhotoFragment) {
                NetworkPhotoFragment fg = (NetworkPhotoFragment) frag;
                List<Bitmap> thumbs = fg.getSelectedThumbnails();
                selected.addAll(thumbs);
            }
        }
        
        return selected;
    }
    
    /**
     * Sums the per-page counts, for example 3 gallery picks and 2 network picks give 5.
     */
    public int getSelectedFileCount() {
        int count = 0;
        for (BaseFragment frag : m_fragments) {
            if (frag instanceof GalleryFragment) {
                GalleryFragment gallery = (GalleryFragment) frag;
                count += gallery.getSelectedFileCount(); 
            }
            if (frag instanceof NetworkPhotoFragment) {
                NetworkPhotoFragment fg = (NetworkPhotoFragment) frag;
                count += fg.getSelectedFileCount();
            }
        }
        
        return count;
    }
    
    /**
     * Refreshing the indicator makes the tabs read their titles again, so a network tab's title,
     * which carries its selected count, stays current. The clear button is shown only while at
     * least one photo is selected anywhere.
     */
    public void onSelectionChanged() {
        if (m_pagerIndicator != null) {
            m_pagerIndicator.notifyDataSetChanged();
        }
        if (getSelectedFileCount() > 0) {
            m_clear.setVisibility(View.VISIBLE);
        } else {
            m_clear.setVisibility(View.GONE);
        }
    }
    /**
     * Clears each page without notifying the controller; the clear button's handler does that
     * afterwards.
     */
    private void clearSelection() {
        for (BaseFragment frag : m_fragments) {
            if (frag instanceof GalleryFragment) {
                GalleryFragment gallery = (GalleryFragment) frag;
                gallery.clearSelection(); 
            }
            if (frag instanceof NetworkPhotoFragment) {
                NetworkPhotoFragment fg = (NetworkPhotoFragment) frag;
                fg.clearSelection();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is a pager position, and it indexes m_fragments because the adapter was built
        // from that list.
        BaseFragment frag = m_fragments.get(position);
        if (frag instanceof FacebookPhotosFragment) {
            
            // Login is offered only while the controller has no Facebook provider and no earlier
            // attempt was made. An already open Session returns before the flag is set, so the
            // check runs again on the next visit to this tab.
            if (m_controller.getFBPhotoProvider() == null && !triedLoginFB) {
                if (Session.getActiveSession() != null && Session.getActiveSession().isOpened())
                    return;
                
                // The flag is set before the activity starts, so swiping back to this tab does not
                // launch ShareActivity a second time.
                triedLoginFB = true;
                Intent i = new Intent(getActivity(), ShareActivity.class);
                startActivity(i);
            }

        } else if (frag instanceof InstagramPhotoFragment) {
            final InstagramPhotoFragment insta = (InstagramPhotoFragment) frag;
            
            // If the page reports no login and no attempt was made, a login fragment is added
            // under TAG_Frag_Insta_Login; a successful login makes the page download its photos.
            if (!insta.hasLoggedIn() && !triedLoginInsta) {
                triedLoginInsta = true;
                final InstagramLoginFragment login = InstagramLoginFragment.newInstance();
                login.addOnSucceedListener(new InstagramLoginFragment.InstagramOnLoginSucceed() {
                    
                    @Override
                    public void onLoginSucceed() {
                        insta.downloadPhotos();
                    }
                });
                addFragment(R.id.container, login, TAG_Frag_Insta_Login, true);
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    /**
     * Sets the listener on the select button now if the view exists, and keeps it for
     * onCreateView, which sets it on the button of each new view. No effect on a layout without
     * the button.
     */
    public void setOnPhotoSelectedListener(View.OnClickListener listener) {
        m_selectListener = listener;
        if (getView() != null) {
            View btnSelect = getView().findViewById(R.id.gallery_btn_select);
            if (btnSelect != null) {
                btnSelect.setOnClickListener(listener);
            }
        }
    }

    /**
     * Only the first gallery page is asked; null comes back when the list holds no
     * GalleryFragment.
     */
    public List<String> getGallerySelectedPhotos() {
        for (BaseFragment frag : m_fragments) {
            if (frag instanceof GalleryFragment) {
                GalleryFragment gallery = (GalleryFragment) frag;
                return gallery.getSelectedPhotoString();
            }
        }
        
        return null;
    }

    /**
     * A null or empty list changes nothing. Entries are turned into local paths, and web URLs are
     * dropped.
     */
    public void setGallerySelectedPhotos(List<String> selected) {
        
        if (selected != null && selected.size() >= 1) {
            if (m_fragments == null) {
                // m_fragments is still null before onCreate, so the list is stored and applied
                // there.
                m_savedSelection = selected;
            } else {
                for (BaseFragment frag : m_fragments) {
                    if (frag instanceof GalleryFragment) {
                        GalleryFragment gallery = (GalleryFragment) frag;
                        final List<String> files = new ArrayList<String>();
                        for (final String file : selected) {
                            
                            if (file.startsWith("file:///")) {
                                files.add(file.substring(7));
                                continue;
                            }
                                                        
                            if (file.startsWith("file://")) {
                                files.add(file.substring(6));
                                continue;
                            }
                            
                            if (file.startsWith("/")) {
                                files.add(file);
                                continue;
                            }
                            
                            if (file.startsWith("http://") || file.startsWith("https://") ) {
                                continue;
                            }
                            
                            // Any other entry is taken as relative to the root: "sdcard/a.jpg"
                            // becomes "/sdcard/a.jpg".
                            files.add("/" + file);
                        }
                        
                        // A list made only of web URLs ends up empty, and the gallery's selection
                        // is then left as it was.
                        if (files.size() > 0) {
                            gallery.setSelection(files);
                        }
                    }
                }
            }
        }
    }
}
