/*
 * Keeps a list of recommended recent gallery photos in one shared instance across calls.
 * getInstance creates that instance once and refreshes its weak Context on later calls. getPhotos
 * reads the images added after the Constants.Pref_Last_Slide_Created timestamp and keeps the
 * newest m_maxPhotos of them. It then removes entries of m_recomPaths that are no longer among
 * them and inserts new paths near their own position. reset clears the lists so that the next
 * getPhotos starts from an empty recommendation list.
 */
package com.prisatro.music.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.provider.MediaStore;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecommendPhotoGenerator {
    private static RecommendPhotoGenerator m_instance = null;
    
    /**
     * Starts at 12 and is replaced by Constants.getMaxPhotos() only if the first-video flag is set
     * when the single instance is constructed; a flag set later does not change an existing
     * instance.
     */
    private int m_maxPhotos = 12;
    
    private WeakReference<Context> m_context = null;
    
    private ArrayList<String> m_paths = null;
    private ArrayList<String> m_recomPaths = new ArrayList<String>();
    private List<Long> m_ids = null;
     
    private RecommendPhotoGenerator(Context cont) {
        m_context = new WeakReference<Context>(cont);
        
        if (cont != null) {
            SharedPreferences preference = cont.getSharedPreferences("TM_Preference", Context.MODE_PRIVATE);
            boolean firstVideoCreated = preference.getBoolean("pref_first_video_created", false);
            
            if (firstVideoCreated) {
                m_maxPhotos = Constants.getMaxPhotos();
            }
        }
    }
    
    public static RecommendPhotoGenerator getInstance(Context cont){
        // A null Context gives null here and neither creates nor updates the shared instance.
        if (cont == null) {
            return null;
        }
        else {
            if (m_instance == null) {
                m_instance =new RecommendPhotoGenerator(cont);
            }
            else {
                // Only the Context is swapped, and m_maxPhotos and the recommended list carry over
                // from earlier calls.
                m_instance.m_context = new WeakReference<Context>(cont);
            }
        }
        return m_instance;
    }
    
    private Context getContext(){
        return (m_context != null) ? m_context.get():null; 
    }
    
    public ArrayList<String> getPhotos()
    {
        if (getContext() == null) {
            return null;
        }

        // may have been cleared by reset() or a failed getNewPhotosCount()
        if (m_recomPaths == null) {
            m_recomPaths = new ArrayList<String>();
        }
        
        SharedPreferences preferences = getContext().getSharedPreferences("TM_Preference", Context.MODE_PRIVATE);
        // A missing preference reads as 0, so every image passes the DATE_ADDED filter below.
        long last_date = preferences.getLong(Constants.Pref_Last_Slide_Created, 0);
        
        m_paths = new ArrayList<String>();
        m_ids = new ArrayList<Long>();
        List<Long> dates = new ArrayList<Long>();
        
        String[] proj = {
                MediaStore.Images.Media.DATA,       // path
                MediaStore.Images.Media._ID,        // id
                MediaStore.Images.Media.DATE_ADDED, // date added
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE
               };
        
        Cursor imagecursor = null;

        
        // we use long instead of date
        String where = MediaStore.Images.Media.DATE_ADDED + " > ?";
        String[] selectionArgs = { last_date+"" };
        
        // Descending _ID puts the highest IDs first, and the cap below keeps paths from the front
        // of this order.
        imagecursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,proj, where, selectionArgs,MediaStore.Images.Media._ID + " DESC");

        if (imagecursor == null) {
            return null;
        }

        int image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int image_id_index = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
        int date_index = imagecursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
        
        if(imagecursor.moveToFirst()){
            do {
                String path = imagecursor.getString(image_column_index);
                long date = imagecursor.getLong(date_index);
                
                m_paths.add(path);
                m_ids.add(imagecursor.getLong(image_id_index));
                dates.add(date);
                
            } 
            while (imagecursor.moveToNext());
        }
        imagecursor.close();

        // no photos, return the empty list
        if(m_paths.size() < 1){
            // When nothing is new, the old recommendations are dropped as well, and the empty
            // m_paths is returned.
            m_recomPaths.clear();
            return m_paths;
        }
        
        // choose valid path
        ArrayList<String> validPaths = new ArrayList<String>();
        ArrayList<Long> validIds = new ArrayList<Long>();
        
        // The loop stops at the shortest bound; for example, 20 rows with a cap of 12 keep the
        // first 12 paths.
        for (int i=0; i<m_paths.size() && i<m_ids.size() && i<m_maxPhotos; i++) {
            validPaths.add(m_paths.get(i));
            validIds.add(m_ids.get(i));
        }
        
        // remove invalid recommend photos
        for (int j=m_recomPaths.size()-1; j >= 0; j--) {
            String recomPath = m_recomPaths.get(j);
            if (validPaths.contains(recomPath) == false) {
                m_recomPaths.remove(j);
            }
        }
        
        // insert new photos
        for (int k=0; k<validPaths.size() && k<validIds.size(); k++) {
            String validPath = validPaths.get(k);
            if (m_recomPaths.contains(validPath) == false) {
                // Example: a list [B, C] with valid paths [A, B, C, D] gets A inserted at index 0,
                // giving [A, B, C]; D then has k=3, which is not below size 3, so it is appended.
                if (k < m_recomPaths.size()) {
                    m_recomPaths.add(k, validPath); 
                }
                else {
                    m_recomPaths.add(validPath);
                }
            }
        }

        // The capped valid list is returned, not the merged m_recomPaths, so the two can differ in
        // order.
        return validPaths;
    }

    
    /**
     * Fetches the MINI_KIND thumbnail for the media ID and rotates it by the file's EXIF
     * orientation; unreadable EXIF leaves the thumbnail unrotated.
     */
    public Bitmap getBitmapByID(String path, long id) {
        Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(
                m_context.get().getContentResolver(),
                id, MediaStore.Images.Thumbnails.MINI_KIND, null);       

        try {
            ExifInterface exif = new ExifInterface(path);
            int angle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION , ExifInterface.ORIENTATION_UNDEFINED);
            //fix angle
            thumb = DisplayUtil.rotateBitmap(thumb, angle);
        } catch (IOException e) {
        }

        return thumb;
    }
    
    public int getNewPhotosCount(){
        // Assigning the result replaces the merged list with the plain valid list, and sets it to
        // null when getPhotos returns null.
        m_recomPaths = getPhotos();
        return (m_recomPaths == null) ? 0:m_recomPaths.size();
    }
    
    /**
     * After this call, getPhotos recreates an empty recommendation list, so every valid path is
     * inserted again in query order.
     */
    public void reset() {
        m_paths = null;
        m_ids = null;
        m_recomPaths = null;
    }
}
