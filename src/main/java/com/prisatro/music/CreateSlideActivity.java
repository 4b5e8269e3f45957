/*
 * Drives a three-step slideshow flow in one container: picking photos in a gallery fragment,
 * choosing a song in a song list, then a preview, each step added on top of the last under a fixed
 * tag. A single SlideCreationController is shared by this activity and all three fragments, and
 * clicks from the fragments come back through onClick, which asks the controller for the current
 * selection before moving on. Back presses undo the controller state added by the step being left.
 * Video rendering and camera capture return through onActivityResult, and Tango sign-in is tried
 * once per creation.
 */
package com.prisatro.music;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.SearchView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.fragment.BaseFragment;
import com.prisatro.music.fragment.MultiSelectImageFragment;
import com.prisatro.music.fragment.PreviewFragment;
import com.prisatro.music.fragment.SongListFragment;
import com.prisatro.music.model.MusicProvider;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.model.SongObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.BIEventLog.BIEvent;
import com.prisatro.music.util.Constants;
import com.tango.sdk.Callback;
import com.tango.sdk.Response;
import com.tango.sdk.SessionFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateSlideActivity extends BaseActivity implements OnClickListener {

    private final static String TAG = CreateSlideActivity.class.getSimpleName();

    /**
     * The tags let a recreated activity find its existing fragments and let onClick detect a step
     * that is already showing.
     */
    private final static String TAG_Frag_Gallery = "frag_gallery";
    private final static String TAG_Frag_Song = "frag_song";
    private final static String TAG_Frag_Preview = "frag_preview";
    private SlideCreationController m_controller = null;
    private MultiSelectImageFragment m_selectImageFrag= null;
    private SongListFragment m_songListFrag = null;
    private PreviewFragment m_previewFrag = null;
    private SearchView m_searchView = null;
    /**
     * Result extra key that carries the finished slide back to the caller as a JSON string.
     */
    public final static String EXTRA_OBJECT = "extra_slides";
    /**
     * Counts failed Tango sign-ins in a row for this activity instance; a success resets it to
     * zero, and each failure logs the new count.
     */
    private int m_failedAuthentications = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_container);

        // A fresh start builds a new gallery fragment and controller; after recreation the
        // fragments are looked up by tag and the controller is fetched with getInstance instead of
        // being made anew.
        if (savedInstanceState == null) {
            m_selectImageFrag = MultiSelectImageFragment.newInstance();
            m_controller = SlideCreationController.newInstance(this, m_selectImageFrag);
            addFragment(R.id.container, m_selectImageFrag, TAG_Frag_Gallery);
        } else {
            m_selectImageFrag = (MultiSelectImageFragment) findFragmentByTag(TAG_Frag_Gallery);
            m_controller =  SlideCreationController.getInstance(this, m_selectImageFrag);
            m_songListFrag = (SongListFragment) findFragmentByTag(TAG_Frag_Song);
            m_previewFrag = (PreviewFragment) findFragmentByTag(TAG_Frag_Preview);
        }
        // Runs after both branches so the gallery fragment gets the controller, and before
        // handleIntent, which writes into that fragment's selection.
        m_selectImageFrag.setController(m_controller);
        Intent intent = this.getIntent();
        if (intent != null){
            handleIntent(intent);
        }
        authenticateTango();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (m_selectImageFrag != null){
            // The activity itself is the click listener, so gallery taps reach onClick; it is set
            // again on each start.
            m_selectImageFrag.setOnPhotoSelectedListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is released on every destroy, so onCreate must obtain it again.
        m_controller.release();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Video generation finished
        if (requestCode == SlideCreationController.REQ_CREATE_VIDEO) {
            
            SlideObject obj = this.m_controller.getSlides();
            // A successful render is not enough; the slides must also still exist in the
            // controller. On success the slide is uploaded and returned under EXTRA_OBJECT; on
            // failure only a toast shows. Both paths finish the activity.
            if (resultCode == RESULT_OK && obj != null) {
                this.m_controller.uploadSlideToServer();
                Intent intent = new Intent();
                JSONObject object = obj.toJSonObject();
                intent.putExtra(EXTRA_OBJECT,!(object instanceof JSONObject)?object.toString():JSONObjectInstrumentation.toString(object));
                setResult(RESULT_OK, intent);
            } else {
                Toast.makeText(this, R.string.error_failed_process_video, Toast.LENGTH_SHORT).show();
            }
            finish();          
        } else if (requestCode == SlideCreationController.REQ_CAMERA) {
            // Photos taken with the camera
            if (resultCode == RESULT_OK && data != null) {
                // Paths of the photos taken in the camera screen, read under a fixed extra key.
                ArrayList<String> newphotos = data.getStringArrayListExtra("musicpix_camera_photos");
                List<String> existing_selectPhotos = m_selectImageFrag.getGallerySelectedPhotos();
                if (newphotos != null && newphotos.size() > 0) {
                    // New camera photos go to the front, then only the first getMaxPhotos entries
                    // are kept. For example, with a max of 10, 3 new and 9 existing make 12;
                    // entries 0 to 9 stay: the 3 new and the first 7 existing.
                    existing_selectPhotos.addAll(0, newphotos);
                    if (existing_selectPhotos.size() > Constants.getMaxPhotos()) {
                        existing_selectPhotos = existing_selectPhotos.subList(0, Constants.getMaxPhotos());
                    }
                }
                // Runs even when no new photos came back, so the gallery and controller are
                // refreshed with the unchanged list.
                m_selectImageFrag.setGallerySelectedPhotos(existing_selectPhotos);
                this.m_controller.onSelectionChanged();

            }
        } else {
            // Any other request code is left to the base activity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gallery_btn_select) {
            // To avoid duplicate action on the same button
            m_songListFrag = (SongListFragment)findFragmentByTag(TAG_Frag_Song);
            // Tapping again while the song list is showing would add a second copy, so the click
            // is dropped.
            if (m_songListFrag != null && m_songListFrag.isAdded() && m_songListFrag.isVisible()){
                return;
            }

            // At least one selected file is needed to move on; with none, a toast explains
            // instead.
            ArrayList<Uri> files = m_controller.getSelectedFiles();

            if (files != null && files.size() >= 1) {

                BIEventLog.BILog(BIEvent.SUBMIT_PHOTO, ""+ files.size());
                // Slides are made from the files before the song list opens; backing out of the
                // song list undoes this with removeLastSavedSlides.
                m_controller.createNewSlides(files, null);
                // The song list starts from the provider's top music URL and shares this
                // controller.
                m_songListFrag = SongListFragment.newInstance(MusicProvider.getInstance().getTopMusicURL(),m_controller);
                addFragment(R.id.container, m_songListFrag, TAG_Frag_Song, true, R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_left, R.animator.slide_out_right);
            } else {
                Toast.makeText(this.getApplicationContext(), R.string.select_image_no_photo_selected, Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.music_btn_select || id == R.id.custom_title_extra_text || id == R.id.music_lay_info || id == R.id.music_item_select) {

            // To avoid duplicate action on the same button
            m_previewFrag = (PreviewFragment)findFragmentByTag(TAG_Frag_Preview);
            if (m_previewFrag != null && m_previewFrag.isAdded() && m_previewFrag.isVisible()){
                return; //Avoid loading fragment without complete last one
            }

            // Four views lead to the preview; the custom title text means skip music, which leaves
            // song null and logs SKIP_MUSIC instead of CHOOSE_MUSIC.
            m_controller.initializeSetting();
            SongObject song = null;
            if (id != R.id.custom_title_extra_text){
                // The selected song can still be null here; the choice is logged only when one
                // exists, with "list" for the top list and "search" otherwise.
                song =  m_controller.getSelectedSong();
                if (song != null){
                    String source = m_controller.isMusicFromTopList() ? "list" : "search";
                    BIEventLog.BILog(BIEvent.CHOOSE_MUSIC, source, song.getHref());
                }
            } else {
                BIEventLog.BILog(BIEvent.SKIP_MUSIC);
            }

            // Playback is stopped and the music fragment reset before the song, or null when
            // skipped, is added to the slides; backing out of the preview undoes this with
            // removeLastSavedSlideSong.
            m_controller.stopPlayMusic();
            m_controller.resetMusicFrag();
            final SlideObject preObj = m_controller.addSongToSlide(song);
            // Prepare soundwaveform
            if (song != null) {
            	final SongObject finalSong = song;
            	
            	// The waveform is fetched on a background thread that nothing waits for, so the
            	// preview can open before the file exists. It is saved under
            	// files/javascript/<slide folder>/ with the sound wave file name, only when the
            	// song has a non-empty waveform URL.
            	Thread downloadSoundwave = new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        String url = finalSong.getWaveform();
                    	File file = new File(getFilesDir().getAbsolutePath() + File.separator + "javascript" + File.separator + preObj.getFolder(), Constants.SoundWaveFileName);
                        if (url != null && url.length() > 0 && file != null) {
                            m_controller.downloadToFile(url, file.getAbsolutePath());
                        }
                    }
                });
            	downloadSoundwave.start();
            	
            	
            }           
            
            if (preObj != null) {
                JSONObject json = preObj.toJSonObject();
                if (json != null) {
                    // A preview fragment found by tag is reused; a new one is built from the
                    // slide's JSON string only when none exists.
                    if (m_previewFrag == null){
                        m_previewFrag = PreviewFragment.newInstance((!(json instanceof JSONObject))? json.toString() : JSONObjectInstrumentation.toString(json), m_controller);
                    }
                    // The controller is given the preview fragment before that fragment is added
                    // to the container.
                    m_controller.setPreviewFragment(m_previewFrag);
                    addFragment(R.id.container, m_previewFrag, TAG_Frag_Preview, true, R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_left, R.animator.slide_out_right);
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (m_controller == null) {
            super.onBackPressed();
        } else {
            // The fragment on top of the container decides what to undo before the normal back
            // navigation runs.
            BaseFragment frag = findFragmentById(R.id.container);
            if (frag instanceof SongListFragment){
                // Leaving the song list drops the slides made from the photos and, when an image
                // util exists, resets it and the settings.
                m_controller.removeLastSavedSlides();
                if (m_controller.getImageUtil() != null) {
                    m_controller.getImageUtil().reset();
                    m_controller.resetSetting();
                }
            }
            if (frag instanceof PreviewFragment){
                // Leaving the preview removes only the song attached to the last slides.
                m_controller.removeLastSavedSlideSong();
            }
            super.onBackPressed(); //Call parent back through stack
        }
    }

    private void handleIntent(Intent i) {
        if (i != null) {
            // Photos preselected by the caller replace the gallery selection; an absent or empty
            // list leaves it as it is.
            ArrayList<String> selected = i.getStringArrayListExtra(Constants.Extra_Selected_Photos);
            if (selected != null && selected.size() > 0) {
                m_selectImageFrag.setGallerySelectedPhotos(selected);
            }
        }
    }

    private void authenticateTango() {
        // Sign-in is tried only when Tango is installed, supports the SDK and the session is not
        // yet signed in.
        if (SessionFactory.getSession().tangoIsInstalled() &&
                SessionFactory.getSession().tangoHasSdkSupport() &&
                !SessionFactory.getSession().isAuthenticated()) {
            // Start time for the elapsed milliseconds logged in the callback.
            final long time = System.currentTimeMillis();
            SessionFactory.getSession().authenticate(this, new Callback() {
                @Override
                public void process(Response response) {
                    // Success logs "1", the elapsed time, an empty error and "0"; failure logs
                    // "0", the elapsed time, the error text and the updated failure count.
                    if (SessionFactory.getSession().isAuthenticated()) {
                        BIEventLog.BILog(BIEvent.AUTHENTICATION, "1", ""+(System.currentTimeMillis() - time), "", "0");
                        m_failedAuthentications = 0;
                    } else {
                        m_failedAuthentications++;
                        BIEventLog.BILog(BIEvent.AUTHENTICATION, "0", ""+(System.currentTimeMillis() - time), response.getErrorText(), ""+m_failedAuthentications);
                    }
                }
            });
        }
    }
}
