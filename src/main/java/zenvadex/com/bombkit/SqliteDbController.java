/*
 * Stores game modes and their configuration values in a local SQLite database with two tables:
 * game_mode holds names, and config_values holds rows keyed by an integer config name plus a game
 * mode id. One shared instance comes from getSqliteDbController, and it opens the database for
 * writing as soon as it is built. putGameMode and putConfigValue add or update rows, and
 * getGameModes, getGameModeId and getConfigList read them back.
 */
package zenvadex.com.bombkit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class SqliteDbController {

	// Database Name
	private static final String DATABASE_NAME = "bombkit.db";
	private DBHelper dbh;
	private SQLiteDatabase db;

	private String TAG = "SQLITEDBCONTROLLERTAG";

	class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			// Schema version 3. Raising this number makes onUpgrade run the next time the database
			// is opened.
			super(context, DATABASE_NAME, null, 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + "game_mode" + " (id_game_mode INTEGER PRIMARY KEY AUTOINCREMENT, " + "name TEXT NOT NULL" + ")");
			// The table has no uniqueness constraint on name and id_game_mode; putConfigValue
			// keeps one row per pair by looking it up before writing.
			db.execSQL("CREATE TABLE " + "config_values" + " (value_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "name integer, " + "value TEXT, " + "id_game_mode integer" + ")");
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops both tables and recreates them empty, so every saved mode and value
			// is lost.
			db.execSQL("DROP TABLE IF EXISTS config_values");
			db.execSQL("DROP TABLE IF EXISTS game_mode");
			onCreate(db);

		}
	}
	
	/**
	 * Runs arbitrary SQL with bound arguments; the caller owns the returned cursor and must close
	 * it.
	 */
	public Cursor getCursor(String SqlQuery,String[] args){
		Cursor c = db.rawQuery(SqlQuery, args);
		return c;
	}

	public ArrayList<String> getGameModes(){
		Cursor c = db.query("game_mode", new String[] { "name" }, null, null, null,null, null, null);
		ArrayList<String> modes = new ArrayList<String>();
		if (c.moveToFirst()) {
			do {
				modes.add(c.getString(c.getColumnIndex("name")));
			} while (c.moveToNext());

		}
		c.close();
		return modes;
	}
	
	/**
	 * Removes the mode row and every config row for that mode id.
	 */
	public void deleteGameMode(int game_mode_ID){
		db.delete("game_mode", "id_game_mode = "+game_mode_ID, null);
		db.delete("config_values", "id_game_mode = "+game_mode_ID, null);
	}
	
	/**
	 * Returns the new row id, or -1 when the name already exists (the existing id is not returned)
	 * or when the insert fails.
	 */
	public int putGameMode(String name){
		int id=-1;
		ContentValues val = new ContentValues();
		val.put("name", name);
		if(getID("game_mode", new String[]{"id_game_mode"}, "name = ?", new String[]{name})==-1){
			id = (int)db.insert("game_mode", null, val);
			Log.d(TAG, "GGG added  gamemode "+name);
		}
		return id;
	}

	/**
	 * Upserts one value: if a row exists for (config_name, gameMode) it is updated, otherwise one
	 * is inserted; a null value is stored as SQL NULL. For example, putConfigValue(2, 5, "30")
	 * inserts a row, and calling it again with "45" updates that same row.
	 */
	public void putConfigValue(int gameMode,int config_name, String value){
		ContentValues val = new ContentValues();
		val.put("name", config_name);
		if(value==null)
			val.putNull("value");
		else
			val.put("value", value);
		val.put("id_game_mode", gameMode);
		
		// The arguments are bound as text, but the integer-affinity columns convert them for
		// comparison, so "5" matches the stored 5.
		int id = getID("config_values", new String[] { "value_id" }, "name = ? AND id_game_mode = ?", new String[] { Integer.toString(config_name), Integer.toString(gameMode) });
		if(id==-1){
			db.insert("config_values",null, val);
			Log.d(TAG, "VVV added in gamemode "+gameMode+" config "+ config_name + " | " +value);
		}else{
			db.update("config_values",val,"value_id=?",new String[]{Integer.toString(id)});
			Log.d(TAG, "VVV updated in gamemode "+gameMode+" config "+config_name + " | " +value);
		}

	}

	public int getGameModeId(String name) {
		return getID("game_mode", new String[] { "id_game_mode" }, "name = ?", new String[] { name });
	}

	/**
	 * Returns the first result row's first requested column as an int, or -1 if nothing matches;
	 * AUTOINCREMENT ids start at 1, so -1 never collides with a real id. The finally block closes
	 * the cursor on both return paths.
	 */
	private int getID(String table, String[] columns, String selection,
			String[] selectionArgs) {
		Cursor c = db.query(table, columns, selection, selectionArgs,
				null, null, null, null);
		try {
			if (c.moveToFirst())
				return c.getInt(c.getColumnIndex(columns[0]));
			return -1;
		} finally {
			c.close();
		}
	}

	public ArrayList<ConfigValue> getConfigList(int gameModeId) {
		ArrayList<ConfigValue> list = new ArrayList<ConfigValue>();
		
		// The single entry "name, value" is placed into the SELECT list as written, so both
		// columns are returned.
		Cursor c = db.query("config_values", new String[] { "name, value" }, "id_game_mode = ?", new String[] { Integer.toString(gameModeId) }, null,null, null, null);
		if (c.moveToFirst()) {
			do{
				ConfigValue cv = new ConfigValue();
				cv.setName(c.getInt(c.getColumnIndex("name")));
				cv.setValue(c.getString(c.getColumnIndex("value")));
				list.add(cv);
			}while(c.moveToNext());
		}
		c.close();

		return list;
	}

	/**
	 * Cached shared instance. Only the context given on the first call is used; later callers'
	 * contexts are ignored.
	 */
	private static SqliteDbController SDC = null;

	public SqliteDbController(Context context) {
		dbh = new DBHelper(context);
		// Opening the writable database here is what triggers onCreate or onUpgrade when needed.
		db = dbh.getWritableDatabase();
	}

	public static SqliteDbController getSqliteDbController(Context context) {
		if (SDC == null) {
			SDC = new SqliteDbController(context);
		}
		return SDC;
	}
}
