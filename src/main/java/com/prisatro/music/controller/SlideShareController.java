/*
 * Sends a slide to social targets: Facebook through the native share dialog or the web feed
 * dialog, Twitter through a tweet intent URL, Instagram through a saved video file, and Tango as a
 * feed post, chat message or group message. One shared instance keeps a weak reference to the
 * current activity, cached Tango contact and group lists, and the caption text. Tango shares are
 * queued as messages on a background HandlerThread, which waits for the upload, reloads the slide,
 * calls the Tango SDK, and then posts a DONE message. That message shows a toast and broadcasts
 * "action_share_on_tango_done". showSharingProgressDialog must register its receiver before that
 * broadcast, or the dialog never closes.
 */
package com.prisatro.music.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.prisatro.music.BaseActivity;
import com.prisatro.music.R;
import com.prisatro.music.SlideShareActivity;
import com.prisatro.music.fragment.BaseFragment;
import com.prisatro.music.fragment.FacebookPostFragment;
import com.prisatro.music.fragment.TangoFeedFragment;
import com.prisatro.music.fragment.TangoShareTCFragment;
import com.prisatro.music.model.FriendsObject;
import com.prisatro.music.model.GroupObject;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.UploadHelper;
import com.tango.feed.proto.content.VideoPostProtos;
import com.tango.sdk.SessionFactory;
import com.tango.sdk.SharingData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SlideShareController extends BaseController {
    /**
     * The tag uses SlideShareActivity's class name, so this controller's log lines appear under
     * the activity's name.
     */
    private static final String TAG = SlideShareActivity.class.getName();
    
    /**
     * Passed as the display target for both chat and group shares in the handler below.
     */
    public static final String Tango_Sharing_Type_TC ="chat_from_user";
    private static final String Tango_Sharing_Type_Feed ="my_feed";
    
    /**
     * Bundle keys. The first three carry a request from shareOnTango to the handler;
     * MSG_DATA_SUCCEED carries the result from an SDK callback, or an early failure, into the DONE
     * message.
     */
    private static final String MSG_DATA_RECIPIENT = "msg_data_recipient";
    private static final String MSG_DATA_SLIDE = "msg_data_slide_json";
    private static final String MSG_DATA_TITLE = "msg_data_slide_title";
    private static final String MSG_DATA_SUCCEED = "msg_data_share_succeed";
    
    /**
     * Feed, chat and group codes are queued by shareOnTango for shareType 0, 1 and 2. DONE is
     * posted after the Tango SDK replies, or when the reloaded slide has no URL.
     */
    private static final int MSG_SHARE_TANGO_TC = 257;
    private static final int MSG_SHARE_TANGO_FEED = 258;
    private static final int MSG_SHARE_TANGO_GROUP = 259;
    private static final int MSG_SHARE_TANGO_DONE = 260;
    
    /**
     * Lets the long-lived shared instance avoid holding the activity alive. getActivity returns
     * null once the activity is collected, which is why nearly every step checks it.
     */
    private WeakReference<BaseActivity> m_wAct;
    private static SlideShareController m_instance = null;
    
    /**
     * Tango lists start as null and are held across getInstance calls. The getters return the
     * stored list objects themselves.
     */
    private List<FriendsObject> m_tangofriend = null;
    private List<FriendsObject> m_tangoRecent = null;
    private List<GroupObject> m_tangoGroup = null;
    
    /**
     * Fetched once in the constructor; the handler asks it whether a slide is still uploading.
     */
    private UploadHelper m_uploadHelper = null;
    /**
     * Created lazily by the first shareOnTango on a thread named share_on_tango. release() sets it
     * to null, so the next share creates a new thread.
     */
    private Handler m_shareTangoHandler = null;
    
    /**
     * Set only by showFragment, and only when a fragment was actually added.
     */
    private BaseFragment m_frag;

    /**
     * Empty by default. When non-empty it starts getSharingString and becomes the Tango chat
     * caption; both readers accept null.
     */
    private String m_shareText = "";

	
    /**
     * Sets both the inherited m_act and the weak reference to the same activity.
     */
    private SlideShareController(BaseActivity act) {
		m_act = act;
		m_wAct = new WeakReference<BaseActivity>(act);
		m_uploadHelper = UploadHelper.getInstance(this);
	}
    
    /**
     * Always replaces the shared instance, so later getInstance calls get this fresh object with
     * no handler and null lists.
     */
    public static SlideShareController newInstance(BaseActivity act) {
        m_instance = new SlideShareController(act);

        return m_instance;
    }
    
    /**
     * Reuses the existing instance and only rebinds it to act. Cached lists, share text, the
     * handler and any queued Tango messages survive the rebind.
     */
    public static SlideShareController getInstance(BaseActivity act) {
        if(m_instance == null) {
            m_instance = new SlideShareController(act);
        }
        
        else {
            m_instance.m_wAct = new WeakReference<BaseActivity>(act);
            m_instance.m_act = act;
        }
        
        return m_instance;
    }

	public List<FriendsObject> getTangoFriendList() {
		return m_tangofriend;
	}
	
	public void setTangoFriendList(List<FriendsObject> contacts) {
		m_tangofriend = contacts;
	}
	
	public List<FriendsObject> getTangoRecentList() {
		return m_tangoRecent;
	}

	public void setTangoRecentList(List<FriendsObject> recent) {
		m_tangoRecent = recent;
	}
	
	public List<GroupObject> getTangoGroupList() {
		return m_tangoGroup;
	}
	
	public void setTangoGroupList(List<GroupObject> group) {
		m_tangoGroup = group;
	}
    
	
	
	/**
	 * Does nothing once the activity has been collected.
	 */
	public void finish() {
    	if(getActivity() != null)
    		getActivity().finish();
    }
	
	@Override
	public BaseActivity getActivity() {
		BaseActivity act = null;
		if(m_wAct != null)
			act = m_wAct.get();
		
		return act;
	}
	
	/**
	 * Matches the tag case-insensitively against three names and wires the new fragment back to
	 * this controller with addController. A null, empty or unknown tag returns null. For example,
	 * "SHARE_TANGO_TC" takes the second branch, and that fragment gets a parsed SlideObject, while
	 * the feed and Facebook fragments get the raw JSON string.
	 */
	public BaseFragment createFragment(String fragTag, String sjson) {
		if(fragTag == null || fragTag.length() < 1)
			return null;
		
		BaseFragment frag = null;
		
		if("share_tango_feed".equalsIgnoreCase(fragTag)) {
			TangoFeedFragment fd = TangoFeedFragment.newInstance(sjson);
			fd.addController(this);
			frag = fd;
		}
		
		else if("share_tango_tc".equalsIgnoreCase(fragTag)) {
			TangoShareTCFragment tc = TangoShareTCFragment.newInstance(SlideObject.fromJSon(sjson));
			tc.addController(this);
			frag = tc;
		} else if("share_tango_facebook".equalsIgnoreCase(fragTag)) {
			FacebookPostFragment fd = FacebookPostFragment.newInstance(sjson);
			fd.addController(this);
			frag = fd;
		}
			
		return frag;
	}

	public BaseFragment getFragment() {
		return m_frag;
	}
	
	/**
	 * Requires a non-empty slide URL; otherwise it shows a toast and returns. If the Facebook app
	 * can present the native share dialog, that is used and the post event is logged at once.
	 * Otherwise a web feed dialog opens with the active session, and the event is logged only when
	 * a post id comes back.
	 */
	public void postLinkOnFacebook(final SlideObject slide) {
        if(slide == null || 
           slide.getSlideUrl() == null || 
           slide.getSlideUrl().length() < 1) {
            if(getActivity() != null)
            {
                Toast.makeText(getActivity(), R.string.error_slide_not_ready_share, Toast.LENGTH_SHORT).show();
            }
           Log.w(TAG, "Can't post an empty link on Facebook!");
           
           return;
        }
        
       // A slide URL u becomes u?src=fb, tagging the source of the link.
       String url = appendSrc(slide.getSlideUrl(), "fb");

       if (FacebookDialog.canPresentShareDialog(getActivity(), 
               FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            FacebookDialog builder = new FacebookDialog.ShareDialogBuilder(getActivity())
                    .setLink(url)
                    .build();
            builder.present();
            // Logged when the dialog is presented, before the user actually posts.
            BIEventLog.BILog(BIEventLog.BIEvent.POST_SLIDE, slide.getId(), "facebook");
        }
       
       else {
           // Feed dialog fields. "name" is omitted when the activity is gone; the description
           // comes from getSharingString.
           Bundle params = new Bundle();
           if(getActivity() != null)
        	   params.putString("name", getActivity().getString(R.string.app_name));
           params.putString("caption", slide.title);
           params.putString("description",getSharingString(slide));
           params.putString("link", url);


           WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(getActivity(),
                   Session.getActiveSession(),
                   params))
           .setOnCompleteListener(new OnCompleteListener() {
               @Override
               public void onComplete(Bundle values, FacebookException error) {
                   // Only a non-null post_id counts as a posted story. A null error without a post
                   // id logs nothing.
                   if (error == null) {
                       final String postId = values.getString("post_id");
                       if (postId != null) {
                           Log.i(TAG, "Story posted on Facebook!");
                           BIEventLog.BILog(BIEventLog.BIEvent.POST_SLIDE, slide.getId(), "facebook");

                       } 
                   } else if (error instanceof FacebookOperationCanceledException) {
                       // cancelled by the user, nothing to log
                   } else {
                       Log.w(TAG, "Error post story, " + error.getMessage());
                   }
                   // Runs for every outcome, including cancel and error, so the sharing activity
                   // always closes after the web dialog.
                   finish();
               }
           })
           .build();
           feedDialog.show();
       }
   
	}
	
	/**
	 * Builds m_shareText, a newline, the create_share_musicpix text, " \n", then the start URL.
	 * The slide argument is not read. With share text "Hi" the result is "Hi\n<create text>
	 * \n<start url>". With no activity the start URL follows "Hi" directly, and with empty share
	 * text the result begins with "\n".
	 */
	public String getSharingString (SlideObject slide){
	       StringBuilder share = new StringBuilder();
	       if (null!=m_shareText && m_shareText.length()>0) {
	    	   share.append(m_shareText);
	       }
	       if (getActivity() != null) {	    	   
			   share.append("\n").append(getActivity().getString(R.string.create_share_musicpix)).append(" \n");
	       }
	       share.append(Constants.MusicPix_Start_Url);
	    return share.toString();
	}

	/**
	 * The "made a MusicPix" line, naming the slide's song when it has one. Unlike getSharingString
	 * it carries neither the create text nor the start URL; only TangoFeedFragment13 appends
	 * those, SlideShareFragment13 shares it without them. Without an activity it is empty.
	 */
	public String getSharingStringMadeMusicpix(SlideObject slide) {
	    if (getActivity() == null) {
	        return "";
	    }
	    // The song form is chosen only for a non-empty track name; track_artist is passed as it
	    // is.
	    if (slide != null && slide.track_name != null && slide.track_name.length() > 0) {
	        return getActivity().getString(R.string.made_musicpix_with_song, slide.track_name, slide.track_artist);
	    }
	    return getActivity().getString(R.string.made_musicpix);
	}

	/**
	 * Needs a non-empty tag and a non-null slide. The slide is serialized to JSON, the matching
	 * fragment is created and then added into R.id.container under the same tag. If creation fails
	 * or the activity is gone, m_frag keeps its previous value.
	 */
	public void showFragment(String fragmentTag, final SlideObject slide) {
        if(fragmentTag != null && fragmentTag.length() >= 1 && slide != null) {
	        final JSONObject joSlide = slide.toJSonObject();
	        // The instanceof test holds for any non-null object, so the New Relic instrumented
	        // toString is the branch taken.
	        String shareSJson = joSlide instanceof JSONObject ? JSONObjectInstrumentation.toString( joSlide ) : joSlide.toString();
	        final BaseFragment frag = createFragment(fragmentTag, shareSJson);
	        if(frag != null && getActivity() != null) {
	        	m_frag = frag;
	            getActivity().addFragment(R.id.container, m_frag, fragmentTag, true);
	        }
        }
    }
	
    /**
     * Removing all callbacks and messages also drops pending DONE messages. Nulling the field
     * makes the SDK callbacks skip posting DONE and makes the next shareOnTango start a new
     * thread.
     */
    @Override
    public void release() {
    	if(m_shareTangoHandler != null) {
    		m_shareTangoHandler.removeCallbacksAndMessages(null);
    		m_shareTangoHandler = null;
    	}
    }
	
	/**
	 * Builds the tweet intent URL: an optional URL-encoded "text=" parameter followed by '&', then
	 * "url=" with ?src=tw added. For example, txt "a b" gives "text=a+b&url=u?src=tw". The url
	 * value is appended without encoding.
	 */
	public void shareOnTwitter(final String txt, final String url, final String slideId) {
	       if(url == null || url.length() < 1) {
	    	   if(getActivity() != null)
	               Toast.makeText(getActivity(), R.string.error_slide_not_ready_share, Toast.LENGTH_SHORT).show();
	           Log.w(TAG, "Can't tweet an empty link!");
	           
	           return;
    	   }
           StringBuilder tweetUrl = new StringBuilder("https://twitter.com/intent/tweet?");
           if(txt != null && txt.length() > 0) {
               try {
                   // UTF-8 support is guaranteed by Java, so the catch is not reached in practice.
                   tweetUrl.append("text=").append(URLEncoder.encode(txt, "utf-8")).append('&');
               } catch(UnsupportedEncodingException e) {
               }
           }

           String newUrl = appendSrc(url, "tw");
           tweetUrl.append("url=").append(newUrl);
           final Uri uri = Uri.parse(tweetUrl.toString());
           Intent intent = new Intent(Intent.ACTION_VIEW, uri);
           if(getActivity() != null) {
        	   PackageManager pm = getActivity().getPackageManager(); 
        	   // Pins the intent to the first resolving package whose name contains "twitter";
        	   // with no such package the intent stays open for any viewer. The activity is
        	   // started and the event logged whenever the query returns a list, even an empty
        	   // one.
        	   final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        	   if(matches != null) {
		           for(ResolveInfo info : matches) {
		               if(info.activityInfo.packageName.contains("twitter")) {
		                   intent.setPackage(info.activityInfo.packageName);
		
		                   break;
		               }
		           }
		           
		           getActivity().startActivity(intent);
		           BIEventLog.BILog(BIEventLog.BIEvent.POST_SLIDE, slideId, "twitter");
        	   }
            }
	}
	
	public void shareOnInstagram(final String description, final SlideObject slide) {
	    if(slide == null) {
			 Log.w(TAG, "Cannot share empty file to instagram!");
			 
			 return;
		 }
	    
	    if(getActivity() == null)
	    	return;
		
		saveVideoToSDcard(slide);
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), Constants.ExternalVideoFolder);
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + slide.getFolder() + ".mp4");
        
        String type = "video/*";
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);

        final Uri uri = Uri.fromFile(mediaFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, description);
        
        String packagename = "";
        final List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        if(matches != null){
        	for(ResolveInfo info : matches) {
        		if(info.activityInfo.packageName.contains("instagram")) {
        			packagename = info.activityInfo.packageName;
        			break;
        		}
        	}
        }
        
        // packagename starts as "" and is never null, so an empty value means no Instagram handler
        // was found.
        if(packagename != null && packagename.length() > 0) {
        	shareIntent.setPackage(packagename);
        	getActivity().startActivity(shareIntent);
	        BIEventLog.BILog(BIEventLog.BIEvent.POST_SLIDE, slide.getId(), "instagram");
        } else {
        	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.instagram_not_installed);
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        }
	}
	
	/**
	 * Plain concatenation: url u with src "tw" gives u?src=tw. The url is neither inspected nor
	 * encoded.
	 */
	public String appendSrc(String url, String src) {
		return url + "?src=" + src;
	}
	
	/**
	 * shareType 0: a feed post with a caption and no recipients.
	 */
	public void shareTangoFeed(String title, SlideObject slide) {
		shareOnTango(null, title, slide, 0);
	}
	
	/**
	 * shareType 1: a chat message to the given recipient ids.
	 */
	public void shareTangoTC(ArrayList<String> recipients, SlideObject slide) {
		shareOnTango(recipients, null, slide, 1);
	}
	
	/**
	 * shareType 2: the list holds group ids, which the handler adds to the SharingData instead of
	 * passing them as recipients.
	 */
	public void shareTangoGroupTC(ArrayList<String> groups, SlideObject slide) {
		shareOnTango(groups, null, slide, 2);
	}
	
	/**
	 * Rejects a null slide or a type outside 0..2. It then creates the background handler if
	 * needed, packs the slide JSON plus a title or recipients into a Bundle, and queues one
	 * message. All SDK work then runs on the handler thread.
	 */
	private void shareOnTango(ArrayList<String> recipients, String title, SlideObject slide, int shareType){
		if( slide == null || shareType < 0 || shareType >= 3)
			return;
				
		if(m_shareTangoHandler == null) {
			HandlerThread thr = new HandlerThread("share_on_tango");
			thr.start();
			m_shareTangoHandler = new Handler(thr.getLooper()){
				@Override
				public void handleMessage(Message msg) {
					Bundle b = msg.getData();
					if(b == null)
						return;
					
					SlideObject obj = null;
					// Steps shared by the three request types: an activity must exist, the slide
					// JSON must parse, the upload must be finished, and the reloaded slide must
					// have a URL. DONE messages skip this block, so obj stays null for them.
					if(msg.what == MSG_SHARE_TANGO_TC || msg.what == MSG_SHARE_TANGO_FEED || msg.what == MSG_SHARE_TANGO_GROUP) {
						if(getActivity() == null)
							return;
						
						obj = SlideObject.fromJSon(b.getString(MSG_DATA_SLIDE));
						if(obj == null)
							return;
						
						// wait until the slide has finished uploading
						if(m_uploadHelper != null && 
						   m_uploadHelper.isUploading(obj.getId())) {
							// The slide is still uploading, so the same message is re-posted every
							// 500 ms. This repeats for as long as isUploading reports true, and
							// release() is the only thing that stops it. release() runs on the UI
							// thread and may null the handler meanwhile.
							Handler h = m_shareTangoHandler;
							if(h != null) {
								Message m = h.obtainMessage(msg.what);
								Bundle oldb = msg.getData();
								m.setData(oldb);
								h.sendMessageDelayed(m, 500);
							}
							
							return;
						}
						
						// Reloads the slide, because the JSON in the message was serialized when
						// the share was requested, possibly before the upload set the slide's
						// URLs.
						obj = getSlideFromDB(obj.getId());
						if(obj.getSlideUrl() == null || obj.getSlideUrl().length() < 1) {
							Handler h = m_shareTangoHandler;
							if(h != null) {
								// Reports failure through the normal DONE path, so the toast and
								// broadcast still happen and a waiting progress dialog closes.
								Message m = h.obtainMessage(MSG_SHARE_TANGO_DONE);
								Bundle ble = new Bundle();
								ble.putBoolean(MSG_DATA_SUCCEED, false);
								m.setData(ble);
								h.sendMessage(m);
							}
							
							return;
						}
					}
					
					final SlideObject slide = obj;
					// The feed post uses the video and thumbnail URLs, the caption, and fixed
					// values for size, duration and rotation. The proto bytes are Base64-encoded
					// and stored as "content" with type "VIDEO" in the SharingData's internal
					// info, under the intent "user_video_feed".
					if(msg.what == MSG_SHARE_TANGO_FEED) {
						// Wrap the video and thumbnail URLs in a VideoPost proto.
						String url = slide.getVideoUrl();
						VideoPostProtos.VideoPost.Builder builder = VideoPostProtos.VideoPost.newBuilder();
			            builder.setUrl(url);
			            // The two-argument getString also returns "" when shareTangoFeed stored a
			            // null title.
			            String title = b.getString(MSG_DATA_TITLE, ""); 
			            builder.setCaption(title);
			            builder.setWidth(640);
			            builder.setHeight(640);
			            builder.setDuration(10);
			            builder.setRotation(0);
			            builder.setThumbnailUrl(slide.getThumbnailUrl());
			           
			            final VideoPostProtos.VideoPost videoPost = builder.build();
			            final String base64String = Base64.encodeToString(videoPost.toByteArray(), Base64.DEFAULT);
			            
			            try {
		                 SharingData data = new SharingData();
		                  data.setIntent("user_video_feed");
		                  data.getTangoInternalInfo().put("content", base64String);
		                  data.getTangoInternalInfo().put("type", "VIDEO");
		                  Log.e(TAG, "base64 " + base64String);
		                  
		                  // share it to the user feed
		                  SessionFactory.getSession().share(getActivity(), data, null, new com.tango.sdk.Callback() {
		                      @Override
		                      public void process(final com.tango.sdk.Response response) {
		                      	 Bundle ble = new Bundle();
		                      	
		                          if (response.getErrorCode() != 0) {
		                        	  Log.e(TAG, "Failed to share slide to tango feed: " + response.getErrorText());
		                        	  ble.putBoolean(MSG_DATA_SUCCEED, false);
		                          }
		                          
		                          else {
		                        	  ble.putBoolean(MSG_DATA_SUCCEED, true);
		                        	  BIEventLog.BILog(BIEventLog.BIEvent.POST_SLIDE, slide.getId(), "tango_feed");
		                          }
		                          
		                          if(m_shareTangoHandler != null) {
		                        	  Message done = m_shareTangoHandler.obtainMessage(MSG_SHARE_TANGO_DONE);
		                        	  done.setData(ble);
		                        	  m_shareTangoHandler.sendMessage(done);
		                          }
		                      }
						});
		            } catch (Exception e) {}
					}
					
					else if(msg.what == MSG_SHARE_TANGO_TC || msg.what == MSG_SHARE_TANGO_GROUP){
						if(getActivity() == null)
							return;
						
						List <String> recipients = b.getStringArrayList(MSG_DATA_RECIPIENT);
						SharingData data = new SharingData();
						data.setDisplayTarget(Tango_Sharing_Type_TC);
						if(null!=m_shareText && m_shareText.length()>0) {
							data.setCaption(m_shareText);
						}
						data.setLinkText(getString(R.string.watch_musicpix));
						data.setIntent("video_content_with_thumb");
						data.setForwardable(true);
						Uri video = Uri.parse(slide.getVideoUrl());
						Uri thumbnail = Uri.parse(slide.getThumbnailUrl());
						data.setMedia(video, Constants.Video_Mime_Type, thumbnail, Constants.Image_Mime_Type);
						if(msg.what == MSG_SHARE_TANGO_GROUP) {
							for(String r : recipients)
								data.addGroupId(r);
							
							// For groups the ids travel only through addGroupId, and the SDK
							// receives a null recipient list.
							recipients = null;
						}
						
						SessionFactory.getSession().share(getActivity(), data, recipients, new com.tango.sdk.Callback() {
	                        @Override
	                        public void process(final com.tango.sdk.Response response) {
		                       	Bundle ble = new Bundle();
		                       	
	                            if (response.getErrorCode() != 0) {
	                            	ble.putBoolean(MSG_DATA_SUCCEED, false);
		                          	Log.e(TAG, "Failed to share tango music to friends: " + response.getErrorText());
	                            } else {
		                           	ble.putBoolean(MSG_DATA_SUCCEED, true);
	                                BIEventLog.BILog(BIEventLog.BIEvent.POST_SLIDE, slide.getId(), "tango_tc");
	                            }
	               
	                            if(m_shareTangoHandler != null) {
		                           	Message done = m_shareTangoHandler.obtainMessage(MSG_SHARE_TANGO_DONE);
		                           	done.setData(ble);
		                           	m_shareTangoHandler.sendMessage(done);
	                            }
	                        }
						});
					}
					
					else if(msg.what == MSG_SHARE_TANGO_DONE) {
						// A missing key reads as false.
						final boolean succeed = b.getBoolean(MSG_DATA_SUCCEED);
						// With no activity the whole DONE step is skipped, so no toast or
						// broadcast is sent and a waiting progress dialog stays open.
						if(getActivity() != null) {
						   getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(succeed)
										Toast.makeText(getActivity(), R.string.tango_feed_share_done, Toast.LENGTH_SHORT).show();
									else
										Toast.makeText(getActivity(), R.string.musicpix_not_shared, Toast.LENGTH_SHORT).show();
								}
							});
							
							// This broadcast is what showSharingProgressDialog's receiver waits
							// for.
							Intent i = new Intent("action_share_on_tango_done");
							i.putExtra("extra_share_on_tango_succeed", succeed);
							getActivity().sendBroadcast(i);
						}
					}
						
					super.handleMessage(msg);
				}
			};
		}
		
		Bundle b = new Bundle();
		final JSONObject joSlide = slide.toJSonObject();
		// The slide is always sent as JSON text; the handler parses it back with
		// SlideObject.fromJSon.
		String shareSJson = joSlide instanceof JSONObject ? JSONObjectInstrumentation.toString( joSlide ) : joSlide.toString();
		b.putString(MSG_DATA_SLIDE, shareSJson);
		
		// msg is final and assigned in each branch; the else return keeps it definitely assigned,
		// although the range check above already rejects other types.
		final Message msg;
		if(shareType == 0) {
			msg = m_shareTangoHandler.obtainMessage(MSG_SHARE_TANGO_FEED);
			b.putString(MSG_DATA_TITLE, title);
		}
		
		else if(shareType == 1) {
			msg = m_shareTangoHandler.obtainMessage(MSG_SHARE_TANGO_TC);
			b.putStringArrayList(MSG_DATA_RECIPIENT, recipients);
		}
		
		else if(shareType == 2) {
			msg = m_shareTangoHandler.obtainMessage(MSG_SHARE_TANGO_GROUP);
			b.putStringArrayList(MSG_DATA_RECIPIENT, recipients);
		}
		else
			return;

		msg.setData(b);
		m_shareTangoHandler.sendMessage(msg);
	}
	
	/**
	 * Shows an indeterminate, cancelable dialog and registers a receiver for the DONE broadcast.
	 * On receipt the receiver unregisters, dismisses the dialog, sets RESULT_OK on success and
	 * finishes the activity. Cancelling unregisters and finishes. Returns null when there is no
	 * activity.
	 */
	public ProgressDialog showSharingProgressDialog() {
		final Activity act = getActivity();
		ProgressDialog dialog = null;
		
		if(act == null)
			return dialog;
		
		dialog = ProgressDialog.show(act, act.getString(R.string.sharing_on_tango),
										  act.getString(R.string.please_wait), true, true);
		
		IntentFilter filter = new IntentFilter("action_share_on_tango_done");
        // The inner receiver needs a final copy of the local dialog, because dialog itself is
        // reassigned above.
        final ProgressDialog dialogCopy = dialog;
		final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregistering first means a later broadcast with the same action is not
				// delivered to this receiver again.
				act.unregisterReceiver(this);
				if(intent != null) {
					boolean succeed = intent.getBooleanExtra("extra_share_on_tango_succeed", false);
					dialogCopy.dismiss();
					if(succeed)
						act.setResult(Activity.RESULT_OK);
					
					finish();
				}
			}
		};
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				act.unregisterReceiver(receiver);
				finish();
			}
		});
		
		act.registerReceiver(receiver, filter);
		
		return dialog;
	}

    /**
     * Affects later calls to getSharingString and later Tango chat captions; null is accepted and
     * treated as no text.
     */
    public void setShareText(String shareText){
    	m_shareText = shareText;
    }
}
