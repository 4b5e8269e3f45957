/*
 * Runs one slide-creation session through a shared instance that holds the current slide, the
 * chosen play settings and the fragments taking part: gallery, preview, recommendation preview and
 * several song lists. Selected photo URIs and a song become a SlideObject in a new numbered folder
 * under the app's files directory, while a background thread fills that folder's photo paths. Song
 * selection events from the UI go to whichever song-list fragment is added and visible.
 * okToCreateSlide then crops and watermarks the bitmaps held by the image helper, rewrites the
 * photo files and thumbnail, starts ProcessVideoActivity, stores the slide and reports the track
 * on another thread. The image helper and m_setting must be in place before okToCreateSlide, and
 * createNewSlides must come before addSongToSlide or uploadSlideToServer.
 */
package com.prisatro.music.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.prisatro.music.BaseActivity;
import com.prisatro.music.CreateSlideActivity;
import com.prisatro.music.ProcessVideoActivity;
import com.prisatro.music.R;
import com.prisatro.music.fragment.AutoPreviewFragment;
import com.prisatro.music.fragment.BaseFragment;
import com.prisatro.music.fragment.MultiSelectImageFragment;
import com.prisatro.music.fragment.MyMusicLibraryFragment;
import com.prisatro.music.fragment.PreviewFragment;
import com.prisatro.music.fragment.SearchMusicFragment;
import com.prisatro.music.fragment.SongListFragment;
import com.prisatro.music.fragment.StyleSongFragment;
import com.prisatro.music.model.FBPhotoProvider;
import com.prisatro.music.model.InstagramPhotoProvider;
import com.prisatro.music.model.MusicProvider;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.model.SongObject;
import com.prisatro.music.model.TagObject;
import com.prisatro.music.util.AnimationUtil;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.DisplayUtil;
import com.prisatro.music.util.FileOperations;
import com.prisatro.music.util.ImageEditorHelper;
import com.prisatro.music.util.ImageFilterHelper;
import com.prisatro.music.util.SystemUtil;
import com.prisatro.music.util.UploadHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * m_act, getActivity, getString, addSlideToDB and downloadToFile are used here but not declared in
 * this class, so they come from BaseController or above it.
 */
public class SlideCreationController extends BaseController {
	private static final String TAG = CreateSlideActivity.class.getSimpleName();
	
	/**
	 * Shared instance: each newInstance call replaces it, and getInstance reuses it while it
	 * exists.
	 */
	private static SlideCreationController m_instance = null;
	/**
	 * Only photoReady and isPhotoReady touch this flag; nothing else in this class reads it.
	 */
	private boolean       m_photoReady = false;
    /**
     * The three song-list fragments are held weakly, so this controller does not keep them
     * reachable; every use checks get() for null first.
     */
    private WeakReference<SearchMusicFragment> m_search_song = null;
    private WeakReference<StyleSongFragment>   m_styled_song = null;
    private WeakReference<MyMusicLibraryFragment> m_local_song = null;
	/**
	 * The slide being built, set by createNewSlides and cleared by removeLastSavedSlides; most
	 * slide operations do nothing or log while it is null.
	 */
	private SlideObject   m_slide = null;
	private PreviewFragment m_preview_frag = null;
	private MultiSelectImageFragment m_gallery_frag = null;
	/**
	 * Unlike the other song lists this one is held strongly, and getSelectedSong falls back to it
	 * without any visibility check.
	 */
	private SongListFragment m_song_list_frag = null; 
	private AutoPreviewFragment m_auto_preview_frag = null;
	/**
	 * Cache for getLocalMusicLibrary, filled on its first call and never queried again.
	 */
	private List<SongObject> m_localLibrary = null;
	/** createLocalSlide's thread that writes the last slide's photo files */
	private Thread m_compressImage = null;
	/** When this controller was made, which starts the creation session */
	private long m_creationStart = 0;

	/**
	 * Fragment tags for the add and replace calls below; a fragment can later be found again by
	 * the same tag.
	 */
	public static final String TAG_FRAG_PREVIEW_MAIN     = "frag_preview_main";
	public static final String TAG_FRAG_PREVIEW_MUSIC    = "frag_preview_music";
    public static final String TAG_FRAG_PREVIEW_SPEED    = "frag_preview_speed";
    public static final String TAG_FRAG_PREVIEW_FILTER    = "frag_preview_filter";
    public static final String TAG_FRAG_DRAGNDROP_GRID  = "frag_preview_dragndrop";
    public static final String TAG_FRAG_SEARCH_MUSIC    = "frag_music_search";
    public static final String TAG_FRAG_STYLED_SONG     = "frag_song_styled";
    public static final String TAG_FRAG_TEXT_EDITOR     = "frag_edit_text";
    public static final String TAG_FRAG_IMAGE_EDITOR    = "frag_edit_image";
	
	/**
	 * A Handler made without a Looper argument binds to the constructing thread's looper, so the
	 * upload checks and the okToCreateSlide call posted here run on that thread.
	 */
	private Handler       m_handler = null;
	/**
	 * Directory under getFilesDir that holds one slide_N folder per slide, plus each slide's
	 * photos, thumbnails, audio and video.
	 */
	private static final String JS_FOLDER   = "javascript";
	/**
	 * Request code for startCameraActivity's startActivityForResult, so the activity can tell that
	 * result apart.
	 */
	public static final int REQ_CAMERA      = 4099;
	/**
	 * Request code for the ProcessVideoActivity started in okToCreateSlide.
	 */
	public static final int REQ_CREATE_VIDEO      = 8705;
	/**
	 * Name of the banner file inside a slide folder; createTCThumbnail writes its combined image
	 * to this path.
	 */
	private static final String TC_Thumbnail_Name          = "banner.png";
    private FBPhotoProvider m_fbProvider   = null;
    private InstagramPhotoProvider m_instaProvider = null;
    /**
     * Starts with the SlideSetting defaults; resetSetting sets it to null, and only
     * initializeSetting creates it again.
     */
    private SlideSetting m_setting = new SlideSetting();
    /**
     * Holds the edited bitmaps; okToCreateSlide refuses to run without it, and the current-image
     * accessors read from it.
     */
    private ImageEditorHelper m_imageUtil = null;
    /**
     * Index into m_imageUtil; setCurrentImageIndex only accepts values inside the helper's size.
     */
    private int m_curImg = 0;

	/**
	 * Use {@link #getInstance(BaseActivity, MultiSelectImageFragment)} for a static instance 
	 * or {@link #newInstance(BaseActivity, MultiSelectImageFragment)} for an un-assigned instance
	 * 
	 * @param act
	 */
	private SlideCreationController(BaseActivity act, MultiSelectImageFragment frag)
	{
		// The activity may be replaced later through getInstance, so later calls read m_act rather
		// than a captured activity.
		m_act = act;
		m_gallery_frag = frag;
		// Must be built on a thread that has a Looper, normally the UI thread, since new Handler()
		// binds to the current one.
		m_handler = new Handler();
		// Start time of the session, read by getCreationTime.
		m_creationStart = System.currentTimeMillis();
	}
	/**
	 * Always builds a fresh controller, dropping the previous instance's slide, settings and
	 * fragments.
	 */
	public static SlideCreationController newInstance(BaseActivity act, MultiSelectImageFragment frag)
	{
		m_instance = new SlideCreationController(act, frag);
		return m_instance;
	}
	/**
	 * For the recommendation flow, which starts on the preview: the gallery fragment comes later
	 * through setGalleryFragment. Replaces the shared instance like the other newInstance.
	 */
	public static SlideCreationController newInstance(BaseActivity act, AutoPreviewFragment frag)
	{
		// The cast chooses the constructor; m_gallery_frag stays null, so getSelectedFileCount
		// returns 0 until setGalleryFragment is called.
		m_instance = new SlideCreationController(act, (MultiSelectImageFragment) null);
		m_instance.m_auto_preview_frag = frag;
		return m_instance;
	}
	/**
	 * An existing instance is kept as it is: only its activity is updated, and frag is ignored in
	 * that case.
	 */
	public static SlideCreationController getInstance(BaseActivity activity, MultiSelectImageFragment frag)
	{
		// The first call creates the instance with the given gallery fragment.
		if (m_instance == null) {
			m_instance = new SlideCreationController(activity, frag);
		} else {
			m_instance.m_act = activity;
		}
		return m_instance;
	}
	
	/**
	 * Nothing is freed here; the shared instance keeps its fragments and slide until a newInstance
	 * call replaces it.
	 */
	@Override
	public void release() {
	}
	
	/**
	 * A strong reference, so this fragment stays reachable for as long as the controller does.
	 */
	public void setSongListFragment(SongListFragment frag) 
	{ m_song_list_frag = frag; }
	
	public void setStyleSongList(StyleSongFragment frag)
	{ m_styled_song = new WeakReference<StyleSongFragment>(frag); }
	
	public void setSearchSongList(SearchMusicFragment frag)
	{ m_search_song = new WeakReference<SearchMusicFragment>(frag); }
	
	/**
	 * The library is added over the song list it is opened from, which stays visible underneath,
	 * so it is checked before the others.
	 */
	public void setLocalSongList(MyMusicLibraryFragment frag)
	{ m_local_song = new WeakReference<MyMusicLibraryFragment>(frag); }
	
	/**
	 * Used by the recommendation flow, whose constructor leaves the gallery fragment null.
	 */
	public void setGalleryFragment(MultiSelectImageFragment frag)
	{ m_gallery_frag = frag; }
	
	/**
	 * The first added and visible fragment wins, checked in this order: local library, styled,
	 * search, song list. None visible means nothing is notified.
	 */
	public void onSongSelected(int position)
	{
		// Each branch returns after notifying, so at most one fragment receives the position.
		if (m_local_song != null) {
		    MyMusicLibraryFragment local = m_local_song.get();
			if (local != null && local.isAdded() &&
			    local.isVisible()) {
			    local.musicSelected(position);
			    return;
			}
		}
		
		// The styled list is checked only when the local library is not both added and visible.
		if (m_styled_song != null && m_styled_song.get() != null && m_styled_song.get().isAdded()) {
		    StyleSongFragment styled = m_styled_song.get();
			if (styled != null && styled.isAdded() &&
			    styled.isVisible()) {
			    styled.musicSelected(position);
			    return;
			}
		}
		
		if (m_search_song != null && m_search_song.get() != null && m_search_song.get().isAdded()) {
		    
		    SearchMusicFragment search = m_search_song.get();
			if (search != null && search.isAdded() &&
			    search.isVisible()) {
			    search.musicSelected(position);
			    return;
			}
		}
		
		// The last candidate needs no return; when nothing is visible the position is dropped.
		if (m_song_list_frag != null && m_song_list_frag.isAdded() &&
		    m_song_list_frag.isVisible()) {
		    m_song_list_frag.musicSelected(position);
		}
	}
	
	/**
	 * Uses the same order as onSongSelected, so the fragment that took the selection also gets the
	 * unselect.
	 */
	public void onSongUnselected()
	{
		// The local library fragment is checked first, exactly as in onSongSelected.
		if (m_local_song != null) {
		    MyMusicLibraryFragment local = m_local_song.get();
			if (local != null && local.isAdded() &&
			    local.isVisible()) {
			    local.musicUnSelected();
			    return;
			}
		}
		if (m_styled_song != null) {
		    StyleSongFragment styled = m_styled_song.get();
			if (styled != null && styled.isAdded() &&
			    styled.isVisible()) {
			    styled.musicUnSelected();
			    return;
			}
		}
		
		if (m_search_song != null) {
		    SearchMusicFragment search = m_search_song.get();
			if (search != null && search.isAdded() &&
			    search.isVisible()) {
			    search.musicUnSelected();
			    return;
			}
		}
		if (m_song_list_frag != null && m_song_list_frag.isAdded() &&
		    m_song_list_frag.isVisible()) {
		    m_song_list_frag.musicUnSelected();
		}
	}
	
	/**
	 * Unlike the selection methods, this resets every fragment still reachable, whether or not it
	 * is visible.
	 */
	public void resetMusicFrag()
	{
        if (m_local_song != null && m_local_song.get() != null) {
            m_local_song.get().reset();
        }
        if (m_styled_song != null && m_styled_song.get() != null) {
            StyleSongFragment styled = m_styled_song.get();
            styled.reset();
        }
        if (m_search_song != null && m_search_song.get() != null) {
            SearchMusicFragment search = m_search_song.get();
            search.reset();
        }
        if (m_song_list_frag != null) {
            m_song_list_frag.reset();
        }
    }
	
	/**
	 * Same priority as onSongSelected; the song list is the fallback for all other cases.
	 */
	public SongObject getSelectedSong()
	{
		if (m_local_song != null) {
		    MyMusicLibraryFragment local = m_local_song.get();
			if (local != null && local.isAdded() &&
			    local.isVisible()) {
			    return local.getSelectedSong();
			}
		}
		if (m_styled_song != null) {
		    StyleSongFragment styled = m_styled_song.get();
			if (styled != null && styled.isAdded() &&
			    styled.isVisible()) {
			    return styled.getSelectedSong();
			}
		}
		if (m_search_song != null) {
		    SearchMusicFragment search = m_search_song.get();
			if (search != null && search.isAdded() &&
			    search.isVisible()) {
			    return search.getSelectedSong();
			}
		}
		// Reached when no other fragment is visible, so m_song_list_frag must have been set by
		// then.
		return m_song_list_frag.getSelectedSong();
	}
	
	/**
	 * Return true if user is using selected song from top list fragment
	 */
	public boolean isMusicFromTopList()
	{
		// Only the styled and search fragments are checked; any other state, including a visible
		// local library, returns true.
		if (m_styled_song != null) {
		    StyleSongFragment styled = m_styled_song.get();
			if (styled != null && styled.isAdded() &&
			    styled.isVisible()) {
			    return false;
			}
		}
		if (m_search_song != null) {
		    SearchMusicFragment search = m_search_song.get();
			if (search != null && search.isAdded() &&
			    search.isVisible()) {
			    return false;
			}
		}
		return true;
	}
	
	/**
	 * Playback, cover updates, panel visibility and the watermark are all taken from this fragment
	 * when it is set.
	 */
	public void setPreviewFragment(PreviewFragment frag)
	{
		m_preview_frag = frag;
	}
	

    /**
     * Returns null for a null or empty URI list and leaves m_slide as it was.
     */
    public SlideObject createNewSlides(List<Uri> uris, SongObject song)
    {
		if (uris != null && uris.size() >= 1) {
			SlideObject slide = new SlideObject();
			if (song != null) {
				// Without a CTA the text becomes the listen_on_upper string, a space, then the
				// song's source.
				String cta = song.getCTA();
				if (cta == null || cta.length() < 1) {
					cta = m_act.getString(R.string.listen_on_upper) + " " + song.getSource();
				}

				// Only a source exactly equal to "Local Music" keeps the raw preview and cover and
				// passes the source in the CTA slot; every other source has its preview and cover
				// resolved to URLs through MusicProvider.
				if ("Local Music".compareTo(song.getSource()) != 0) {
					slide.addSongInfo(song.getName(), MusicProvider.getInstance().getMusicURL(song.getPreview()),
							song.getArtists(), MusicProvider.getInstance().getCoverURL(song.getCover()), cta);
				} else {
					slide.addSongInfo(song.getName(), song.getPreview(), 
							song.getArtists(), song.getCover(), song.getSource());
				}
				
				slide.addExtraSongDetails(song.getSource(), song.getHref(), song.getLink());
			}

			// m_slide is replaced even when createLocalSlide could not make a folder, in which
			// case the slide has no folder or photos.
			m_slide = createLocalSlide(slide, uris);
			return m_slide;
		}
		return null;
    }
    
    /**
     * Returns the same slide object it was given; the photo files are filled later by the
     * background thread started here.
     */
    private SlideObject createLocalSlide(final SlideObject slide, final List<Uri> uris)
    {
        if (slide != null) {
			// Null once slide_0 through slide_4095 all exist; the slide is then returned without a
			// folder or photos.
			final File slideFolder = getNewSlideFolder();
			if (slideFolder == null) {
				Log.w(TAG, "Max number of slides has exceeded!");
			} else {
			    slide.setFolder(slideFolder.getName());
			    // The thumbnail path is only set here; okToCreateSlide writes the file there.
			    slide.slide_thumbnail = slideFolder.getAbsolutePath() + File.separator + "thumbnail.png";
			    slide.tc_thumbnail = slideFolder.getAbsolutePath() + File.separator + TC_Thumbnail_Name;
			    // Destination paths are reserved before the thread starts, so slide.getPhotos()
			    // already lists files the thread has yet to write.
			    final List<String> files = populateLocalPhotoPaths(slideFolder.getAbsolutePath(), uris);
			    slide.addPhotos(files);
			    slide.tc_thumbnail = slideFolder.getAbsolutePath() + File.separator + TC_Thumbnail_Name;
			    
			    // start compress photo to reasonable size
			    Point p = DisplayUtil.getDesiredPhotoSize(m_act);
			    // Target size comes from DisplayUtil.getDesiredPhotoSize for this activity; it
			    // applies only to local files, not downloads.
			    final int reqWidth = p.x;
			    final int reqHeight = p.y;
			    
			    // run in background thread, not block user
			    Thread compressImage = new Thread(new Runnable() {

                    // Walks the URIs in the same order as populateLocalPhotoPaths. Example: [file,
                    // content, https] gives two paths; the file URI writes path 0, the content URI
                    // is skipped, and the https URI writes path 1.
                    @Override
                    public void run() {
                        if (uris != null && uris.size() >= 1) {
                            // Only file, http and https URIs got a photo path, so the paths are
                            // counted apart from the URIs.
                            int photo = 0;
                            for (int i = 0; i < uris.size(); i++) {
                                Uri uri = uris.get(i);
                                String desFile = null;

                                // Local files are decoded down toward reqWidth by reqHeight and
                                // saved as new files, so the originals are left untouched.
                                if ("file".equalsIgnoreCase(uri.getScheme())) {
                                    desFile = slide.getPhotos().get(photo++);
                                    String strFile = uri.getPath();
                                    
                                    Bitmap file = DisplayUtil.decodeBitmapFromFile(strFile, reqWidth, reqHeight, false);
                                    File outFile = new File(desFile);
                                    DisplayUtil.saveBmpToFile(file, outFile);
                                }

                                // Remote photos are downloaded as they are, without resizing.
                                if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                                    desFile = slide.getPhotos().get(photo++);
                                    String url = uri.toString();
                                    downloadToFile(url, desFile);
                                }
                            }
                        }
                        
                    }
			        
			    });
			    // Only the latest thread is kept, and autoCreateNewSlide joins it before reading
			    // the photo files.
			    compressImage.start();
			    m_compressImage = compressImage;
			}
        }
        return slide;
    }
    
    /**
     * Examples: 3 URIs give slide_0.png to slide_2.png; 12 URIs give slide_10.png to slide_21.png.
     * Index i counts skipped URIs too, so names can have gaps.
     */
    private List<String> populateLocalPhotoPaths(String directory, List<Uri> uris)
    {
        List<String> files = new ArrayList<String>();
        if (uris != null && uris.size() >= 1) {
            for (int i = 0; i < uris.size(); i++) {
                Uri uri = uris.get(i);
                String filename;
                // More than ten URIs shift every number up by ten.
                if (uris.size() > 10) {
                    filename = "slide_" + (i + 10) + ".png";
                } else {
                    filename = "slide_" + (i) + ".png";
                }
                // Only file, http and https schemes get a path; other schemes add nothing, so the
                // list can be shorter than the URI list.
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    // getAvailableName returns null when every suffix is taken, and that null is
                    // added as it is.
                    filename = getAvailableName(directory + File.separator + filename);
                    files.add(filename);
                }
                if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                    filename = getAvailableName(directory + File.separator + filename);
                    files.add(filename);
                }
            }
        }
        return files;
    }
    
    /**
     * Parse the playlists of the top list
     * 
     * @param root
     * @return
     *  list_0 -- list of SongObject
     *  list_1 -- list of String, detail title for each group
     *  list_2 -- list of Integer, end position of each group
     */
	public List<List<? extends Object>> parseJSONTopList(JSONObject root)
	{
		// The three lists share indices: songs is flat, header has one title per playlist and
		// acount has one cumulative end per playlist.
		List<SongObject> songs = new ArrayList<SongObject>();
		List<String> header = new ArrayList<String>();
		ArrayList<Integer> acount = new ArrayList<Integer>();
		try {
			JSONArray playlists = root.getJSONArray("playlists");
			int count = 0;
			for (int i=0; i<playlists.length(); ++i) {
				JSONObject play = playlists.getJSONObject(i);
				String title = play.getString("title");
				JSONArray tracks = play.getJSONArray("tracks");
				header.add(title);
				// Ends count tracks, not parsed songs. Example: playlists of 3 and 2 tracks give
				// acount [3, 5], even if a track fails SongObject.fromJSon and is left out of
				// songs.
				count = count + tracks.length();
				acount.add(count);
				for(int ii=0;ii<tracks.length(); ++ii) {
					JSONObject obj = tracks.getJSONObject(ii);
					SongObject song = SongObject.fromJSon(obj);
					if (song != null) {
						songs.add(song);
					}
				}
			}
		} catch (JSONException e) {
			// A parse error stops the walk; the lists are returned holding whatever was parsed
			// before it, and a missing "playlists" key gives three empty lists.
			Log.e(TAG, "Failed to parse json object from top list: " + e.getMessage());
		}
		
		List<List<? extends Object>> lists = new ArrayList<List<? extends Object>>();
		lists.add(songs);
		lists.add(header);
		lists.add(acount);
		return lists;
	}

    public List<TagObject> parseTagJSon(JSONObject json)
    {
        // A null input gives null, while a malformed one gives a possibly empty list.
        if (json == null) {
            return null;
        }
        List<TagObject> lists = new ArrayList<TagObject>();
        
        try {
            JSONArray tags = json.getJSONArray("tags");
            for (int i=0; i<tags.length(); ++i) {
                JSONObject tag = tags.getJSONObject(i);
                // Missing fields default to "", so only id and title are required.
                String playlist = tag.optString("rb_playlist_id", "");
                String order = tag.optString("order_idx", "");
                String id = tag.optString("id", "");
                String title = tag.optString("title", "");
                // Entries without an id or a title are skipped rather than failing the whole list.
                if (id == null || id.length() <= 0 ||
                        title == null || title.length() <= 0) {
                    continue;
                }
                TagObject obj = new TagObject(id, title, order, playlist);
                lists.add(obj);
            }
            
        } catch (JSONException e) {
        }
        
        // A JSONException ends the loop silently, and the tags read up to that point are returned.
        return lists;
    }

	/**
	 * Returns m_slide, which stays null when there is no current slide; a null song blanks the
	 * song fields.
	 */
	public SlideObject addSongToSlide(SongObject song)
	{
		// change song of a slide
		if (m_slide != null) {
			if (song != null) {
				
				String cta = song.getCTA();
				if (cta == null || cta.length() < 1) {
					cta = m_act.getString(R.string.listen_on_upper) + " " + song.getSource();
				}
				// remove previous song if have one
	            final File audioFile = new File(m_act.getFilesDir() + File.separator + JS_FOLDER + File.separator + m_slide.getFolder(), Constants.AudioFileName);
	            // The old audio is removed first because okToCreateSlide prefers this file
	            // whenever it exists; left in place, the previous song would be used.
	            if (audioFile.exists()) {
	                audioFile.delete();
	            }

				// Remote songs are downloaded on a new thread, so the file may not exist yet when
				// okToCreateSlide runs, which then passes track_url instead.
				if ("Local Music".compareTo(song.getSource()) != 0) {
					m_slide.addSongInfo(song.getName(), MusicProvider.getInstance().getMusicURL(song.getPreview()),
							song.getArtists(), MusicProvider.getInstance().getCoverURL(song.getCover()), cta);
					m_slide.addSongWaveAndDuration(song.getWaveform(), song.getDuration());
					// create the file
					new Thread(new Runnable() {
						public void run() {
							downloadToFile(m_slide.track_url, audioFile.getAbsolutePath());
						} }).start();
				} else {
					m_slide.addSongInfo(song.getName(), song.getPreview(), song.getArtists(), song.getCover(), song.getSource());
					// Local songs are copied synchronously from the track_url that addSongInfo has
					// just set.
					FileOperations.CopyTo(m_slide.track_url, audioFile.getAbsolutePath());
				}
				
				m_slide.addExtraSongDetails(song.getSource(), song.getHref(), song.getLink());
			} else {
				// The audio file is only deleted when a song is given; here just the slide's song
				// fields are cleared.
				m_slide.addSongInfo("", "", "", "", "");
			}
		}

		return m_slide;
	}
	
	/**
	 * Makes the video straight from the recommendation preview. The slide is built from the photo
	 * paths and the song as the create flow builds it (createNewSlides, then addSongToSlide), with
	 * the default time per slide for that many photos. Once the slide's own photo files are written
	 * (waiting at most 10 s), they are decoded off the UI thread for the image helper and
	 * okToCreateSlide runs on the UI thread. Null or empty paths do nothing.
	 */
	public void autoCreateNewSlide(ArrayList<String> paths, SongObject song)
	{
		// Returns quietly without an activity, since createNewSlides needs m_act for strings and
		// folders.
		if (paths == null || paths.size() < 1 || m_act == null) {
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		for (String path : paths) {
			uris.add(Uri.fromFile(new File(path)));
		}
		// initializeSetting bases its default on the gallery selection, which is 0 in this flow,
		// so the next line replaces it with the real photo count. Example: 3 paths give 3333 ms
		// per slide.
		initializeSetting();
		m_setting.milliPerSlide = getDefaultTimePerSlide(paths.size());
		// The song is left out here and added by addSongToSlide, which also fetches or copies the
		// audio file.
		createNewSlides(uris, null);
		final SlideObject obj = addSongToSlide(song);
		if (obj == null) {
			return;
		}
		
		// Read before the new thread starts, so a later createLocalSlide call cannot change which
		// thread is joined.
		final Thread compress = m_compressImage;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The slide's photo files are the photos shrunk by createLocalSlide's thread; the
				// image helper is built from them and okToCreateSlide replaces them, so it waits
				// until that thread has written them all.
				try {
					// After 10 s the work goes on even if writing is unfinished, and an interrupt
					// is ignored, so some files may be missing or partly written.
					compress.join(10000);
				} catch (InterruptedException e) {
				}
				List<Bitmap> bitmaps = new ArrayList<Bitmap>();
				for (String img : obj.getPhotos()) {
					// Files that fail to decode are skipped, so there can be fewer bitmaps than
					// photo paths; okToCreateSlide writes only as many as both lists share.
					Bitmap bmp = BitmapFactoryInstrumentation.decodeFile(img);
					if (bmp != null) {
						bitmaps.add(bmp);
					}
				}
				setImageUtil(ImageEditorHelper.getInstance(bitmaps, null));
				// okToCreateSlide shows a ProgressDialog, so it is posted to the handler's thread
				// instead of running on this worker.
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						okToCreateSlide(obj);
					}
				});
			}
		}).start();
	}
	
	/**
	 * The device's music (MediaStore rows with IS_MUSIC set) as local songs, read on the first call
	 * and kept. Empty when there is no activity or the query gives no cursor.
	 */
	public List<SongObject> getLocalMusicLibrary()
	{
		// The result is cached even when empty, so a later call with a content resolver does not
		// query again.
		if (m_localLibrary == null) {
			m_localLibrary = new ArrayList<SongObject>();
			ContentResolver cr = (m_act == null) ? null : m_act.getContentResolver();
			if (cr != null) {
				// Rows with IS_MUSIC equal to 0 are left out.
				String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
				String [] projection = {
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.ALBUM_ID,
				};
				// No sort order is given, so the list follows the provider's default order.
				Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
							String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
							String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
							String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
							// Album art is looked up by album id; without a row the cover is "".
							String thumbnail = "";
							// One album query per song looks up ALBUM_ART by album id; a missing
							// row leaves the cover as "".
							Cursor albumC = cr.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Audio.Albums.ALBUM_ART}, MediaStore.Audio.Albums._ID+"=?", new String[] {albumId}, null);
							if (albumC != null && albumC.moveToFirst()) {
								thumbnail = albumC.getString(albumC.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
							}
							if (albumC != null) {
								albumC.close();
							}
							// DATA, the file path column, is passed as the song's third value.
							m_localLibrary.add(SongObject.newInstanceLocal(title, artist, data, thumbnail));
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
		}
		return m_localLibrary;
	}
	
	/**
	 * Joins up to four thumbnails left to right. Example: 100x80, 120x90 and 100x80 give a 320x90
	 * banner; null entries are skipped in both passes.
	 */
	private void createTCThumbnail(SlideObject slide, List<Bitmap> thumbs)
	{
		if (slide == null || thumbs == null) {
			Log.w(TAG, "Can't create tc_thumbnail for empty slide or emtpy set of thumbnails!");
			return;
		}
		
		// Only the first four thumbnails are used; more are ignored.
		int cnt = thumbs.size();
		if (cnt > 4) {
			cnt = 4;
		}
		
		int width = 0, height = 0;
		for (int i=0; i<cnt; ++i) {
			Bitmap bmp = thumbs.get(i);
			if (bmp != null) {
				if (height < bmp.getHeight()) {
					height = bmp.getHeight();
				}
				width += bmp.getWidth();
			}
		}
		
		// With no usable bitmap, nothing is written.
		if (width <= 0 || height <= 0) {
			return;
		}

		Bitmap banner = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas combo  = new Canvas(banner);
		width = 0;
		for (int i=0; i<cnt; ++i) {
			if (thumbs.get(i) != null) {
				combo.drawBitmap(thumbs.get(i), width, 0, null);
				width += thumbs.get(i).getWidth();
			}
		}
		
		String fbanner = slide.tc_thumbnail;
		OutputStream out = null;
		try {
			out = new FileOutputStream(fbanner);
			// Compressed as JPEG at quality 65 into slide.tc_thumbnail; an open failure is only
			// printed.
			banner.compress(Bitmap.CompressFormat.JPEG, 65, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Decodes src near the requested size and draws the watermark resource in its top right corner
	 * before saving to thumbnail.
	 */
	private void createThumbnail(String thumbnail, String src, int reqWidth, int reqHeight)
	{
		Bitmap bkimg = DisplayUtil.decodeBitmapFromFile(src, reqWidth, reqHeight, true);
	    if (bkimg != null) {
	        // The first decode reads only the watermark's bounds to choose a sample size.
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactoryInstrumentation.decodeResource(m_act.getResources(), R.drawable.watermark, options);
	        
	            // Calculate inSampleSize
	            options.inJustDecodeBounds = false;
	            // Example: watermark 800x600 with a request of 200x150 doubles the sample size
	            // while both sides exceed it: 1 to 2, then to 4, where 800/4 = 200 stops; the
	            // final size used is 8.
	            final int ratio_width = options.outWidth;
	            final int ratio_height = options.outHeight;
	            int inSampleSize = 1;
	
	            while (reqWidth < (ratio_width / inSampleSize) &&
	                    reqHeight < (ratio_height / inSampleSize)) {
	                inSampleSize *= 2;
	            }
	            // shrink the watermark a little bit
	            options.inSampleSize = inSampleSize * 2;
	    
	    
	    // Draw the watermark onto the top right corner of the image
	    Bitmap fgimg = BitmapFactoryInstrumentation.decodeResource(m_act.getResources(), R.drawable.watermark, options);
	    Canvas cs;
	    if(bkimg == null) {
	      cs = new Canvas();
	    } else {
	      cs = new Canvas(bkimg);
	    }
	    
	    // x = background width minus watermark width, y = 0, which places the mark flush with the
	    // top right corner.
	    cs.drawBitmap(fgimg, bkimg.getWidth() - fgimg.getWidth(), 0, null);
	    cs.save();
	    File sThumbnail = new File(thumbnail);
	    DisplayUtil.saveBmpToFile(bkimg, sThumbnail);
	    }
	}
	
	/**
	 * After this getSlides returns null, so onClickCreateSlide finishes the activity instead of
	 * asking to create a video.
	 */
	public void removeLastSavedSlides()
	{
		if (m_slide != null) {
			// The folder is deleted only when the slide has a folder name; the slide is forgotten
			// either way.
			if (m_slide.getFolder() != null && m_slide.getFolder().length() > 0) {
				// delete the slide folder
				File folder = new File(m_act.getFilesDir() + File.separator
						+ JS_FOLDER + File.separator + m_slide.getFolder());
				FileOperations.deleteFolder(folder);
			}
			m_slide = null;
		}
	}
	/**
	 * Deletes only the audio file and keeps the slide and its song fields.
	 */
	public void removeLastSavedSlideSong()
	{
	    if (m_slide != null) {
	        final File audio = new File(getSlideFolder(m_slide), Constants.AudioFileName);
	        if (audio != null) {
	            audio.delete();
	        }
	    }
	}
	
	public SlideObject getSlides()
	{
		return m_slide;
	}

	/**
	 * Returns the first free slide_N for N from 0 to 4095, so gaps left by deleted slides are
	 * reused. Example: with slide_0 and slide_2 present, slide_1 is made.
	 */
	private File getNewSlideFolder()
	{

		File dire = new File(m_act.getFilesDir(), JS_FOLDER);
		// Creates the javascript directory on first use.
		if (!dire.exists()) {
			dire.mkdirs();
		}

		int i=0;
		for (i=0; i<4096; ++i) { // max number of folders
			String name = "slide_" + i;
			File file = new File(dire, name);
			if (!file.exists()) {
			    // A name whose mkdir fails is passed over and the next number is tried.
			    if (file.mkdir()) {
					return file;
				}
			}
		}

		// meet the max number
		return null;
	}

	/**
	 * Returns the path unchanged when it is free, null, or empty. Example: an existing
	 * "/d/slide_0.png" leads to trying "/d/slide_0_0.png", then "/d/slide_0_1.png", and so on.
	 */
	private String getAvailableName(String old)
	{
		if (old != null && old.length() >= 1) {
			File f = new File(old);
			if (f.exists()) {
				// The split is at the last dot of the whole path; without a dot the suffix goes at
				// the end.
				int dot = old.lastIndexOf(".");
				String left = old, right = "";
				if (dot > 0) {
					left = old.substring(0, dot);
					right = old.substring(dot);
				}
				int i = 0;
				// With all 4096 suffixes taken, null is returned.
				for (i=0; i<4096; ++i) {
					String name = left + "_" + i + right;
					if (new File(name).exists()) {
						continue;
					} else {
						return name;
					}
				}
				// no free name found
				old = null;
			}
		}
		return old;
	}

	/**
	 * Queue the current slide for upload once its files are ready
	 */
	public void uploadSlideToServer()
	{
		/**
		 * Rule of slide uploading
		 * 1. Don't save a slide twice
		 * 2. Add to queue once the video and the slide thumbnail exist
		 */
		if (m_slide != null && (m_slide.getServerJson() == null || m_slide.getServerJson().length() <= 0)) {
			// Connectivity is checked only once; the readiness checks below retry without checking
			// it again.
			if (!SystemUtil.isNetworkConnected(getActivity())) {
				Log.w(TAG, "No network connection, can't upload slide!");
				return;
			}
			
	        // The checks run on the handler's thread and read m_slide each time they run.
	        m_handler.post(new Runnable() {
	
	            @Override
	            public void run() {
	            	boolean ready = true;
	            	// The video is expected beside the first photo, so m_slide.images must hold at
	            	// least one path.
	            	File parentFolder = new File(m_slide.images.get(0)).getParentFile();
	            	File video = new File(parentFolder, Constants.VideoFileName);

            		if (ready) {
            			ready = ready & video.exists();
            		}
	            	if (ready) {
	            		File sThumbnail = new File(m_slide.slide_thumbnail);
	            		ready = ready & sThumbnail.exists();
	            	}
	            	// When either the video or the slide thumbnail is missing, this same runnable
	            	// is posted again after 1500 ms, with no limit on retries.
	            	if (ready) {//start upload after video and thumbnail exist
	            		UploadHelper uploader = UploadHelper.getInstance(SlideCreationController.this);
		                uploader.addToQueue(m_slide);	            		
	            	} else {
	            		// retry later
	            		m_handler.postDelayed(this, 1500);
	            	}
	            }
	        } );
		} else if (m_slide == null) {
			Log.w(TAG, "Cannot upload an empty slide!");
		}
	}
	
	/**
	 * Needs m_gallery_frag to be set, unlike getSelectedFileCount.
	 */
	public List <Bitmap> getThumbnails()
	{
		return m_gallery_frag.getSelectedThumbnails();
	}

	public boolean isPhotoReady() {
		return m_photoReady;
	}

	/**
	 * Only sets the flag; it starts nothing.
	 */
	public void photoReady(boolean isReady) {
		this.m_photoReady = isReady;
	}

	/**
	 * Like getThumbnails, this needs the gallery fragment to be set.
	 */
	public ArrayList<Uri> getSelectedFiles()
	{
	    return m_gallery_frag.getSelectedFile();
	}
	
	public void onSelectionChanged()
	{
        // Reads 0 while no gallery fragment is set.
        int size = getSelectedFileCount();

        // Both views are looked up in the current activity and used without null checks, so its
        // layout must contain them.
        View select_btn = m_act.findViewById(R.id.gallery_btn_select);
        TextView select_count = (TextView)m_act.findViewById(R.id.gallery_select_count);

        if (size > 0) {
            BIEventLog.BILog(BIEventLog.BIEvent.CHOOOSE_PHOTO);
            // The count is shown in parentheses, e.g. "(3)", and a choose-photo event is logged on
            // every change with at least one photo.
            select_count.setText("("+size+")");
            // A hidden button slides in from the bottom; one already shown plays the expand
            // animation.
            if (select_btn.getVisibility() == View.GONE) {
                AnimationUtil.slideInBottom(getActivity().getApplicationContext(), select_btn);
            } else {
                AnimationUtil.expand(getActivity().getApplicationContext(), select_btn);
            }
        } else if (select_btn.getVisibility() == View.VISIBLE) {
            // At zero the button slides out, but only if it is visible.
            AnimationUtil.slideOutBottom(getActivity().getApplicationContext(), select_btn);
        }
        // The gallery fragment is notified after the button has been updated.
        m_gallery_frag.onSelectionChanged();
	}
	
	public int getSelectedFileCount()
	{
	    // Reads 0 when the gallery fragment is null, which getDefaultTimePerSlide turns into 10000
	    // ms.
	    return m_gallery_frag == null ? 0 : m_gallery_frag.getSelectedFileCount();    
	}
	
	public void populateFBPhotoProvider(JSONObject json)
	{
	    // A null JSON keeps the previous provider, if any.
	    if (json != null) {
	        m_fbProvider = new FBPhotoProvider(m_act);
	        m_fbProvider.initialize(json);
	    }
	}
	
	public FBPhotoProvider getFBPhotoProvider()
	{
	    return m_fbProvider;
	}
	
	/**
	 * A null JSON keeps the previous provider, as for the other photo provider.
	 */
	public void populateInstaPhotoProvider(JSONObject json)
	{
	    if (json != null) {
	        m_instaProvider = new InstagramPhotoProvider(m_act);
	        m_instaProvider.initialize(json);
	    }
	}
	
	public InstagramPhotoProvider getInstaPhotoProvider()
	{
	    return m_instaProvider;
	}

	/**
	 * Does nothing for a null fragment or when there is no activity.
	 */
	public void replaceFragment(int res, BaseFragment frag, String tag)
	{
		if (frag != null && getActivity() != null) {
			getActivity().replaceFragment(res, frag, tag);
		}
	}
	
	/**
	 * Always adds to the back stack.
	 */
	public void addFragment(int res, BaseFragment frag, String tag)
	{
		if (frag != null && getActivity() != null) {
			getActivity().addFragment(res, frag, tag, true);
		}
	}
	
	/**
	 * Passes the back-stack flag and all four animations through to the activity.
	 */
	public void addFragment(int res, BaseFragment frag, String tag, boolean back, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim)
	{
		if (frag != null && getActivity() != null) {
			getActivity().addFragment(res, frag, tag, back, enterAnim, exitAnim, popEnterAnim, popExitAnim);
		}
	}

	/**
	 * User can create slide now, use Dialog to confirm its action
	 */
	public void onClickCreateSlide() {
		// Nothing happens without an activity.
		if (SlideCreationController.this.getActivity() != null) {
			final SlideObject obj = getSlides();
			// Without a slide there is nothing to confirm, so the activity is closed.
			if (obj == null) {
				getActivity().finish();
				return;
			}

			// Only the positive button continues; cancel just closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.create_video).setMessage(R.string.finalize_musicpix).setPositiveButton(
					R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							okToCreateSlide(obj);
						}
					}).setNegativeButton(R.string.cancel, null).show();
		}
	}
	
	/**
	 * Must be called on the UI thread, because it shows a ProgressDialog before handing the work
	 * to threads; m_setting must be non-null.
	 */
	public void okToCreateSlide(final SlideObject obj) {
		// a valid slide object with at least 1 photos
		// we have to do following tasks:
		// 1. Write photo to disk (file system)
		// 2. Create the thumbnail [thumbnail.png]
		// 3. Start & pass properties to video maker [ProcessVideoActivity]
		// 4. Put the slide to SQL database
		// 5. Report the track to the music server

		// 1. write into file system
		obj.setId("" + System.currentTimeMillis());
		// The current settings become the slide's music start and time per slide.
		obj.setPlayParameter(m_setting.musicStart, m_setting.milliPerSlide);
		String default_title = getString(R.string.default_slide_title);
        // A title event is logged only when the title differs from the default string.
        if (default_title != null && default_title.compareTo(obj.title) != 0) {
            BIEventLog.BILog(BIEventLog.BIEvent.ADD_TITLE, obj.title);
        }
		// update objects
		if (m_imageUtil == null) {
			Log.e(TAG, "No image available, fatal error!");
			return;
		}
		
		// update objects
		final List<Bitmap> bmps = m_imageUtil.getBitmaps();
		final List<String> files = obj.images;
		// Missing photos or paths finish the activity.
		if (files == null || bmps == null) {
			Log.e(TAG, "can't create video from slides, invalid photos or paths");
			if (getActivity() != null) {
				getActivity().finish();
			}
			return;
		}
		
		// Indeterminate and not cancelable, so the user waits until the worker dismisses it.
		final ProgressDialog progress = ProgressDialog.show(getActivity(), getString(R.string.process_photos), getString(R.string.please_wait), true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The watermark comes from the preview, or from the recommendation preview when
                // there is no preview.
                final Bitmap wm = SlideCreationController.this.getWatermarkBitmap();
                // Cropping comes first so the watermark lands in the corner of the square image.
                SlideCreationController.this.cropPhotoIfNecessary(bmps);
                if (wm != null) {
                    addWatermark(bmps, wm);
                }
                // The old thumbnail is deleted and the first processed bitmap becomes the new one.
                File thumb = new File(obj.slide_thumbnail);
                if (thumb.exists()) {
                    // remove old one
                    thumb.delete();
                }
                DisplayUtil.saveBmpToFile(bmps.get(0), new File(obj.slide_thumbnail));
                // create files
                for (int i = 0; i < bmps.size() && i < files.size(); i++) {
                    // Only as many files as both lists cover are rewritten; extra paths keep what
                    // the background thread wrote.
                    File f = new File(files.get(i));
                    // A file that exists but cannot be deleted is not overwritten.
                    if (!f.exists() || f.delete()) {
                        // if file not able to delete, it won't have meaning
                        DisplayUtil.saveBmpToFile(bmps.get(i), f);
                    }
                }
                
                // The dialog closes once the files are written and before the video activity
                // starts.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                
                // Without an activity at this point, the files stay written but no video is
                // started.
                if (getActivity() != null) {
                    // The audio path uses m_slide's folder; both callers pass m_slide as obj, so
                    // it is the same slide.
                    final File audioFile = new File(getActivity().getFilesDir() + File.separator + JS_FOLDER + File.separator + m_slide.getFolder(), Constants.AudioFileName);
                    // 2. Start video service
                    Intent i = new Intent(getActivity(), ProcessVideoActivity.class);
                    // Photo paths, audio, repeat, music start and time per slide are all passed as
                    // intent extras.
                    i.putStringArrayListExtra(Constants.Extra_Slide_Path, obj.getPhotos());
                    // The downloaded or copied audio file is preferred; if it does not exist yet,
                    // the remote track_url is passed instead.
                    if (audioFile.exists()) {
                        i.putExtra(Constants.Extra_Slide_Audio, audioFile.getAbsolutePath());
                    } else {
                        i.putExtra(Constants.Extra_Slide_Audio, obj.track_url);
                    }
                    i.putExtra(Constants.Extra_Slide_Repeat, obj.getRepeat());
                    i.putExtra(Constants.Extra_Slide_Music_Start, obj.getMusicStart());
                    i.putExtra(Constants.Extra_Slide_Time_PerSlide, obj.getTimePerSlide());
                    // The result comes back to the activity under REQ_CREATE_VIDEO.
                    getActivity().startActivityForResult(i, REQ_CREATE_VIDEO);

                }
            }
        }).start();
		
		// 3. insert to local database
		addSlideToDB(obj);
		// Report the track back to the music server
        Thread report = new Thread(new Runnable() {
            // Runs alongside the file writing; addSlideToDB has already been called on the
            // caller's thread before this starts.
            public void run() {
            	HttpParams httpParameters = new BasicHttpParams();
            	// Set the timeout in milliseconds until a connection is established.
            	int timeoutConnection = 30000;
            	// Only a 30 s connect timeout is set; no read timeout is set.
            	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                HttpClient client = new DefaultHttpClient(httpParameters);
                // The URL ends with the slide's track_href followed by MusicProvider's country
                // string.
                final HttpGet reqeust = new HttpGet("http://musicprovider.example/license/" + obj.track_href + MusicProvider.getInstance().getCountryString());
                try {
                    // client is always an HttpClient, so the request goes through
                    // HttpInstrumentation.execute.
                    final HttpResponse response = !(client instanceof HttpClient) ? (HttpResponse) client
                            .execute(reqeust) : HttpInstrumentation.execute(
                            (HttpClient) client, reqeust);
                    // A status other than 200, or an IOException, is only logged, and the track is
                    // not reported again.
                    int status = response.getStatusLine().getStatusCode();
                    if (status != HttpStatus.SC_OK) {
                        Log.w(TAG, "Failed to report track to music server!");
                    }
                } catch (IOException e1) {
                    Log.w(TAG, "Failed to report track to music server!");
                }
            }
        });
        report.start();
	}
	
	/**
	 * The watermark of the preview, or of the recommendation preview when the slide was made from
	 * it without the preview; null when neither is there.
	 */
	private Bitmap getWatermarkBitmap()
	{
		// The preview takes precedence; the recommendation preview is used only when no preview
		// was set.
		if (m_preview_frag != null) {
			return m_preview_frag.getWatermarkBitmap();
		}
		return m_auto_preview_frag == null ? null : m_auto_preview_frag.getWatermarkBitmap();
	}
	
	/**
	 * Crops each bitmap to its centered square, clearing and refilling the given list so the
	 * caller keeps the same list object.
	 */
	private void cropPhotoIfNecessary(List<Bitmap> bmps)
	{
	    if (bmps == null || bmps.size() < 1) {
	        return;
	    }
	    List<Bitmap> cropped = new ArrayList<Bitmap>();
	    for (Bitmap bmp: bmps) {
	        // Only square bitmaps that are also mutable are kept as they are; a square immutable
	        // one is still copied by createBitmap.
	        if (bmp.getHeight() == bmp.getWidth() && bmp.isMutable()) {
	            cropped.add(bmp);
	            continue;
	        }
	        
	        //crop
	        final int size = bmp.getWidth() > bmp.getHeight() ? bmp.getHeight() : bmp.getWidth();
	        Bitmap crop;
	        // Example: 1200x800 becomes 800x800 taken from x = 200; 600x900 becomes 600x600 taken
	        // from y = 150.
	        if (bmp.getWidth() > bmp.getHeight()) {
	            crop = Bitmap.createBitmap(bmp, (bmp.getWidth() - bmp.getHeight()) / 2, 0, size, size);
	        } else {
	            crop = Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - bmp.getWidth()) / 2, size, size);
	        }
	        cropped.add(crop);
	    }
	    bmps.clear();
	    bmps.addAll(cropped);
	}
	
	/**
	 * Scales the watermark to each bitmap and draws it in the top right corner, refilling the
	 * given list in place.
	 */
	private void addWatermark(List<Bitmap> bmps, Bitmap wm) {
	    if (bmps == null || bmps.size() < 1 || wm == null) {
	        return;
	    }
	    List<Bitmap> edited = new ArrayList<Bitmap>();
	    // The watermark's pixel size is treated as relative to the screen width.
	    Point p = DisplayUtil.getScreenSizePx(getActivity());
	    for (Bitmap bmp: bmps) {
	        //Scaled the bitmap;
	        final float rate = 1.0f * bmp.getWidth() / p.x;
	        // Example: a 540 px wide bitmap on a 1080 px screen gives a rate of 0.5, so a 200x100
	        // watermark becomes 100x50 at x = 440.
	        final int wmwidth = (int)(wm.getWidth() * rate);
	        final int wmheight = (int)(wm.getHeight() * rate);
	        
	        Canvas canvas;
	        Bitmap mutable;
	        // A Canvas can only draw into a mutable bitmap, so immutable input is first copied
	        // into a new ARGB_8888 bitmap.
	        if (bmp.isMutable()) {
	            mutable = bmp;
	            canvas = new Canvas(bmp);
	        } else {
	            mutable = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
	            canvas = new Canvas(mutable);
	            canvas.drawBitmap(bmp, 0, 0, null);
	        }
	        
	        Bitmap sized = Bitmap.createScaledBitmap(wm, wmwidth, wmheight, false);
	        canvas.drawBitmap(sized, bmp.getWidth() - sized.getWidth(), 0, null);
	        edited.add(mutable);
	    }
	    bmps.clear();
	    bmps.addAll(edited);
	}
	
	/**
	 * After resetSetting this creates a fresh setting with filter 0; otherwise the current filter
	 * is kept while time, duration and start are reset.
	 */
	public void initializeSetting()
	{
		if (m_setting == null) {
			m_setting = new SlideSetting();
			m_setting.filter = 0;
		}
		m_setting.milliPerSlide = getDefaultTimePerSlide();
		m_setting.musicDuration = -1;
		m_setting.musicStart = 0;
	}
	
	/**
	 * Get suggestion of time per slide in milliseconds
	 */
	public long getDefaultTimePerSlide() {
		// Based on the gallery selection count, which is 0 without a gallery fragment.
		return getDefaultTimePerSlide(getSelectedFileCount());
	}
	
	/**
	 * Suggested time per slide in milliseconds for icount photos
	 */
	public int getDefaultTimePerSlide(int icount) {
		// Examples: 0 or 1 photo gives 10000 ms; 2 give 5000; 3 give 3333; 4 or more give 2500.
		// For 1 to 3 photos the show totals about 10 s.
		if (icount < 1) {
			return 10000;
		} else if (icount < 4) {
			return (int)(10000.0 / icount);
		} else {
			return 2500;
		}
	}
	
	/**
	 * Milliseconds since this controller was made, that is since the creation session started,
	 * as text for the event log.
	 */
	public String getCreationTime() {
		// Example: a controller made 42000 ms ago gives "42000".
		return "" + (System.currentTimeMillis() - m_creationStart);
	}
	
    /**
     * These getters and the setters below need m_setting to be non-null, so initializeSetting must
     * follow any resetSetting before they are used.
     */
    public long getMusicStartTime() { return m_setting.musicStart; }
    public long getMilliPerSlide() { return m_setting.milliPerSlide; }
    public int  getSlideFilter()  { return m_setting.filter; }
    public int  getMusicDuration() { return m_setting.musicDuration; }
    
	public void setMusicDuration(int duration) {
		m_setting.musicDuration = duration;
	}
    public void setSlideFilter(int filter) {
    	m_setting.filter = filter;
    }
    public void setMilliPerSlide(long milli) {
        m_setting.milliPerSlide = milli;
    }
    public void setMusicStartTime(long start) {
    	m_setting.musicStart = start;
    }
    
    /**
     * False when no preview fragment is set.
     */
    public boolean isSlideShowPlaying()
    {
    	if (m_preview_frag == null) {
    		return false;
    	}
    	return m_preview_frag.isPlaying();
    }
    
    /**
     * Plays with the stored music start and time per slide.
     */
    public void playSlideShow() {
        if (m_preview_frag != null) {
            playSlideShow(getMusicStartTime(), getMilliPerSlide());
        }
    }
    
    /**
     * Does nothing while already playing, so new values take effect only after stopSlideShow.
     */
    public void playSlideShow(long musicstart, long milli) {
        if (m_preview_frag != null && !m_preview_frag.isPlaying()) {
            m_preview_frag.showSlides(musicstart, milli);
        }
    }
    
    /**
     * Hides the slides only when they are playing.
     */
    public void stopSlideShow() {
        if (m_preview_frag != null && m_preview_frag.isPlaying()) {
            m_preview_frag.hideSlides();
        }
    }
    
    public void setImageUtil(ImageEditorHelper util) 
    { m_imageUtil = util; }
    public ImageEditorHelper getImageUtil()
    { return m_imageUtil; }
    
    public int getCurrentImageIndex() { return m_curImg; }
    /**
     * Indices outside 0 to size minus 1, or any index while no helper is set, are ignored and the
     * old index stays.
     */
    public void setCurrentImageIndex(int index)
    { 
    	if (index >= 0 && m_imageUtil != null && index < m_imageUtil.getSize()) {
    		m_curImg = index; 
    	}
    }
    /**
     * Null without a helper; otherwise the bitmap at the stored index.
     */
    public Bitmap getCurrentImage()
    {
    	return m_imageUtil == null ? null : m_imageUtil.getBitmap(m_curImg);
    }
    public void updateCoverImage()
    {
    	updateCoverImage(getCurrentImage());
    }
    /**
     * Ignored without a preview fragment; a null bitmap is passed on as it is.
     */
    public void updateCoverImage(Bitmap bmp)
    {
    	if (m_preview_frag != null) {
    		m_preview_frag.setPreviewImage(bmp);
    	}
    }
    
    public int getCurrentFilter()
    { return m_setting.filter; }
    /**
     * Indices the filter helper does not have are ignored and the old filter stays.
     */
    public void setCurrentFilter(int index)
    {
    	ImageFilterHelper filter = ImageFilterHelper.getInstance(getActivity());
    	if (index >= 0 && filter != null && filter.getSize() > index) {
    		m_setting.filter = index;
    	}
    }
    
    public void startCameraActivity()
    {
    	Activity act = getActivity();
    	if (act != null) {
	    	// An implicit intent with this action; its result comes back under REQ_CAMERA.
	    	Intent i = new Intent("com.prisatro.music.action.PHOTO_CAPTURE");
			act.startActivityForResult(i, REQ_CAMERA);
    	}
    }
    
    /**
     * Ignored without a preview fragment.
     */
    public void hidePreviewMainPanel()
    {
    	if (m_preview_frag != null) {
    		m_preview_frag.hideMainPanel();
    	}
    }
    
    /**
     * Show the main panel of the preview
     */
    public void showPreviewMainPanel()
    {
    	// Ignored without a preview fragment.
    	if (m_preview_frag != null) {
    		m_preview_frag.showMainPanel();
    	}
    }
    
    /**
     * After this, okToCreateSlide and every setting getter or setter need initializeSetting to run
     * first.
     */
    public void resetSetting()
    {
        m_setting = null;
    }
	
	/**
	 * User selected time per slide, speed, filter etc.
	 * <p> Data saved into this structure at last
	 *
	 */
	class SlideSetting {
		/**
		 * -1 plays the music until its end.
		 */
		int musicDuration; // -1: until the end
		long musicStart; // start position in the music
		long milliPerSlide; // milliseconds each photo shown
		int filter; // index in array
		
		/**
		 * The 3000 ms default differs from initializeSetting, which derives the time from the
		 * photo count.
		 */
		SlideSetting() {
			musicDuration = -1;
			musicStart    = 0;
			milliPerSlide = 3000;
			filter        = 0;
		}
	}
}
