/*
 * Holds every game setting in one shared object that mirrors an Android SharedPreferences file.
 * The constructor reads all keys through load. Each setter changes one field and then calls save,
 * which rewrites every key and commits synchronously. A second store is a SQLite table keyed by
 * game-mode id: saveGameMode copies the current values into it as strings, and loadGameMode
 * applies a list of name/value pairs back onto the fields and then saves them to preferences.
 * Sounds are kept as path strings, tick sounds as Beep constants persisted by ordinal, and
 * booleans cross into the database as "1" or "0".
 */
package zenvadex.com.bombkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

/**
 * The constructor is private, so callers obtain the instance through getConfig and all share the
 * one object held in mConfig. A change made through one caller is seen by every other caller
 * without reloading.
 */
public class GameConfig
{
	/**
	 * The name of the preferences
	 */
	public static final String PREFERENCES_NAME = "configurations";

	/* keys to hold preferences */
	private static final String PREF_BOMB_MUSIC_START = "bomb_start";

	/**
	 * Each PREF_ key is paired with one field, and load and save must use the same key for that
	 * field. If the two disagree, a value saved under one name is read back as its default on the
	 * next launch.
	 */
	private static final String PREF_BOMB_MUSIC_END = "bomb_end";

	private static final String PREF_BOMB_DEFUSE = "bomb_defuse";

	private static final String PREF_DELAY_MUSIC_START = "delay_start";

	private static final String PREF_DELAY_MUSIC_END = "delay_end";

	private static final String PREF_GAME_MUSIC_START = "game_start";

	private static final String PREF_GAME_MUSIC_END = "game_end";

	private static final String PREF_SENSOR_MUSIC = "sensor_activated";

	private static final String PREF_INVALID_ARM_DISARM = "invalid_arm_disarm_code";

	/**
	 * Tick keys store a Beep ordinal as an int, not the constant's name. Reordering or removing
	 * Beep constants therefore changes which sound an existing stored number selects.
	 */
	private static final String PREF_BOMB_TICK = "bomb_tick";

	private static final String PREF_GAME_TICK = "game_tick";

	private static final String PREF_DELAY_TICK = "delay_tick";

	private static final String PREF_STANDBY_TICK = "standby_tick";

	private static final String PREF_SENSOR_FACTOR = "sensor_factor";

	private static final String PREF_SENSOR_DELAY = "sensor_delay";

	private static final String PREF_STANDBY_MUSIC_START = "standby_start";

	private static final String PREF_MUTE_STANDBY = "mute_standby";

	public static final String PREF_DEFAULT_SETTINGS = "default_Set";

	private static final String PREF_STOP_TIMER_DEFUSE = "stopTimer_defuse";

	private static final String PREF_STOP_TIMER_ACTIVATION = "stopTimer_activation";

	private static final String PREF_SCREEN_REVERSED = "screen_reversed";

	private static final String PREF_AUTOSHUTDOWN_INITIATED_MUSIC = "autoshutdown_initiated_music";

	private static final String PREF_AUTODESTRUCT_INITIATED_MUSIC = "autodestruct_initiated_music";

	private static final String PREF_LOCK_KEYPAD = "lock_keypad";

	private static final String PREF_LOCK_KEYPAD_IF_DESTRUCT = "lock_keypad_if_destruct";

	private static final String PREF_STANDBY_MODE_MOVEMENT_SOUND = "standby_mode_movement_sound";

	private static final String PREF_STANDBY_DELAY_MOVEMENT_SOUND = "standby_delay_movement_sound";

	private static final String PREF_STANDBY_INITIATED = "standby_initiated";

	private static final String PREF_STANDBY_CANCELLED = "standby_cancelled";

	private static final String PREF_EXTERNAL_KEYBOARD_ENABLED = "external_keyboard_enabled";

	private static final String PREF_PREGAME_TIMER_ENABLED = "pregame_timer_enabled";

	private static final String PREF_DISARMING_NUMBER = "disarming_number";

	private static final String PREF_BOMB_ACCELERATION = "bomb_acceleration";

	private static final String PREF_ARMING_NUMBER = "arming_number";

	/**
	 * This key holds standbyModeSensitivity as a float through getFloat and putFloat. Changing its
	 * type on only one side would make getFloat throw ClassCastException on an entry already
	 * stored.
	 */
	private static final String PREF_STANDBY_MODE_PROGRESS = "standby_mode_progress";

	private static final String PREF_GAME_MODE = "game_mode";

	private static final String PREF_RESET_STANDBY_DELAY = "reset_standby_delay";

	private static final String PREF_DISABLE_GAME_TIMER = "disable_game_timer";

	private static final String PREF_DISABLE_BOMB_TIMER = "disable_bomb_timer";

	private static final String PREF_STANDBY_ENABLED = "standby_enabled";

	private static final String PREF_STANDBY_TIMER_ENABLED = "standby_timer_enabled";

	private static final String PREF_STOP_GAME_TIMER = "stop_game_timer";

	private static final String PREF_STANDBY_DELAY_PROGRESS = "standby_delay_progress";

	private static final String PREF_STANDBY_DELAY_TIME = "standby_delay_time";

	private static final String PREF_GAME_ACCELERATION = "game_acceleration";

	private static final String PREF_STANDBY_TIMER_CANCEL_SOUND = "standby_timer_cancel_sound";

	// for the default values
	private static final int DEFAULT_BOMB_TICK = 2;

	/**
	 * Tick defaults are Beep ordinals: DEFAULT_GAME_TICK 0 gives Beep.values()[0] on a fresh
	 * install. Each tick default must be smaller than the number of Beep constants, or load fails.
	 */
	private static final int DEFAULT_GAME_TICK = 0;

	private static final int DEFAULT_DELAY_TICK = 2;

	private static final int DEFAULT_STANDBY_TICK = 5;

	/**
	 * Fallback for sensorDelay in load when the sensor_delay key is absent.
	 */
	private static final int DEFAULT_DELAY = 2;

	/**
	 * Fallback for sensorFactor in load when the sensor_factor key is absent.
	 */
	private static final int DEFAULT_FACTOR = 4;

	/**
	 * Fallback for standbyDelayTime in load; stored and returned as a plain int with no unit
	 * conversion here.
	 */
	private static final int DEFAULT_STANDBY_DELAY = 30;

	private static final int DEFAULT_ARMING_NUMBER = 10;

	private static final int DEFAULT_DISARMING_NUMBER = 3;

	private static final int DEFAULT_BOMB_ACCELERATION = 5;

	private static final int DEFAULT_GAME_ACCELERATION = 5;

	/**
	 * Sound fields hold path strings exactly as stored. The defaults in load begin with
	 * assets/music/, but the setters accept any string, including null.
	 */
	private String bombStartMusic;

	private String bombFinishMusic;

	private String bombDefuseMusic;

	private String delayStartMusic;

	private String delayFinishMusic;

	private String gameTimeStartMusic;

	private String gameTimeFinishMusic;

	private String invalidArmDisarmCodeMusic;

	private String sensorActivationMusic;

	private boolean muteStandby;

	private String standbyStartMusic;

	private boolean stopTimerAfterDefuse;

	private boolean stopTimerAfterActivation;

	private boolean screenReversed;

	/**
	 * Used only by saveGameMode. loadGameMode receives its rows from the caller instead of reading
	 * them through this controller.
	 */
	private SqliteDbController sqliteDbController;

	private int sensorFactor;

	private int sensorDelay;

	private boolean lockKeypad;

	private String autoShutdownInitiatedMusic;

	private boolean lockKeypadIfDestruct;

	private String standbyModeMovementMusic;

	private String standbyInitiated;

	private String standbyCancelled;

	private String standbyDelayMovementMusic;

	private boolean enableExternalKeyboard;

	private boolean enablePregameTimer;

	private int disarmingNumber;

	private int bombAcceleration;

	private String autoDestructInitiatedMusic;

	private int armingNumber;

	private int gameAcceleration;

	/**
	 * Persisted as a float under the standby_mode_progress key and as Float.toString text in the
	 * database.
	 */
	private float standbyModeSensitivity;

	/**
	 * Static and public, so any code can change it. isDefault only reports it; nothing in this
	 * class assigns it, and it is not written to preferences.
	 */
	public static boolean defaultSet = true;

	/**
	 * Loaded from and saved to preferences with the fallback "Custom". saveGameMode does not copy
	 * it to the database, and loadGameMode does not set it.
	 */
	private String gameMode;

	private boolean resetStandbyDelay;

	private boolean disableGameTimer;

	private boolean disableBombTimer;

	private boolean standbyEnabled;

	private boolean standbyTimerEnabled;

	private boolean gameTimerStoped;

	private float standbyDelaySensitivity;

	private int standbyDelayTime;

	/**
	 * The four Beep fields come from Beep.values()[i] in load, which either yields a constant or
	 * throws. Setters must not be given null, because save calls ordinal() on each of these
	 * fields.
	 */
	private Beep bombBeep;

	private Beep gameBeep;

	private Beep standbyBeep;

	private Beep delayBeep;

	private String standbyTimerCancelMusic;

	/**
	 * Created lazily by getConfig and reused for every later call in the process.
	 */
	private static GameConfig mConfig = null;

	/**
	 * getConfig always passes the application context, so this reference lives as long as the
	 * process.
	 */
	private Context mContext;

	public String getStandbyTimerCancelMusic()
	{
		return standbyTimerCancelMusic;
	}

	/**
	 * Like every setter here, it writes the field and then calls save, which commits all keys, not
	 * only this one.
	 */
	public void setStandbyTimerCancelMusic(String standbyTimerCancelMusic)
	{
		this.standbyTimerCancelMusic = standbyTimerCancelMusic;
		save();
	}

	private GameConfig(Context context)
	{
		// Fetched here but first used in saveGameMode.
		sqliteDbController = SqliteDbController.getSqliteDbController(context);
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// load runs before mContext is assigned. This works because load only reads and never
		// calls save, which needs mContext; a setter called from load would throw
		// NullPointerException.
		load(pref);
		mContext = context;
	}

	public float getStandbyModeSensitivity()
	{
		return standbyModeSensitivity;
	}

	/**
	 * Stored as given with no range check, so the scale is whatever the caller uses.
	 */
	public void setStandbyModeSensitivity(float sensitivity)
	{
		this.standbyModeSensitivity = sensitivity;
		save();
	}

	public float getStandbyDelaySensitivity()
	{
		return standbyDelaySensitivity;
	}

	public void setStandbyDelaySensitivity(float sensitivity)
	{
		this.standbyDelaySensitivity = sensitivity;
		save();
	}

	public boolean isBombTimerDisabled()
	{
		return disableBombTimer;
	}

	/**
	 * True here means the bomb timer is disabled, since the argument goes straight into
	 * disableBombTimer and is returned by isBombTimerDisabled.
	 */
	public void setBombTimerDisabled(boolean enabled)
	{
		this.disableBombTimer = enabled;
		save();
	}

	public boolean isGameTimerDisabled()
	{
		return disableGameTimer;
	}

	/**
	 * True means the game timer is disabled; the value is stored directly in disableGameTimer.
	 */
	public void setGameTimerDisabled(boolean enabled)
	{
		this.disableGameTimer = enabled;
		save();
	}

	public boolean isResetStandbyDelayEnabled()
	{
		return resetStandbyDelay;
	}

	public void setResetStandbyDelayEnabled(boolean enabled)
	{
		this.resetStandbyDelay = enabled;
		save();
	}

	/**
	 * Checks if external keyboard should be activated. false by default
	 * 
	 * @return boolean
	 */
	public boolean isExternalKeyboardEnabled()
	{
		return enableExternalKeyboard;
	}

	public void setExternalKeyboardEnabled(boolean enabled)
	{
		this.enableExternalKeyboard = enabled;
		save();
	}

	public boolean isGameTimerStoped()
	{
		return gameTimerStoped;
	}

	/**
	 * Persisted under the stop_game_timer key, so a stopped state survives a restart until it is
	 * set to false again.
	 */
	public void setGameTimerStoped(boolean enabled)
	{
		this.gameTimerStoped = enabled;
		save();
	}

	/**
	 * Checks if pre-game timer should be activated. false by default
	 * 
	 * @return boolean
	 */
	public boolean isPregameTimerEnabled()
	{
		return enablePregameTimer;
	}

	public void setPregameTimerEnabled(boolean enabled)
	{
		this.enablePregameTimer = enabled;
		save();
	}

	public boolean isStandbyEnabled()
	{
		return standbyEnabled;
	}

	public void setStandbyEnabled(boolean enabled)
	{
		this.standbyEnabled = enabled;
		save();
	}

	public boolean isStandbyTimerEnabled()
	{
		return standbyTimerEnabled;
	}

	public void setStandbyTimerEnabled(boolean enabled)
	{
		this.standbyTimerEnabled = enabled;
		save();
	}

	/**
	 * Set the {@link Tick} a {@link Beep}
	 * 
	 * @param tick
	 * @param beep
	 */
	public void setTick(Tick tick, Beep beep)
	{
		// Each case calls the matching per-timer setter, so the change is saved at once. A null
		// tick throws NullPointerException from the switch, and a Tick constant with no case is
		// ignored without saving.
		switch (tick) {
		case BOMB:
			setBombTick(beep);
			break;
		case DELAY:
			setDelayTick(beep);
			break;
		case GAME:
			setGameTick(beep);
			break;
		case STANDBY:
			setStandbyTick(beep);
		}

	}

	/**
	 * Returns the beep asociated with the {@link Tick} t
	 * 
	 * @param t
	 * @return
	 */
	public Beep getBeepForTick(Tick t)
	{
		// A null tick returns null instead of throwing, unlike setTick.
		if (t == null) {
			return null;
		}

		switch (t) {
		case BOMB:
			return getBombTick();
		case DELAY:
			return getDelayTick();
		case GAME:
			return getGameTick();
		case STANDBY:
			return getStandbyTick();
		}
		// Reached only if Tick has a constant not handled by the cases above.
		throw new IllegalArgumentException("what is going on ?");
	}

	/**
	 * Loads the preferences
	 * 
	 * @param pref
	 */
	void load(SharedPreferences pref)
	{
		// The second argument of each getter is the first-run default used when the key is absent.
		// With no stored mode, getGameMode returns "Custom".
		gameMode = pref.getString(PREF_GAME_MODE, "Custom");
		// Both sensitivities default to 0 when they have never been saved.
		standbyModeSensitivity = pref.getFloat(PREF_STANDBY_MODE_PROGRESS, 0);
		standbyDelaySensitivity = pref.getFloat(PREF_STANDBY_DELAY_PROGRESS, 0);
		invalidArmDisarmCodeMusic = pref.getString(PREF_INVALID_ARM_DISARM,
				"assets/music/Buzzer - 1.mp3");
		bombDefuseMusic = pref.getString(PREF_BOMB_DEFUSE,
				"assets/music/Announcement - Bomb defused.mp3");
		bombStartMusic = pref.getString(PREF_BOMB_MUSIC_START,
				"assets/music/Announcement - Bomb planted 2.mp3");
		// Before a cancel sound is chosen, the standby timer cancel sound uses the same file as
		// the bomb start sound.
		standbyTimerCancelMusic = pref.getString(PREF_STANDBY_TIMER_CANCEL_SOUND,
				"assets/music/Announcement - Bomb planted 2.mp3");
		autoDestructInitiatedMusic = pref.getString(PREF_AUTODESTRUCT_INITIATED_MUSIC,
				"assets/music/Announcement - Auto Destruct Armed 1.mp3");
		autoShutdownInitiatedMusic = pref.getString(PREF_AUTOSHUTDOWN_INITIATED_MUSIC,
				"assets/music/Announcement - Auto Shutdown 1.wav");
		bombFinishMusic = pref.getString(PREF_BOMB_MUSIC_END, "assets/music/Alarm - 8.mp3");
		delayStartMusic = pref.getString(PREF_DELAY_MUSIC_START,
				"assets/music/Announcement - Game is starting.mp3");
		// Unlike the other sounds, the delay-end sound defaults to null. On a fresh install,
		// getDelayFinishMusic and getPathFor(DELAY_END) therefore return null, and callers must
		// handle that.
		delayFinishMusic = pref.getString(PREF_DELAY_MUSIC_END, null);
		gameTimeStartMusic = pref.getString(PREF_GAME_MUSIC_START,
				"assets/music/Air Horn - Short 1.mp3");
		gameTimeFinishMusic = pref.getString(PREF_GAME_MUSIC_END,
				"assets/music/Air Horn - Long 2.mp3");
		sensorActivationMusic = pref.getString(PREF_SENSOR_MUSIC, "assets/music/Alarm - 6.mp3");
		standbyStartMusic = pref.getString(PREF_STANDBY_MUSIC_START,
				"assets/music/Announcement - Program loaded and ready.mp3");
		standbyModeMovementMusic = pref.getString(PREF_STANDBY_MODE_MOVEMENT_SOUND,
				"assets/music/Buzzer - 2.mp3");
		standbyDelayMovementMusic = pref.getString(PREF_STANDBY_DELAY_MOVEMENT_SOUND,
				"assets/music/Buzzer - 2.mp3");
		standbyInitiated = pref.getString(PREF_STANDBY_INITIATED,
				"assets/music/Effect - Dialup Modem.mp3");
		standbyCancelled = pref.getString(PREF_STANDBY_CANCELLED,
				"assets/music/Effect - Power Down 1.mp3");
		muteStandby = pref.getBoolean(PREF_MUTE_STANDBY, false);
		// Four booleans default to true: resetStandbyDelay, stopTimerAfterActivation,
		// stopTimerAfterDefuse and standbyTimerEnabled. Every other boolean here defaults to
		// false.
		resetStandbyDelay = pref.getBoolean(PREF_RESET_STANDBY_DELAY, true);
		lockKeypad = pref.getBoolean(PREF_LOCK_KEYPAD, false);
		lockKeypadIfDestruct = pref.getBoolean(PREF_LOCK_KEYPAD_IF_DESTRUCT, false);
		enableExternalKeyboard = pref.getBoolean(PREF_EXTERNAL_KEYBOARD_ENABLED, false);
		enablePregameTimer = pref.getBoolean(PREF_PREGAME_TIMER_ENABLED, false);
		stopTimerAfterActivation = pref.getBoolean(PREF_STOP_TIMER_ACTIVATION, true);
		stopTimerAfterDefuse = pref.getBoolean(PREF_STOP_TIMER_DEFUSE, true);
		screenReversed = pref.getBoolean(PREF_SCREEN_REVERSED, false);
		standbyEnabled = pref.getBoolean(PREF_STANDBY_ENABLED, false);
		standbyTimerEnabled = pref.getBoolean(PREF_STANDBY_TIMER_ENABLED, true);
		gameTimerStoped = pref.getBoolean(PREF_STOP_GAME_TIMER, false);
		disableGameTimer = pref.getBoolean(PREF_DISABLE_GAME_TIMER, false);
		disableBombTimer = pref.getBoolean(PREF_DISABLE_BOMB_TIMER, false);

		// beeps
		int beep_delay = pref.getInt(PREF_DELAY_TICK, DEFAULT_DELAY_TICK);
		// Tick ordinals are read into locals first and turned into Beep constants only after the
		// int settings below.
		int beep_bomb = pref.getInt(PREF_BOMB_TICK, DEFAULT_BOMB_TICK);
		int beep_game = pref.getInt(PREF_GAME_TICK, DEFAULT_GAME_TICK);
		int beep_standby = pref.getInt(PREF_STANDBY_TICK, DEFAULT_STANDBY_TICK);
		Log.d("test", Integer.toString(beep_standby));
		// durations

		armingNumber = pref.getInt(PREF_ARMING_NUMBER, DEFAULT_ARMING_NUMBER);
		gameAcceleration = pref.getInt(PREF_GAME_ACCELERATION, DEFAULT_GAME_ACCELERATION);
		disarmingNumber = pref.getInt(PREF_DISARMING_NUMBER, DEFAULT_DISARMING_NUMBER);
		bombAcceleration = pref.getInt(PREF_BOMB_ACCELERATION, DEFAULT_BOMB_ACCELERATION);
		sensorFactor = pref.getInt(PREF_SENSOR_FACTOR, DEFAULT_FACTOR);
		sensorDelay = pref.getInt(PREF_SENSOR_DELAY, DEFAULT_DELAY);
		standbyDelayTime = pref.getInt(PREF_STANDBY_DELAY_TIME, DEFAULT_STANDBY_DELAY);

		// after loading beeps above from pref
		bombBeep = Beep.values()[beep_bomb];
		// Each stored ordinal indexes Beep.values(): a stored game_tick of 0 gives the first
		// constant, and a bomb_tick of 2 gives the third. An ordinal outside 0 to length-1 throws
		// ArrayIndexOutOfBoundsException, which leaves the constructor and getConfig.
		gameBeep = Beep.values()[beep_game];
		delayBeep = Beep.values()[beep_delay];
		standbyBeep = Beep.values()[beep_standby];
	}

	/**
	 * Save config from memory
	 */
	private void save()
	{
		// Fetches the preferences by name on each call instead of keeping a reference. Android
		// returns the same SharedPreferences instance for a given name within a process.
		SharedPreferences pref = mContext.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);

		// Every field is written on every call, so a single setter rewrites all keys from the
		// values in memory. This also persists anything loadGameMode changed.
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_STANDBY_TIMER_CANCEL_SOUND, standbyTimerCancelMusic);
		edit.putString(PREF_GAME_MODE, gameMode);
		edit.putFloat(PREF_STANDBY_MODE_PROGRESS, standbyModeSensitivity);
		edit.putFloat(PREF_STANDBY_DELAY_PROGRESS, standbyDelaySensitivity);
		edit.putString(PREF_INVALID_ARM_DISARM, invalidArmDisarmCodeMusic);
		edit.putString(PREF_BOMB_DEFUSE, bombDefuseMusic);
		edit.putString(PREF_BOMB_MUSIC_START, bombStartMusic);
		edit.putString(PREF_BOMB_MUSIC_END, bombFinishMusic);
		edit.putString(PREF_AUTOSHUTDOWN_INITIATED_MUSIC, autoShutdownInitiatedMusic);
		edit.putString(PREF_AUTODESTRUCT_INITIATED_MUSIC, autoDestructInitiatedMusic);
		edit.putString(PREF_DELAY_MUSIC_START, delayStartMusic);
		edit.putString(PREF_DELAY_MUSIC_END, delayFinishMusic);
		edit.putString(PREF_GAME_MUSIC_START, gameTimeStartMusic);
		edit.putString(PREF_GAME_MUSIC_END, gameTimeFinishMusic);
		edit.putString(PREF_SENSOR_MUSIC, sensorActivationMusic);
		edit.putString(PREF_STANDBY_MUSIC_START, standbyStartMusic);
		edit.putString(PREF_STANDBY_MODE_MOVEMENT_SOUND, standbyModeMovementMusic);
		edit.putString(PREF_STANDBY_DELAY_MOVEMENT_SOUND, standbyDelayMovementMusic);
		edit.putString(PREF_STANDBY_INITIATED, standbyInitiated);
		edit.putString(PREF_STANDBY_CANCELLED, standbyCancelled);
		// Ticks are written as ordinals, matching how load indexes Beep.values().
		edit.putInt(PREF_BOMB_TICK, bombBeep.ordinal());
		edit.putInt(PREF_DELAY_TICK, delayBeep.ordinal());
		edit.putInt(PREF_GAME_TICK, gameBeep.ordinal());
		edit.putInt(PREF_STANDBY_TICK, standbyBeep.ordinal());
		edit.putInt(PREF_ARMING_NUMBER, armingNumber);
		edit.putInt(PREF_GAME_ACCELERATION, gameAcceleration);
		edit.putInt(PREF_DISARMING_NUMBER, disarmingNumber);
		edit.putInt(PREF_BOMB_ACCELERATION, bombAcceleration);
		edit.putInt(PREF_SENSOR_FACTOR, sensorFactor);
		edit.putInt(PREF_SENSOR_DELAY, sensorDelay);
		edit.putInt(PREF_STANDBY_DELAY_TIME, standbyDelayTime);
		edit.putBoolean(PREF_LOCK_KEYPAD_IF_DESTRUCT, lockKeypadIfDestruct);
		edit.putBoolean(PREF_LOCK_KEYPAD, lockKeypad);
		edit.putBoolean(PREF_RESET_STANDBY_DELAY, resetStandbyDelay);
		edit.putBoolean(PREF_EXTERNAL_KEYBOARD_ENABLED, enableExternalKeyboard);
		edit.putBoolean(PREF_PREGAME_TIMER_ENABLED, enablePregameTimer);
		edit.putBoolean(PREF_SCREEN_REVERSED, screenReversed);
		edit.putBoolean(PREF_MUTE_STANDBY, muteStandby);
		edit.putBoolean(PREF_STOP_TIMER_ACTIVATION, stopTimerAfterActivation);
		edit.putBoolean(PREF_STOP_TIMER_DEFUSE, stopTimerAfterDefuse);
		edit.putBoolean(PREF_STANDBY_ENABLED, standbyEnabled);
		edit.putBoolean(PREF_STANDBY_TIMER_ENABLED, standbyTimerEnabled);
		edit.putBoolean(PREF_STOP_GAME_TIMER, gameTimerStoped);
		edit.putBoolean(PREF_DISABLE_GAME_TIMER, disableGameTimer);
		edit.putBoolean(PREF_DISABLE_BOMB_TIMER, disableBombTimer);
		// commit blocks until the write to disk finishes, so each setter performs file I/O on the
		// calling thread.
		edit.commit();
	}

	public void saveGameMode(int gameModeId)
	{
		// Writes one entry per setting for gameModeId. The ConfigValues name is the key and every
		// value is converted to a string first.
		sqliteDbController.putConfigValue(gameModeId,
				ConfigValues.Values.STANDBY_TIMER_CANCEL_SOUND.getValue(), standbyTimerCancelMusic);
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STANDBY_MODE_PROGRESS.getValue(),
				Float.toString(standbyModeSensitivity));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STANDBY_DELAY_PROGRESS.getValue(),
				Float.toString(standbyDelaySensitivity));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.INVALID_ARM_DISARM.getValue(),
				invalidArmDisarmCodeMusic);
		sqliteDbController
				.putConfigValue(gameModeId, ConfigValues.Values.BOMB_DEFUSE.getValue(), bombDefuseMusic);
		sqliteDbController
				.putConfigValue(gameModeId, ConfigValues.Values.BOMB_MUSIC_START.getValue(), bombStartMusic);
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.BOMB_MUSIC_END.getValue(),
				bombFinishMusic);
		sqliteDbController.putConfigValue(gameModeId,
				ConfigValues.Values.AUTOSHUTDOWN_INITIATED_MUSIC.getValue(), autoShutdownInitiatedMusic);
		sqliteDbController.putConfigValue(gameModeId,
				ConfigValues.Values.AUTODESTRUCT_INITIATED_MUSIC.getValue(), autoDestructInitiatedMusic);
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.DELAY_MUSIC_START.getValue(),
				delayStartMusic);
		// delayFinishMusic may be null and is passed to putConfigValue unchanged.
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.DELAY_MUSIC_END.getValue(),
				delayFinishMusic);
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.GAME_MUSIC_START.getValue(),
				gameTimeStartMusic);
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.GAME_MUSIC_END.getValue(),
				gameTimeFinishMusic);
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.SENSOR_MUSIC.getValue(),
				sensorActivationMusic);
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STANDBY_MUSIC_START.getValue(),
				standbyStartMusic);
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STANDBY_MODE_MOVEMENT_SOUND.getValue(),
				standbyModeMovementMusic);
		sqliteDbController.putConfigValue(gameModeId,
				ConfigValues.Values.STANDBY_DELAY_MOVEMENT_SOUND.getValue(), standbyDelayMovementMusic);
		sqliteDbController
				.putConfigValue(gameModeId, ConfigValues.Values.STANDBY_INITIATED.getValue(), standbyInitiated);
		sqliteDbController
				.putConfigValue(gameModeId, ConfigValues.Values.STANDBY_CANCELLED.getValue(), standbyCancelled);
		// Beeps are stored as ordinal text: the third constant becomes "2", which loadGameMode
		// parses back with Integer.parseInt.
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.BOMB_TICK.getValue(),
				Integer.toString(bombBeep.ordinal()));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.DELAY_TICK.getValue(),
				Integer.toString(delayBeep.ordinal()));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.GAME_TICK.getValue(),
				Integer.toString(gameBeep.ordinal()));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STANDBY_TICK.getValue(),
				Integer.toString(standbyBeep.ordinal()));
		// Ints go through Integer.toString; the default armingNumber of 10 is stored as "10".
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.ARMING_NUMBER.getValue(),
				Integer.toString(armingNumber));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.GAME_ACCELERATION.getValue(),
				Integer.toString(gameAcceleration));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.DISARMING_NUMBER.getValue(),
				Integer.toString(disarmingNumber));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.BOMB_ACCELERATION.getValue(),
				Integer.toString(bombAcceleration));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.SENSOR_FACTOR.getValue(),
				Integer.toString(sensorFactor));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.SENSOR_DELAY.getValue(),
				Integer.toString(sensorDelay));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STANDBY_DELAY_TIME.getValue(),
				Integer.toString(standbyDelayTime));
		// Booleans become "1" or "0" through booleanToString, the only form stringToBoolean reads
		// as true or false.
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.LOCK_KEYPAD_IF_DESTRUCT.getValue(),
				booleanToString(lockKeypadIfDestruct));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.LOCK_KEYPAD.getValue(),
				booleanToString(lockKeypad));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.RESET_STANDBY_DELAY.getValue(),
				booleanToString(resetStandbyDelay));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.EXTERNAL_KEYBOARD_ENABLED.getValue(),
				booleanToString(enableExternalKeyboard));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.PREGAME_TIMER_ENABLED.getValue(),
				booleanToString(enablePregameTimer));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.SCREEN_REVERSED.getValue(),
				booleanToString(screenReversed));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.MUTE_STANDBY.getValue(),
				booleanToString(muteStandby));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STOP_TIMER_ACTIVATION.getValue(),
				booleanToString(stopTimerAfterActivation));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STOP_TIMER_DEFUSE.getValue(),
				booleanToString(stopTimerAfterDefuse));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STANDBY_ENABLED.getValue(),
				booleanToString(standbyEnabled));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STANDBY_TIMER_ENABLED.getValue(),
				booleanToString(standbyTimerEnabled));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.STOP_GAME_TIMER.getValue(),
				booleanToString(gameTimerStoped));
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.DISABLE_GAME_TIMER.getValue(),
				booleanToString(disableGameTimer));
		// gameMode is not written here; the mode is identified only by the gameModeId passed in.
		sqliteDbController.putConfigValue(gameModeId, ConfigValues.Values.DISABLE_BOMB_TIMER.getValue(),
				booleanToString(disableBombTimer));

	}

	public void loadGameMode(ArrayList<ConfigValue> list)
	{
		// Items are applied in list order, so a name that appears twice takes its later value.
		// Settings absent from the list keep their current values.
		for (ConfigValue cv : list) {

			// An unknown name makes getValueById return null, and that item is skipped after a
			// debug log.
			ConfigValues.Values configSettings = ConfigValues.getValueById(cv.getName());
			if (configSettings == null) {

				Log.d("Load", "null");
				continue;
			}
			// The switch has no default branch, so a ConfigValues constant without a case here is
			// ignored.
			switch (configSettings) {
			case STANDBY_TIMER_CANCEL_SOUND:
				standbyTimerCancelMusic = cv.getValue();
				break;
			case DELAY_MUSIC_START:
				delayStartMusic = cv.getValue();
				break;
			case DELAY_MUSIC_END:
				delayFinishMusic = cv.getValue();
				break;
			case GAME_MUSIC_START:
				gameTimeStartMusic = cv.getValue();
				break;
			case SENSOR_MUSIC:
				sensorActivationMusic = cv.getValue();
				break;
			case SENSOR_DELAY:
				// Integer.parseInt throws NumberFormatException on non-numeric text. The exception
				// leaves the loop, so fields set by earlier items stay changed in memory, but the
				// save below is not reached.
				sensorDelay = Integer.parseInt(cv.getValue());
				break;
			case GAME_MUSIC_END:
				gameTimeFinishMusic = cv.getValue();
				break;
			case BOMB_MUSIC_START:
				bombStartMusic = cv.getValue();
				break;
			case STANDBY_MUSIC_START:
				standbyStartMusic = cv.getValue();
				break;
			case BOMB_MUSIC_END:
				bombFinishMusic = cv.getValue();
				break;
			case BOMB_DEFUSE:
				bombDefuseMusic = cv.getValue();
				break;
			case INVALID_ARM_DISARM:
				invalidArmDisarmCodeMusic = cv.getValue();
				break;
			case BOMB_TICK:
				// Text "2" selects Beep.values()[2]. An index that is out of range throws
				// ArrayIndexOutOfBoundsException with the same partial effect as a parse failure.
				int beep_bomb = Integer.parseInt(cv.getValue());
				bombBeep = Beep.values()[beep_bomb];
				break;
			case DELAY_TICK:
				int beep_delay = Integer.parseInt(cv.getValue());
				delayBeep = Beep.values()[beep_delay];
				break;
			case GAME_TICK:
				int beep_game = Integer.parseInt(cv.getValue());
				gameBeep = Beep.values()[beep_game];
				break;
			case STANDBY_TICK:
				int beep_standby = Integer.parseInt(cv.getValue());
				standbyBeep = Beep.values()[beep_standby];
				break;
			case STANDBY_INITIATED:
				standbyInitiated = cv.getValue();
				break;
			case STANDBY_CANCELLED:
				standbyCancelled = cv.getValue();
				break;
			case SCREEN_REVERSED:
				// Only the exact text "1" gives true; "true", "0", "" or any other text gives
				// false.
				screenReversed = stringToBoolean(cv.getValue());
				break;
			case SENSOR_FACTOR:
				sensorFactor = Integer.parseInt(cv.getValue());
				break;
			case EXTERNAL_KEYBOARD_ENABLED:
				enableExternalKeyboard = stringToBoolean(cv.getValue());
				break;
			case PREGAME_TIMER_ENABLED:
				enablePregameTimer = stringToBoolean(cv.getValue());
				break;
			case MUTE_STANDBY:
				muteStandby = stringToBoolean(cv.getValue());
				break;
			case STOP_TIMER_DEFUSE:
				stopTimerAfterDefuse = stringToBoolean(cv.getValue());
				break;
			case STOP_TIMER_ACTIVATION:
				stopTimerAfterActivation = stringToBoolean(cv.getValue());
				break;
			case STANDBY_ENABLED:
				standbyEnabled = stringToBoolean(cv.getValue());
				break;
			case STANDBY_TIMER_ENABLED:
				standbyTimerEnabled = stringToBoolean(cv.getValue());
				break;
			case STOP_GAME_TIMER:
				gameTimerStoped = stringToBoolean(cv.getValue());
				break;
			case STANDBY_MODE_MOVEMENT_SOUND:
				standbyModeMovementMusic = cv.getValue();
				break;
			case STANDBY_DELAY_MOVEMENT_SOUND:
				standbyDelayMovementMusic = cv.getValue();
				break;
			case STANDBY_MODE_PROGRESS:
				// Parses the text written by Float.toString in saveGameMode; for example, "0.5"
				// gives back 0.5f.
				standbyModeSensitivity = Float.parseFloat(cv.getValue());
				break;
			case STANDBY_DELAY_PROGRESS:
				standbyDelaySensitivity = Float.parseFloat(cv.getValue());
				break;
			case RESET_STANDBY_DELAY:
				resetStandbyDelay = stringToBoolean(cv.getValue());
				break;
			case DISABLE_GAME_TIMER:
				disableGameTimer = stringToBoolean(cv.getValue());
				break;
			case DISABLE_BOMB_TIMER:
				disableBombTimer = stringToBoolean(cv.getValue());
				break;
			case ARMING_NUMBER:
				armingNumber = Integer.parseInt(cv.getValue());
				break;
			case GAME_ACCELERATION:
				gameAcceleration = Integer.parseInt(cv.getValue());
				break;
			case LOCK_KEYPAD:
				lockKeypad = stringToBoolean(cv.getValue());
				break;
			case AUTOSHUTDOWN_INITIATED_MUSIC:
				autoShutdownInitiatedMusic = cv.getValue();
				break;
			case DISARMING_NUMBER:
				disarmingNumber = Integer.parseInt(cv.getValue());
				break;
			case BOMB_ACCELERATION:
				bombAcceleration = Integer.parseInt(cv.getValue());
				break;
			case LOCK_KEYPAD_IF_DESTRUCT:
				lockKeypadIfDestruct = stringToBoolean(cv.getValue());
				break;
			case AUTODESTRUCT_INITIATED_MUSIC:
				autoDestructInitiatedMusic = cv.getValue();
				break;
			case STANDBY_DELAY_TIME:
				standbyDelayTime = Integer.parseInt(cv.getValue());
			}
		}
		// A single save after the loop persists the whole applied mode to preferences, so the next
		// launch starts from these values.
		save();

	}

	private boolean stringToBoolean(String value)
	{
		boolean s = false;
		// A null value throws NullPointerException from equals. Any non-null text other than "1"
		// leaves s false.
		if (value.equals("1")) {
			s = true;
		}
		return s;
	}

	/**
	 * This is the inverse of stringToBoolean.
	 */
	private String booleanToString(boolean value)
	{
		// true maps to "1" and false to "0". A round trip through stringToBoolean returns the
		// original value.
		String s = "0";
		if (value) {
			s = "1";
		}
		return s;
	}

	/**
	 * @return The beep played when the time bomb timer ticks
	 */
	public Beep getBombTick()
	{
		return bombBeep;
	}

	/**
	 * @return The beep played when the game timer ticks
	 */
	public Beep getGameTick()
	{

		return gameBeep;
	}

	/**
	 * @return The beep played when the delay timer ticks
	 */
	public Beep getDelayTick()
	{

		return delayBeep;
	}

	public Beep getStandbyTick()
	{
		return standbyBeep;
	}

	public boolean isStandbyTimerMute()
	{

		return muteStandby;
	}

	public void setStandbyTimer(boolean mute)
	{

		// Sets the standby mute flag that isStandbyTimerMute returns, and saves it.
		muteStandby = mute;
		save();
	}

	public void setMusic(Music music, String path)
	{

		// A null music is ignored and nothing is saved, whereas getPathFor throws for null.
		if (music == null) {
			return;
		}

		// Each case calls the matching setter, which saves immediately. A null path is stored as
		// given.
		switch (music) {

		case STANDBY_TIMER_CANCEL:
			setStandbyTimerCancelMusic(path);
			break;
		case AUTO_DESTRUCT_INITIATED:
			setAutoDestructInitiatedMusic(path);
			break;
		case AUTO_SHUTDOWN_INITIATED:
			setAutoShutdownInitiatedMusic(path);
			break;
		case STANDBY_MODE_MOVEMENT:
			setStandbyModeMovementMusic(path);
			break;
		case STANDBY_DELAY_MOVEMENT:
			setStandbyDelayMovementMusic(path);
			break;
		case STANDBY_INITIATED:
			setStandbyInitiated(path);
			break;
		case STANDBY_CANCELLED:
			setStandbyCancelled(path);
			break;
		case INVALID_ARM_DISARM_CODE:
			setInvalidArmDisarmCodeMusic(path);
			break;
		case GAME_START:
			setGameStartMusic(path);
			break;
		case GAME_END:
			setGameFinishMusic(path);
			break;
		case BOMB_START:
			setBombStartMusic(path);
			break;
		case BOMB_END:
			setBombFinishMusic(path);
			break;
		case BOMB_DEFUSE:
			setBombDefuseMusic(path);
			break;
		case DELAY_START:
			setDelayStartMusic(path);
			break;
		case DELAY_END:
			setDelayFinishMusic(path);
			break;
		case SENSOR:
			setSensorMusic(path);
			break;
		case STANDBY:
			setStandbyStartMusic(path);

		}
	}

	public String getPathFor(Music music)
	{
		// A null music or a Music constant without a case falls through to the RuntimeException
		// below. Callers must therefore pass a non-null value covered by the switch.
		if (music != null) {
			switch (music) {
			case STANDBY_TIMER_CANCEL:
				return getStandbyTimerCancelMusic();
			case AUTO_DESTRUCT_INITIATED:
				return getAutoDestructInitiatedMusic();
			case AUTO_SHUTDOWN_INITIATED:
				return getAutoShutdownInitiatedMusic();
			case STANDBY_MODE_MOVEMENT:
				return getStandbyModeMovementMusic();
			case STANDBY_DELAY_MOVEMENT:
				return getStandbyDelayMovementMusic();
			case STANDBY_INITIATED:
				return getStandbyInitiated();
			case STANDBY_CANCELLED:
				return getStandbyCancelled();
			case INVALID_ARM_DISARM_CODE:
				return getInvalidArmDisarmCodeMusic();
			case GAME_START:
				return getGameStartMusic();
			case GAME_END:
				return getGameFinishMusic();
			case BOMB_START:
				return getBombStartMusic();
			case BOMB_END:
				return getBombFinishMusic();
			case BOMB_DEFUSE:
				return getBombDefuseMusic();
			case DELAY_START:
				return getDelayStartMusic();
			case DELAY_END:
				// On a fresh install this returns null, because load defaults the delay-end sound
				// to null.
				return getDelayFinishMusic();
			case SENSOR:
				return getSensorMusic();
			case STANDBY:
				return getStandbyStartMusic();
			}
		}
		throw new RuntimeException("what is this ?! why !!!");
	}

	/**
	 * @return Whether the timer should be stopped after activation of a bomb.
	 */
	public boolean isStopTimerAfterActivationEnabled()
	{
		return stopTimerAfterActivation;
	}

	/**
	 * @return Whether the timer should be stopped after defusing of a bomb.
	 */
	public boolean isStopTimerAfterDefuseEnabled()
	{
		return stopTimerAfterDefuse;
	}

	public int getSensorFactor()
	{
		return sensorFactor;
	}

	public boolean isScreenReversed()
	{
		return screenReversed;
	}

	public void setScreenReversed(boolean reversed)
	{
		screenReversed = reversed;
		save();
	}

	public void stopTimerAfterDefuse(boolean stop)
	{
		// This is the setter for stopTimerAfterDefuse, whose getter is
		// isStopTimerAfterDefuseEnabled.
		stopTimerAfterDefuse = stop;
		save();
	}

	public void stopTimerAfterActivation(boolean stop)
	{
		// This is the setter for stopTimerAfterActivation, whose getter is
		// isStopTimerAfterActivationEnabled.
		stopTimerAfterActivation = stop;
		save();
	}

	public int getSensorDelay()
	{
		return sensorDelay;
	}

	public void setSensorDelay(int delay)
	{
		// Stored without a range check, and saveGameMode later writes it as decimal text.
		sensorDelay = delay;
		save();
	}

	public int getStandbyDelayTime()
	{
		return standbyDelayTime;
	}

	public void setStandbyDelayTime(int delay)
	{
		// Stored as given. loadGameMode replaces it only when the list contains a
		// STANDBY_DELAY_TIME entry.
		standbyDelayTime = delay;
		save();
	}

	public void setSensorFactor(int factor)
	{
		this.sensorFactor = factor;
		save();
	}

	public void setDelayStartMusic(String music)
	{
		delayStartMusic = music;
		save();
	}

	public void setDelayFinishMusic(String music)
	{
		// null is accepted and stored, and getPathFor(DELAY_END) then returns null.
		delayFinishMusic = music;
		save();
	}

	public void setInvalidArmDisarmCodeMusic(String music)
	{
		invalidArmDisarmCodeMusic = music;
		save();
	}

	public void setGameStartMusic(String music)
	{
		gameTimeStartMusic = music;
		save();
	}

	public void setGameFinishMusic(String music)
	{
		gameTimeFinishMusic = music;
		save();
	}

	public void setBombStartMusic(String music)
	{
		bombStartMusic = music;
		save();
	}

	public void setBombFinishMusic(String music)
	{
		bombFinishMusic = music;
		save();
	}

	public void setBombDefuseMusic(String music)
	{
		bombDefuseMusic = music;
		save();
	}

	public void setSensorMusic(String music)
	{
		sensorActivationMusic = music;
		save();
	}

	public void setStandbyStartMusic(String music)
	{
		standbyStartMusic = music;
		save();
	}

	public void setStandbyInitiated(String music)
	{
		standbyInitiated = music;
		save();
	}

	public void setStandbyCancelled(String music)
	{
		standbyCancelled = music;
		save();
	}

	public void setStandbyModeMovementMusic(String music)
	{
		standbyModeMovementMusic = music;
		save();
	}

	public void setStandbyDelayMovementMusic(String music)
	{
		standbyDelayMovementMusic = music;
		save();
	}

	public String getStandbyModeMovementMusic()
	{
		return standbyModeMovementMusic;
	}

	public String getStandbyDelayMovementMusic()
	{
		return standbyDelayMovementMusic;
	}

	public String getStandbyInitiated()
	{
		return standbyInitiated;
	}

	public String getStandbyCancelled()
	{
		return standbyCancelled;
	}

	public String getStandbyStartMusic()
	{
		return standbyStartMusic;
	}

	public String getBombDefuseMusic()
	{
		return bombDefuseMusic;
	}

	public String getDelayStartMusic()
	{
		return delayStartMusic;
	}

	public String getDelayFinishMusic()
	{
		return delayFinishMusic;
	}

	public String getInvalidArmDisarmCodeMusic()
	{
		return invalidArmDisarmCodeMusic;
	}

	public String getGameStartMusic()
	{
		return gameTimeStartMusic;
	}

	public String getGameFinishMusic()
	{
		return gameTimeFinishMusic;
	}

	public String getBombStartMusic()
	{
		return bombStartMusic;
	}

	public String getBombFinishMusic()
	{
		return bombFinishMusic;
	}

	public String getSensorMusic()
	{
		return sensorActivationMusic;
	}

	public void setBombTick(Beep beep)
	{
		// Has the same effect as setTick(Tick.BOMB, beep). The beep must not be null, because save
		// calls ordinal() on it.
		bombBeep = beep;
		save();
	}

	public void setGameTick(Beep beep)
	{
		gameBeep = beep;
		save();
	}

	public void setDelayTick(Beep beep)
	{
		delayBeep = beep;
		save();
	}

	public void setStandbyTick(Beep beep)
	{
		standbyBeep = beep;
		save();
	}

	/**
	 * Returns the {@link GameConfig}
	 * 
	 * @return
	 */
	public static GameConfig getConfig(Context context)
	{
		// Built on the first call only; the context passed on later calls is not used.
		if (mConfig == null) {
			// getApplicationContext is used so the stored context is not tied to the caller's
			// activity or service.
			mConfig = new GameConfig(context.getApplicationContext());
		}
		return mConfig;
	}

	public boolean isDefault()
	{
		// Returns the static defaultSet flag, not a value read from preferences.
		return defaultSet;
	}

	public boolean isLockKeypad()
	{
		return lockKeypad;
	}

	public void setLockKeypad(boolean lockKeypad)
	{
		this.lockKeypad = lockKeypad;
		save();
	}

	public int getGameAcceleration()
	{
		return gameAcceleration;
	}

	public void setGameAcceleration(int gameAcceleration)
	{
		this.gameAcceleration = gameAcceleration;
		save();
	}

	public int getArmingNumber()
	{
		return armingNumber;
	}

	public void setArmingNumber(int armingNumber)
	{
		// Saved to preferences at once. It reaches the database only when saveGameMode is called.
		this.armingNumber = armingNumber;
		save();
	}

	public String getAutoShutdownInitiatedMusic()
	{

		return autoShutdownInitiatedMusic;
	}

	public void setAutoShutdownInitiatedMusic(String autoShutdownInitiatedMusic)
	{

		this.autoShutdownInitiatedMusic = autoShutdownInitiatedMusic;
		save();
	}

	public boolean isLockKeypadIfDestruct()
	{

		return lockKeypadIfDestruct;
	}

	public void setLockKeypadIfDestruct(boolean lockKeypadIfDestruct)
	{

		this.lockKeypadIfDestruct = lockKeypadIfDestruct;
		save();
	}

	public int getDisarmingNumber()
	{

		return disarmingNumber;
	}

	public void setDisarmingNumber(int disarmingNumber)
	{

		this.disarmingNumber = disarmingNumber;
		save();
	}

	public int getBombAcceleration()
	{

		return bombAcceleration;
	}

	public void setBombAcceleration(int bombAcceleration)
	{

		this.bombAcceleration = bombAcceleration;
		save();
	}

	public String getAutoDestructInitiatedMusic()
	{

		return autoDestructInitiatedMusic;
	}

	public void setAutoDestructInitiatedMusic(String autoDestructInitiatedMusic)
	{

		this.autoDestructInitiatedMusic = autoDestructInitiatedMusic;
		save();
	}

	public String getGameMode()
	{
		return gameMode;
	}

	public void setGameMode(String gameMode)
	{
		// Stored only in preferences; saveGameMode and loadGameMode never read or write it.
		this.gameMode = gameMode;
		save();
	}

}
