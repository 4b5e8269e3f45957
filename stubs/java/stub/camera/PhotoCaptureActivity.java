// Stand-in for the device camera behind com.prisatro.music.action.PHOTO_CAPTURE: "takes" one solid-colour JPEG frame.
package stub.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes one frame into the app's external pictures folder (the cache folder when there is none),
 * adds it to the device's images (MediaStore) as a camera does, and answers RESULT_OK with its path
 * in the ArrayList<String> extra "musicpix_camera_photos".
 */
public class PhotoCaptureActivity extends Activity {
    private static final String TAG = PhotoCaptureActivity.class.getSimpleName();
    public static final String Extra_Photos = "musicpix_camera_photos";
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;
    private static final int FRAME_COLOR = 0xFF2E7D9A;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = getCacheDir();
        dir.mkdirs();
        File frame = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");

        Bitmap bmp = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(FRAME_COLOR);
        try (FileOutputStream out = new FileOutputStream(frame)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "can't write frame " + frame + ": " + e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        bmp.recycle();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, frame.getAbsolutePath());
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        ArrayList<String> photos = new ArrayList<String>();
        photos.add(frame.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Extra_Photos, photos));
        finish();
    }
}
