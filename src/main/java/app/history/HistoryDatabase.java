/*
 * Keeps browsing history in one SQLite table whose four columns (id, url, title, time) are all
 * TEXT. insertEntry stamps each row with the current epoch milliseconds, touchEntry rewrites that
 * stamp for an id, and getAllEntries reads rows newest first, so touching an entry moves it to the
 * top. deleteEntry removes rows by id, and ids come from the caller's HistoryEntry, never
 * generated here.
 */
package app.history;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HistoryDatabase extends SQLiteOpenHelper
{
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "History_Manager",
                                HISTORY_TABLE = "History_Web",
                                HISTORY_ID = "id",
                                HISTORY_URL = "url",
                                HISTORY_TITLE = "title",
                                HISTORY_TIME = "time";

    public HistoryDatabase(Context ctx)
    {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // No primary key or unique constraint, so the same id can be inserted twice, and
        // deleteEntry and touchEntry then act on every row with that id.
        String CREATE_TABLE = "CREATE TABLE " + DatabaseUtils.sqlEscapeString(HISTORY_TABLE) + "("
                                + DatabaseUtils.sqlEscapeString(HISTORY_ID) + " TEXT,"
                                + DatabaseUtils.sqlEscapeString(HISTORY_URL) + " TEXT,"
                                + DatabaseUtils.sqlEscapeString(HISTORY_TITLE) + " TEXT,"
                                + DatabaseUtils.sqlEscapeString(HISTORY_TIME) + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }

    public void insertEntry(HistoryEntry entry)
    {
        SQLiteDatabase db = null;

        try
        {
            db = this.getWritableDatabase();

            // Titles containing this error text are never stored; a null title throws here and is
            // swallowed by the catch below.
            if(!entry.getTitle().contains("Webpage not available")) {
                ContentValues values = new ContentValues();
                values.put(HISTORY_ID, entry.getId());
                values.put(HISTORY_URL, entry.getUrl());
                values.put(HISTORY_TITLE, entry.getTitle());
                // The stamp comes from the clock at insert time, so any time already set on the
                // entry is ignored.
                values.put(HISTORY_TIME, Long.toString(System.currentTimeMillis()));


                db.insert(HISTORY_TABLE, null, values);
            }

            db.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    @SuppressLint("Range")
    public ArrayList<HistoryEntry> getAllEntries()
    {
        ArrayList<HistoryEntry> entries = new ArrayList<HistoryEntry>();
        // Time is TEXT, so DESC sorts lexically; this matches newest first only while stamps share
        // a digit count, e.g. "999" sorts above "1700000000000".
        String SELECT_FROM_TABLE = String.format("SELECT  * FROM %s ORDER BY %s DESC", HISTORY_TABLE, HISTORY_TIME);

        SQLiteDatabase db;

        db = this.getWritableDatabase();

        Cursor c = db.rawQuery(SELECT_FROM_TABLE, null);

        //Loop through rows, adding them to the ArrayList
        if (c.moveToFirst()) {
            do {
                HistoryEntry entry = new HistoryEntry();
                entry.setId(c.getString(c.getColumnIndex(HISTORY_ID)));
                entry.setUrl(c.getString(c.getColumnIndex(HISTORY_URL)));
                entry.setTitle(c.getString(c.getColumnIndex(HISTORY_TITLE)));
                entry.setTime(c.getString(c.getColumnIndex(HISTORY_TIME)));


                // about:blank rows stay in the table and are only dropped from the returned list.
                if(!entry.getUrl().equals("about:blank")) {
                    entries.add(entry);
                }

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return entries;
    }

    public void deleteEntry(HistoryEntry entry)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        try
        {
            // Matches on id alone; errors are printed, and the database is closed either way.
            db.delete(HISTORY_TABLE, HISTORY_ID + "=?", new String[]{entry.getId()});
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        db.close();
    }
    public void touchEntry(String id){
        SQLiteDatabase db = this.getWritableDatabase();

        String sql = String.format("UPDATE %s SET %s = ? WHERE %s = ?", HISTORY_TABLE, HISTORY_TIME, HISTORY_ID);
        // The Long is bound as a parameter and stored as text by the column's TEXT affinity, the
        // same form insertEntry writes; an unknown id changes nothing.
        db.execSQL(sql, new Object[]{System.currentTimeMillis(), id});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // An upgrade discards all stored history and starts from an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);
        onCreate(db);
    }
}
