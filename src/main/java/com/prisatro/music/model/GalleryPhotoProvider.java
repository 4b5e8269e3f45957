/*
 * Lists device images from MediaStore, optionally limited to one bucket, and serves their
 * thumbnails from a shared image cache, decoding misses on a background HandlerThread. initialize
 * must run first: it loads paths, ids and dates into three index-aligned lists, with index 0 as a
 * camera placeholder, and starts the decode thread. getPhoto and preloadPhotos post requests to
 * that thread. The thread decodes and caches each image, then posts a done message that removes
 * the finished range and notifies m_callback on the main thread through handleMessage. update
 * prepends newer images, and quit stops the decode thread.
 */
package com.prisatro.music.model;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import com.prisatro.music.util.DisplayUtil;
import com.prisatro.music.util.TMImageCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class GalleryPhotoProvider extends PhotoProvider implements Handler.Callback {
	private final static String TAG = GalleryPhotoProvider.class.getSimpleName();
	/**
	 * Cap on pending decode requests; once it is reached, the oldest request is dropped.
	 */
	private final int QueueSize = 50;
	private final int MSG_UPDATE_UI = 0x100;
	private final int MSG_ADD_DOWNLOAD = 0x200;
	private final int MSG_ADD_MULTIPLE_DOWNLOAD = 0x300;
	private final int MSG_DOWNLOAD_DONE = 0x400;
	/**
	 * Index-aligned: entry i of each list describes the same image.
	 */
	List<String> m_paths = null;
	List<Long> m_ids = null;
	List<Long> m_date = null;
	/**
	 * Indices awaiting decode, with the most recently requested at the front.
	 */
	LinkedBlockingDeque<Integer> m_decodeQ = null;
	Handler m_handler = null;
	Handler m_uiHandler = null;
	TMImageCache m_cache = null;
	private String DecodePhotos = "decoding photo in background";
	private String MSG_DATA_START = "data_start_index";
	private String MSG_DATA_END = "data_end_index";

	public GalleryPhotoProvider(Activity act) {
		super(act);
	}

	public void initialize(String bucket) {
		if ( m_act != null ) {
			String[] columns = new String[]{MediaStore.Images.ImageColumns.DATA, 
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATE_ADDED};
			ContentResolver cr = m_act.getContentResolver();
			String select = null;
			String[] selectArgs = null;
			// "Downloaded", in any case, selects every bucket except Camera; another non-empty
			// name selects that bucket; null or empty selects all images.
			if ( bucket != null && bucket.length() > 0 ) {
				if ( bucket.equalsIgnoreCase("Downloaded") ) {
					select = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "<>?";
					selectArgs = new String[1];
					selectArgs[0] = "Camera";
				} else {
					select = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
					selectArgs = new String[1];
					selectArgs[0] = bucket;
				}
			}
			Cursor imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					columns, select, selectArgs, MediaStore.Images.Media._ID + " DESC");
			if ( imagecursor != null ) {
				m_paths = new ArrayList<String>();
				m_ids = new ArrayList<Long>();
				m_date = new ArrayList<Long>();

				// the first element is reserved for camera
				m_paths.add("");
				// The negative id and empty path make loadThumbnails skip this entry.
				m_ids.add(-1L);
				m_date.add(System.currentTimeMillis()/1000L);

				int pathIndex = imagecursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA);
				int idIndex = imagecursor.getColumnIndex( MediaStore.Images.Media._ID );
				int dateMIndex = imagecursor.getColumnIndex( MediaStore.Images.Media.DATE_ADDED );


				if ( imagecursor.moveToFirst() ) {
					do {
						Log.i(TAG, "Date added in raw " + m_date.get(m_date.size()-1));
						Log.i(TAG, "Date added - " + DateFormat.getMediumDateFormat(m_act).format(new Date(m_date.get(m_date.size()-1)*1000L)));
						m_ids.add(imagecursor.getLong(idIndex));
						m_paths.add(imagecursor.getString(pathIndex));
						m_date.add(imagecursor.getLong(dateMIndex));
					} while (imagecursor.moveToNext());
				}
				imagecursor.close();

				// Delivers MSG_UPDATE_UI to handleMessage below on the main thread.
				m_uiHandler = new Handler(m_act.getMainLooper(), this);
				HandlerThread decodeThread = new HandlerThread(DecodePhotos);
				decodeThread.start();
				m_handler = new Handler(decodeThread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						if ( msg.what == MSG_ADD_DOWNLOAD ) {
							Bundle b = msg.getData();
							if ( b != null ) {
								int index = b.getInt(MSG_DATA_START);
								// Checked again on the decode thread, since the count may have
								// changed after the request was posted.
								if ( index >= 0 && index < getCount() ) {
									addToDownloadQueue(index);
									if ( m_decodeQ.size() == 1 ) {
										// if there are only one element in the queue then previous work has been finished
										loadThumbnails(index, index+1);
									}
								}
							}
						} else if ( msg.what == MSG_DOWNLOAD_DONE ) {
							Bundle b = msg.getData();
							int index = b.getInt(MSG_DATA_START);
							int eindex = b.getInt(MSG_DATA_END);
							// The front of the queue is the newest request, so it is decoded next.
							// With 4 decoding and 5, 6 and 7 requested, the queue is 7, 6, 5, 4;
							// when 4 finishes it drops out and 7 starts.
							removeFromDownloadQueue(index, eindex);
							if ( m_decodeQ.size() > 0 ) {
								index = m_decodeQ.peekFirst();
								loadThumbnails(index, index+1);
							}

							// notify the UI after removing the current request
							msg = Message.obtain(m_uiHandler, MSG_UPDATE_UI);
							msg.sendToTarget();
							m_uiHandler.sendEmptyMessage(MSG_UPDATE_UI);
						} else if ( msg.what == MSG_ADD_MULTIPLE_DOWNLOAD ) {
							Bundle b = msg.getData();
							if ( b != null ) {
								int start = b.getInt(MSG_DATA_START);
								int end = b.getInt(MSG_DATA_END);
								// Preloads decode the range directly without entering the queue;
								// their done message still clears those indices from it.
								loadThumbnails(start, end);
							}
						}
						super.handleMessage(msg);
					}

				};

				m_decodeQ = new LinkedBlockingDeque<Integer>(QueueSize);
				m_cache = TMImageCache.getInstance(m_act);
			}
		}
	}

	/**
	 * Requires initialize to have run. New rows are inserted from index 1 until an id not above
	 * the previously newest one is reached; because the cursor is descending, their order is kept.
	 */
	public void update(String bucket) {
		if ( m_act != null ) {
			String[] columns = new String[]{MediaStore.Images.ImageColumns.DATA, 
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATE_MODIFIED};
			ContentResolver cr = m_act.getContentResolver();
			String select = null;
			String[] selectArgs = null;
			if ( bucket != null && bucket.length() > 0 ) {
				if ( bucket.equalsIgnoreCase("Downloaded") ) {
					select = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "<>?";
					selectArgs = new String[1];
					selectArgs[0] = "Camera";
				} else {
					select = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
					selectArgs = new String[1];
					selectArgs[0] = bucket;
				}
			}
			Cursor imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					columns, select, selectArgs, MediaStore.Images.Media._ID + " DESC");
			if ( imagecursor != null ) {
				// skip the camera item at index 0; new images are inserted before the newest known one
				int start = 1;
				// Newest id known before this call, or null when only the placeholder exists, in
				// which case every row is inserted.
				Long oId = m_ids.size() > start ? m_ids.get(start) : null;
				int pathIndex = imagecursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA);
				int idIndex = imagecursor.getColumnIndex( MediaStore.Images.Media._ID );
				int dateMIndex = imagecursor.getColumnIndex( MediaStore.Images.Media.DATE_MODIFIED );

				if ( imagecursor.moveToFirst() ) {
					do {
						long nId = imagecursor.getLong(idIndex);
						// Ids only grow, so the first id not above the previously newest one ends
						// the new rows, even when that newest image has since been deleted.
						if ( oId != null && nId <= oId ) {
							break;
						} else {
							// Under the lock that loadThumbnails holds on the decode thread.
							synchronized (this) {
								// Inserting at a rising position keeps cursor order: with newest
								// known id 10 and cursor ids 12, 11, 10, id 12 goes to index 1, 11
								// goes to index 2, and 10 stops the loop.
								m_ids.add(start, nId);
								m_paths.add(start, imagecursor.getString(pathIndex));
								m_date.add(start, imagecursor.getLong(dateMIndex));
							}
						}
						start++;
					} while (imagecursor.moveToNext());
				}
				imagecursor.close();
			}
		}
	}
	
	@Override
	public Bitmap getPhoto(int index) {
		// Returns the cached bitmap, or null after queueing a decode; m_callback's onPhotoLoaded
		// fires after a decode finishes, so the caller can ask again.
		Bitmap bmp = null;
		if ( index >= 0 && index < m_paths.size() ) {			
			BitmapDrawable drawable = m_cache.get(m_paths.get(index));
			if ( drawable != null ) {
				bmp = drawable.getBitmap();
			}
			if ( bmp == null ) {
				Message msg = m_handler.obtainMessage(MSG_ADD_DOWNLOAD);
				Bundle data = new Bundle();
				data.putInt(MSG_DATA_START, index);
				msg.setData(data);
				m_handler.sendMessage(msg);
			}
		}
		return bmp;
	}

	@Override
	public int getCount() {
		return (m_paths == null) ? 0 : m_paths.size();
	}

	@Override
	public void quit() {
		// Stops the decode thread's looper; messages still pending on it are not handled.
		m_handler.getLooper().quit();
	}

	private void loadThumbnails(int start, int end) {
		loadThumbnails(start, end, false);
	}
	
	/**
	 * Runs on the decode thread over [start, end), clamping end to the count; force re-decodes
	 * even cached entries. Synchronized with update, which inserts rows on the UI thread.
	 */
	private synchronized void loadThumbnails(int start, int end, boolean force) {
		// Out-of-range requests are only logged; end is clamped to the count, so a preload past
		// the end is trimmed.
		if ( end > start && start >= 0 && start <= getCount() ) {
			if ( end > getCount() ) {
				end = getCount();
			}
			for (int i = start; i < end; i++ ) {
				if ( m_paths.get(i) == null ) continue;
				if ( m_paths.get(i).length() <= 0 ) continue;
				if ( m_ids.get(i) < 0 ) continue; // this is a camera item
				Bitmap bmp = null;
				BitmapDrawable drawable = m_cache.get(m_paths.get(i));
				if ( drawable != null ) {
					bmp = drawable.getBitmap();
				}
				// Cached bitmaps are reused unless force is set. A fresh mini thumbnail is rotated
				// by its EXIF orientation, and it is kept unrotated if the file's EXIF cannot be
				// read.
				if ( force || bmp == null ) {
					bmp = MediaStore.Images.Thumbnails.getThumbnail(
							m_act.getContentResolver(), m_ids.get(i), MediaStore.Images.Thumbnails.MINI_KIND, null);
					
					try {
						ExifInterface exif = new ExifInterface(m_paths.get(i));
						int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
						bmp = DisplayUtil.rotateBitmap(bmp, rotation);
					} catch (IOException e) {
						Log.e(TAG, "Failed to obtain the orientation of images " + m_paths.get(i) + " :" + e.getMessage());
					}		
				}
				// Written back on every pass, cache hits included.
				m_cache.put(m_paths.get(i), bmp);
			}
		} else {
			Log.w(TAG, "Loading gallery photos with wrong index: " + start + " - " + end);
		}
		// Posted in every case, even for a rejected range, so the done handler always runs its
		// queue step and UI notification.
		Message msg = m_handler.obtainMessage(MSG_DOWNLOAD_DONE);
		Bundle b = new Bundle();
		b.putInt(MSG_DATA_START, start);
		b.putInt(MSG_DATA_END, end);
		msg.setData(b);
		m_handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// for UI thread only
		if ( msg.what == MSG_UPDATE_UI ) {
			// Only MSG_UPDATE_UI is handled and returns true; any other message returns false.
			if ( m_callback != null ) {
				m_callback.onPhotoLoaded();
			}
			return true;
		}
		return false;
	}

	/**
	 * Removes every queued index in [start, end), with end clamped to the count; ranges starting
	 * outside the list are ignored.
	 */
	private void removeFromDownloadQueue(int start, int end) {
		if ( start >= 0 && start < getCount() &&
			 end >= start ) {
			if ( end > getCount() ) {
				end = getCount();
			}
			ArrayList<Integer> set = new ArrayList<Integer>();
			for (int i = start; i < end; i++) {
				set.add(new Integer(i));
			}
			m_decodeQ.removeAll(set);
		}	
	}

	private void addToDownloadQueue(int index) {
		if ( index >= 0 && index < getCount() ) {
			Integer boxedIndex = new Integer(index);
			// remove the duplicated
			while ( m_decodeQ.contains(boxedIndex) ) {
				m_decodeQ.remove(boxedIndex);
			}

			// Makes room by dropping from the back, where the oldest requests are; with 50 queued,
			// one is removed before the new index goes to the front.
			while ( m_decodeQ.size() >= QueueSize ) {
				m_decodeQ.removeLast();
			}
			m_decodeQ.addFirst(boxedIndex);
		}
	}
	
	/**
	 * Out-of-range indices give an empty string, as does the camera placeholder at index 0.
	 */
	public String getPath(int index) {
		return (index >= 0 && index < m_paths.size()) ? m_paths.get(index) : "";
	}

	/**
	 * Requests decoding of count images from start; this is a no-op before initialize has set up
	 * the decode thread.
	 */
	public void preloadPhotos(int start, int count) {
		if ( m_handler != null ) {
			Message msg = m_handler.obtainMessage(MSG_ADD_MULTIPLE_DOWNLOAD);
			Bundle data = new Bundle();
			data.putInt(MSG_DATA_START, start);
			data.putInt(MSG_DATA_END, start + count);
			msg.setData(data);
			m_handler.sendMessage(msg);		
		}
	}

	@Override
	public long getDateModified(int index) {
		// Dates are in seconds; an index out of range, or no list yet, gives the current time.
		return (index >= 0 && m_date != null && index < m_date.size()) ? m_date.get(index) : (System.currentTimeMillis()/1000L);
	}
}
