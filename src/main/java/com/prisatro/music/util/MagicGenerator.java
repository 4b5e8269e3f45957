/*
 * Picks recent gallery photos for a slide and keeps upright thumbnails for them. getPhotos queries
 * MediaStore for images added after the timestamp stored under Constants.Pref_Last_Slide_Created.
 * It runs face detection on up to 20 of them and uses the face photos when there are at least 4.
 * Otherwise it takes the newest group of photos added within two neighbouring hours. A run that
 * finds photos refills m_paths, m_ids and m_cachedBmps, so getCachedBmps then holds the thumbnails
 * of the returned paths, index for index. getNewPhotosCount runs the whole selection and counts
 * the result.
 */
package com.prisatro.music.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MagicGenerator {
    
    /**
     * Caps the hour-based group, but the size check runs after each add, so that group can reach
     * 10 paths before the loop stops.
     */
    private static final int MaxPhotos = 9;
    /**
     * Overwritten by every getInstance call and never read back by this class.
     */
    private static MagicGenerator m_instance = null;
    
    /**
     * Held weakly so the generator does not keep a Context alive; once it is collected, getContext
     * returns null and getPhotos returns null.
     */
    private WeakReference<Context> m_context = null;
    
    private ArrayList<String> m_paths = null;
    private List<Long> m_ids = null;
    private List<Bitmap> m_cachedBmps = null;
    
    private int nextVideo = 0;
    
    private MagicGenerator(Context cont) {
        m_context = new WeakReference<Context>(cont);
    }
    
    /**
     * Builds a fresh generator on every call, so lists and cached thumbnails from an earlier
     * instance are not visible through the new one.
     */
    public static MagicGenerator getInstance(Context cont){
        m_instance =new MagicGenerator(cont);
        return m_instance;
    }
    
    private Context getContext(){
        return (m_context != null) ? m_context.get():null; 
    }
    
    // logic of create slide
    
    public ArrayList<String> getPhotos()
    {
        // Same selection with the newest-photos fallback enabled.
        return getPhotos(true);
    }
    
    /**
     * Returns null when the Context is gone or the query yields no cursor, and returns an empty
     * list when no image is newer than the stored timestamp.
     */
    public ArrayList<String> getPhotos(Boolean fallback)
    {
        if (getContext() == null) {
            return null;
        }
        
        SharedPreferences preferences = getContext().getSharedPreferences("TM_Preference", Context.MODE_PRIVATE);
        // A missing preference reads as 0, so every image on the device passes the DATE_ADDED
        // filter.
        long last_date = preferences.getLong(Constants.Pref_Last_Slide_Created, 0);
        long curr_date = System.currentTimeMillis();
        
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
        
        // Rows come back by descending _ID, and every later step takes photos from the front of
        // these lists.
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
        // The cursor is closed here, before the slow thumbnail and face-detection work, since all
        // needed columns are already copied into the three parallel lists.
        imagecursor.close();

        // no photos, return the empty list
        if(m_paths.size() < 1){
            // This early return leaves m_cachedBmps untouched, so getCachedBmps still returns the
            // previous run's thumbnails.
            return m_paths;
        }
        
        // photos with faces
        ArrayList<String> faceList = new ArrayList<String>();
        
        // cache bmps
        m_cachedBmps = new ArrayList<Bitmap>();
        
        // check face
        Log.w("PerformanceAnalysis","load photo from library - " + (System.currentTimeMillis()-curr_date));
        
        
        
        // The weak reference can be cleared at any moment, so the Context is checked again before
        // thumbnails are fetched through it.
        if (getContext() == null) {
            return null;
        }
        // check the latest 20 photos
        for(int i =0;i<20 && i<m_paths.size() && i<m_ids.size();i++){
            // last_date is reused as the start time for the per-image timing log below, because
            // the preference value is no longer needed after the query.
            last_date = System.currentTimeMillis();
            Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(m_context.get().getContentResolver(), m_ids.get(i), MediaStore.Images.Thumbnails.MINI_KIND, null);
            int numberOfFaceDetected = 0;
            
            // A null thumbnail or a detector failure throws inside this block and leaves the count
            // at 0, so that photo is treated as having no face.
            try {
                int width = thumb.getWidth();
                int height = thumb.getHeight();
                // FaceDetector.findFaces works only on RGB_565 bitmaps, so the thumbnail is
                // redrawn into a new bitmap of the same size with dithering.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);  
                
                Paint ditherPaint = new Paint();
                ditherPaint.setDither(true);

                Canvas canvas = new Canvas();  
                canvas.setBitmap(bitmap);  
                canvas.drawBitmap(thumb,0,0,ditherPaint);  
                
                // The array length and the detector's face limit are both 3; only whether the
                // count is above zero is used afterwards.
                FaceDetector.Face[] faces = new FaceDetector.Face[3];

                FaceDetector facedetector = new FaceDetector(width,height,3);
                numberOfFaceDetected = facedetector.findFaces(bitmap, faces);
            }
            catch (Exception e) {
            }

            // A face photo is added only when its EXIF can be read, so faceList and m_cachedBmps
            // grow together and stay index-aligned.
            if (numberOfFaceDetected > 0) {
                // face detected
                // fix image angle and cached
                try {
                    ExifInterface exif = new ExifInterface(m_paths.get(i));
                    int angle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION , ExifInterface.ORIENTATION_UNDEFINED);
                    //fix angle
                    thumb = DisplayUtil.rotateBitmap(thumb, angle);
                    
                    faceList.add(m_paths.get(i));
                    m_cachedBmps.add(thumb);
                } catch (IOException e) {
                }
            }
            Log.i("PerfomanceAnalysis", "process an image - " +  (System.currentTimeMillis()-last_date));
        }

        // if cannot find faces, then check same day
        if (faceList.size() < 4) {
            // Fewer than 4 face photos are not enough, and the face result and its thumbnails are
            // replaced by an hour-based group.
            faceList = new ArrayList<String>();
            // Clearing drops the face thumbnails so that the list can be refilled for the hour
            // group, one thumbnail per path.
            m_cachedBmps.clear();

            List<Long> idList = new ArrayList<Long>();
            
            // Starting at Long.MAX_VALUE makes the first row always open a group and set the
            // anchor hour.
            long previous = Long.MAX_VALUE;
            // group photos by the hour they were added
            for(int i =0; i < m_paths.size() && i < dates.size();i++){
                String path = m_paths.get(i);
                // DATE_ADDED holds seconds, so dividing by 3600 gives whole hours; for example
                // 7199 becomes 1 and 7200 becomes 2.
                long ts = dates.get(i)/3600;
                // A group holds the anchor hour and the hour before it. Hours 100, 100, 99, 97, 97
                // end the newest group at 97, and the loop keeps it: [100, 100, 99].
                if (ts < previous - 1) {
                    if (faceList.size() > 0) {
                        break;
                    }
                    previous = ts;
                    faceList.clear();
                    idList.clear();
                }
                
                faceList.add(path);
                idList.add(m_ids.get(i));
                
                // With MaxPhotos at 9, the tenth added path makes the size 10, which is greater
                // than 9, so the group ends at 10 photos.
                if(faceList.size() > MaxPhotos){
                    break;
                }
            }
            
            if(faceList.size() > 0){
                // cache bmps
                for(int i =0; i < faceList.size() && i<idList.size();i++){
                    // Thumbnails are loaded in faceList order, which keeps getCachedBmps aligned
                    // with the returned paths.
                    Bitmap thumb = getBitmapByID(faceList.get(i),idList.get(i));
                    m_cachedBmps.add(thumb);
                }
            }
            
            //if no face or same date return the latest photos
            if(fallback == true && faceList.size() < 1){
                // trunk ends up as the smaller of the photo count and MaxPhotos; for example, 5
                // photos give 5 and 30 photos give 9.
                int trunk = MaxPhotos;
                if(m_paths.size() >= MaxPhotos){
                    trunk = MaxPhotos;
                }
                else {
                    trunk = m_paths.size();
                }
                
                faceList = (ArrayList<String>) m_paths.subList(0, trunk);
                
                // cache bmps
                for(int j =0; j < trunk ;j++){
                    Bitmap thumb = getBitmapByID(faceList.get(j),m_ids.get(j));
                    m_cachedBmps.add(thumb);
                }
            }
            return faceList;
        }
        
        return faceList;
    }
    
    /**
     * Fetches the MINI_KIND thumbnail by media ID and rotates it by the file's EXIF orientation;
     * when the EXIF cannot be read, the thumbnail is returned unrotated.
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
    
    /**
     * Returns the field itself, so the list a caller holds is cleared or replaced by later
     * getPhotos runs.
     */
    public List<Bitmap> getCachedBmps(){
        return m_cachedBmps;
    }
    
    public int getNewPhotosCount(){
        // Counting runs the whole selection, including face detection and thumbnail loading, and
        // also replaces the cached thumbnails.
        List<String> picList = getPhotos();
        return (picList == null) ? 0:picList.size();
    }
}
