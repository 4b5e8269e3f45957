/*
 * Lets the user pick an image filter while previewing the slideshow. Each filter's thumbnail is
 * loaded from the app's files directory into a horizontal list. A tap applies that filter to the
 * current image and updates the cover. A background thread then adds the filter as an editor to
 * every image, behind a progress dialog that is dismissed on the UI thread. Done stores the chosen
 * index in the controller, and onStop makes the images carry the controller's filter again, so
 * leaving without Done brings back the stored filter.
 */
package com.prisatro.music.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.R;
import com.prisatro.music.adapter.SimpleBitmapImageAdapter;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.ImageAddTextEditor;
import com.prisatro.music.model.ImageCropEditor;
import com.prisatro.music.model.ImageEditors;
import com.prisatro.music.model.ImageFilterEditor;
import com.prisatro.music.util.ImageEditorHelper;
import com.prisatro.music.util.ImageFilterHelper;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewFilterFragment extends PreviewBaseFragment {
    /**
     * Set only by setController, and only when the controller has an activity.
     */
    ImageFilterHelper m_filters = null;
    /**
     * Index of the filter chosen on this screen; every onStart reloads it from the controller.
     */
    private int m_curFilter = 0;
    /**
     * Shared by the tap handler, the background thread and onStop, each of which may dismiss it.
     */
    private ProgressDialog m_dialog = null;
    
    public static PreviewFilterFragment newInstance() {
        return new PreviewFilterFragment();
    }
    
    @Override
    public void setController(SlideCreationController controller) {
        super.setController(controller);
        if (m_controller != null && m_controller.getActivity() != null) {
            m_filters = ImageFilterHelper.getInstance(m_controller.getActivity());
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_filter, container, false);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // A fragment restored without its controller is left empty.
        if (getActivity() == null || getView() == null || m_controller == null)
            return;
        
        m_curFilter = m_controller.getCurrentFilter();
        
        List<String> names = m_filters.getFilterNames();
        if (names != null && names.size() >= 1) {
            List<Bitmap> bmps = new ArrayList<Bitmap>();
            for (final String name : names) {
                // The thumbnail path is <files dir>/filters/<name>.png, for example name "sepia"
                // gives ".../filters/sepia.png"; one bitmap is added per name in order, so a list
                // position is also the filter index passed to applyFilter.
                String path =getActivity().getFilesDir().getAbsolutePath() + File.separator + "filters" + File.separator + name + ".png";
                Bitmap bmp = BitmapFactoryInstrumentation.decodeFile(path);
                bmps.add(bmp);
            }
            
            HListView list = (HListView) getView().findViewById(R.id.preview_filter_list);
            final SimpleBitmapImageAdapter adapter = new SimpleBitmapImageAdapter (getActivity(), bmps, names);
            adapter.setActive(m_curFilter);
            
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                    if (m_controller == null || m_filters == null)
                        return;
                    
                    final ImageEditorHelper imgUtil = m_controller.getImageUtil();
                    if (imgUtil != null) {
                        // The last argument makes the dialog not cancelable, so it stays until
                        // code dismisses it.
                        m_dialog = ProgressDialog.show(
                                PreviewFilterFragment.this.getActivity(), 
                                getString(R.string.apply_filter), 
                                getString(R.string.please_wait), true, false);
                        
                        final int imageIndex = m_controller.getCurrentImageIndex();
                        // The preview starts from the original bitmap and reapplies only the crop
                        // and text editors, in list order; other editors, such as an earlier
                        // filter, are skipped, so the result shows just the chosen filter over
                        // crop and text.
                        Bitmap ori = imgUtil.getOriginalBitmap(imageIndex);
                        Bitmap res = ori;
                        final List<ImageEditors> editors = imgUtil.getEditors(imageIndex);
                        if (editors != null && editors.size() > 0) {
                            for (ImageEditors ed : editors) {
                                if (ed instanceof ImageCropEditor) {
                                    res = ed.apply(res);
                                } else if (ed instanceof ImageAddTextEditor) {
                                    res = ed.apply(res);
                                }
                            }
                        }
                        
                        // When the original bitmap is null, the cover and m_curFilter are left
                        // unchanged, but the thread below still runs with the previous index and
                        // dismisses the dialog.
                        if (res != null) {
                            res = m_filters.applyFilter(res, pos);
                            m_controller.updateCoverImage(res);
                            m_curFilter = pos;
                        }
                        
                        // The thread starts only for an index within the filter list, for example
                        // 0 to 4 with five filters.
                        if (m_curFilter >= 0 && m_curFilter < m_filters.getSize()) {
                            adapter.setActive(m_curFilter);
                            adapter.notifyDataSetChanged();
                            
                            // The thread reads m_curFilter when it runs, not when it was started,
                            // so a later tap can change which filter it applies. It skips the
                            // filtering if the images already carry that filter.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imgUtil != null && m_curFilter != imgUtil.getCurrentFilter(m_filters)) {
                                        ImageFilterEditor filter = ImageFilterEditor.getInstance(m_controller.getActivity(), m_curFilter);
                                        
                                        for (int i = 0; i < imgUtil.getSize(); i++) {
                                            imgUtil.addEditors(i, filter);
                                        }
                                        imgUtil.invalidate();
                                    }
                                    // A detached fragment cannot post to the UI thread, so
                                    // dismissing the dialog is then left to onStop.
                                    if (PreviewFilterFragment.this.getActivity() != null) {
                                        PreviewFilterFragment.this.getActivity().runOnUiThread(new Runnable() {
                                            
                                            @Override
                                            public void run() {
                                                if (m_dialog != null && m_dialog.isShowing()) {
                                                    m_dialog.dismiss();
                                                    m_dialog = null;
                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    }
                }
            });
            
            final View play = getView().findViewById(R.id.preview_play);
            // The play button toggles: it stops a running slideshow, or starts one from the music
            // start time with the controller's time per slide.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_controller.isSlideShowPlaying()) {
                        stopPlaying();
                    } else {
                        play(m_controller.getMusicStartTime(), m_controller.getMilliPerSlide());
                    }
                }
            });

            View done = getView().findViewById(R.id.preview_done);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only Done writes the choice to the controller; leaving any other way leaves
                    // the controller's filter as it was.
                    m_controller.setCurrentFilter(m_curFilter);
                    finish();
                }
            });
        }        
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (m_controller == null)
            return;
        
        ImageEditorHelper imageUtil = m_controller.getImageUtil();
        // When the images carry a different filter from the controller's, the controller's filter
        // is added to every image again and the cover is refreshed. For example, tapping filter 3
        // and leaving while the controller holds 1 puts filter 1 back; after Done both hold 3, and
        // nothing is done.
        if (imageUtil != null && m_controller.getCurrentFilter() != imageUtil.getCurrentFilter(m_filters)) {
            ImageFilterEditor filter = ImageFilterEditor.getInstance(m_controller.getActivity(), m_controller.getCurrentFilter());
            for (int i = 0; i < imageUtil.getSize(); i++) {
                imageUtil.addEditors(i, filter);
            }
            imageUtil.invalidate();
            m_controller.updateCoverImage();
        }
        if (m_dialog != null && m_dialog.isShowing()) {
            m_dialog.dismiss();
            m_dialog = null;
        }
    }


}
