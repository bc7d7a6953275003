/*
 * A single shared wrapper around one SQLite database that holds a one-column table of used code
 * strings. hasCode looks for an exact match, and insert adds a row. The database is opened for
 * writing when the instance is created. close releases the helper and clears the singleton, so the
 * next getInstance opens the database again.
 */
package zenvadex.com.bombkit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBWraper {
    private static final String TAG = DBWraper.class.getSimpleName();
    public static final String tag = DBWraper.class.getSimpleName();
    private static final String DATABASE_NAME = "database.db";
    /**
     * onUpgrade only logs, so when this version number rises, an existing table is kept unchanged.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String COLUMN_VALUE = "value";

    private static final String TABEL_CODES = "codes";
    private Context context;
    private OpenHelper openHelper;
    private SQLiteDatabase db;

    private static DBWraper dbWrapper;

    private DBWraper(Context context) {
        this.context = context;
        openHelper = new OpenHelper(this.context);
        db = openHelper.getWritableDatabase();
    }

    public boolean hasCode(String code) {
        // The code is bound as a selection argument rather than built into the SQL text.
        Cursor cursor = db.query(TABEL_CODES, null, COLUMN_VALUE + " = ?", new String[]{code}, null, null, null);
        // Returns true when at least one stored row equals the code.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    public long insert(String code) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_VALUE, code);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, which AccessManager maps
        // to RESULT_ERROR.
        return db.insert(TABEL_CODES, null, contentValues);
    }

    public void close() {
        Log.e(tag, "close");
        openHelper.close();
        // Clearing the static reference makes a later getInstance build a new wrapper instead of
        // returning the closed one.
        dbWrapper = null;
    }

    /**
     * The first caller's Context is kept for the lifetime of the instance; contexts passed later
     * are ignored until close clears it.
     */
    public static DBWraper getInstance(Context context) {
        if (dbWrapper == null) {
            dbWrapper = new DBWraper(context);
        }
        return dbWrapper;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.e(tag, "onCreate");
            db.execSQL("CREATE TABLE " + TABEL_CODES + "(" +
                    COLUMN_VALUE + " TEXT NOT NULL " +
                    ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.e(tag, "onUpdate");
        }
    }

}
