package zenvadex.com.bombkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

/**
 * Singleton class used to save and collect setting choices from the various
 * configuration menus.
 * 
 */
public class GameSettings {


	public static final int SETTINGS_DURATION = 1;

	public static final int SETTINGS_DELAY = 2;

	public static final int SETTINGS_DEFUSE = 3;

	public static final int SETTINGS_CODE = 4;

	public static final int SETTINGS_SENSITIVITY = 5;

	public static final int DEFUSE_CODE_LENGTH = 7;

	private static final String PREF_SETTINGS = "settings";

	private static final String PREF_DELAY_TIME = "delay_time";

	private static final String PREF_STANDBY_DELAY_TIME = "standby_delay_time";

	private static final String PREF_DEFUSE_TIME = "defuse_time";

	private static final String PREF_DEFUSE_CODE = "defuse_code";

	private static final String PREF_GAME_TIME = "game_time";

	private static final String PREF_SENSITIVITY = "sensitivity";

	private static GameSettings mGameSettings;

	private Context mContext;

	private int gameTime;

	private int delayTime;

	private int standbyDelayTime;

	private int defuseTime;

	private int defuseCode;

	private float mSensitivity;

	
	 private SqliteDbController sqliteDbController; 
	
	/**
	 * Missing preferences default to 60 for the three times, 0 for the code and standby delay, and
	 * 0.0 for sensitivity.
	 */
	private GameSettings(Context context) {

		mContext = context;

		SharedPreferences pref = mContext.getSharedPreferences(
				GameSettings.PREF_SETTINGS, Context.MODE_PRIVATE);
		mSensitivity = pref.getFloat(PREF_SENSITIVITY, 0);
		gameTime = pref.getInt(PREF_GAME_TIME, 60);
		delayTime = pref.getInt(PREF_DELAY_TIME, 60);
		defuseTime = pref.getInt(PREF_DEFUSE_TIME, 60);
		defuseCode = pref.getInt(PREF_DEFUSE_CODE, 0);
		standbyDelayTime = pref.getInt(PREF_STANDBY_DELAY_TIME, 0);
		
		sqliteDbController = SqliteDbController.getSqliteDbController(context);
		
		Log.d("test",Integer.toString(standbyDelayTime));
	
	}

	public void setDefuseCode(int code) {
		defuseCode = code;
	}

	public int getDefuseCode() {

		return defuseCode;
	}

	public void setDuration(int duration) {
		gameTime = duration;

	}

	public void setDefuseTime(int time) {
		defuseTime = time;

	}

	public void setDelay(int delay) {
		delayTime = delay;
	}

	public void setStandbyDelay(int delay) {
		standbyDelayTime = delay;
	}

	/**
	 * Accepts only 0.0 to 1.0 inclusive. Anything else throws, and the current value is kept.
	 */
	public void setSensitivity(float sensitivity) {

		if (sensitivity > 1 || sensitivity < 0) {
			throw new IllegalArgumentException(
					"sensitivity should be between 0.0 - 1.0");
		}

		mSensitivity = sensitivity;
	}

	public float getSensitivity() {
		return mSensitivity;
	}

	public int getDuration() {
		return gameTime;
	}

	public int getDelay() {
		return delayTime;
	}

	public int getStandbyDelay() {
		return standbyDelayTime;
	}

	public int getDefuseTime() {
		return defuseTime;
	}

	/**
	 * Tells whether the current settings may be applied to a game; currently
	 * always true.
	 * 
	 * @return true
	 */
	public boolean isOk() {
		return true;
	}

	/**
	 * save the current settings to sqlite for given game mode.
	 * 
	 */
	public void saveToSqlite(int gameModeId) {
		//save the standard config values
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.GAME_TIME.getValue(), Integer.toString(this.getDuration()));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.DELAY_TIME.getValue(), Integer.toString(this.getDelay()));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.DEFUSE_TIME.getValue(), Integer.toString(this.getDefuseTime()));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.DEFUSE_CODE.getValue(), Integer.toString(this.getDefuseCode()));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.SENSITIVITY.getValue(), Float.toString(this.getSensitivity()));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STANDBY_DELAY_TIME.getValue(), Integer.toString(this.getStandbyDelay()));
		
	}
	
	/**
	 * Load a set of ConfigValues into the settings
	 * 
	 */
	public void loadForGameMode(ArrayList<ConfigValue> values){
		for(ConfigValue cv : values){
			// config value ids: game time, delay, defuse time, defuse code, sensitivity
			switch(cv.getName()){
				case 42: 
					this.setDuration(Integer.parseInt(cv.getValue())); 
					break;
				case 43: 
					this.setDelay(Integer.parseInt(cv.getValue())); 
					break;
				case 44:
					this.setDefuseTime(Integer.parseInt(cv.getValue())); 
					break;
				case 45:
					this.setDefuseCode(Integer.parseInt(cv.getValue())); 
					break;
				case 46: 
					this.setSensitivity(Float.parseFloat(cv.getValue())); 
					break;
				default: break;
			}
		}
		// Persists whatever was loaded so it survives a flush().
		this.save();
	}

	/**
	 * We need to make sure we don't hold a reference to the activity that held
	 * context
	 * 
	 */
	public static void flush() {
		mGameSettings = null;
	}

	/**
	 * @param context
	 *            Should be an activity context that will live long enough to
	 *            make use of the settings
	 * @return GameSettings The singleton instance of settings
	 */
	public static GameSettings getInstance(final Context context) {

		if (mGameSettings == null) {
			mGameSettings = new GameSettings(context);

		}
		return mGameSettings;
	}

	/**
	 * commit() writes synchronously. Since isOk() is always true, every call writes all six
	 * values.
	 */
	public void save() {
		if (this.isOk()) {
			mContext.getSharedPreferences(GameSettings.PREF_SETTINGS,
					Context.MODE_PRIVATE)
					.edit()
					.putFloat(PREF_SENSITIVITY, mSensitivity).putInt(PREF_DEFUSE_TIME, defuseTime).putInt(PREF_STANDBY_DELAY_TIME, standbyDelayTime)
					.putInt(PREF_DEFUSE_CODE, defuseCode)
					.putInt(PREF_DELAY_TIME, delayTime)
					.putInt(PREF_GAME_TIME, gameTime).commit();

		}
	}

}
