/*
 * Base for preview panels that share the SlideCreationController. While one is started, the
 * controller's main preview panel is hidden; on stop it is shown again and the slideshow is
 * stopped. play and stopPlaying start and stop the controller's slideshow and keep the play
 * button's activated state in step with it.
 */
package com.prisatro.music.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.prisatro.music.R;
import com.prisatro.music.controller.SlideCreationController;

public class PreviewBaseFragment extends BaseFragment {
    protected SlideCreationController m_controller = null;
    
    public void setController(SlideCreationController controller) {
        m_controller = controller;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        if (m_controller != null) {
            m_controller.hidePreviewMainPanel();
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        
        if (m_controller != null) {
            m_controller.showPreviewMainPanel();
            // Stopping here keeps the slideshow from playing on after the panel is left.
            m_controller.stopSlideShow();
        }
    }
    
    /**
     * Does nothing without a controller or view, or while a slideshow already plays. start and
     * timeperslide go straight to playSlideShow, and the button is marked active until the
     * controller reports completion.
     */
    protected void play(long start, long timeperslide) {
        
        if (m_controller == null || getView() == null ) {
            return;
        }
        final View play = getView().findViewById(R.id.preview_play);
        if(!m_controller.isSlideShowPlaying()) {
            m_controller.playSlideShow(start, timeperslide);
            if (play != null) {
                play.setActivated(true);
                
                m_controller.addCompleteListener(new MediaPlayer.OnCompletionListener() {
                    
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The button was taken from the view present when playing began; it is
                        // only reset if the fragment still has a view when playback ends.
                        if (getView() != null)
                            play.setActivated(false);
                    }
                });
            }
        }
    }
    
    /**
     * Has no null checks, so both the controller and the view must exist when this is called.
     */
    protected void stopPlaying() {
        if (m_controller.isSlideShowPlaying()) {
            View play = getView().findViewById(R.id.preview_play);
            m_controller.stopSlideShow();
            if (play != null) {
                play.setActivated(false);
            }
        }
    }
}
