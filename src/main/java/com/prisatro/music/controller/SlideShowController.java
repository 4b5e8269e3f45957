/*
 * Connects a slide list screen to files, the database, other activities and fragments, and social
 * and profile services. A BaseActivity and a SlideListViewFragment passed to newInstance are
 * shared by every method: the activity starts intents and hosts fragments, and the list fragment
 * holds the slides on screen. Slides flow in from the creation activity's JSON extra and out to
 * the share or video-conversion activities, while removal clears the slide's files, its database
 * row and its list entry together. Playback is stopped before leaving for sharing or creation, and
 * one slide can be parked in memory through saveSlide and getSavedSlide.
 */
package com.prisatro.music.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.prisatro.music.BaseActivity;
import com.prisatro.music.CreateSlideActivity;
import com.prisatro.music.ProcessVideoActivity;
import com.prisatro.music.R;
import com.prisatro.music.SlideListActivity;
import com.prisatro.music.SlideShareActivity;
import com.prisatro.music.fragment.LinkedAccountFragment;
import com.prisatro.music.fragment.SettingFragment;
import com.prisatro.music.fragment.SlideDetailsFragment;
import com.prisatro.music.fragment.SlideListViewFragment;
import com.prisatro.music.fragment.WebViewFragment;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.FileOperations;
import com.prisatro.music.util.TMImageCache;
import com.tango.sdk.Callback;
import com.tango.sdk.Response;
import com.tango.sdk.SessionFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideShowController extends BaseController {

    /**
     * Tags used to find an existing fragment before adding another, so repeated taps reuse one
     * that is already showing.
     */
    public final static String TAG_FRAG_SETTING = "frag_setting";
    public final static String TAG_FRAG_SLIDE_DETAIL = "frag_detail_slides";
    public final static String TAG_FRAG_VIDEO = "frag_video";
    public final static String TAG_FRAG_SLIDEDETAILS = "frag_detail_slide";
    public final static String TAG_FRAG_SLIDELIST = "frag_slides";

    private static final String JS_FOLDER = "javascript";

    private final static String TAG_FRAG_LINK_ACCOUNT = "frag_linked_accounts";

    private static final String TAG = SlideListActivity.class.getSimpleName();

    /**
     * Replaced on every newInstance call, so it always refers to the most recently created
     * controller.
     */
    private static SlideShowController m_instance = null;
    /**
     * Methods such as removeSlide and getSlideFromIntent call this without a null check, so they
     * expect a controller built with a fragment.
     */
    private SlideListViewFragment m_listFrag = null;
    private SlideObject m_savedSlide = null;

    /**
     * Private, so controllers are only made through newInstance.
     */
    private SlideShowController(BaseActivity act, SlideListViewFragment frag) {
        m_act = act;
        m_listFrag = frag;
    }

    public static SlideShowController newInstance(BaseActivity act,
            SlideListViewFragment frag) {
        m_instance = new SlideShowController(act, frag);

        return m_instance;
    }

    /**
     * The order matters: the database row is deleted before the emptiness check, so
     * updateSlideList counts the database without this slide.
     */
    public void removeSlide(SlideObject slide) {
        if (slide != null) {
            // A slide with no folder name has no player files to delete, and an empty name would
            // point at the whole javascript folder.
            if (slide.getFolder() != null && slide.getFolder().length() > 0) {
                File folder = new File(m_act.getFilesDir() + File.separator
                        + JS_FOLDER + File.separator + slide.getFolder());
                FileOperations.deleteFolder(folder);
            } // end if

            deleteSlideFromDB(slide.getId());
            m_listFrag.deleteSlide(slide);

            // Only the last removal changes the layout; for example, going from 1 slide to 0 swaps
            // in the explore view and the profile intro.
            if (m_listFrag.getSlideCount() < 1) {
                updateSlideList();
            } // end if
        } // end if
    }

    /**
     * Prepares app-private storage by creating the javascript and filters folders and copying the
     * bundled .png filter samples.
     */
    public void initLocalFiles() {
        InputStream is = null;
        try {
            AssetManager assets = m_act.getAssets();

            String[] files = null;

            // create local folder for storing slides
            String desFolder = m_act.getFilesDir() + File.separator
                    + JS_FOLDER;
            File dire = new File(desFolder);
            // If either folder cannot be created, the method returns early and later steps are
            // skipped.
            if (!dire.exists() && !dire.mkdirs()) {
                Log.w(TAG, "Can't create folder to hold javascript player!");
                return;
            } // end if

            // The asset list is read before the filters folder exists, so an IOException here
            // aborts the whole method, which only logs it.
            files = assets.list("filters");

            // create local folder for storing filter sample images
            desFolder = getActivity().getFilesDir() + File.separator + "filters";
            dire = new File(desFolder);
            if (!dire.exists() && !dire.mkdirs()) {
                Log.w(TAG, "Can't create folder for filter sample images!");
                return;
            } // end if

            // Only .png assets are copied, and an existing file is kept, so repeated calls leave
            // earlier copies untouched; an IOException partway stops the loop for the remaining
            // files.
            for (String fname : files) {
                if (fname.endsWith(".png")) {
                    is = assets.open("filters" + File.separator + fname);
                    File file = new File(dire, fname);
                    if (!file.exists() && !FileOperations.CopyTo(is, file.getAbsolutePath())) {
                        Log.w(TAG, "failed to copy file: " + file.getAbsolutePath());
                    } // end if
                    // CopyTo closes the stream; an existing file skips it, so it is closed here too.
                    is.close();
                } // end if
            } // end for
        } catch (IOException e) {
            Log.e(TAG, "Cannot read asset files: " + e.getMessage());
        } // end try
    }

    /**
     * Returns null when the intent, its JSON extra or the parsed slide is missing or empty, and in
     * that case the list is not changed.
     */
    public SlideObject getSlideFromIntent(Intent data) {
        SlideObject slide = null;

        if (data != null) {
            String json = data.getStringExtra(CreateSlideActivity.EXTRA_OBJECT);
            if (json != null && json.length() >= 1) {
                slide = SlideObject.fromJSon(json);
                if (slide != null) {
                    m_listFrag.addSlide(slide);
                } // end if
            } // end if
        } // end if

        return slide;
    }

    /**
     * Decides from the database count, not the list fragment, so the explore view and profile
     * intro follow what is stored.
     */
    public void updateSlideList() {
        if (m_listFrag != null) {
            if (getSlideCountInDB() < 1) {
                m_listFrag.showExploreFrag();
                m_listFrag.showIntroInProfile();
            } else {
                m_listFrag.hideExploreFrag();
                m_listFrag.hideIntroInProfile();
            } //end if
        } // end if
    }

    /**
     * Playback stops first so music does not continue behind the next screen.
     */
    public void shareSlide(final SlideObject slide) {
        if (slide != null) {
            stopCurrentSlideShow();
            // Slides already in video format go straight to sharing; the rest get a dialog
            // offering conversion before they can be shared.
            if (IsSlideVideoFormat(slide)) {
                Intent launch = new Intent(m_act.getApplicationContext(), SlideShareActivity.class);
                // The extra is produced with JSONObjectInstrumentation.toString whenever the value
                // is a JSONObject, which for a real object is always the case.
                JSONObject object = slide.toJSonObject();
                launch.putExtra(
                        SlideShareActivity.Extra_Slide,
                        !(object instanceof JSONObject) ? object.toString()
                                : JSONObjectInstrumentation.toString(object));

                m_act.startActivity(launch);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.convert_to_video)
                        .setMessage(R.string.covert_to_video_long)
                        .setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                // The converter receives the slide's photo paths, repeat flag,
                                // music start, time per slide and track URL, not the slide's JSON.
                                Intent launch = new Intent(m_act.getApplicationContext(),
                                        ProcessVideoActivity.class);

                                launch.putStringArrayListExtra(Constants.Extra_Slide_Path,
                                        slide.getPhotos());
                                launch.putExtra(Constants.Extra_Slide_Repeat, slide.getRepeat());
                                launch.putExtra(Constants.Extra_Slide_Music_Start, slide.getMusicStart());
                                launch.putExtra(Constants.Extra_Slide_Time_PerSlide,
                                        slide.getTimePerSlide());
                                launch.putExtra(Constants.Extra_Slide_Audio, slide.track_url);
                                m_act.startActivity(launch);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            // Cancel only dismisses the dialog; nothing is started.
                            public void onClick(
                                    DialogInterface dialog, int which) {
                            } // end onClick
                        });
                AlertDialog dialog = builder.create();
                if (dialog != null) {
                    dialog.show();
                } // end if

            } // end if
        } // end if
    }

    /**
     * Reuses a settings fragment that is already added and visible; otherwise a new one gets this
     * controller and is added with the tag so the next call finds it.
     */
    public void showSettings() {

        SettingFragment setting = (SettingFragment) getActivity().findFragmentByTag(
                TAG_FRAG_SETTING);

        // only create a new fragment if the existing one is not added or not visible
        if (setting == null || !setting.isAdded() || !setting.isVisible()) {
            setting = SettingFragment.newInstance();

            setting.addController(this);

            if (setting != null) {
                m_act.addFragment(R.id.container, setting, TAG_FRAG_SETTING, true,
                        R.animator.slide_in_right,
                        R.animator.slide_out_left,
                        R.animator.slide_in_left,
                        R.animator.slide_out_right);
            } // end if
        }// end if
    }

    /**
     * Follows the same reuse rule as showSettings, but the fragment is given no controller.
     */
    public void showLinkedAccountSetting() {
        LinkedAccountFragment accounts = (LinkedAccountFragment) m_act.findFragmentByTag(
                TAG_FRAG_LINK_ACCOUNT);

        // only create a new fragment if the existing one is not added or not visible
        if (accounts == null || !accounts.isAdded() || !accounts.isVisible()) {
            accounts = LinkedAccountFragment.newInstance();
            if (accounts != null) {
                m_act.addFragment(R.id.container, accounts, TAG_FRAG_LINK_ACCOUNT, true,
                        R.animator.slide_in_right,
                        R.animator.slide_out_left,
                        R.animator.slide_in_left,
                        R.animator.slide_out_right);
            } // end if
        }// end if
    }

    /**
     * Builds a web profile URL and, when a package whose name contains "twitter" can open it, pins
     * the intent to that package.
     */
    public void followOnTwitter(String id) {
        if (id != null && id.length() >= 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://twitter.com/" + id));

            // try twitter app first
            List<ResolveInfo> apps = m_act.getPackageManager().queryIntentActivities(intent, 0);
            // When no activity resolves the URL, nothing is started, which avoids
            // ActivityNotFoundException.
            if (apps.size() > 0) {
                for (ResolveInfo info : apps) {
                    if (info.activityInfo.packageName.contains("twitter")) {
                        intent.setPackage(info.activityInfo.packageName);
                        break;
                    }// end if
                } // end for

                // If no listed package matches, the unpinned intent is started, so the system or a
                // browser picks the handler.
                m_act.startActivity(intent);
            } // end if
        } // end if
    }

    public void likeOnFacebook(String id)
    {
        if (id != null && id.length() >= 1)
        {
            Intent intent = null;
            try
            {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://facewebmodal/f?href=/" + id));
                m_act.startActivity(intent);
            } catch (ActivityNotFoundException ex)
            {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/" + id));
                m_act.startActivity(intent);
            }// end try
        }// end if
    }

    /**
     * Shows the bundled license page; no tag is passed, so a repeat call adds another fragment
     * rather than reusing one.
     */
    public void showLicense() {
        WebViewFragment frag = WebViewFragment.newInstance("file:///android_asset/license.html");
        m_act.addFragment(R.id.container, frag, null, true,
                R.animator.slide_in_right,
                R.animator.slide_out_left,
                R.animator.slide_in_left,
                R.animator.slide_out_right);
    }

    public TMImageCache getBitmapCache() {
        return TMImageCache.getInstance(m_act);
    }

    /**
     * Music is stopped only when a list fragment is attached.
     */
    public void stopCurrentSlideShow() {
        if (m_listFrag != null) {
            stopPlayMusic();
        } // end if
    }

    /**
     * Logs the creation event, then opens the creation screen for a result under
     * REQ_CREATE_SLIDES; an empty or null photo list sends no preselected photos.
     */
    public void onCreateSlides(ArrayList<String> photos) {
        BIEventLog.BILog(BIEventLog.BIEvent.CREATE_SLIDE);
        Intent create = new Intent(getActivity(), CreateSlideActivity.class);
        if (photos != null && photos.size() > 0) {
            create.putStringArrayListExtra(Constants.Extra_Selected_Photos, photos);
        } // end if
        create.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        getActivity().startActivityForResult(create, SlideListActivity.REQ_CREATE_SLIDES);
        stopCurrentSlideShow();
    }

    public void onCreateSlides() {
        onCreateSlides(null);
    }

    /**
     * Changes the grid only when the current count is known (not negative) and differs; for
     * example, 2 becoming 3 updates it, while -1 leaves it alone.
     */
    public void setSlideGridViewColumns(int num) {
        if (m_listFrag != null) {
            int col = m_listFrag.getGridNumColumn();
            if (col >= 0 && col != num) {
                m_listFrag.setGridColumns(num);
            } // end if
        } // end if
    }

    /**
     * Returns 0 when no list fragment is attached.
     */
    public int getSlideGridViewColumn(){
        return m_listFrag == null ? 0 : m_listFrag.getGridNumColumn();
    }

    public void showSlideDetails(SlideObject slide) {
        showSlideDetails(slide, false);
    }

    /**
     * A found fragment that is not showing is updated with this slide and added again; a missing
     * one is built from the slide's JSON and given this controller.
     */
    public void showSlideDetails(SlideObject slide, boolean autoplay) {
        if (getActivity() != null && slide != null) {
            SlideDetailsFragment detailFrag = (SlideDetailsFragment) getActivity().findFragmentByTag(TAG_FRAG_SLIDEDETAILS);

            // landscape mode share same activity with master slide list
            if (detailFrag == null || !detailFrag.isAdded() || !detailFrag.isVisible()) {
                if (detailFrag == null) {
                    detailFrag = SlideDetailsFragment.newInstance(slide.toJSonString());
                    detailFrag.setController(this);
                } else {
                    detailFrag.updateView(slide);
                } // end if

                // Autoplay is set on every display, so an earlier autoplay request does not carry
                // over.
                detailFrag.setAutoPlay(autoplay);

                getActivity().addFragment(R.id.container, detailFrag, TAG_FRAG_SLIDEDETAILS, true,
                        R.animator.slide_in_right,
                        R.animator.slide_out_left,
                        R.animator.slide_in_left,
                        R.animator.slide_out_right);
            } // end if
        } // end if
    }

    public int getSlideCount() {
        return  m_listFrag == null ? 0 : m_listFrag.getSlideCount() ;
    }

    /**
     * Runs only for an authenticated session; the profile request completes in the callback, which
     * may run after the activity is gone, so the activity is fetched again there.
     */
    public void populateTangoProfile() {
        if (SessionFactory.getSession().isAuthenticated() && getActivity() != null) {

            final SharedPreferences setting = getActivity().getSharedPreferences(
                    "TM_Preference", Context.MODE_PRIVATE);
            SessionFactory.getSession().getMyProfile(getActivity(), new Callback() {
                @Override
                public void process(Response response) {
                    if (response.getErrorCode().intValue() == 0) {
                        // The previous image URL is read before saving, so a change can be
                        // detected afterwards.
                        String savedUrl = setting.getString("pref_profile_image", "");

                        try {
                            // A response without a Profile array throws JSONException before
                            // anything is written, so stored values stay as they were.
                            JSONObject profile = response.getResult().getJSONArray(
                                    "Profile").getJSONObject(0);
                            String profileName = profile.optString("FirstName", "");
                            String lastN = profile.optString("LastName", "");
                            // Joins first and last names with a single space only when both exist;
                            // for example, "Ann" and "Lee" give "Ann Lee", and only "Lee" gives
                            // "Lee".
                            if (lastN.length() > 0) {
                                if (profileName.length() > 0) {
                                    profileName += " ";
                                } //end if
                                profileName += lastN;
                            } // end if
                            final String imgUrl = profile.optString("ProfilePhotoUrl", "");
                            Activity act = getActivity();
                            if (act != null) {
                                // Preferences are written when either the name or the image URL is
                                // non-empty, and both keys are overwritten together.
                                if ((imgUrl != null && imgUrl.length() > 0)
                                        || (profileName != null && profileName.length() > 0)) {
                                    SharedPreferences setting = act.getSharedPreferences("TM_Preference",
                                        Context.MODE_PRIVATE);
                                    setting.edit()
                                            .putString("pref_profile_name", profileName)
                                            .putString("pref_profile_image", imgUrl)
                                            .commit();

                                    // When the URL differs from the stored one, the cached image
                                    // is deleted and the new one is downloaded on a separate
                                    // thread.
                                    if (imgUrl.compareTo(savedUrl) != 0) {
                                        final File profileImg = new File(getActivity().getFilesDir(), "tango_profile.png");

                                        if (profileImg.exists()) {
                                            profileImg.delete();
                                        } // end if

                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // download and save the URL to local file
                                                downloadToFile(imgUrl, profileImg.getAbsolutePath());
                                            } // end run
                                        }).start();
                                    } // end if
                                } // end if
                            } // end if
                        } catch (JSONException e) {
                        } // end try
                    } // end if
                } // end process
            }); // end getMyProfile
        }
    }

    /**
     * Holds one slide in memory; a later call replaces it, and getSavedSlide returns null until
     * one is saved.
     */
    public void saveSlide(SlideObject slide) {
        m_savedSlide = slide;
    }

    public SlideObject getSavedSlide() {
        return m_savedSlide;
    }
}
