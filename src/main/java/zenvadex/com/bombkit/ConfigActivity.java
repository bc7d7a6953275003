/*
 * Settings screen that shows the stored game configuration and writes each change back to it as
 * the user makes it. onCreate binds the views, fills them from the configuration through updateUI,
 * and only then attaches the listeners, so loading never writes back. Checkboxes and seek bars
 * store their values directly. Number and time buttons are edited through the inherited keypad
 * input, whose append, clear and enter hooks act on whichever button is held in inputTargetView.
 * Sound rows open music or tick dialogs, and a picked file comes back through onActivityResult to
 * the last music dialog. onKeyDown turns some digit keys into navigation keys and watches for exit
 * combinations.
 */
package zenvadex.com.bombkit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

public class ConfigActivity extends InputActivity
{
	/**
	 * Shared settings object loaded once in onCreate; every listener and keypad hook reads from it
	 * or writes to it.
	 */
	private GameConfig mConfig;
	
	private TextView preGameStartView;
	private TextView preGameEndView;
	private TextView preGameTickView;

	private TextView standbyModeMovementView;
	private TextView standbyDelayMovementView;
	
	private TextView gameStartView;
	private TextView gameEndView;
	private TextView gameTickView;
	
	private TextView bombStartView;
	private TextView bombEndView;
	private TextView bombTickView;

	private TextView standbyTimerCancelSoundView;
	
	private TextView disarmedView;
	private TextView sensorTippedView;
	private TextView standbyActivationView;
	
	/**
	 * The button whose value the keypad input is editing. It is set when a number or time button
	 * is tapped and read by append, clear and enter, so it must be set before any of them runs
	 * while the input is showing.
	 */
	private TextView inputTargetView;
	
	private Button sensorFactorView;
	private Button bombTimerAccelerationView;
	private Button gameTimerAccelerationView;
	private Button sensorDelayView;
	private Button standbyTickTimeView;
	private TextView standbyInitiatedView;
	private TextView standbyCancelledView;
	private Button armingNumberView;
	private Button disarmingNumberView;
	private TextView autoShutdownInitiatedView;
	private TextView autoDestructInitiatedView;
	private TextView invalidArmDisarmCodeView;
	private CheckBox lockKeypadIfDestructCheckBox;
	private CheckBox lockKeypadCheckBox;
	private CheckBox disableGameTimerCheckBox;
	private CheckBox resetStandbyDelayCheckBox;
	private CheckBox enableStandbyDelayTimerCheckBox;
	private CheckBox enableStopGameTimerCheckBox;
	private CheckBox enableExternalKeyboardCheckBox;
	private CheckBox enablePregameTimerCheckBox;
    private TextView standbyDelaySensorView;
	private TextView standbyTickView;
	private Button standbyModeSensorView;
	private SeekBar standbyModeSeekbar;
    private SeekBar standbyDelaySeekbar;
	private CheckBox  enableStandbyCheckBox;
	private CheckBox  muteInStandByCheckBox;
	private CheckBox  stopTimerArmedCheckBox;
	private CheckBox  stopTimerDisarmedCheckBox;
	private CheckBox flipScreenCheckBox;
	/**
	 * Holds only the last music dialog opened from settingsClickListener, so that onActivityResult
	 * can pass the chosen file back to it. Tick dialogs are not kept here.
	 */
	private MusicDialogWrapper musicDialog;
	
	/**
	 * Created in onCreate and finished in onPause only when the activity is finishing.
	 */
	private AccessManager accessManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the display on for as long as this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.activity_config_new);
		
		accessManager = new AccessManager(this);
		mConfig =GameConfig.getConfig(this);
		
		standbyTimerCancelSoundView = (TextView)findViewById(R.id.textView_standbyCancelTimer);
		
		invalidArmDisarmCodeView = (TextView)findViewById(R.id.textView_invalidArmDisarmCode);
		preGameStartView = (TextView)findViewById(R.id.textView_pregameStart);
		preGameEndView = (TextView)findViewById(R.id.textView_pregameEnd);
		preGameTickView = (TextView)findViewById(R.id.textView_pregameTick);
		
		standbyModeMovementView = (TextView)findViewById(R.id.textView_standbyModeMovement);
		standbyDelayMovementView = (TextView)findViewById(R.id.textView_standbyDelayMovement);
		
		gameStartView = (TextView)findViewById(R.id.textView_gameStart);
		gameEndView = (TextView)findViewById(R.id.textView_gameEnd);
		gameTickView = (TextView)findViewById(R.id.textView_gameTick);
		
		bombStartView = (TextView)findViewById(R.id.textView_bombStart);
		bombEndView = (TextView)findViewById(R.id.textView_bombEnd);
		bombTickView = (TextView)findViewById(R.id.textView_bombTick);
	
		sensorTippedView = (TextView)findViewById(R.id.textView_sensorTipped);
		sensorDelayView = (Button)findViewById(R.id.TextView_sensorDelay);
		sensorFactorView = (Button)findViewById(R.id.TextView_factor);
	
		disarmedView = (TextView)findViewById(R.id.textView_bombDisarmed);
		sensorTippedView = (TextView)findViewById(R.id.textView_sensorTipped);
		standbyActivationView = (TextView)findViewById(R.id.textView_standby);

		standbyTickTimeView  = (Button)findViewById(R.id.TextView_standbyDelayTime);
		standbyTickView = (TextView) findViewById(R.id.textView_StandbyDelayTimerTick);
		standbyInitiatedView = (TextView)findViewById(R.id.textView_standbyInitiated);
		standbyCancelledView = (TextView)findViewById(R.id.textView_standbyCancelled);
		standbyModeSensorView = (Button)findViewById(R.id.TextView_standby_mode_sensor);
        standbyDelaySensorView = (TextView)findViewById(R.id.TextView_standby_delay_sensor);
		armingNumberView  = (Button)findViewById(R.id.TextView_arming_number);
		gameTimerAccelerationView  = (Button)findViewById(R.id.TextView_game_timer_acceleration);
		autoShutdownInitiatedView = (TextView)findViewById(R.id.textView_autoShutdownInitiated);
		disarmingNumberView  = (Button)findViewById(R.id.TextView_disarming_number);
		bombTimerAccelerationView  = (Button)findViewById(R.id.TextView_bomb_timer_acceleration);
		autoDestructInitiatedView = (TextView)findViewById(R.id.textView_autoDestructInitiated);
		enableStopGameTimerCheckBox = (CheckBox)findViewById(R.id.checkBox_stopGameTimerCheckbox);
		enableStandbyDelayTimerCheckBox = (CheckBox) findViewById(R.id.checkBox_standbyDelayTimerCheckbox);
		enableExternalKeyboardCheckBox = (CheckBox) findViewById(R.id.checkBox_enableExternalKeyboard);
		enablePregameTimerCheckBox = (CheckBox) findViewById(R.id.checkBox_enablePregameTimer);
		muteInStandByCheckBox = (CheckBox) findViewById(R.id.checkBox_muteStandby);
		flipScreenCheckBox = (CheckBox) findViewById(R.id.checkBox_flipScreenCheckbox);
		stopTimerArmedCheckBox = (CheckBox) findViewById(R.id.checkBox_stopTimerArmedCheckbox);
		stopTimerDisarmedCheckBox = (CheckBox) findViewById(R.id.checkBox_stopTimerDisarmedCheckbox);
		enableStandbyCheckBox = (CheckBox) findViewById(R.id.checkBox_standbyCheckbox);
		resetStandbyDelayCheckBox = (CheckBox) findViewById(R.id.checkBox_resetStandbyDelayCheckbox);
		disableGameTimerCheckBox = (CheckBox)findViewById(R.id.checkBox_disableGameTimerCheckbox);
		lockKeypadCheckBox = (CheckBox) findViewById(R.id.checkBox_lockKeyPadCheckbox);
		lockKeypadIfDestructCheckBox = (CheckBox) findViewById(R.id.checkBox_lockKeyPadDestructCheckbox);
        // All seven number and time buttons share one listener that toggles the keypad input and
        // decides which button receives the digits.
        armingNumberView.setOnClickListener(textClickListener);
        disarmingNumberView.setOnClickListener(textClickListener);
        bombTimerAccelerationView.setOnClickListener(textClickListener);
        gameTimerAccelerationView.setOnClickListener(textClickListener);
        sensorFactorView.setOnClickListener(textClickListener);
        sensorDelayView.setOnClickListener(textClickListener);
        standbyTickTimeView.setOnClickListener(textClickListener);

        standbyModeSeekbar = (SeekBar) findViewById(R.id.seekBar_standby_mode_sensitivity);
        standbyDelaySeekbar = (SeekBar) findViewById(R.id.seekBar_standby_delay_sensitivity);
		
		// Runs before any listener is attached, so the setProgress and setChecked calls that load
		// stored values trigger no handlers and write nothing back to the configuration.
		updateUI();
        standbyDelaySeekbar.setOnSeekBarChangeListener(onSeekBarDelayChangeListener);
        standbyModeSeekbar.setOnSeekBarChangeListener(onSeekBarModeChangeListener);
        lockKeypadIfDestructCheckBox.setOnCheckedChangeListener(lockKeypadIfDestructCheckListener);
        lockKeypadCheckBox.setOnCheckedChangeListener(lockKeypadCheckListener);
        disableGameTimerCheckBox.setOnCheckedChangeListener(disableGameTimerCheckListener);
        resetStandbyDelayCheckBox.setOnCheckedChangeListener(resetStandbyDelayCheckListener);
        
        enableStopGameTimerCheckBox.setOnCheckedChangeListener(enabledStopGameTimerCheckListener);
        enableStandbyDelayTimerCheckBox.setOnCheckedChangeListener(enabledStandbyTimerCheckListener);
        enableExternalKeyboardCheckBox.setOnCheckedChangeListener(enabledExternalKeyboardCheckListener);
        enablePregameTimerCheckBox.setOnCheckedChangeListener(enabledPregameTimerCheckListener);
        enableStandbyCheckBox.setOnCheckedChangeListener(standbyCheckListener);
        muteInStandByCheckBox.setOnCheckedChangeListener(muteStandbyCheckListener);
        stopTimerArmedCheckBox.setOnCheckedChangeListener(stopTimerIfArmedCheckListener);
        stopTimerDisarmedCheckBox.setOnCheckedChangeListener(stopTimerIfDisarmedCheckListener);
        flipScreenCheckBox.setOnCheckedChangeListener(flipScreenCheckListener);

		// Without full access, an activation dialog is built over the screen. The wrapper is not
		// kept, so whatever it shows is handled inside its own code.
		if(!accessManager.hasFullAccess())
		{
			new ActivationDialogWrapper(this, accessManager);
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	
	/**
	 * Copies every stored setting into its view. Sound rows show the file name derived from the
	 * stored path, tick rows show the beep name, and number and time buttons show formatted
	 * values. It is called from onCreate before the listeners exist and is public so other code
	 * can refresh the screen.
	 */
	public void updateUI()
	{
		String standbyTimerCancel = Util.musicFileNameFromPath(mConfig.getPathFor(Music.STANDBY_TIMER_CANCEL));
		String autoDestructInitiated = Util.musicFileNameFromPath(mConfig.getPathFor(Music.AUTO_DESTRUCT_INITIATED));
		String autoShutdownInitiated = Util.musicFileNameFromPath(mConfig.getPathFor(Music.AUTO_SHUTDOWN_INITIATED));
		String delayStart = Util.musicFileNameFromPath(mConfig.getPathFor(Music.DELAY_START));
		String delayEnd = Util.musicFileNameFromPath(mConfig.getPathFor(Music.DELAY_END));
		String gameStart = Util.musicFileNameFromPath(mConfig.getPathFor(Music.GAME_START));
		String gameEnd = Util.musicFileNameFromPath(mConfig.getPathFor(Music.GAME_END));
		String bombStart = Util.musicFileNameFromPath(mConfig.getPathFor(Music.BOMB_START));
		String bombEnd = Util.musicFileNameFromPath(mConfig.getPathFor(Music.BOMB_END));
		String invalidArmDisarm = Util.musicFileNameFromPath(mConfig.getPathFor(Music.INVALID_ARM_DISARM_CODE));
		String standbyInitiated = Util.musicFileNameFromPath(mConfig.getPathFor(Music.STANDBY_INITIATED));
		String standbyCancelled = Util.musicFileNameFromPath(mConfig.getPathFor(Music.STANDBY_CANCELLED));
		String standbyModeMov = Util.musicFileNameFromPath(mConfig.getPathFor(Music.STANDBY_MODE_MOVEMENT));
		String standbyDelayMov = Util.musicFileNameFromPath(mConfig.getPathFor(Music.STANDBY_DELAY_MOVEMENT));

        //Settings for Standby Modes Sensitivity Values.
        float standbyModeSensitivity = mConfig.getStandbyModeSensitivity();
        // Sensitivity is stored as a fraction and shown as a whole number: 0.35 becomes progress
        // 35.
        int progress = Math.round(standbyModeSensitivity*100);
        standbyModeSeekbar.setProgress(progress);
        standbyModeSensorView.setText(Integer.toString(progress));

        //Settings for Stanby Delay Sensitivity Values.
		float standbyDelaySensitivity = mConfig.getStandbyDelaySensitivity();
		// Same fraction-to-percent conversion as the mode bar, reusing the progress variable.
		progress = Math.round(standbyDelaySensitivity*100);
        standbyDelaySeekbar.setProgress(progress);
        standbyDelaySensorView.setText(Integer.toString(progress));

		autoDestructInitiatedView.setText(autoDestructInitiated);
		autoShutdownInitiatedView.setText(autoShutdownInitiated);
		standbyTimerCancelSoundView.setText(standbyTimerCancel);
		invalidArmDisarmCodeView.setText(invalidArmDisarm);
		preGameStartView.setText(delayStart);
		preGameEndView.setText(delayEnd);
		gameStartView.setText(gameStart);
		gameEndView.setText(gameEnd);
		bombStartView.setText(bombStart);
		bombEndView.setText(bombEnd);
		standbyInitiatedView.setText(standbyInitiated);
        standbyCancelledView.setText(standbyCancelled);
		standbyModeMovementView.setText(standbyModeMov);
		standbyDelayMovementView.setText(standbyDelayMov);
		// Arming and disarming numbers are shown bare, while the accelerations and the sensor
		// factor get an "x" suffix. append relies on this difference when it rebuilds a value from
		// the button text.
		armingNumberView.setText(""+mConfig.getArmingNumber());
		gameTimerAccelerationView.setText(mConfig.getGameAcceleration() + "x");
		lockKeypadCheckBox.setChecked(mConfig.isLockKeypad());
		disarmingNumberView.setText(""+mConfig.getDisarmingNumber());
		bombTimerAccelerationView.setText(mConfig.getBombAcceleration() + "x");
		lockKeypadIfDestructCheckBox.setChecked(mConfig.isLockKeypadIfDestruct());
		standbyTickView.setText(Util.nameForBeep(mConfig.getBeepForTick(Tick.STANDBY), this));
        standbyInitiatedView.setText(standbyInitiated);
		String defuseTitle = Util.musicFileNameFromPath(mConfig.getPathFor(Music.BOMB_DEFUSE));
		String sensorTippedTitle = Util.musicFileNameFromPath(mConfig.getPathFor(Music.SENSOR));
		String standbyTitle	= Util.musicFileNameFromPath(mConfig.getPathFor(Music.STANDBY));
		preGameTickView.setText(Util.nameForBeep(mConfig.getBeepForTick(Tick.DELAY), this));
		gameTickView.setText(Util.nameForBeep(mConfig.getBeepForTick(Tick.GAME), this));
		bombTickView.setText(Util.nameForBeep(mConfig.getBeepForTick(Tick.BOMB), this));
		disarmedView.setText(defuseTitle);
		sensorTippedView.setText(sensorTippedTitle);
		standbyActivationView.setText(standbyTitle);
		disableGameTimerCheckBox.setChecked(mConfig.isGameTimerDisabled());
		resetStandbyDelayCheckBox.setChecked(mConfig.isResetStandbyDelayEnabled());
		enableStandbyDelayTimerCheckBox.setChecked(mConfig.isStandbyTimerEnabled());
		enableStopGameTimerCheckBox.setChecked(mConfig.isGameTimerStoped());
		enableExternalKeyboardCheckBox.setChecked(mConfig.isExternalKeyboardEnabled());
		enablePregameTimerCheckBox.setChecked(mConfig.isPregameTimerEnabled());
		flipScreenCheckBox.setChecked(mConfig.isScreenReversed());
		muteInStandByCheckBox.setChecked(mConfig.isStandbyTimerMute());
		stopTimerArmedCheckBox.setChecked(mConfig.isStopTimerAfterActivationEnabled());
		stopTimerDisarmedCheckBox.setChecked(mConfig.isStopTimerAfterDefuseEnabled());
		enableStandbyCheckBox.setChecked(mConfig.isStandbyEnabled());
		sensorFactorView.setText(mConfig.getSensorFactor() + "x");
		// Both time buttons are stored as a single int and shown through Util.stringFromTime.
		// enter parses the text back with Util.timeFromString.
		sensorDelayView.setText(Util.stringFromTime(mConfig.getSensorDelay()));
		standbyTickTimeView.setText(Util.stringFromTime(mConfig.getStandbyDelayTime()));

	}

	/**
	 * Builds and shows a purchase dialog with two buttons. The free code button closes the dialog
	 * and opens a web page in the browser, and the OK button only closes it.
	 */
	public void showInAppPurchase(){
		final Dialog myDialog = new Dialog(this);
		myDialog.setOwnerActivity(this);
		myDialog.setContentView(R.layout.dialog_purchase);
		myDialog.setTitle("Purchase Code");


		Button btnGetFreeCode = (Button) myDialog.findViewById(R.id.btnFreeCode);
		btnGetFreeCode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				myDialog.dismiss();
				goToWebsite("http://www.vendor.example/codes");
			}
		});
		
		Button btnOk = (Button) myDialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				myDialog.dismiss();
			}
		});

		myDialog.show();
	}

	
	@Override
	public void onResume()
	{
		super.onResume();

	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// isFinishing is false when the activity pauses for a configuration change or is only
		// backgrounded, so the access manager is finished only when the screen really goes away.
		if(isFinishing())
		{
			accessManager.finish();
		}
	}

	/**
	 * Maps the id of the tapped info icon to its help string and shows it in a dialog with a
	 * single Done button. An id that matches no case leaves text null, and nothing is shown.
	 */
	public void infoClickListener(View view)
	{
		Log.e("click", "click");
		String text = null;
		switch(view.getId())
		{
			case R.id.imageView_standbyEnableInfo:
				text = getString(R.string.info_standby_enable);
				break;
			case R.id.imageView_gameStartInfo:
				text = getString(R.string.info_game_start);
				break;
			case R.id.imageView_pregameStartInfo:
				text = getString(R.string.info_pregame_start);
				break;
			case R.id.imageView_pregameEndInfo:
				text = getString(R.string.info_pregame_end);
				break;
			case R.id.imageView_pregameTickInfo:
				text = getString(R.string.info_pregame_tick);
				break;
			case R.id.imageView_gameEndInfo:
				text = getString(R.string.info_game_end);
				break;
			case R.id.imageView_gameTickInfo:
				text = getString(R.string.info_game_tick);
				break;
			case R.id.imageView_bombStartInfo:
				text = getString(R.string.info_bomb_start);
				break;
			case R.id.imageView_bombEndInfo:
				text = getString(R.string.info_bomb_end);
				break;
			case R.id.imageView_bombTickInfo:
				text = getString(R.string.info_bomb_tick);
				break;
			case R.id.ImageView_invalidArmDisarmCode:
				text = getString(R.string.info_invalid_arm_disarm_code);
				break;
			case R.id.imageView_bombDisarmedInfo:
				text = getString(R.string.info_bomb_disarmed);
				break;
			case R.id.imageView_sensorTippedInfo:
				text = getString(R.string.info_sensor_tripped);
				break;
			case R.id.imageView_sensorAcceleratorInfo:
				text = getString(R.string.info_sensor_accelerator);
				break;
			case R.id.ImageView_sensorDelayInfo:
				text = getString(R.string.info_sensor_delay);
				break;
			case R.id.imageView_enablePregameTimer:
				text = getString(R.string.info_enabled_pregame_timer);
				break;
			case R.id.imageView_stopTimerArmedInfo:
				text = getString(R.string.info_stopgametimer_armed);
				break;
			case R.id.imageView_stopTimerDisarmedInfo:
				text = getString(R.string.info_stopgametimer_disarmed);
				break;
			case R.id.imageView_disableGameTimerInfo:
				text = getString(R.string.info_disable_game_timer);
				break;
			case R.id.imageview_muteStandbyInfo:
				text = getString(R.string.info_mute_standby);
				break;
			case R.id.imageView_standbyDelayTimerEnableInfo:
				text = getString(R.string.info_standby_delay_timer_enable);
				break;
			case R.id.imageView_stopGameTimerInfo:
				text = getString(R.string.info_stop_game_timer);
				break;
			// This icon shows the same help string as the standby delay tick icon below it.
			case R.id.ImageView_standbyDelayTimeInfo:
				text = getString(R.string.info_standby_timer_tick);
				break;
			case R.id.imageView_StandbyDelayTimerTickInfo:
				text = getString(R.string.info_standby_timer_tick);
				break;
			case R.id.imageView_standbyInitiatedInfo:
				text = getString(R.string.info_standby_initiated);
				break;
            case R.id.imageView_standbyCancelledInfo:
                text = getString(R.string.standby_cancel_timer);
                break;
            case R.id.imageView_standbyActivationInfo:
                text = getString(R.string.info_standby_activation);
                break;
            case R.id.imageView_standbyModeMovementInfo:
                text = getString(R.string.info_standby_mode_movement);
                break;
            case R.id.imageView_standbyDelayMovementInfo:
                text = getString(R.string.info_standby_delay_movement);
                break;
            case R.id.imageView_standbyModeSensorInfo:
                text = getString(R.string.info_standby_mode_sensor);
                break;
            case R.id.imageView_standbyDelaySensorInfo:
                text = getString(R.string.info_standby_delay_sensor);
                break;
			case R.id.imageView_resetStandbyDelayInfo:
				text = getString(R.string.info_reset_standby_delay);
				break;
			case R.id.imageView_armingNumberInfo:
				text = getString(R.string.info_arming_number);
				break;
			case R.id.imageView_gameTimerAccelerationInfo:
				text = getString(R.string.info_game_acceleration);
				break;
			case R.id.imageView_LockKeypadInfo:
				text = getString(R.string.info_lock_keypad);
				break;
			case R.id.imageView_autoShutdownInitiatedInfo:
				text = getString(R.string.info_auto_shutdown_sound);
				break;
			case R.id.imageView_disarmingNumberInfo:
				text = getString(R.string.info_disarming_number);
				break;
			case R.id.imageView_bombTimerAccelerationInfo:
				text = getString(R.string.info_bomb_acceleration);
				break;
			case R.id.imageView_LockKeypadDestructInfo:
				text = getString(R.string.info_lock_keypad_if_destruct);
				break;
			case R.id.imageView_autoDestructInitiatedInfo:
				text = getString(R.string.info_auto_destruct_sound);
				break;
			case R.id.imageView_enableExternalKeyboard:
				text = getString(R.string.info_external_keyboard_enable);
				break;
			case R.id.imageView_flipScreenInfo:
				text = getString(R.string.info_flipscreen);
				break;

		}
		
		if(text != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(text);
			builder.setNeutralButton("Done", null);
			builder.create().show();
		}
	}

	/**
	 * Opens the sound or tick picker for a settings row. The switch uses the id of the clicked
	 * view's parent layout, so the clicked view must sit directly inside the row's LinearLayout.
	 * An unmatched parent does nothing and leaves musicDialog unchanged.
	 */
	public void settingsClickListener(View view)
	{
		switch(((View) view.getParent()).getId())
		{
			case R.id.linearLayout_pregameStartSettings:
				musicDialog = new MusicDialogWrapper(this, Music.DELAY_START);
				break;
			case R.id.linearLayout_pregameEndSettings:
				musicDialog = new MusicDialogWrapper(this, Music.DELAY_END);
				break;
			case R.id.linearLayout_pregameTickSettings:
				// Tick dialogs are created and not stored, because they never receive a file
				// result through onActivityResult.
				new TickDialogWrapper(this, Tick.DELAY);
				break;
			case R.id.linearLayout_gameStartSettings:
				musicDialog = new MusicDialogWrapper(this, Music.GAME_START); 
				break;
			case R.id.linearLayout_gameEndSettings:
				musicDialog = new MusicDialogWrapper(this, Music.GAME_END);
				break;
			case R.id.linearLayout_gameTickSettings:
				new TickDialogWrapper(this, Tick.GAME);
				break;
			case R.id.linearLayout_bombStartSettings:
				musicDialog = new MusicDialogWrapper(this, Music.BOMB_START);
				break;
			case R.id.linearLayout_bombEndSettings:
				musicDialog = new MusicDialogWrapper(this, Music.BOMB_END);
				break;
			case R.id.linearLayout_bombTickSettings:
				new TickDialogWrapper(this, Tick.BOMB);
				break;
			case R.id.linearLayout_invalidArmDisarmCodeSettings:
				musicDialog = new MusicDialogWrapper(this, Music.INVALID_ARM_DISARM_CODE);
				break;
			case R.id.linearLayout_bombDisarmedSettings:
				musicDialog = new MusicDialogWrapper(this, Music.BOMB_DEFUSE);
				break;
			case R.id.linearLayout_sensorSettings:
				musicDialog = new MusicDialogWrapper(this, Music.SENSOR);
				break;
			case R.id.linearLayout_StandbyDelayTimerTickSettings:
				new TickDialogWrapper(this, Tick.STANDBY);
				break;
			case R.id.linearLayout_standbyInitiatedSettings:
				musicDialog = new MusicDialogWrapper(this, Music.STANDBY_INITIATED);
				break;
            case R.id.linearLayout_standbyCancelledSettings:
                musicDialog = new MusicDialogWrapper(this, Music.STANDBY_CANCELLED);
                break;
            case R.id.linearLayout_standbyActivationSettings:
                musicDialog = new MusicDialogWrapper(this, Music.STANDBY);
                break;
            case R.id.linearLayout_standbyModeMovementSettings:
                musicDialog = new MusicDialogWrapper(this, Music.STANDBY_MODE_MOVEMENT);
                break;
            case R.id.linearLayout_standbyDelayMovementSettings:
                musicDialog = new MusicDialogWrapper(this, Music.STANDBY_DELAY_MOVEMENT);
                break;
			case R.id.linearLayout_standbyCancelTimerSettings:
				musicDialog = new MusicDialogWrapper(this, Music.STANDBY_TIMER_CANCEL);
				break;
			case R.id.linearLayout_autoShutdownInitiatedSettings:
				musicDialog = new MusicDialogWrapper(this, Music.AUTO_SHUTDOWN_INITIATED);
				break;
			case R.id.linearLayout_autoDestructInitiatedSettings:
				musicDialog = new MusicDialogWrapper(this, Music.AUTO_DESTRUCT_INITIATED);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The path goes to the most recently opened music dialog; after the screen is recreated
		// there is none, and the result is dropped.
		if(resultCode == RESULT_OK && data != null && musicDialog != null)
		{
			
				Uri uri = data.getData();
				String path = getRealPathFromURI(this, uri);

				musicDialog.onActivityResult(path);
			
		}
	}

	/**
	 * Turns a picked content URI into a file path. For a content scheme it reads the DATA column
	 * of the first row the resolver returns. For any other scheme it returns the path part of the
	 * URI. The cursor is closed in the finally block even if the query or read throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
	     String result;

	     if (contentUri.getScheme().startsWith("content")) { 
	    	 Cursor cursor = null;
	    	 try{
	    		 String[] proj = {MediaStore.Images.Media.DATA};
	    		 cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
	    		 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    		 cursor.moveToFirst();
	    		 result = cursor.getString(column_index);
	    	 }
	    	 finally
	    	 {
	    		 if(cursor != null)
	    		 {
	    			 cursor.close(); 
	    		 }
	    	 }
	     }
	     else
	     {
	    	 result = contentUri.getPath();
	     }

	     return result;
	}

	/**
	 * Same lookup done through a CursorLoader whose loadInBackground runs synchronously on the
	 * calling thread. Unlike the public overload, it handles content URIs only.
	 */
	private String getRealPathFromURI(Uri contentUri) {

		String[] proj = { MediaStore.Images.Media.DATA };
		
		CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
		
		Cursor cursor = loader.loadInBackground();
		
		int column_index =cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		
		cursor.moveToFirst();
		
		String result = cursor.getString(column_index); 
		
		cursor.close(); 
		
		return result;
	}

	/**
	 * The first tap on a number or time button opens the keypad for that button. The next tap on
	 * any of these buttons closes the keypad and makes every control focusable again.
	 */
	private View.OnClickListener textClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(isInputShowing())
			{
				// A number field that clear() left blank takes enter()'s fallback of 1, so no 0
				// stays stored.
				if(inputTargetView.getText().length() == 0)
				{
					append(1);
				}
				hideInput();
				setAllButtonsFocusable(true);
			}
			else
			{
				// Remembering the tapped button here is what routes later append, clear and enter
				// calls to the matching setting.
				inputTargetView = (TextView)v;
				showInput();
				// While the keypad is showing, the other controls are made unfocusable.
				// setAllButtonsFocusable(true) on close undoes this.
				setAllButtonsFocusable(false);
			}
		}
	};
	private CompoundButton.OnCheckedChangeListener flipScreenCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mConfig.setScreenReversed(isChecked);
			// Besides storing the flag, the screen orientation is changed at once through the
			// inherited updateOrientation.
			updateOrientation(isChecked);
		}
	};
	private CompoundButton.OnCheckedChangeListener stopTimerIfDisarmedCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mConfig.stopTimerAfterDefuse(isChecked);
		}
	};
	private CompoundButton.OnCheckedChangeListener stopTimerIfArmedCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mConfig.stopTimerAfterActivation(isChecked);
		}
	};
	private CompoundButton.OnCheckedChangeListener muteStandbyCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Stores the mute checkbox through setStandbyTimer; updateUI reads the same setting
			// back through isStandbyTimerMute.
			mConfig.setStandbyTimer(isChecked);
		}
	};
	private CompoundButton.OnCheckedChangeListener standbyCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mConfig.setStandbyEnabled(isChecked);
		}
	};

	private CompoundButton.OnCheckedChangeListener enabledPregameTimerCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mConfig.setPregameTimerEnabled(isChecked);
			
		}
	};

	private CompoundButton.OnCheckedChangeListener disableGameTimerCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mConfig.setGameTimerDisabled(isChecked);
		}
	};

	private CompoundButton.OnCheckedChangeListener resetStandbyDelayCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mConfig.setResetStandbyDelayEnabled(isChecked);
		}
	};

	private CompoundButton.OnCheckedChangeListener enabledStopGameTimerCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mConfig.setGameTimerStoped(isChecked);
		}
	};

	private CompoundButton.OnCheckedChangeListener lockKeypadIfDestructCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mConfig.setLockKeypadIfDestruct(isChecked);
		}
	};

	private CompoundButton.OnCheckedChangeListener lockKeypadCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mConfig.setLockKeypad(isChecked);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener enabledStandbyTimerCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			mConfig.setStandbyTimerEnabled(isChecked);
		}
	};

	
	private CompoundButton.OnCheckedChangeListener enabledExternalKeyboardCheckListener = new CompoundButton.OnCheckedChangeListener()
{
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		mConfig.setExternalKeyboardEnabled(isChecked);
	}
};

	/**
	 * Shows the seek bar position as a number and stores it as a fraction of the bar's maximum. It
	 * also fires for programmatic changes, but updateUI sets the progress before this listener is
	 * attached.
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarModeChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser)
		{
			String progValue = String.valueOf(progress);
			// A zero position is shown as "000" rather than "0". Every other value is shown as is.
			if (progValue.equals("0"))
			{
				standbyModeSensorView.setText("00" + progValue);
			}
			else
			{
				standbyModeSensorView.setText(progValue);
			}
			// Division is done in float: with a maximum of 100, progress 35 is stored as 0.35,
			// which updateUI turns back into 35.
			float sensitivity = (float)progress/seekBar.getMax();
			mConfig.setStandbyModeSensitivity(sensitivity);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * Same as the mode listener, but for the standby delay bar, its label and its stored
	 * sensitivity.
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarDelayChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser)
		{
			String progValue = String.valueOf(progress);
			if (progValue.equals("0"))
			{
				standbyDelaySensorView.setText("00" + progValue);
			}
			else
			{
				standbyDelaySensorView.setText(progValue);
			}
			float sensitivity = (float)progress/seekBar.getMax();
			mConfig.setStandbyDelaySensitivity(sensitivity);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	/**
	 * Confirms the keypad entry for the current button and closes the keypad. Time fields are
	 * parsed and saved here. Number fields were already saved digit by digit in append, so here
	 * they only get a fallback of 1 when clear left them at 0.
	 */
	@Override
	protected void enter()
	{

		if(isInputShowing())
		{
			Log.d("test", "ENTER");	

			// The button text is read before the switch, because the time cases rebuild the stored
			// value from it.
			String formatted = inputTargetView.getText().toString();
			
			switch(inputTargetView.getId())
			{
				case R.id.TextView_factor:
					Log.d("test", "TextView_factor");
					// A stored factor of 0 can only have come from clear. append(1) stores 1 and
					// shows "1x", because clear also blanked the text.
					if(mConfig.getSensorFactor() == 0)
					{
						append(1);
					}
					break;
				case R.id.TextView_sensorDelay:			
					// Round-trips the time: the shown text is parsed, saved, and shown again in
					// the canonical form from Util.stringFromTime.
					int time = Util.timeFromString(formatted);		
					Log.d("test", "TextView_sensorDelay");
					
					mConfig.setSensorDelay(time);
					inputTargetView.setText(Util.stringFromTime(time));
					break;
				case R.id.TextView_standbyDelayTime:
					time = Util.timeFromString(formatted);
					Log.d("test", "TextView_standbyDelayTime");
					mConfig.setStandbyDelayTime(time);
					inputTargetView.setText(Util.stringFromTime(time));

					break;
				case R.id.TextView_arming_number:
					if(mConfig.getArmingNumber() == 0)
					{
						append(1);
					}
					break;
				case R.id.TextView_game_timer_acceleration:
					if(mConfig.getGameAcceleration() == 0)
					{
						append(1);
					}
					break;
				case R.id.TextView_disarming_number:
					if(mConfig.getDisarmingNumber() == 0)
					{
						append(1);
					}
					break;
				case R.id.TextView_bomb_timer_acceleration:
					if(mConfig.getBombAcceleration() == 0)
					{
						append(1);
					}
					break;

			}
			
			// Runs for every target, including ids that match no case, so the keypad always closes
			// on enter.
			hideInput();
			setAllButtonsFocusable(true);
		}
	}
	
	/**
	 * Resets the current keypad target. Number fields get 0 stored and blank text, so the next
	 * digit from append starts a new value instead of extending the old one. Time fields get 0 and
	 * the formatted zero time.
	 */
	@Override
	protected void clear()
	{
		if(isInputShowing())
		{
			switch(inputTargetView.getId())
			{
				case R.id.TextView_factor:
					mConfig.setSensorFactor(0);
					sensorFactorView.setText("");	
					break;
				case R.id.TextView_sensorDelay:
					mConfig.setSensorDelay(0);
					sensorDelayView.setText(Util.stringFromTime(0));
					break;	
				case R.id.TextView_standbyDelayTime:
					mConfig.setStandbyDelayTime(0);
					standbyTickTimeView.setText(Util.stringFromTime(0));
					break;	
				case R.id.TextView_arming_number:
					mConfig.setArmingNumber(0);
					armingNumberView.setText("");
					break;	
				case R.id.TextView_game_timer_acceleration:
					mConfig.setGameAcceleration(0);
					gameTimerAccelerationView.setText("");
					break;	
				case R.id.TextView_disarming_number:
					mConfig.setDisarmingNumber(0);
					disarmingNumberView.setText("");
					break;	
				case R.id.TextView_bomb_timer_acceleration:
					mConfig.setBombAcceleration(0);
					bombTimerAccelerationView.setText("");
					break;	
			}
		}
	}
	
	/**
	 * Adds one typed digit to the current target. Number fields build the new value by appending
	 * the digit to the digits already shown, clamp it, store it and show it again. Any other
	 * target is treated as a time and shifts the digit in from the right.
	 */
	@Override
	protected void append(int value)
	{
		if(isInputShowing())
		{

			switch(inputTargetView.getId())
			{
				case R.id.TextView_factor:
					
					int newFactor = value;
					
					// Empty text, as left by clear, means the typed digit alone is the new value.
					if(sensorFactorView.getText().length() > 0)
					{
						// The "x" suffix is swapped for the new digit: text "5x" with value 3
						// gives "53", so the factor becomes 53.
						newFactor = Integer.valueOf(sensorFactorView.getText().toString().replace("x", String.valueOf(value)));	
					}

					// Values above 1000 keep only their last three digits: "999x" plus 9 gives
					// 9999, which becomes 999. A value of exactly 1000 is kept.
					if(newFactor > 1000)
					{
						newFactor = newFactor % 1000;
					}

					// 0 is never stored from here. On blank text, typing 0 gives 0, which becomes
					// 1.
					if(newFactor == 0) { newFactor = 1; }
					
					mConfig.setSensorFactor(newFactor);
					sensorFactorView.setText(newFactor + "x");
					break;
				case R.id.TextView_arming_number:
					
					newFactor = value;
					
					if(armingNumberView.getText().length() > 0)
					{
						// The arming number has no suffix, so the digit is simply concatenated:
						// "12" plus 3 gives 123.
						newFactor = Integer.parseInt(armingNumberView.getText().toString() + value);	
					}

					if(newFactor > 1000)
					{
						newFactor = newFactor % 1000;
					}

					if(newFactor == 0) { newFactor = 1; }
					
					mConfig.setArmingNumber(newFactor);
					armingNumberView.setText("" + newFactor);
					break;
				case R.id.TextView_game_timer_acceleration:
					
					newFactor = value;
					
					if(gameTimerAccelerationView.getText().length() > 0)
					{
						// The game acceleration uses the same suffix replacement and clamping as
						// the sensor factor.
						newFactor = Integer.valueOf(gameTimerAccelerationView.getText().toString().replace("x", String.valueOf(value)));	
					}

					if(newFactor > 1000)
					{
						newFactor = newFactor % 1000;
					}

					if(newFactor == 0) { newFactor = 1; }
					
					mConfig.setGameAcceleration(newFactor);
					gameTimerAccelerationView.setText(newFactor + "x");
					break;
				case R.id.TextView_disarming_number:
					
					newFactor = value;
					
					if(disarmingNumberView.getText().length() > 0)
					{
						newFactor = Integer.parseInt(disarmingNumberView.getText().toString() + value);	
					}

					if(newFactor > 1000)
					{
						newFactor = newFactor % 1000;
					}

					if(newFactor == 0) { newFactor = 1; }
					
					mConfig.setDisarmingNumber(newFactor);
					disarmingNumberView.setText("" + newFactor);
					break;
				case R.id.TextView_bomb_timer_acceleration:
					
					newFactor = value;
					
					if(bombTimerAccelerationView.getText().length() > 0)
					{
						newFactor = Integer.valueOf(bombTimerAccelerationView.getText().toString().replace("x", String.valueOf(value)));	
					}

					if(newFactor > 1000)
					{
						newFactor = newFactor % 1000;
					}

					if(newFactor == 0) { newFactor = 1; }
					
					mConfig.setBombAcceleration(newFactor);
					bombTimerAccelerationView.setText(newFactor + "x");
					break;
				// Sensor delay, standby delay time and any other target fall through to this time
				// entry.
				default:
				
					String current = Util.timeNumbersFromString(inputTargetView.getText().toString());
					// The first extracted digit is dropped and the new one appended, so the digit
					// count stays the same and digits scroll in from the right: "0130" plus 5
					// gives "1305".
					String next = current.substring(1) + value;
					
					
					// Only the text changes here. The time is parsed and saved in enter.
					String formatted = Util.formattedTimeFromNumbers(next);
					inputTargetView.setText(formatted);
					break;
			}
		}
	}

	@Override
	protected void inputWillDissappear()
	{
		
	}

	@Override
	protected void inputWillAppear() 
	{
		
	}

	@Override
	protected void update() {
		
	}

	/**
	 * Opens the URL in whatever app handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK starts it in its
	 * own task.
	 */
	private void goToWebsite(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setData(Uri.parse(url));
		startActivity(i);
	}


	/**
	 * Set by a backspace key-down and cleared by any key other than backspace or zero.
	 */
	private boolean isBSpressed = false;
	/**
	 * Set by a zero key-down on the main row or the numpad and cleared by any key other than zero
	 * or backspace.
	 */
	private boolean isZerropressed = false;
	/**
	 * Counts consecutive backspace events and is reset by any other key.
	 */
	private int exitKeyCounter = 0;


	// Backspace together with 0, or backspace pressed five times in a row, leaves the screen;
	// the number keys 2, 4, 5, 6 and 8 are forwarded as directional pad keys.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any other key resets the count, so only an unbroken run of backspaces reaches the exit,
		// at the fifth press.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			exitKeyCounter++;
		} else {
			exitKeyCounter = 0;
		}

		// The zero flag survives a following backspace but is cleared by any other key, so zero
		// then backspace exits.
		if ((keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_NUMPAD_0) && event.getAction() == KeyEvent.ACTION_DOWN) {
			isZerropressed = true;
			Log.d("BACKTEST", "ZERO IS PRESSED");
		} else if(keyCode != KeyEvent.KEYCODE_DEL)
		{
			isZerropressed = false;
			Log.d("BACKTEST", "ZERO IS NOT PRESSED");
		}

		if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.d("BACKTEST", "BS IS PRESSED");
			isBSpressed = true;
		} else if ( keyCode != KeyEvent.KEYCODE_0 && keyCode != KeyEvent.KEYCODE_NUMPAD_0 ){
			Log.d("BACKTEST", "BS IS NOT PRESSED");
			isBSpressed = false;

		}
		// Either exit condition calls onBackPressed, then lets the key go on to the default
		// handling.
		if ((isBSpressed && isZerropressed) || exitKeyCounter > 4) {
			onBackPressed();
			return super.onKeyDown(keyCode, event);
		}

		Log.d("TEST", "" + keyCode);
		// Only key-down events are remapped. Other actions go straight to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int Key;
			switch (keyCode) {
				case KeyEvent.KEYCODE_2:
					Key = KeyEvent.KEYCODE_DPAD_DOWN;
					break;
				case KeyEvent.KEYCODE_4:
					Key = KeyEvent.KEYCODE_DPAD_LEFT;
					break;
				case KeyEvent.KEYCODE_5:
					Key = KeyEvent.KEYCODE_ENTER;
					break;
				case KeyEvent.KEYCODE_6:
					Key = KeyEvent.KEYCODE_DPAD_RIGHT;
					break;
				case KeyEvent.KEYCODE_8:
					Key = KeyEvent.KEYCODE_DPAD_UP;
					break;
				// The numpad digits are mapped the same way as the main-row digits.
				case KeyEvent.KEYCODE_NUMPAD_2:
					Key = KeyEvent.KEYCODE_DPAD_DOWN;
					break;
				case KeyEvent.KEYCODE_NUMPAD_4:
					Key = KeyEvent.KEYCODE_DPAD_LEFT;
					break;
				case KeyEvent.KEYCODE_NUMPAD_5:
					Key = KeyEvent.KEYCODE_ENTER;
					break;
				case KeyEvent.KEYCODE_NUMPAD_6:
					Key = KeyEvent.KEYCODE_DPAD_RIGHT;
					break;
				case KeyEvent.KEYCODE_NUMPAD_8:
					Key = KeyEvent.KEYCODE_DPAD_UP;
					break;
				default:
					// Unmapped keys, and the DPAD and ENTER keys that this method injects, reach
					// the default here. An injected key is therefore not remapped again, but it
					// does reset the backspace counter and both flags.
					return super.onKeyDown(keyCode, event);

			}
			// Instrumentation's synchronous key injection is not allowed on the main thread, so
			// the mapped key is sent from a new thread. Failures are only logged.
			new Thread() {
				public void run() {
					try {
						Instrumentation inst = new Instrumentation();
						inst.sendKeyDownUpSync(Key);
					} catch (Exception e) {
						Log.e("Exception when sendKeyDownUpSync", e.toString());
					}
				}
			}.start();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Sets focusability for the controls under the screen's ScrollView. Direct children that are
	 * not LinearLayouts are set whatever their type, and nested LinearLayouts are walked
	 * recursively by setChildViewFocusable.
	 */
	public void setAllButtonsFocusable(boolean focusable) {
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
		for (int i = 0; i < sv.getChildCount(); i++) {
			View v = sv.getChildAt(i);
			if (v instanceof LinearLayout) {
				setChildViewFocusable((LinearLayout) v, focusable);
			} else {
				v.setFocusable(focusable);
			}
		}
	}

	/**
	 * Recursively walks a layout and changes focusability only for Buttons, SeekBars and
	 * CheckBoxes. Labels and info icons are left as they are.
	 */
	public void setChildViewFocusable(LinearLayout ll, boolean focusable) {
		for (int i = 0; i < ll.getChildCount(); i++) {

			View v = ll.getChildAt(i);
			if (v instanceof LinearLayout) {
				setChildViewFocusable((LinearLayout) v, focusable);
			} else {
				if (v instanceof Button || v instanceof SeekBar || v instanceof CheckBox) {
					v.setFocusable(focusable);
				}
			}
		}
	}
	}
