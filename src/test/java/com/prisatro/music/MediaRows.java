/*
 * Stands in for MediaStore as a content provider registered under its authority, backed by an
 * in-memory SQLite database made in onCreate. Each content URI is mapped to a table by joining its
 * second and third path segments. Query, insert and delete then pass straight through to SQLite
 * with the caller's selection, arguments and order. Tests call install() before touching
 * MediaStore, then add rows through the content resolver or with deviceSong().
 */
package com.prisatro.music;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaStore;

import java.util.List;

/** The device's MediaStore in tests: images, audio and albums rows that a test inserts (or deletes), kept in SQLite. */
public class MediaRows extends ContentProvider {
    /**
     * In-memory database, since create(null) gives no file; rows last only as long as this
     * provider instance.
     */
    private SQLiteDatabase m_db;

    /** Installs the provider; MediaStore's thumbnails come as one blank 96x96 bitmap. */
    static void install() {
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
    }

    /** The one song the device holds: "Morning Light (home demo)" by "Me", /sdcard/Music/demo.mp3. */
    static void deviceSong() {
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Morning Light (home demo)");
        song.put(MediaStore.Audio.Media.ARTIST, "Me");
        song.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/demo.mp3");
        // No audio_albums row is inserted anywhere here, so the album table stays empty for this
        // song's album id.
        song.put(MediaStore.Audio.Media.ALBUM_ID, 1);
        // is_music is 1, so a query filtered on that column includes this row.
        song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
    }

    @Override
    public boolean onCreate() {
        m_db = SQLiteDatabase.create(null);
        // Only these columns exist; a projection or selection that names any other column makes
        // the SQLite call throw.
        m_db.execSQL("CREATE TABLE images_media (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, date_added INTEGER, date_modified INTEGER, bucket_display_name TEXT, latitude REAL, longitude REAL)");
        // With no AUTOINCREMENT, an INTEGER PRIMARY KEY still takes the next rowid when an insert
        // gives no _id.
        m_db.execSQL("CREATE TABLE audio_media (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, album_id INTEGER, is_music INTEGER)");
        m_db.execSQL("CREATE TABLE audio_albums (_id INTEGER PRIMARY KEY, album_art TEXT)");
        return true;
    }

    /** content://media/external/audio/media is the table audio_media. */
    private static String table(Uri uri) {
        // For example, external/images/media gives images_media. A trailing id, as in
        // .../media/42, is ignored, so a query on a single-item URI matches on its selection
        // alone. A URI with fewer than three segments throws IndexOutOfBoundsException.
        List<String> p = uri.getPathSegments();
        return p.get(1) + "_" + p.get(2);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return m_db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite returns the new rowid, or -1 on failure, and that value is appended to the
        // caller's URI as the new item's id.
        return ContentUris.withAppendedId(uri, m_db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return m_db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
