package com.prisatro.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisatro.music.R;

/**
 * The implementation of MediaController interface. The layout is inflated from
 * the resource returned by getLayoutResId() and attached to the anchor view.
 */
public abstract class BetterMediaController extends MediaController implements
        View.OnClickListener
{
    private static final int TIMEOUT = 4000;
    private static final int HIDE_CONTROLLER = 0;
    private static final int UPDATE_PROGRESS = 1;
    private static final String TAG = "BetterMediaController";
    protected MediaPlayerControl m_player;
    protected View m_btnPlayPause;
    protected View m_seekBarWrapper;
    private View m_anchor;
    private ProgressBar m_progress;
    private TextView m_elapsedTime;
    private TextView m_totalTime;
    private SeekbarListener m_seekListener = new SeekbarListener();
    protected Callback m_callback;
    private boolean m_isProgressUiFrozen = false;
    private boolean m_enabled = true;
    private boolean m_showing = true;
    private MediaControllerVisibility m_mediaControllerVisibility = MediaControllerVisibility.Auto;
    private boolean m_forceHide = false;
    /**
     * Decided once per instance from the device. When seeking is off, the initial seek counts as
     * already done, so hide() is not blocked.
     */
    private boolean m_canSeek = isSeekEnabled();
    private boolean m_isInitialSeekComplete = !m_canSeek;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be created on a thread that has one.
     */
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HIDE_CONTROLLER:
                // In AlwaysShow the timed hide is ignored unless a forced hide is active.
                // hide(false) leaves any other pending hide messages queued.
                if (!m_mediaControllerVisibility
                        .equals(MediaControllerVisibility.AlwaysShow) || m_forceHide) {
                    hide(false);
                }
                break;
            case UPDATE_PROGRESS:
                int pos = setProgress();
                if (m_showing) {
                    msg = obtainMessage(UPDATE_PROGRESS);
                    // Reschedules so the next update lands on the next whole second of playback.
                    // For example, position 3250 gives a delay of 750 ms. The loop stops once
                    // m_showing is false.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
                break;
            }
        }
    };
    private int m_lastPosition = 0;
    private int m_lastBufferPercent = 0;
    private View m_mediaControllerView;

    public BetterMediaController(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent. The view is attached to the anchor later, in setAnchorView().
        m_mediaControllerView = inflater.inflate(getLayoutResId(), null);
    }

    public BetterMediaController(Context context,
            MediaControllerVisibility mediaControllerVisibility) {
        this(context);
        m_mediaControllerVisibility = mediaControllerVisibility;

        Log.d(TAG, "BetterMediaController created");
    }

    public void setCallback(Callback callback) {
        m_callback = callback;
    }

    /**
     * Returns the resource ID of the id for the actual controller layout.
     * 
     * @return the resource ID of the controller layout
     */
    abstract int getLayoutResId();

    /**
     * Calls to finish the inflation of the media view to make some
     * initializations
     */
    public void onFinishInflate() {
        if (m_mediaControllerView != null) {
            initControllerView(m_mediaControllerView);
        }
    }

    /**
     * Inits the controller view.
     * 
     * @param v
     *            the v
     */
    @SuppressLint("WrongViewCast")
    protected void initControllerView(View v) {
        Log.d(TAG, "initControllerView()");
        m_btnPlayPause = v.findViewById(R.id.btn_playpause);

        m_progress = (ProgressBar) v.findViewById(R.id.seek_bar);
        m_seekBarWrapper = v.findViewById(R.id.seek_bar_wrapper);

        if (m_progress instanceof SeekBar) {
            SeekBar seekbar = (SeekBar) m_progress;
            seekbar.setOnSeekBarChangeListener(m_seekListener);
            seekbar.setEnabled(m_canSeek);
        }

        m_totalTime = (TextView) v.findViewById(R.id.end_time_text);
        m_elapsedTime = (TextView) v.findViewById(R.id.current_time_text);
        if (m_btnPlayPause != null) {
            m_btnPlayPause.setOnClickListener(this);
        }

        setDurationAndPosition(0, 0);
    }

    public void setMediaControllerVisibility(
            MediaControllerVisibility mediaControllerVisibility) {
        m_mediaControllerVisibility = mediaControllerVisibility;
        if (mediaControllerVisibility
                .equals(MediaControllerVisibility.AlwaysHide))
            m_mediaControllerView.setVisibility(View.GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        m_player = player;
    }

    public void setAnchorView(View view) {
        m_anchor = view;
        this.removeAllViews();
        buildAndAttachControllerView();
    }

    private void buildAndAttachControllerView() {
        if (m_anchor != null && m_anchor instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // The controller lives at child index 1 of the anchor, so the anchor must already hold
            // at least one child. If the view is still attached, to this anchor or an earlier one,
            // it is removed first, because addView throws for a view that still has a parent.
            if (m_mediaControllerView.getParent() instanceof ViewGroup)
                ((ViewGroup) m_mediaControllerView.getParent()).removeView(m_mediaControllerView);

            if (m_mediaControllerVisibility
                    .equals(MediaControllerVisibility.AlwaysHide)
                    || m_forceHide) {
                m_mediaControllerView.setVisibility(View.GONE);
                m_showing = false;
            }

            ((RelativeLayout) m_anchor).addView(m_mediaControllerView, 1,
                    params);
            // Runs after every attach. It rebinds the listeners and resets both time labels to
            // 00:00.
            initControllerView(m_mediaControllerView);

            if (m_enabled == false) {
                hide(true);
            }
        } else if (m_anchor == null) {
            // With a null anchor the view is detached from its current parent and hidden, which
            // also ends the progress loop; the next show() after a new anchor starts it again. A
            // non-null anchor that is not a RelativeLayout leaves everything unchanged.
            final ViewParent parent = m_mediaControllerView.getParent();
            if (parent instanceof ViewGroup) {
                final ViewGroup parentAsGroup = (ViewGroup) parent;
                parentAsGroup.removeView(m_mediaControllerView);
            }
            hide(true);
        }
    }

    /**
     * Hide the media controller in specific conditions.
     * 
     * @see #hide()
     */
    public void hide() {
        // Does nothing until setInitialSeekComplete() is called, which keeps the controls up
        // during the initial seek.
        if (!m_isInitialSeekComplete)
            return;

        if (m_mediaControllerVisibility.equals(MediaControllerVisibility.Auto)
                || m_forceHide) {
            hide(true);
        }
    }

    /**
     * Hide the media controller.
     * 
     * @param forced
     *            true if forced, false otherwise
     */
    private void hide(boolean forced) {
        // The forced path cancels any pending timed hide and sets GONE even when the controller is
        // not marked as showing.
        if (forced) {
            m_handler.removeMessages(HIDE_CONTROLLER);
            m_mediaControllerView.setVisibility(View.GONE);
        }
        if (m_showing) {
            try {
                m_handler.removeMessages(UPDATE_PROGRESS);
                slideOut();
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "MediaController already removed");
            }
            m_showing = false;
        }
    }

    public void setForceMediaControllerHide(boolean state) {
        m_forceHide = state;
        if (state) {
            hide(true);
        } else {
            // restore the correct visibility after the previous forced
            // operation
            if (m_mediaControllerVisibility != MediaControllerVisibility.AlwaysHide) {
                show();
            }
        }

    }

    public void setInitialSeekComplete() {
        m_isInitialSeekComplete = true;
    }

    public boolean isShowing() {
        return m_showing;
    }

    /**
     * Shows the controller and hides it again after TIMEOUT milliseconds.
     * 
     * @see #show(int, boolean)
     */
    public void show() {
        show(TIMEOUT, true);
    }

    public void showAndStay() {
        show(TIMEOUT, false);
    }

    public void showAndStayIfShort() {
        // stay on the screen only if playback is shorter than TIMEOUT
        show(TIMEOUT, m_player == null || m_player.getDuration() > TIMEOUT);
    }

    public void show(int timeoutMs, boolean hide) {
        // Does nothing when AlwaysHide is set, a forced hide is active, or the controller is
        // disabled.
        if (m_mediaControllerVisibility.equals(MediaControllerVisibility.AlwaysHide) || m_forceHide
                || !m_enabled) {
            return;
        }

        if (!m_showing) {
            slideIn();
        }

        // m_showing becomes true only once an anchor is set. Without an anchor, every call replays
        // the slide-in.
        if (!m_showing && m_anchor != null) {
            setProgress();
            if (m_btnPlayPause != null) {
                m_btnPlayPause.requestFocus();
            }
            m_showing = true;
        }

        // Starts the progress loop, which keeps rescheduling itself only while m_showing is true.
        m_handler.sendEmptyMessage(UPDATE_PROGRESS);

        if (m_mediaControllerVisibility.equals(MediaControllerVisibility.Auto)) {
            Message msg = m_handler.obtainMessage(HIDE_CONTROLLER);
            // Replaces any pending hide. A timeout of 0, or hide set to false, keeps the controls
            // up until they are hidden explicitly.
            m_handler.removeMessages(HIDE_CONTROLLER);
            if (hide && timeoutMs != 0) {
                m_handler.sendMessageDelayed(msg, timeoutMs);
            }
        }
    }

    /**
     * Slide show in.
     */
    private void slideIn() {
        // ensure mediaControllerView is initialized
        if (m_mediaControllerView != null) {
            // Slides up from one own-height below into place over one second.
            TranslateAnimation animationSlideIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animationSlideIn.setFillAfter(true);
            animationSlideIn.setDuration(1000);
            m_mediaControllerView.setAnimation(animationSlideIn);
            m_mediaControllerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slide show out.
     */
    private void slideOut() {
        // ensure mediaControllerView is initialized
        if (m_mediaControllerView != null) {
            // Slides down by one own-height while visibility is set to GONE straight away.
            TranslateAnimation animationSlideOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            animationSlideOut.setFillAfter(true);
            animationSlideOut.setDuration(1000);
            m_mediaControllerView.setAnimation(animationSlideOut);
            m_mediaControllerView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the progress.
     * 
     * @return the progress value
     */
    private int setProgress() {
        int position = 0;
        if (m_player != null) {
            // the progress UI can be frozen with setProgressUiFrozen()
            if (m_isProgressUiFrozen) {
                Log.d(TAG, "Progress UI is locked, seekbar and time won't be updated until unlocked");
            } else {
                position = m_player.getCurrentPosition();
                int duration = m_player.getDuration();

                Log.d(TAG, "duration: " + duration + ", position: " + position + ", buffer: " + m_player.getBufferPercentage());

                // Check if the wanted position exceeds the actual
                // duration or not.
                // If it comes the case, use duration directly.
                if (duration >= 0) {
                    // A position past the end is clamped to the duration. A negative duration
                    // skips the clamp.
                    if (position > duration) {
                        position = duration;
                    }
                }

                if (m_progress != null) {
                    if (duration > 0 && m_lastPosition != position) {
                        // Skipped when duration is 0 or less (this avoids dividing by zero) and
                        // when the position hasn't changed. For example, position 2500 of duration
                        // 10000 gives (2500000 + 999) / 10000 = 250.0999, which floors to 250 out
                        // of 1000.
                        m_lastPosition = position;

                        // round up to the next of 1000 progress steps
                        long pos = (long) Math.floor(
                                (1000L * position + 999) / (double) duration);

                        // fill the bar when less than a second remains
                        if (duration - position < 1000) {
                            // For example, duration 10000 and position 9400 leaves 600 ms, so the
                            // bar is pinned to full.
                            pos = 1000;
                        }
                        m_progress.setMax(1000);
                        m_progress.setProgress((int) pos);
                    }
                    int percent = m_player.getBufferPercentage();
                    if (m_lastBufferPercent != percent) {
                        m_lastBufferPercent = percent;
                        // The buffer percentage (0..100) is scaled to the 0..1000 scale, so 37%
                        // becomes 370.
                        m_progress.setSecondaryProgress(percent * 10);
                    }
                }

                setDurationAndPosition(duration, position);

                updatePlayIcon();
            }

        }
        return position;
    }

    /**
     * Sets the duration and current position.
     * 
     * @param duration
     *            the duration
     * @param position
     *            the position
     */
    private void setDurationAndPosition(int duration, int position) {
        if (m_totalTime != null) {
            // Remaining time is shown with a minus sign. Duration 65000 and position 5000 shows
            // "-01:00".
            m_totalTime.setText("-" + formatTime(duration - position));
        }

        if (m_elapsedTime != null) {
            m_elapsedTime.setText(formatTime(position));
        }
    }

    /**
     * Formats the time based on the value in milliseconds
     * 
     * @param timeInMillis
     *            the time in milliseconds
     * @return the formatted time
     */
    private String formatTime(int timeInMillis) {
        // Truncates to whole seconds, and minutes do not wrap at 60. 125400 gives "02:05" and
        // 3725000 gives "62:05".
        int timeInSeconds = timeInMillis / 1000;
        int minutes = timeInSeconds / 60;
        int seconds = timeInSeconds % 60;

        String format = "%02d";
        String s = String.format(format, seconds);
        String m = String.format(format, minutes);

        return m + ":" + s;
    }

    /**
     * Gets the duration.
     * 
     * @return the duration
     */
    public int getDuration() {
        int duration = 0;
        if (m_player != null) {
            duration = m_player.getDuration();
        }
        return duration;
    }

    /**
     * Gets the elapsed time.
     * 
     * @return the elapsed time
     */
    public int getElapsedTime() {
        int elapsedTime = 0;
        if (m_player != null) {
            elapsedTime = m_player.getCurrentPosition();
        }
        return elapsedTime;
    }

    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
        if (m_btnPlayPause != null) {
            m_btnPlayPause.setEnabled(enabled);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This calls the single-argument show(int) inherited from MediaController, not show(int,
        // boolean). Every touch is consumed.
        show(TIMEOUT);
        return true;
    }

    public void onClick(View v) {
        // Any click restarts the 4000 ms hide timer. In AlwaysShow the handler ignores the timer.
        delayHide();
        if (m_btnPlayPause != null && v.getId() == R.id.btn_playpause) {
            togglePlay();
        }
    }

    private void delayHide() {
        Message hideMsg = m_handler.obtainMessage(HIDE_CONTROLLER);
        if (hideMsg != null) {
            m_handler.removeMessages(HIDE_CONTROLLER);
            m_handler.sendMessageDelayed(hideMsg, TIMEOUT);
        }
    }

    public void togglePlay() {
        // Requires that setMediaPlayer() has been called with a player.
        if (m_player.isPlaying()) {
            m_player.pause();
            if (m_callback != null) {
                m_callback.onPause();
            }
        } else {
            m_player.start();
            showAndStayIfShort();
            if (m_callback != null) {
                m_callback.onPlay();
            }
        }
        updatePlayIcon();
    }

    public void updatePlayIcon() {
        if (m_btnPlayPause != null) {
            m_btnPlayPause
                    .setBackgroundResource(m_player.isPlaying() ?
                            R.drawable.btn_videomail_pause : R.drawable.btn_videomail_play);
        }
    }

    public void finishedPlaying() {
        // With seeking, playback rewinds to 0. Without it, the callback gets onRestart() instead.
        if (m_canSeek) {
            m_player.seekTo(0);
        }
        updatePlayIcon();
        setProgress();
        // Runs after setProgress() so the final position is drawn before the loop is cancelled.
        stopUpdateProgress();
        
        if (m_callback != null) {
            if (!m_canSeek) {
                m_callback.onRestart();
            }
            m_callback.onPause();
        }
    }

    private static boolean isSeekEnabled() {
        // Seeking is turned off for one specific manufacturer and model pair.
        return !(Build.MANUFACTURER.equalsIgnoreCase("Samsung") && Build.MODEL.equals("SPH-D700"));
    }

    /**
     * Set the UI (including both time string and progress bar) state to frozen or unfrozen based on
     * "frozen"
     * 
     * @param frozen
     */
    public void setProgressUiFrozen(boolean frozen) {
        if (m_isProgressUiFrozen != frozen) {
            m_isProgressUiFrozen = frozen;
            // Unfreezing redraws at once. Freezing does not cancel the update loop.
            if (!m_isProgressUiFrozen) {
                setProgress();
            }
        }
    }

    /**
     * Returns if the video is in playing state or not. 
     */
    public boolean isPlaying() {
        return (m_player != null) && (m_player.isPlaying());
    }
    
    /**
     * Stops updating progress bar and elapsed time display.
     * It goes very well with {@link #setProgressUiFrozen(boolean)} as set UI frozen doesn't
     * cancel the progress update task.
     */
    private void stopUpdateProgress() {
        m_handler.removeMessages(UPDATE_PROGRESS);
    }

    private class SeekbarListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            if (!fromUser || !m_canSeek) {
                // We're not interested in programmatically generated changes
                // to the progress bar, just user changes.
                // And we can't seek at all.
                return;
            }

            long duration = m_player.getDuration();
            // progress runs from 0 to 1000, and the math is done in long to avoid int overflow
            // (3000000 × 1000 overflows an int). Duration 240000 with progress 250 seeks to 60000.
            long newPosition = (duration * progress) / 1000L;
            m_player.seekTo((int) newPosition);
            if (m_elapsedTime != null) {
                m_elapsedTime.setText(formatTime((int) newPosition));
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pauses the progress loop and auto-hide while the user drags, so updates don't move
            // the thumb mid-drag.
            m_handler.removeMessages(UPDATE_PROGRESS);
            m_handler.removeMessages(HIDE_CONTROLLER);
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            setProgress();
            updatePlayIcon();
            // Restarts the loop and re-arms the timed hide once the drag ends.
            m_handler.sendEmptyMessage(UPDATE_PROGRESS);
            show();
        }
    }
    
    public interface Callback {

        void onPlay();

        void onPause();
        
        void onRestart();
    }

    public enum MediaControllerVisibility {
        Auto, AlwaysShow, AlwaysHide;
    }
}
