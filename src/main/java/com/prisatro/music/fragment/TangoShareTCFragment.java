/*
 * Lets the user pick Tango friends and group chats and send them either a slide or an invitation
 * built from caption, link and notification texts. onStart shows a get-Tango button while the SDK
 * session is not initialized. Once it is, onStart embeds a contacts list fragment and loads groups
 * and then friends through asynchronous SDK callbacks, caching both in the controller. A send
 * click goes to sendToFriends, which may first require the slide to be uploaded (dialog plus
 * polling) and then shares to friends before groups. addController must be called before
 * onCreateView, because the controller is handed to the child fragment there and is dereferenced
 * in onStart.
 */
package com.prisatro.music.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prisatro.music.R;
import com.prisatro.music.adapter.TangoContactsAdapter;
import com.prisatro.music.adapter.TangoFriendAdapter;
import com.prisatro.music.controller.SlideShareController;
import com.prisatro.music.model.ContactObject;
import com.prisatro.music.model.FriendsObject;
import com.prisatro.music.model.GroupObject;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.UploadHelper;
import com.tango.sdk.Callback;
import com.tango.sdk.ErrorCode;
import com.tango.sdk.Response;
import com.tango.sdk.SessionFactory;
import com.tango.sdk.SharingData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The factory used decides the mode: with a slide set, slides are shared; with m_slide left null,
 * an invitation is built from the four texts.
 */
public class TangoShareTCFragment extends BaseFragment {
	/**
	 * Key of the group-chat array in the getRecentGroupChats result.
	 */
	private static final String JSON_GROUP = "RecentGroupChats";
	private static final String JSON_FRIEND = "Friends";
	/**
	 * Optional key listing recent account ids; each id is matched against the entries under
	 * Friends.
	 */
	private static final String JSON_RECENT = "RecentConversationAccountIds";
	private static final String TAG_FRAG_TANGO_CONTACT = "tag_tango_friend";
	private final static String TAG = TangoShareTCFragment.class.getName();
	private SlideShareController m_controller = null;
	private List<FriendsObject> m_contacts = null;
	private List<FriendsObject> m_recents = null;
	private List<GroupObject> m_group = null;
	private SlideObject m_slide = null;
	/**
	 * Empty defaults make the invitation builders skip a text unless the text factory set it.
	 */
	private String m_linkText = "";
	private String m_captionText = "";
	private String m_notifText = "";
	private String m_link = "";
	/**
	 * Created in onCreateView, but only attached to the container when the session is initialized.
	 */
	private TangoContactsFragment m_friends = null;
	private int m_failedAuthentications = 0;
	/**
	 * Created in onCreate and used to run the upload polling loop in showProgressDialog.
	 */
	private Handler m_handler = null;

	public static TangoShareTCFragment newInstance(final SlideObject slide) {
		final TangoShareTCFragment fragment = new TangoShareTCFragment();
		fragment.m_slide = slide;
		return fragment;
	}

	/**
	 * m_slide stays null here, so sendToFriends and sendToGroups take their invitation branches.
	 */
	public static TangoShareTCFragment newInstance(String linkText, String captionText, String notifText, String link) {
		TangoShareTCFragment frag = new TangoShareTCFragment();
		frag.m_linkText = linkText;
		frag.m_captionText = captionText;
		frag.m_notifText = notifText;
		frag.m_link = link;
		return frag;
	}

	public void addController(SlideShareController controller) {
		this.m_controller = controller;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tango_share_tc, container, false);
		// A new child list fragment is created each time the view is inflated, and it gets the
		// controller stored at that moment.
		m_friends = TangoContactsFragment.newInstance(getString(R.string.friends));
		m_friends.addController(m_controller);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart can run without a view or activity; the fragment then closes itself instead of
		// wiring listeners.
		if (getView() == null || getActivity() == null) {
			Log.w(TAG, "Can't show empty view!");
			finish();
			return;
		}
		// While uninitialized, no contacts are loaded during this onStart; only the get-Tango
		// button is made to respond.
		if (!m_controller.sessionInitialized("share_tango_tc")) {
			View getTango = getView().findViewById(R.id.frag_share_tc_get_tango);
			getTango.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked again on each tap so repeated taps do not restart initialization
					// once a session exists.
					if (!m_controller.sessionInitialized("share_tango_tc")) {
						m_controller.initializeSession("share_tango_tc");
					}
				}
			});
		} else {
			replaceFragment(R.id.frag_share_tc_container, m_friends, TAG_FRAG_TANGO_CONTACT);
			m_friends.setOnSendClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TangoContactsAdapter adapter = m_friends.getAdapter();
					// A send is ignored silently until the adapter exists and at least one of the
					// contact or group lists has been loaded.
					if (adapter != null && (m_contacts != null || m_group != null) && m_controller != null) {
						List<ContactObject> contacts = adapter.getSelectedContacts();
						if (contacts == null || contacts.size() < 1) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), getString(R.string.error_no_tango_contacts_selected), Toast.LENGTH_LONG).show();
							}
							return;
						}
						sendToFriends(contacts);
					}
				}
			});
			// Groups are resolved first, from the controller cache or the SDK, and friends are
			// loaded only afterwards in updateFriends, so the adapter receives both lists.
			m_group = m_controller.getTangoGroupList();
			if (m_group == null) {
				SessionFactory.getSession().getRecentGroupChats(getActivity(), new Callback() {
					@Override
					public void process(Response response) {
						// On failure parseGroupJSon returns an empty list rather than null, so the
						// cache becomes non-null and later starts do not fetch groups again.
						m_group = parseGroupJSon(response);
						m_controller.setTangoGroupList(m_group);
						updateFriends();
					}
				});
			} else {
				updateFriends();
			}
		}
	}

	/**
	 * If the controller has no cached friends, they are fetched; when parsing fails, m_contacts
	 * stays null and null is cached, so the next call fetches again.
	 */
	private void updateFriends() {
		if (getActivity() == null || getView() == null)
			return;

		m_contacts = m_controller.getTangoFriendList();
		m_recents = m_controller.getTangoRecentList();
		if (m_contacts == null) {
			SessionFactory.getSession().getCachedFriends(getActivity(), new Callback() {
				@Override
				public void process(Response response) {
					parseFriendJSon(response);
					// updateFriendList itself returns early if the view is gone by the time the
					// callback arrives.
					updateFriendList(m_contacts, m_recents, m_group);
					m_controller.setTangoFriendList(m_contacts);
					m_controller.setTangoRecentList(m_recents);
				}
			});
		} else {
			updateFriendList(m_contacts, m_recents, m_group);
		}
	}

	/**
	 * Only GroupObject entries are used, e.g. [friend A, group G1, group G2] gives recipients [G1,
	 * G2] and the log string "G1;G2;". In invitation mode the controller is finished even when no
	 * group was selected.
	 */
	private void sendToGroups(List<ContactObject> contacts, boolean showDialog) {
		ArrayList<String> recipients = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		for (ContactObject contact : contacts) {
			if (contact instanceof GroupObject) {
				recipients.add(contact.getId());
				builder.append(contact.getId()).append(";");
			}
		}

		if (m_slide == null) {
			if (builder.toString() != null && builder.toString().length() > 0) {
				inviteThroughTangoGroups(recipients);
			}
			m_controller.finish();
		} else {
			if (builder.toString() != null && builder.toString().length() >= 1) {
				m_controller.shareTangoGroupTC(recipients, m_slide);
				// showDialog is false when the friends branch already opened the sharing progress
				// dialog, so only one is shown.
				if (showDialog)
					m_controller.showSharingProgressDialog();
				BIEventLog.BILog(BIEventLog.BIEvent.CHAT_TANGO_USER, "slide", builder.toString(), m_slide.getId());
			}
		}
	}

	/**
	 * If an upload dialog is opened, this returns, and the polling loop calls it again later with
	 * the same contacts. Friend ids are kept in order, skipping empty ids and duplicates, e.g. [a,
	 * a, b] gives recipients [a, b].
	 */
	private void sendToFriends(List<ContactObject> contacts) {
		if (showDialogIfNecessary(m_slide, contacts))
			return;

		StringBuilder builder = new StringBuilder();
		ArrayList<String> recipients = new ArrayList<String>();
		for (int i = 0; i < contacts.size(); i++) {
			ContactObject contact = contacts.get(i);
			if (contact instanceof FriendsObject) {
				String friend = contact.getId();
				if (friend != null && friend.length() > 0 && !recipients.contains(friend)) {
					recipients.add(friend);
					builder.append(friend).append(";");
				}
			}
		}

		// Set whenever any friend was sent to; sendToGroups reads it only in slide mode.
		boolean dialogShown = false;
		if (builder.toString() != null && builder.toString().length() > 0) {
			dialogShown = true;
			if (m_slide != null) {
				m_controller.shareTangoTC(recipients, m_slide);
				m_controller.showSharingProgressDialog();
				BIEventLog.BILog(BIEventLog.BIEvent.CHAT_TANGO_USER, "slide", builder.toString(), m_slide.getId());
			} else {
				inviteThroughTangoFriend(recipients);
			}

		}

		// Groups are always handled after friends, even when no friend was selected.
		sendToGroups(contacts, !dialogShown);
	}

	/**
	 * Never returns null. Entries that GroupObject.newInstance rejects are skipped, and a JSON
	 * error keeps the groups parsed before it.
	 */
	private List<GroupObject> parseGroupJSon(Response response) {
		List<GroupObject> groups = new ArrayList<GroupObject>();
		if (response.getErrorCode().intValue() != ErrorCode.TANGO_SDK_SUCCESS.getValue()) {
			Log.e(TAG, "Failed to get groups' profile: " + response.getErrorText());
		} else {
			JSONObject result = response.getResult();
			try {
				JSONArray jGroups = result.getJSONArray(JSON_GROUP);
				for (int i = 0; i < jGroups.length(); i++) {
					JSONObject jGroup = jGroups.getJSONObject(i);
					GroupObject group = GroupObject.newInstance(jGroup);
					if (group != null)
						groups.add(group);
				}
			} catch (JSONException e) {
			}
		}

		return groups;
	}

	/**
	 * Results are written into m_contacts and m_recents as side effects; on an SDK error both keep
	 * their previous values.
	 */
	private void parseFriendJSon(Response response) {
		if (response == null)
			return;
		if (response.getErrorCode().intValue() != ErrorCode.TANGO_SDK_SUCCESS.getValue()) {
			Log.e(TAG, "Failed to get friends' profile: " + response.getErrorText());
		} else {
			try {
				JSONObject result = response.getResult();
				JSONArray contacts = result.getJSONArray(JSON_FRIEND);
				if (contacts == null)
					throw new JSONException("contact list is empty!");
				m_contacts = new ArrayList<FriendsObject>();
				for (int i = 0; i < contacts.length(); i++)
					m_contacts.add(new FriendsObject(contacts.getJSONObject(i)));
				// Sorted by FriendsObject's natural ordering before recents are picked from it.
				Collections.sort(m_contacts);
				m_recents = new ArrayList<FriendsObject>();
				if (result.has(JSON_RECENT)) {
					JSONArray recents = result.getJSONArray(JSON_RECENT);
					// The set drops duplicate and empty ids, e.g. ["a", "a", ""] becomes {"a"}.
					// Recents then follow the set's unspecified iteration order, not the response
					// order.
					Set<String> ids = new HashSet<String>();
					for (int i = 0; i < recents.length(); i++) {
						String id = recents.getString(i);
						if (id != null && id.length() > 0)
							ids.add(id);
					}

					if (ids.size() > 0) {
						// Each id takes the first contact with an equal id; ids with no matching
						// friend are dropped.
						for (String id : ids)
							for (int i = 0; i < m_contacts.size(); i++)
								if (id.compareTo(m_contacts.get(i).getId()) == 0) {
									m_recents.add(m_contacts.get(i));
									break;
								}
					}

				}
			} catch (JSONException e) {
				Log.e(TAG, "Json parsing error: " + e.getMessage());
			}

		}
	}

	/**
	 * A fresh adapter is built on every call and handed to the child fragment to display.
	 */
	private void updateFriendList(List<FriendsObject> contacts, List<FriendsObject> recent, List<GroupObject> groups) {
		if (getView() == null)
			return;
		TangoFriendAdapter adapter = new TangoFriendAdapter(m_controller.getActivity(), contacts, recent, groups);
		m_friends.update(adapter);

	}

	/**
	 * The recipients are account ids. The link is attached as media of type "text/url", and the
	 * share result is only logged.
	 */
	private void inviteThroughTangoFriend(List<String> recipients) {
		SharingData sData = new SharingData("chat_from_user");
		if (m_captionText != null && m_captionText.length() > 0)
			sData.setCaption(m_captionText);
		if (m_linkText != null && m_linkText.length() > 0)
			sData.setLinkText(m_linkText);
		sData.setForwardable(true);
		if (m_link != null && m_link.length() > 0) {
			Uri link = Uri.parse(m_link);
			sData.setMedia(link, "text/url");
		}
		if (m_notifText != null && m_notifText.length() > 0)
			sData.setNotificationText(m_notifText);
		SessionFactory.getSession().share(m_controller.getActivity(), sData, recipients, new Callback() {
			@Override
			public void process(Response response) {
				if (response.getErrorCode().intValue() != ErrorCode.TANGO_SDK_SUCCESS.getValue()) {
					Log.e(TAG, "Failed to share tango music to friends: " + response.getErrorText());
				}
			}
		});
	}

	/**
	 * Does nothing for an empty list. Recipients go in as group ids on the sharing data, and the
	 * recipient list passed to share is null.
	 */
	private void inviteThroughTangoGroups(List<String> recipients) {
		if (recipients == null || recipients.size() < 1)
			return;

		SharingData sData = new SharingData("chat_from_user");
		if (m_captionText != null && m_captionText.length() > 0)
			sData.setCaption(m_captionText);
		if (m_linkText != null && m_linkText.length() > 0)
			sData.setLinkText(m_linkText);
		sData.setForwardable(true);
		if (m_link != null && m_link.length() > 0) {
			Uri link = Uri.parse(m_link);
			sData.setMedia(link, "text/url");
		}
		if (m_notifText != null && m_notifText.length() > 0)
			sData.setNotificationText(m_notifText);
		for (String id : recipients) {
			sData.addGroupId(id);
		}

		SessionFactory.getSession().share(getActivity(), sData, null, new Callback() {
			@Override
			public void process(Response response) {
				if (response.getErrorCode().intValue() != ErrorCode.TANGO_SDK_SUCCESS.getValue()) {
					Log.e(TAG, "Failed to share tango music to friends: " + response.getErrorText());
				}
			}
		});
	}

	/**
	 * Returns true when it has taken over the flow with a dialog, so the caller must stop. Returns
	 * false when sending can go ahead, which includes a slide not found in the database.
	 */
	private boolean showDialogIfNecessary(final SlideObject slide, final List<ContactObject> contacts) {
		// Invitations without a slide need no upload
		if (slide == null)
			return false;

		SlideObject dbSlide = m_controller.getSlideFromDB(slide.getId());

		if (dbSlide == null)
			return false;

		String url = dbSlide.getSlideUrl();
		String videoUrl = dbSlide.getVideoUrl();
		// A missing slide URL or a missing video URL both count as not uploaded.
		if (url == null || url.length() <= 0 || videoUrl == null || videoUrl.length() <= 0) {
			final UploadHelper helper = UploadHelper.getInstance(m_controller);
			// If an upload is already running, polling starts directly without asking the user.
			if (helper.isUploading(slide.getId())) {
				showProgressDialog(helper, slide, contacts);
				return true;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.title_dialog_upload_slide).setMessage(R.string.slide_not_uploaded).setPositiveButton(R.string.upload, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Queues the upload and starts polling. Cancel only closes the dialog, so the
					// selection is not sent.
					helper.addToQueue(slide);
					showProgressDialog(helper, slide, contacts);
				}

			}).setNegativeButton(R.string.cancel, null);
			builder.show();
			return true;
		}
		return false;
	}

	/**
	 * Polls through m_handler until the upload ends. After that it either resends through
	 * sendToFriends, which repeats the upload check, or shows an error toast.
	 */
	private void showProgressDialog(final UploadHelper helper, final SlideObject slide, final List<ContactObject> contacts) {
		final ProgressDialog dialog = new ProgressDialog(m_controller.getActivity());
		dialog.setTitle(R.string.title_dialog_upload_slide);
		dialog.setMessage(m_controller.getActivity().getString(R.string.msg_dialog_upload_slide));
		dialog.show();
		// Poll until the upload is over, then send or report the failure
		m_handler.post(new Runnable() {

			@Override
			public void run() {
				SlideObject dbSlide = m_controller.getSlideFromDB(slide.getId());
				// Once the dialog has been dismissed by any means, polling stops without sending.
				if (!dialog.isShowing())
					return;
				if (!helper.isUploading(slide.getId())) {
					// Only the slide URL is checked here, while showDialogIfNecessary also
					// requires a video URL.
					if (dbSlide != null && dbSlide.getSlideUrl() != null && dbSlide.getSlideUrl().length() > 0) {
						sendToFriends(contacts);
					} else {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getActivity(), R.string.error_not_upload, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
					// Dismissing in both outcomes also stops the loop, because the next run would
					// exit at the isShowing check.
					dialog.dismiss();
				} else {
					// Re-posts this same runnable every 200 ms, so a 3-second upload is checked
					// about 15 times.
					m_handler.postDelayed(this, 200);
				}

			}
		});
	}
}
