/*
 * Queues slides and uploads them one at a time on a single background thread. addToQueue turns a
 * slide into a JSON string and posts an add message. The handler rebuilds the slide, appends it
 * unless its id is already queued, and starts an upload when the queue has just become non-empty.
 * uploadSlides checks the files, posts a multipart request and records the result. It then posts a
 * done message with the slide id, which removes that slide and starts the next head, so the queue
 * is only changed on the handler thread.
 */
package com.prisatro.music.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.prisatro.music.controller.BaseController;
import com.prisatro.music.model.SlideObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadHelper {
	// data key set
	private static final int MSG_ADD_QUEUE = 4097;
	/**
	 * Sent with a slide id after an upload attempt, or with no data when the slide is null or its
	 * files are missing; in the no-data case nothing is removed and the same head is uploaded
	 * again.
	 */
	private static final int MSG_UPLOAD_DONE = 4098;

	private static final String MSG_DATA_SLIDE = "slide_json_string";
	private static final String MSG_DATA_SLIDE_ID = "slide_id";

	// Json key set
	private static final String JSon_PosterFile = "poster_file";
	private static final String JSon_VideoFile = "video_file";
	private static final String JSon_CoverFile = "cover_file";
	private static final String JSon_ProfileName = "profile_fullname";
	private static final String JSon_ProfileUrl = "profile_url";

	private static final String SourceLocalValue = "local";

	private static final String TAG = UploadHelper.class.getSimpleName();
	
	/**
	 * Also the name of the HandlerThread that every upload runs on.
	 */
	private final String UploadThreadName = "upload_slide_thread";

	/**
	 * FIFO of pending slides, whose head is the slide being uploaded; it is removed only after its
	 * done message is handled.
	 */
	private LinkedBlockingDeque<SlideObject> m_queue = null;
	/**
	 * Counts consecutive responses that left the slide without a URL; it is reset to 0 on the next
	 * one that has a URL.
	 */
	private int m_uploadTries = 0;
	/**
	 * Start time of the current attempt, used for the elapsed milliseconds sent to BIEventLog.
	 */
	private long m_uploadTime = 0;

	private static UploadHelper m_instance = null;

	private BaseController m_controller = null;
	private Handler m_handler = null;

	/**
	 * Creates the singleton lazily without locking, and every call replaces the controller, so the
	 * latest caller's controller receives database updates and supplies the Activity.
	 */
	public static UploadHelper getInstance(BaseController controller) {
		if (m_instance == null)
			m_instance = new UploadHelper();

		m_instance.m_controller = controller;

		return m_instance;
	}

	/**
	 * The handler is bound to the new thread's looper, so handleMessage and the blocking network
	 * call in uploadSlides run there, one message at a time.
	 */
	private UploadHelper() {
		m_queue = new LinkedBlockingDeque<SlideObject>();
		HandlerThread thread = new HandlerThread(UploadThreadName);
		thread.start();
		m_handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_ADD_QUEUE) {
					Bundle b = msg.getData();
					if (b != null) {
						String json = b.getString(MSG_DATA_SLIDE);
						SlideObject slide = SlideObject.fromJSon(json);
						// A slide that fromJSon could not rebuild, or whose id is already queued,
						// is dropped.
						if (slide != null && !isUploading(slide.getId()))
							m_queue.addLast(slide);

						// A size of one with this slide as the head means it was just added to an
						// empty queue, so this starts the chain. Otherwise the MSG_UPLOAD_DONE
						// branch picks up the next head, also when the slide was not added.
						if (m_queue.size() == 1 && m_queue.peekFirst() == slide) {
							uploadSlides(slide);
						}
					}
				} else if (msg.what == MSG_UPLOAD_DONE) {
					Bundle b = msg.getData();
					if (b != null) {
						String id = b.getString(MSG_DATA_SLIDE_ID);
						if (id != null && id.length() > 0) {
							// An empty done message carries no id, so nothing is removed here and
							// the same head is retried below.
							SlideObject obj = findSlideInQueue(id);
							if (obj != null)
								m_queue.remove(obj);
						}
					}

					if (m_queue.size() > 0) {
						SlideObject obj = m_queue.peekFirst();
						uploadSlides(obj);
					}

				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Can be called from any thread; the slide travels as a JSON string and the handler thread
	 * works on the copy rebuilt from it.
	 */
	public void addToQueue(SlideObject slide) {
		if (slide != null) {
			Message msg = m_handler.obtainMessage(MSG_ADD_QUEUE);
			JSONObject jobj = slide.toJSonObject();
			String json = (jobj instanceof JSONObject) ? JSONObjectInstrumentation
					.toString(jobj) : jobj.toString();
			Bundle b = new Bundle();
			b.putString(MSG_DATA_SLIDE, json);
			msg.setData(b);
			m_handler.sendMessage(msg);
		}
	}

	/**
	 * Returns false for an empty queue and true for a null or empty id whenever anything is
	 * queued. With queue [A], isUploading("") is true and isUploading("B") is false.
	 */
	public boolean isUploading(String slideId) {
		if (m_queue == null || m_queue.size() < 1)
			return false;

		if (slideId == null || slideId.length() < 1)
			return true;

		return findSlideInQueue(slideId) != null;
	}

	/**
	 * Linear scan for an exact id match; each queued slide must have a non-null id.
	 */
	private SlideObject findSlideInQueue(String id) {
		SlideObject ret = null;
		for (SlideObject obj : m_queue) {
			if (obj.getId().compareTo(id) == 0) {
				ret = obj;
				break;
			}
		}
		return ret;
	}

	/**
	 * Blocks the handler thread for the whole request, so queued add and done messages wait until
	 * it returns.
	 */
	private void uploadSlides(SlideObject slide) {
		if (slide == null) {
			m_handler.sendEmptyMessage(MSG_UPLOAD_DONE);
			return;
		}
		
		// check video/thumbnail files
		boolean bFile = true;
		File thumbnailFile = new File(slide.slide_thumbnail);
		if (bFile)
			bFile &= (thumbnailFile != null && thumbnailFile.exists());

		if (bFile) {
			// The video is expected in the thumbnail's folder under Constants.VideoFileName.
			File videoFile = new File(thumbnailFile.getParent(), Constants.VideoFileName);
			bFile &= videoFile.exists();
		}
		
		if (!bFile) {
			// The slide stays at the head, so its files are checked again about once a second
			// until they exist.
			m_handler.sendEmptyMessageDelayed(MSG_UPLOAD_DONE, 1000);
			return;
		}

		// Get profile setting
		Activity act = m_controller.getActivity();
		String profile = "";
		String avatarURL = "";
		// Without an Activity the profile values stay empty, and putJSonValue then leaves those
		// keys out.
		if (act != null) {
			SharedPreferences pref = act.getSharedPreferences("TM_Preference",
					Context.MODE_PRIVATE);
			profile = pref.getString("pref_profile_name", "");
			avatarURL = pref.getString("pref_profile_image", "");
		}
		String result = "";

		String json = "";
		try {
			JSONObject jobj = new JSONObject();
			putJSonValue(jobj, "title", slide.title);
			putJSonValue(jobj, "track_artist", slide.track_artist);
			putJSonValue(jobj, "track_cta", slide.getCta());
			putJSonValue(jobj, "track_href", slide.track_href);
			putJSonValue(jobj, "track_link", slide.track_link);
			putJSonValue(jobj, "track_name", slide.track_name);

			// A "Local Music" source is sent as "local" with no track_cover value, because the
			// cover goes up as a file part further down.
			if ("Local Music".compareTo(slide.track_source) == 0)
				putJSonValue(jobj, "track_source", SourceLocalValue);
			else {
				putJSonValue(jobj, "track_source", slide.track_source);
				putJSonValue(jobj, "track_cover", slide.track_cover);
			}

			putJSonValue(jobj, "track_url", slide.track_url);
			putJSonValue(jobj, JSon_ProfileName, profile);
			putJSonValue(jobj, JSon_ProfileUrl, avatarURL);

			// If a put throws, json stays "" and the options part is sent empty.
			json = (jobj instanceof JSONObject) ? JSONObjectInstrumentation
					.toString(jobj) : jobj.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		m_uploadTime = System.currentTimeMillis();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://upload.example/create_video");
		try {
			byte[] array = null;
			File thumbnail = new File(slide.slide_thumbnail);
			array = readFileToArray(thumbnail);
			// Keeps the thumbnail bytes, because array is reused for the video and the cover and
			// the thumbnail is the last-resort cover.
			byte[] thumbnailArray = array;
			MultipartEntityBuilder builder = MultipartEntityBuilder.create()
					.addTextBody("options", json);
			builder.addPart(
					JSon_PosterFile,
					new ByteArrayBody(array, ContentType.create("image/jpeg"),
							thumbnail.getName()));
			// The same thumbnail bytes go out under both the poster and thumbnail part names.
			builder.addPart(
					"thumbnail_file",
					new ByteArrayBody(array, ContentType.create("image/jpeg"),
							thumbnail.getName()));

			File folder = thumbnail.getParentFile();
			File videoFile = new File(folder, Constants.VideoFileName);
			array = readFileToArray(videoFile);
			builder.addPart(JSon_VideoFile,
					new ByteArrayBody(array, ContentType.create("video/mp4"),
							videoFile.getName()));

			// The cover is chosen in this order: the file at track_cover if it exists, then the
			// bundled music.png asset when an Activity is available, then the thumbnail bytes.
			if ("Local Music".compareTo(slide.track_source) == 0) {
				thumbnail = new File(slide.track_cover);
				if (thumbnail.exists()) {
					array = readFileToArray(thumbnail);
				} else if (act != null) {
					InputStream fileInputStream = act.getAssets().open(
							"music.png");
					array = new byte[fileInputStream.available()];
					fileInputStream.read(array);
					fileInputStream.close();
				} else {
					// fall back to the thumbnail as cover
					array = thumbnailArray;
				}

				builder.addPart(
						JSon_CoverFile,
						new ByteArrayBody(array, ContentType
								.create("image/jpeg"), "cover_file.png"));
			}

			// An IOException in any read above skips this line, and the POST below is still sent
			// without an entity.
			httppost.setEntity(builder.build());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}

		try {
			HttpResponse response = null;
			// httpclient is declared as HttpClient, so the instrumented execute branch is the one
			// taken.
			if (!(httpclient instanceof HttpClient)) {
				response = httpclient.execute(httppost);
			} else {
				response = HttpInstrumentation.execute(httpclient, httppost);
			}
			// Any non-200 status or IOException leaves result as "".
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				result = EntityUtils.toString(httpEntity);
			} else {
				Log.w(TAG,
						"Failed to upload slide: "
								+ response.getStatusLine().getStatusCode()
								+ " "
								+ response.getStatusLine().getReasonPhrase());
			}
		} catch (IOException e) {
			Log.e(TAG, "Failed to upload slide: " + e.getMessage());
		}

		// Called after every attempt, including failures, which pass "".
		onSlideUploaded(slide, result);

		// The done message carries the id, so the slide leaves the queue whatever the outcome, and
		// the next head is uploaded.
		Message msg = m_handler.obtainMessage(MSG_UPLOAD_DONE);
		Bundle b = new Bundle();
		b.putString(MSG_DATA_SLIDE_ID, slide.getId());
		msg.setData(b);
		msg.sendToTarget();
	}

	/**
	 * Null or empty values are skipped, so absent fields are omitted rather than sent as empty
	 * strings.
	 */
	private void putJSonValue(JSONObject dic, String key, String value)
			throws JSONException {
		if (dic != null && value != null && value.length() >= 1)
			dic.put(key, value);
	}

	/**
	 * Sizes the buffer from f.length() and fills it with a single read; the stream is closed in
	 * finally even when the read throws.
	 */
	private byte[] readFileToArray(File f) throws IOException {
		byte[] bytes = new byte[(int) f.length()];
		InputStream is = new FileInputStream(f);
		try {
			is.read(bytes, 0, bytes.length);
		} finally {
			is.close();
		}
		return bytes;
	}

	/**
	 * Success is judged by whether the slide has a URL after setServerJson. Success logs "1" and
	 * resets the tries; failure increments them and logs the response. Two failures and then a
	 * success log tries 1 and 2, then reset to 0.
	 */
	private void onSlideUploaded(SlideObject slide, String resultJson) {
		slide.setServerJson(resultJson);
		if (m_controller != null) {
			m_controller.updateDatabase(slide);
		}

		if (slide.getSlideUrl() != null && slide.getSlideUrl().length() > 0) {
			BIEventLog.BILog(BIEventLog.BIEvent.SHARE, "1", ""
					+ (System.currentTimeMillis() - m_uploadTime), "", "0");
			m_uploadTries = 0;
		} else {
			m_uploadTries++;
			BIEventLog.BILog(BIEventLog.BIEvent.SHARE, "0", ""
					+ (System.currentTimeMillis() - m_uploadTime), resultJson,
					"" + m_uploadTries);
		}
	}
}
