/*
 * Builds a settings screen that shows the app and Tango SDK versions and turns taps on its rows
 * into actions: an invite dialog, the store page, social pages, a feedback email with device
 * details, licenses, terms and privacy pages, and linked accounts. onCreate reads the package name
 * and version name into fields that onCreateView and onClick read later. onClick sorts the nine
 * rows by view id and hands most actions to the SlideShowController given through addController.
 */
package com.prisatro.music.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisatro.music.InviteTangoFriendActivity;
import com.prisatro.music.R;
import com.prisatro.music.controller.SlideShowController;
import com.tango.sdk.SessionFactory;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Page name passed to likeOnFacebook; the Twitter name below is passed to followOnTwitter.
	 */
	private static final String AppNameFB = "ExampleApp";
	private static final String AppNameTW = "ExampleApp";
	private static final String EmailFeedback = "feedback@mail.example";
	private static final String EmailTitle = "MusicPix feedback.";
	/**
	 * Package looked up when building the feedback email, to report whether Tango is installed and
	 * its version.
	 */
	private static final String TangoPkg = "com.prisatro.production";

	private static final String TAG = SettingFragment.class.getSimpleName();

	/**
	 * Static, so it is shared by all instances; onCreate replaces the default with the running
	 * package name, which is then used as the store app id.
	 */
	private static String Pkgname = "com.prisatro.music";

	private SlideShowController m_controller = null;
	/**
	 * Keeps "1.0" when the package lookup in onCreate throws.
	 */
	private String m_version = "1.0";

	public static SettingFragment newInstance() {
		return new SettingFragment();
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Set before the version lookup, so if getPackageInfo throws, Pkgname is already
			// updated and only m_version keeps its default.
			Pkgname = getActivity().getPackageName();
			m_version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Can't find app version! " + e.getMessage());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);

		TextView txt = (TextView)view.findViewById(R.id.custom_title);
		txt.setText(R.string.settings);

		TextView tv = (TextView)view.findViewById(R.id.setting_version);
		// With version "2.3" and SDK version "V" this reads "<version label> 2.3 (<sdk label> V)",
		// where both labels come from string resources.
		String version = getString(R.string.version) + " "+ m_version + " " + "(" + getString(R.string.sdk_version) +
				" " + SessionFactory.getSession().getVersion() + ")";
		tv.setText(version);

		// Back button
		View cmd = view.findViewById(R.id.action_back);
		cmd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Share
		view.findViewById(R.id.setting_invite_friend).setOnClickListener(this);

		// Rate this app
		view.findViewById(R.id.setting_rate_play).setOnClickListener(this);

		// Like this app on Facebook
		view.findViewById(R.id.setting_like_fb).setOnClickListener(this);

		// Follow developer on Twitter
		view.findViewById(R.id.setting_follow_tw).setOnClickListener(this);

		// Feedback
		view.findViewById(R.id.setting_feedback).setOnClickListener(this);

		// Open source
		view.findViewById(R.id.setting_open_source).setOnClickListener(this);

		// Terms of use
		view.findViewById(R.id.setting_tou).setOnClickListener(this);

		// Privacy policy
		view.findViewById(R.id.setting_privacy).setOnClickListener(this);

		// Linked accounts
		view.findViewById(R.id.setting_linked_account).setOnClickListener(this);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids not matched below fall through the chain and do nothing.
		if (id == R.id.setting_invite_friend) {
			String items[] = getResources().getStringArray(R.array.tell_your_friend);

			// The theme wrapper gives the dialog a Holo light look whatever the activity's theme
			// is.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index into the tell_your_friend array: 0 opens the Tango invite
					// screen, 1 sends an SMS with a tracker link, 2 shares the text and link;
					// other indices do nothing.
					if (which == 0) {
						Intent i = new Intent(getActivity(), InviteTangoFriendActivity.class);
						startActivity(i);
					}
					else if (which == 1) {
						m_controller.sendSMS(null, getString(R.string.get_music_pix) + " http://app.adjust.io/ADJUST_SMS_TRACKER_TOKEN");
					}
					else if (which == 2) {
						m_controller.shareTextUrl(getString(R.string.get_music_pix), "http://app.adjust.io/ADJUST_SHARE_TRACKER_TOKEN");
					}
				}
			});

			builder.show();
		}
		else if (id == R.id.setting_rate_play) {
			// Uses the package name read in onCreate.
			m_controller.openPlayStoreWithAppId(Pkgname);
		}
		else if (id == R.id.setting_like_fb) {
			m_controller.likeOnFacebook(AppNameFB);
		}
		else if (id == R.id.setting_follow_tw) {
			m_controller.followOnTwitter(AppNameTW);
		}
		else if (id == R.id.setting_feedback) {
			// Copy device information and paste to email
			StringBuilder builder = new StringBuilder();
			// The body has one line each for the build info header, app version, device model and
			// Android release, then a blank line, then the Tango status lines.
			builder.append(getString(R.string.build_info)).append("\n");
			builder.append(getString(R.string.version)).append(": ").append(m_version).append("\n");
			builder.append(getString(R.string.device_model)).append(": ").append(Build.MODEL).append("\n");
			builder.append(getString(R.string.android_version)).append(": ").append(Build.VERSION.RELEASE).append("\n\n");
			try {
				// NameNotFoundException here means the Tango package is absent; only the "not
				// installed" line is added, and the email is sent either way.
				String tver = getActivity().getPackageManager().getPackageInfo(TangoPkg, 0).versionName;
				builder.append(getString(R.string.tango_installed)).append("\n");
				builder.append(getString(R.string.tango_version)).append(": ").append(tver).append("\n");
			} catch (PackageManager.NameNotFoundException e) {
				builder.append(getString(R.string.tango_not_installed)).append("\n");
			}

			m_controller.sendEmail(EmailFeedback, EmailTitle, builder.toString());
		}
		else if (id == R.id.setting_open_source) {
			m_controller.showLicense();
		}
		else if (id == R.id.setting_tou) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.app.example/music-pix-tc"));
			startActivity(i);
		}
		else if (id == R.id.setting_privacy) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.app.example/music-pix-privacy"));
			startActivity(i);
		}
		else if (id == R.id.setting_linked_account) {
			m_controller.showLinkedAccountSetting();
		}
	}

	/**
	 * m_controller starts null, so this must run before any tap that delegates to the controller.
	 */
	public void addController(SlideShowController slideShowController) {
		m_controller = slideShowController;
	}
}
