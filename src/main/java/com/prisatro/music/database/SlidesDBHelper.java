/*
 * Stores slides in a local SQLite table keyed by a text id, with two text columns per row: the
 * JSON the slide serialises to and a separate server JSON string. Each public method opens its own
 * database handle through SQLiteOpenHelper, does one insert, query, update or delete, and closes
 * the handle before returning, so callers need no open or close order. Reads rebuild each
 * SlideObject by parsing the stored local JSON and then setting its id and server JSON from the
 * other columns. onUpgrade discards the table and recreates it, so stored slides do not survive a
 * version bump.
 */
package com.prisatro.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.prisatro.music.model.SlideObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SlidesDBHelper extends SQLiteOpenHelper {
    /**
     * Any increase makes onUpgrade run on existing installs, which drops every stored slide.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String Database_Name = "slidesDB";

    private static final String Table_Slide = "slides";
    /**
     * Primary key, so a second addSlides with an id already stored is rejected by SQLite and the
     * existing row stays as it was; updateSlide is the path for changing a stored slide.
     */
    private static final String Key_ID = "id";
    /**
     * Holds the slide's own toJSonObject output; getSlides and getAllSlides parse it back with
     * SlideObject.fromJSon.
     */
    private static final String Key_Local_JSon = "local_json";
    /**
     * Stored verbatim from getServerJson and handed back through setServerJson; it is never parsed
     * here.
     */
    private static final String Key_Server_JSon = "server_json";

    public SlidesDBHelper(Context context) {
        super(context, Database_Name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is TEXT, so any ordering by it, as in getAllSlides, compares strings
        // rather than numbers.
        String CREATE_SLIDES_TABLE = "CREATE TABLE " + Table_Slide + "("
                + Key_ID + " TEXT PRIMARY KEY," + Key_Local_JSon + " TEXT,"
                + Key_Server_JSon + " TEXT)";
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, CREATE_SLIDES_TABLE);
        } else {
            db.execSQL(CREATE_SLIDES_TABLE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db instanceof SQLiteDatabase) {
            // Drops rather than migrates; onCreate then rebuilds an empty table.
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + Table_Slide);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + Table_Slide);
        }
        onCreate(db);
    }

    public void addSlides(SlideObject obj) {

        if (obj != null) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues value = new ContentValues();
            value.put(Key_ID, obj.getId());
            JSONObject object = obj.toJSonObject();
            value.put(Key_Local_JSon, object instanceof JSONObject ? JSONObjectInstrumentation.toString(object) : object.toString());
            value.put(Key_Server_JSon, obj.getServerJson());

            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.insert(db, Table_Slide, null, value);
            } else {
                // Inserting Row
                db.insert(Table_Slide, null, value);
            }
            // Closing after every call means the next call reopens the database through the
            // helper.
            db.close();
        }
    }

    public SlideObject getSlides(String id) {
        SlideObject obj = null;

        // A null or empty id returns null without opening the database.
        if (id != null && id.length() >= 1) {
            String[] columns = new String[] { Key_ID, Key_Local_JSon, Key_Server_JSon };
            SQLiteDatabase db = getReadableDatabase();

            Cursor cursor;
            if (db instanceof SQLiteDatabase) {
                // The id is bound through the ? placeholder rather than pasted into the SQL, so
                // ids containing quotes need no escaping.
                cursor = SQLiteInstrumentation.query(db, Table_Slide, columns, Key_ID + "=?", new String[] { id },
                        null, null, null, null);
            } else {
                cursor = db.query(Table_Slide, columns, Key_ID + "=?", new String[] { id },
                        null, null, null, null);
            }

            // Only the first matching row is read; the primary key allows at most one.
            if (cursor != null && cursor.moveToFirst()) {
                String ljson = cursor.getString(cursor.getColumnIndex(Key_Local_JSon));
                String sjson = cursor.getString(cursor.getColumnIndex(Key_Server_JSon));
                obj = SlideObject.fromJSon(ljson);
                // The id and server JSON are set from their columns after parsing, so they
                // override whatever fromJSon produced for those fields.
                obj.setId(id);
                obj.setServerJson(sjson);
            }
            cursor.close();
            db.close();
        }

        return obj;
    }

    public List<SlideObject> getAllSlides() {

        // Descending string order: ids "b", "a", "10" and "9" come back as "b", "a", "9", "10",
        // because '9' sorts above '1'.
        String selectQuery = "SELECT * FROM " + Table_Slide + " ORDER BY " + Key_ID + " DESC";

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor;
        if (db instanceof SQLiteDatabase) {
            cursor = SQLiteInstrumentation.rawQuery(db, selectQuery, null);
        } else {
            cursor = db.rawQuery(selectQuery, null);
        }

        // An empty table yields an empty list, never null.
        List<SlideObject> slides = new ArrayList<SlideObject>();
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(Key_ID));
                String ljson = cursor.getString(cursor.getColumnIndex(Key_Local_JSon));
                String sjson = cursor.getString(cursor.getColumnIndex(Key_Server_JSon));
                SlideObject obj = SlideObject.fromJSon(ljson);
                obj.setId(id);
                obj.setServerJson(sjson);
                slides.add(obj);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();

        return slides;
    }

    public int getSlideCount() {
        // Counts by loading every row and reading the cursor's row count instead of using SQL
        // COUNT.
        String countQuery = "SELECT * FROM " + Table_Slide;
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor; if (db instanceof SQLiteDatabase) {
            cursor = SQLiteInstrumentation.rawQuery(db, countQuery, null);
        } else {
            cursor = db.rawQuery(countQuery, null);
        }

        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;

    }

    public boolean updateSlide(SlideObject obj) {
        boolean update = false;
        if (obj != null) {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues value = new ContentValues();
            // The id is both written and used in the where clause, so the row keeps its key.
            value.put(Key_ID, obj.getId());
            JSONObject object = obj.toJSonObject();
            value.put(Key_Local_JSon, object instanceof JSONObject ? JSONObjectInstrumentation.toString(object) : object.toString());
            value.put(Key_Server_JSon, obj.getServerJson());

            int rows;
            if (db instanceof SQLiteDatabase) {
                rows = SQLiteInstrumentation.update(db, Table_Slide, value, Key_ID + " = ?", new String[] { obj.getId() });
            } else {
                // Updating row
                rows = db.update(Table_Slide, value, Key_ID + " = ?", new String[] { obj.getId() });

            }
            db.close();

            // True only when a row matched the id; updating an id that was never added changes
            // nothing and returns false rather than inserting.
            update = (rows > 0);
        }
        return update;

    }

    /**
     * Removes the row with that id; a null or empty id does nothing, and an id with no row deletes
     * nothing.
     */
    public void deleteSlide(String id) {
        if (id != null && id.length() >= 1) {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.delete(db, Table_Slide, Key_ID + " = ?",
                        new String[] { id });
            } else {
                db.delete(Table_Slide, Key_ID + " = ?",
                        new String[] { id });

            }
            db.close();
        }
    }

}
