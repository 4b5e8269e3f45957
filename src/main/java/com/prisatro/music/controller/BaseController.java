/*
 * Base for controllers that act for a BaseActivity: slide records in a local database, session
 * setup and authentication for two sharing targets, a buffered list of event names, share intents
 * for clipboard, SMS, email, text and the app store, plus file download and video export. Its main
 * piece is a single MediaPlayer preview. setMusicSource builds a player, playMusic prepares it
 * asynchronously and on ready calls startPlayMusic, which seeks, starts and posts a runnable that
 * pauses after the requested duration. m_player_state tracks that player, and completion listeners
 * are one-shot: each completion, error or timed stop notifies them all and then empties the list.
 */
package com.prisatro.music.controller;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.prisatro.music.BaseActivity;
import com.prisatro.music.R;
import com.prisatro.music.database.SlidesDBHelper;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.BIEventLog.BIEvent;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.FileOperations;
import com.prisatro.music.util.SystemUtil;
import com.tango.sdk.Callback;
import com.tango.sdk.ErrorCode;
import com.tango.sdk.Response;
import com.tango.sdk.SessionFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public abstract class BaseController {
    /**
     * Uses the runtime class name, so each subclass logs under its own name.
     */
    private final String TAG = this.getClass().getName();

    protected BaseActivity m_act = null;
    protected MediaPlayer m_player = null;
    private MusicPreparedListener m_musicPreparedListener = null;
    private MusicBeforePrepareListener m_musicBeforePrepareListener;
    private List<MediaPlayer.OnCompletionListener> m_musicCompletionListeners = new ArrayList<MediaPlayer.OnCompletionListener>();
    /**
     * Moves NOT_INIT to INITING on prepareAsync, to READY on onPrepared, to PLAYING on start and
     * to PLAYED on pause; stop, completion, error and a new source all reset it to NOT_INIT.
     */
    private PlayerState m_player_state = PlayerState.NOT_INIT;
    /**
     * Created on the thread that builds the controller; the timed stop runs there.
     */
    private Handler m_music_handler = new Handler();
    /**
     * Url of the last source set; playMusic compares it case-insensitively to decide whether the
     * current player can be reused.
     */
    private String m_musicUrl = "";
    private int m_failedAuthentications = 0;
    /** Events of the current Amazon recording, in the order they were recorded */
    private List<String> m_amazonEvents = new ArrayList<String>();

    public void addSlideToDB(SlideObject slide) {
        if (slide != null) {
            // A new helper is created for each call; none is kept between calls.
            SlidesDBHelper db = new SlidesDBHelper(m_act);
            db.addSlides(slide);
        }
    }

    public void updateDatabase(SlideObject slide) {
        if (slide != null) {
            SlidesDBHelper db = new SlidesDBHelper(m_act);
            // Only a slide whose id is already stored is updated; an unknown slide is not
            // inserted.
            if (db.getSlides(slide.getId()) != null) {
                db.updateSlide(slide);
            }
        }
    }

    public SlideObject getSlideFromDB(String id) {
        SlideObject slide = null;
        // A null or empty id returns null without opening the database.
        if (id != null && id.length() >= 1) {
            SlidesDBHelper db = new SlidesDBHelper(m_act);
            if (db != null) {
                slide = db.getSlides(id);
            }
        }
        return slide;
    }

    public List<SlideObject> getAllSlideInDB() {
        List<SlideObject> slides = new ArrayList<SlideObject>();
        SlidesDBHelper db = new SlidesDBHelper(m_act);
        if (db != null) {
            slides = db.getAllSlides();
        }
        return slides;
    }

    public int getSlideCountInDB() {
        SlidesDBHelper db = new SlidesDBHelper(m_act);
        if (db != null) {
            return db.getSlideCount();
        }
        return 0;
    }

    public void deleteSlideFromDB(String slide_id) {
        if (slide_id != null && slide_id.length() >= 1) {
            SlidesDBHelper db = new SlidesDBHelper(m_act);
            if (db != null) {
                db.deleteSlide(slide_id);
            }
        }
    }

    public BaseActivity getActivity() {
        return m_act;
    }

    public void release() {
        // stop playing music
        stopPlayMusic();
    }

    /**
     * Any non-empty app name other than the two share targets counts as ready; those two also need
     * the app installed, SDK support and an authenticated session. Null or empty returns false.
     */
    public boolean sessionInitialized(final String app) {
        boolean status = true;
        if (app == null || app.length() < 1)
            status = false;
        else if (app.equalsIgnoreCase("share_tango_feed") ||
                app.equalsIgnoreCase("share_tango_tc")) {
            if (!SessionFactory.getSession().tangoIsInstalled() ||
                    !SessionFactory.getSession().tangoHasSdkSupport() ||
                    !SessionFactory.getSession().isAuthenticated())

                status = false;
        }

        return status;
    }

    /**
     * For the two share targets, an unauthenticated session starts asynchronous authentication, an
     * already authenticated one does nothing, and a missing app or one without SDK support sends
     * the user to install it.
     */
    public void initializeSession(final String app) {
        if (app == null || app.length() < 1 ||
                getActivity() == null)
            return;

        if (app.equalsIgnoreCase("share_tango_feed") ||
                app.equalsIgnoreCase("share_tango_tc")) {

            if (SessionFactory.getSession().tangoIsInstalled() &&
                    SessionFactory.getSession().tangoHasSdkSupport()) {
                if (!SessionFactory.getSession().isAuthenticated()) {
                    // Start time, so each log entry records how many milliseconds authentication
                    // took.
                    final long time = System.currentTimeMillis();
                    SessionFactory.getSession().authenticate(getActivity(), new Callback() {
                        @Override
                        public void process(Response response) {
                            final Integer errorCode = response.getErrorCode();
                            // The flag is read again in the callback, since the response itself is
                            // not checked for success.
                            if (!SessionFactory.getSession().isAuthenticated()) {
                                // m_failedAuthentications counts consecutive failures and is reset to
                                // 0 on success. The count is sent with each failure event.
                                ++m_failedAuthentications;
                                // Logs failure flag 0, elapsed milliseconds, the error text and
                                // the running failure count.
                                BIEventLog.BILog(BIEvent.AUTHENTICATION, "0", (System.currentTimeMillis() - time) + "",
                                        response.getErrorText(), m_failedAuthentications + "");
                                // The callback runs later, so the activity is checked again before
                                // showing the toast.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.error_tango_not_authen, Toast.LENGTH_SHORT).show();
                                }

                            }

                            else {
                                BIEventLog.BILog(BIEvent.AUTHENTICATION, "1", (System.currentTimeMillis() - time) + "", "", "0");
                                m_failedAuthentications = 0;
                            }

                            // Checked after the success or failure log, so a no-SDK-support
                            // response logs the failure and then also opens the install flow.
                            if (errorCode == ErrorCode.TANGO_SDK_TANGO_APP_NO_SDK_SUPPORT.getValue()) {
                                BIEventLog.BILog(BIEvent.TO_TANGO, "appstore");
                                SessionFactory.getSession().installTango();
                            }
                        }
                    });
                }
            } else {
                BIEventLog.BILog(BIEvent.TO_TANGO, "appstore");
                SessionFactory.getSession().installTango();
                Log.i(TAG, "Tango app not installed!");
            }
        }
    }

    /**
     * Starts a new Amazon event recording: events recorded before are dropped.
     */
    public void startAmazonEventRecording() {
        m_amazonEvents.clear();
    }

    /**
     * Keeps the named event in memory until submitEventAmazon. Null or empty names are ignored.
     */
    public void recordEventAmazon(String event) {
        if (event != null && event.length() > 0) {
            m_amazonEvents.add(event);
        }
    }

    /**
     * Logs the recorded events in the order they were recorded, then clears them, so each event is
     * submitted once.
     */
    public void submitEventAmazon() {
        for (String event : m_amazonEvents) {
            BIEventLog.AmazonLog(event);
        }
        m_amazonEvents.clear();
    }

    public void copyToClipboard(String content) {
        if (content != null && content.length() >= 1) {
            // Needs an attached activity; null or empty content copies nothing.
            ClipboardManager clipboard = (ClipboardManager) getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", content);
            clipboard.setPrimaryClip(clip);
        }
    }

    public void sendSMS(String phoneNumber, String message) {
        String url = "smsto:";
        // With no number the uri stays smsto: and the messaging app asks for a recipient.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            url = url + phoneNumber;
        }
        Uri sms_uri = Uri.parse(url);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, sms_uri);
        // The message text travels in the sms_body extra, which messaging apps read as the draft
        // body.
        sendIntent.putExtra("sms_body", message);
        // setType clears the data, so the type is set only when there is no number to keep.
        if (phoneNumber == null || phoneNumber.length() < 1)
            sendIntent.setType("vnd.android-dir/mms-sms");
        // Without an app that handles the intent, the failure is only logged and nothing is shown
        // to the user.
        try {
            m_act.startActivity(Intent.createChooser(sendIntent, m_act.getResources().getString(R.string.send_msg)));
        }
        catch (android.content.ActivityNotFoundException ex) {
            Log.w(TAG, "There are no sms clients installed.");
        }
    }

    public void sendEmail(String address, String subject, String message) {
        // ACTION_SENDTO with a mailto uri limits the chooser to email apps; an empty address
        // leaves the recipient for the user to fill in.
        Intent i = new Intent(Intent.ACTION_SENDTO);
        String url = "mailto:";
        if (address != null && address.length() > 0) {
            url = url + address;
        }
        i.setData(Uri.parse(url));
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, message);
        try {
            m_act.startActivity(Intent.createChooser(i, m_act.getResources().getString(R.string.send_email)));
        }
        catch (android.content.ActivityNotFoundException ex) {
            Log.w(TAG, "There are no email clients installed");
        }
    }

    public void shareTextUrl(String subject, String msgText) {
        if (msgText != null && msgText.length() >= 1) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            // Opens the chosen target as its own document task instead of stacking it on this
            // activity.
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            // Add data to the intent, the receiving app will decide
            // what to do with it.
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
            share.putExtra(Intent.EXTRA_TEXT, msgText);
            m_act.startActivity(Intent.createChooser(share, m_act.getResources().getString(R.string.share_link)));
        } else {
            Log.w(TAG, "can't share empty text!");
        }
    }

    public void openPlayStoreWithAppId(String appid) {
        if (appid != null && appid.length() >= 1) {
            // Tries the store app's market uri first; the web page is the fallback when no app
            // handles it.
            String url = "market://details?id=" + appid;
            Uri uriUrl = Uri.parse(url);
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            try {
                m_act.startActivity(launchBrowser);
            } catch (ActivityNotFoundException anf) {
                // GooglePlay is not installed go to browser page
                m_act.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id=" + appid)));
            } // end try-catch
        } // end if
    }

    /**
     * Set listener called before the resource is prepared
     *
     * @param listener Custom listener
     */
    public void setBeforePrepareListener(MusicBeforePrepareListener listener) {
        m_musicBeforePrepareListener = listener;
    }

    /**
     * Set listener when the resource is ready to use
     *
     * @param listener Custom listener
     */
    public void setPreparedListener(MusicPreparedListener listener) {
        m_musicPreparedListener = listener;
    }

    public void addCompleteListener(MediaPlayer.OnCompletionListener listener) {
        // Null listeners are skipped; the list is rebuilt if it is ever null, and it is emptied
        // after each completion, error or timed stop.
        if (listener != null) {
            if (m_musicCompletionListeners == null) {
                m_musicCompletionListeners = new ArrayList<MediaPlayer.OnCompletionListener>();
            }
            m_musicCompletionListeners.add(listener);
        }
    }

    /**
     * Sets the media from input on a new player
     */
    public void setMusicSource(String url) {
        // The state resets before the url check, so a null or empty url leaves the old player in
        // place but marked NOT_INIT.
        m_player_state = PlayerState.NOT_INIT;

        if (url != null && url.length() >= 1) {
            m_musicUrl = url;

            // A new player is created on every call. The player it replaces gets no more
            // callbacks, so it is released here; release is valid in any state.
            if (m_player != null)
                m_player.release();
            m_player = new MediaPlayer();
            m_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The player may be in any state here, so reset and release are guarded and
                    // their failures ignored.
                    try {
                        mp.reset();
                        mp.release();
                    } catch (Exception ex) {
                    }
                    m_player = null;
                    // Listeners get the failed player and are then cleared; returning true marks
                    // the error handled, so MediaPlayer does not call its own completion listener
                    // as well.
                    if (m_musicCompletionListeners != null) {
                        for (MediaPlayer.OnCompletionListener cur : m_musicCompletionListeners) {
                            cur.onCompletion(mp);
                        }
                        m_musicCompletionListeners.clear();
                    }
                    m_player_state = PlayerState.NOT_INIT;
                    Log.w(TAG, "Mediaplayer error: " + what + " | " + extra);
                    return true;
                }
            });
            try {
                // On an IOException the player has no source; the later prepareAsync in playMusic
                // then throws, and its catch releases the player.
                m_player.setDataSource(url);
            }
            catch (IOException e) {
                Log.e(TAG, "Failed to set data source for media player: " + e.getMessage());
            }
        }
    }

    /** Music player operation */
    public void playMusic(String url) {
        // Defaults to the first 30000 ms (30 seconds) of the track.
        playMusic(url, 0, 30000L);
    }

    /**
     * Play a part of the music, the player pauses automatically after the duration
     *
     * @param url Music url to play
     * @param start Start time in millisecond
     * @param duration Time in millisecond of solo player
     */
    public void playMusic(final String url, final long start, final long duration) {
        if (url != null && url.length() >= 1) {
            // A prepared player for the same url is reused; INITING is left out, so a second call
            // while preparing builds a new player and the first is released.
            if (m_musicUrl.equalsIgnoreCase(url) && (m_player_state == PlayerState.READY
                    || m_player_state == PlayerState.PLAYED || m_player_state == PlayerState.PLAYING)) {
                // The prepared listener fires on reuse too, so callers get the player the same way
                // in both paths.
                m_musicPreparedListener.onMusicPrepared(m_player);
                // just resume play stop or pause status
                startPlayMusic(start, duration);
            } else {
                // Re-init music player
                try {
                    setMusicSource(url);

                    // Listeners are attached after setMusicSource because that call replaces
                    // m_player with a new instance.
                    m_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // only play the last call
                            if (m_player != null && mp == m_player) {
                                // Only the player from the most recent setMusicSource call may
                                // start; setMusicSource has already released the older ones.
                                m_player_state = PlayerState.READY;
                                // set listener when the resource is ready to use
                                m_musicPreparedListener.onMusicPrepared(mp);

                                startPlayMusic(start, duration);
                            } else {
                                // destroy all not used media player
                                mp.stop();
                                // A stale player that finishes preparing is stopped and released
                                // instead of playing.
                                mp.release();
                            }
                        }
                    });
                    m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The player is released before the listeners run, so they receive a
                            // released instance; the list is then cleared.
                            m_player_state = PlayerState.NOT_INIT;
                            mp.release();

                            if (m_musicCompletionListeners != null) {
                                for (MediaPlayer.OnCompletionListener cur : m_musicCompletionListeners) {
                                    cur.onCompletion(mp);
                                }
                                m_musicCompletionListeners.clear();
                            }
                        }
                    });
                    // Runs before prepareAsync, so callers can react before preparation starts.
                    m_musicBeforePrepareListener.beforeMusicPrepared();
                    m_player.prepareAsync();
                    // onPrepared arrives later through a callback, where READY then replaces this
                    // state.
                    m_player_state = PlayerState.INITING;
                } catch (Exception ex) {
                    // Any failure while setting up or preparing ends here; the player is released
                    // if possible and the reference and state cleared in finally.
                    Log.e(TAG, "Failed to play music stream: " + ex.getMessage());
                    // prepare failed, stop the player
                    try {
                        m_player.reset();
                        m_player.release();
                    } catch (Exception ex2) {} finally {
                        m_player = null;
                        m_player_state = PlayerState.NOT_INIT;
                    }
                }
            }
        }
    }

    /**
     * Start to play the music file
     */
    private void startPlayMusic(long start, long duration) {
        if (m_player != null) {
            // Clamps the window to the track: with a 200000 ms track, start 190000 and duration
            // 30000, duration becomes 10000; a start of 250000 becomes 0 and keeps the full 30000.
            if (start >= m_player.getDuration()) {
                start = 0;
            }

            if (start + duration > m_player.getDuration()) {
                duration = m_player.getDuration() - start;
            }

            // Only READY or PLAYED players start; a request while PLAYING leaves playback and its
            // timer as they are.
            if (m_player_state == PlayerState.READY || m_player_state == PlayerState.PLAYED) {
                m_player_state = PlayerState.PLAYING;
                m_player.seekTo((int) start);
                m_player.start();

                // stop playing automatic
                m_music_handler.removeCallbacks(m_stopPlayerRunnable);
                m_music_handler.postDelayed(m_stopPlayerRunnable, duration);
            }
        }
    }

    /**
     *
     * @return true when music is playing
     */
    public boolean isMusicPlaying() {
        // Both the tracked state and the player's own flag must agree.
        return (m_player_state == PlayerState.PLAYING && m_player != null) ? m_player
                .isPlaying() : false;
    }

    /** Stop playing music */
    public void stopPlayMusic() {
        if (m_player != null) {
            // Solo is playing, just stop it
            try {
                // While preparing, stop is not called directly; an exception from either branch
                // falls through to a forced reset and release.
                if (m_player_state != PlayerState.INITING) {
                    m_player.stop();
                    m_player.release();
                } else {
                    m_player.setDataSource("");
                }
            } catch (Exception ex) {
                try {
                    m_player.reset();
                    m_player.release();
                    Log.w(TAG, "Force to close music player!");
                } catch (Exception ex2) {
                }
            } finally {
                // The reference is always dropped, so a pending onPrepared for this player fails
                // the mp == m_player check and releases it.
                m_player = null;
            }
        }

        // Cancels a pending timed stop, so it cannot fire after a manual stop.
        m_music_handler.removeCallbacks(m_stopPlayerRunnable);
        m_player_state = PlayerState.NOT_INIT;
    }

    /**
     * Runs when the play window ends: pauses, then notifies and clears the completion listeners,
     * handing them the current player.
     */
    private Runnable m_stopPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            pausePlayMusic();
            if (m_musicCompletionListeners != null) {
                for (MediaPlayer.OnCompletionListener cur : m_musicCompletionListeners) {
                    cur.onCompletion(m_player);
                }
                m_musicCompletionListeners.clear();
            }
        }
    };

    /** Pause current player */
    public void pausePlayMusic() {
        if (m_player != null) {
            if (m_player_state == PlayerState.PLAYING) {
                // A manual pause also cancels the timed stop.
                m_music_handler.removeCallbacks(m_stopPlayerRunnable);
                m_player.pause();
                // PLAYED lets startPlayMusic seek and start this player again without a new
                // prepare.
                m_player_state = PlayerState.PLAYED;
            }
        }
    }

    /**
     *
     * @return Current position in millisecond, 0 when no music is playing
     */
    public long getMusicCurrentPosition() {
        return (m_player != null && m_player_state == PlayerState.PLAYING) ? m_player
                .getCurrentPosition() : 0;
    }

    /*
     * Helper function
     */
    public String getString(int id) {
        // Returns an empty string when no activity is attached.
        return (m_act == null) ? "" : m_act.getString(id);
    }

    protected boolean IsSlideVideoFormat(SlideObject slide) {
        boolean video_format = false;
        if (slide != null) {
            if (m_act != null) {
                // A slide counts as video when the fixed video file exists in
                // files/javascript/<slide folder>.
                File f = new File(m_act.getFilesDir() + File.separator + "javascript" + File.separator + slide.getFolder(),
                        Constants.VideoFileName);
                if (f != null) video_format = f.exists();
            }
        }

        return video_format;
    }

    public String getFileDir() {
        // Falls back to a fixed files path when no activity is attached.
        return (m_act == null) ? "/data/data/com.prisatro.music/files" : m_act.getFilesDir().getAbsolutePath();
    }

    public String getSlideFolder(SlideObject slide) {
        // Returns an empty string for a null slide or empty folder; otherwise a path ending in a
        // separator, such as <files>/javascript/abc/ for folder abc.
        return (slide == null || slide.getFolder() == null || slide.getFolder().length() < 1) ? ""
                : getFileDir() + File.separator + "javascript" + File.separator
                + slide.getFolder() + File.separator;
    }

    /**
     * The whole download process runs on the caller's thread.
     *
     * @param url Link to download
     * @param dest Local destination file name.
     */
    public void downloadToFile(String url, String dest) {
        // Empty arguments or no network only log a warning; nothing is written and no error
        // reaches the caller.
        if (url == null || dest == null || url.length() < 1 || dest.length() < 1) {
            Log.w(TAG, "Can't download file with empty link or destination name!");
        } else {
            if (!SystemUtil.isNetworkConnected(m_act)) {
                Log.w(TAG, "Can't download file without active connection!");
            } else {
                try {
                    URL s_url = new URL(url);
                    HttpURLConnection conn = null;

                    // The connection is wrapped by the monitoring library's instrumentation before
                    // use.
                    conn = (HttpURLConnection) HttpInstrumentation.openConnection(s_url.openConnection());
                    conn.connect();
                    // follow a temporary redirect
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                        String rurl = conn.getHeaderField("Location");
                        s_url = new URL(rurl);
                        if (rurl.startsWith("https")) {
                            conn = (HttpsURLConnection) HttpInstrumentation.openConnection(s_url.openConnection());
                        } else {
                            conn = (HttpURLConnection) HttpInstrumentation.openConnection(s_url.openConnection());
                        }
                        conn.connect();
                    }

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(s_url.openStream());

                    // Output stream to write file
                    OutputStream output = new FileOutputStream(dest);

                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    byte data[] = new byte[4096];
                    int count;

                    while ((count = input.read(data)) > 0) {
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                } catch (MalformedURLException e) {
                    // Failures are only printed; the caller is not told whether the download
                    // worked.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveVideoToSDcard(SlideObject slide) {
        if (slide != null && getActivity() != null) {
            // Copies the slide's video to <public Movies>/<ExternalVideoFolder>/<slide
            // folder>.mp4, creating that folder when needed; nothing is copied if the source is
            // missing or the folder can't be made.
            File videoFile = new File(getSlideFolder(slide), Constants.VideoFileName);
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    Constants.ExternalVideoFolder);
            if (videoFile.exists() && (folder.exists() || folder.mkdirs())) {
                // copy video file to external folder
                File externVideo = new File(folder, slide.getFolder() + ".mp4");
                FileOperations.CopyTo(videoFile.getAbsolutePath(), externVideo.getAbsolutePath());
            }
        }
    }

    /**
     * Utility function, change time in millisecond to m:ss
     */
    public static String getFormattedTime(long millisec) {
        // Zero or negative input gives 0:00; minutes are not wrapped at 60.
        if (millisec <= 0) {
            return "0:00";
        }
        // Seconds are padded to two digits: 125000 ms gives 5 seconds, shown as 05, and 2 minutes,
        // so 2:05; 3725000 ms gives 62:05.
        long second = (millisec / 1000L) % 60;
        String secondString = String.valueOf(second);
        if (second < 10) {
            secondString = "0" + second;
        }
        return "" + (millisec / (60 * 1000L)) + ":" + secondString;
    }

    /** Listener to update listeners when music is ready */
    public interface MusicPreparedListener {
        /**
         * Called with the player whenever it is ready, both after a new prepare and when a
         * prepared player is reused.
         */
        public void onMusicPrepared(MediaPlayer mp);
    }

    public interface MusicBeforePrepareListener {
        /**
         * Called just before asynchronous preparation starts.
         */
        public void beforeMusicPrepared();
    }

    /**
     * States of the single preview player held in m_player.
     */
    enum PlayerState {
        NOT_INIT, INITING, READY, PLAYING, PLAYED
    }
}
