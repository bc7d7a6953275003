/*
 * Lets the player edit the defuse code, fuse time, pregame delay, game duration and sensor
 * sensitivity, manage named game modes stored through SqliteDbController, and then start
 * GameActivity. Tapping a value field records it as inputTargetView and calls showInput; the
 * overrides append, clear and enter then edit that field's text and write values into the shared
 * GameSettings instance, and inputWillDissappear drops the target and redraws every field through
 * attachSettings. While a field is being edited, the field buttons stay non-clickable and the
 * controls stay unfocusable until enter restores them. Loading a game mode splits the stored
 * ConfigValue rows between GameSettings and GameConfig. Key handling maps keypad digits to D-pad
 * keys and watches DEL and 0 sequences to trigger back.
 */
package zenvadex.com.bombkit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Every view field is bound once in onCreate. Only inputTargetView changes while the screen is in
 * use, and it names the field that numeric input edits.
 */
public class SettingsActivity extends InputActivity {

    Button TextView;
    TextView percent;

    private GameConfig mConfig;

    /**
     * Compared by reference with the field views in append, enter and clear, and set to null in
     * inputWillDissappear. Any target that is not code, sensor, fuse or delay is handled as the
     * game time field, so a new editable field needs its own branch in all three methods.
     */
    private TextView inputTargetView;

    private TextView gameTimeButton;
    private TextView gameDelayButton;
    private TextView fuseButton;
    private TextView codeButton;
    private TextView sensorButton;

    private SeekBar sensitivitySeekbar;

    private int halfWidth;
    private Button saveLoadView;

    private SqliteDbController sqliteDbController;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_settings);

        GameSettings.getInstance(this).save();

        Display display = getWindowManager().getDefaultDisplay();

        sqliteDbController = SqliteDbController.getSqliteDbController(this);

        // Half the screen width, used by onTouchEvent.
        halfWidth = display.getWidth() /2;

        mConfig = GameConfig.getConfig(this);

        gameTimeButton = (TextView)findViewById(R.id.TextView_gameTime);
        gameDelayButton = (TextView)findViewById(R.id.TextView_gameDelay);
        fuseButton = (TextView)findViewById(R.id.TextView_fuseTime);
        codeButton = (TextView)findViewById(R.id.TextView_code);
        saveLoadView = (Button)findViewById(R.id.TextView_SaveLoad);
        saveLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showGameModeDialog();
            }
        });
        
        // The delay field follows the pregame timer flag, and attachSettings shows 0 in it when
        // that timer is off.
        gameDelayButton.setEnabled(mConfig.isPregameTimerEnabled());

        sensorButton = (TextView)findViewById(R.id.TextView_sensor);
        sensitivitySeekbar = (SeekBar)findViewById(R.id.seekBar_sensitivity);

        sensitivitySeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        Button delayButton = (Button) findViewById(R.id.TextView_delayButton);
        Button gameTimerButton = (Button) findViewById(R.id.TextView_gameTimeButton);

        //if timer is enabled, allow this button to be pressed. (disable by default when activity is created)
        delayButton.setEnabled(false);
        //not allow this button to be pressed... it should be disabled
        gameTimerButton.setEnabled(false);

        // Listeners are attached only when the matching timer is active, so the button of a
        // disabled timer stays disabled and has no click handler and can never open input.
        if (mConfig.isPregameTimerEnabled()) {
            delayButton.setEnabled(true);
            delayButton.setOnClickListener(clickListener);
        }
        if (!mConfig.isGameTimerDisabled()) {
            gameTimerButton.setEnabled(true);
            gameTimerButton.setOnClickListener(clickListener);
        }
        // The code, fuse and sensor buttons take the shared listener whatever the config says.
        findViewById(R.id.TextView_codeButton).setOnClickListener(clickListener);
        findViewById(R.id.TextView_fuseButton).setOnClickListener(clickListener);
        findViewById(R.id.TextView_sensorButton).setOnClickListener(clickListener);

        findViewById(R.id.TextView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checks run in a fixed order, and the first failing rule shows its toast and stops.
        // Example: a game time of 5 s with the game timer on and a delay of 10 s with the pregame
        // timer on shows only the game-timer message.
        findViewById(R.id.TextView_startGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Values are read back from the displayed text, not from GameSettings, so the
            	// checks see exactly what is on screen. Each check is gated by its config flag, so
            	// the 0 shown for a disabled timer does not fail it.
            	String formatted = gameDelayButton.getText().toString();
                int timeDelay = Util.timeFromString(formatted);

                int timeGame = Util.timeFromString(gameTimeButton.getText().toString());

                int timeBomb = Util.timeFromString(fuseButton.getText().toString());

                if ((timeGame < 10 ) && !mConfig.isGameTimerDisabled()){
                	Toast.makeText(getApplication(), "Sorry, the Game Timer requires a minimum setting of 10 seconds .", Toast.LENGTH_LONG).show();
                }else if ((timeDelay < 20) &&  mConfig.isPregameTimerEnabled()){
                	Toast.makeText(getApplication(), "Sorry, the Game Delay Timer requires a minimum setting of 20 seconds .", Toast.LENGTH_LONG).show();
                }else if ((timeBomb < 60) && mConfig.isGameTimerDisabled()){
                	Toast.makeText(getApplication(), "Sorry, when the Game Timer is disabled the Bomb Timer requires a minimum setting of 60 seconds .", Toast.LENGTH_LONG).show();
                }else{
                	saveSettings(GameSettings.getInstance(SettingsActivity.this));
                	// isOk alone decides whether the game starts. Only then is the instance saved
                	// and GameActivity launched, and otherwise a generic toast appears.
                	if (GameSettings.getInstance(SettingsActivity.this).isOk())
                	{
                		GameSettings.getInstance(SettingsActivity.this).save();
                		Intent intent = new Intent(SettingsActivity.this, GameActivity.class);
                		startActivity(intent);
                	}
                	else
                	{
                		Toast.makeText(getApplication(), "Incorrect Settings, please fix before starting the game.", Toast.LENGTH_LONG).show();
                	}
                }
            }
        });

        attachSettings(GameSettings.getInstance(this));
    }

    /**
     * Sets focusability on every interactive control of the screen, including cancel, the
     * game-mode button and the seek bar. Called with false when a field opens for input and with
     * true in enter, so key navigation cannot move focus onto these controls while input is
     * showing.
     */
    private void setScrollViewEnabled(boolean enabled){
        findViewById(R.id.TextView_codeButton).setFocusable(enabled);
        findViewById(R.id.TextView_delayButton).setFocusable(enabled);
        findViewById(R.id.TextView_fuseButton).setFocusable(enabled);
        findViewById(R.id.TextView_gameTimeButton).setFocusable(enabled);
        findViewById(R.id.TextView_sensorButton).setFocusable(enabled);

        findViewById(R.id.TextView_startGame).setFocusable(enabled);
        findViewById(R.id.TextView_cancel).setFocusable(enabled);
        saveLoadView.setFocusable(enabled);

        sensitivitySeekbar.setFocusable(enabled);
    }

    /**
     * Redraws every field from the given settings and the GameConfig flags. It only reads settings
     * and never writes them back. A disabled timer shows stringFromTime(0) whatever value is
     * stored for it.
     */
    private void attachSettings(GameSettings settings) {

        // %07d zero-pads the code to seven digits, so 42 shows as 0000042. append parses this text
        // back as an integer.
        codeButton.setText(String.format(Locale.US, "%07d", settings.getDefuseCode()));
        fuseButton.setText(Util.stringFromTime(settings.getDefuseTime()));
        if (mConfig.isPregameTimerEnabled()) {
            gameDelayButton.setText(Util.stringFromTime(settings.getDelay()));
        }else{
            gameDelayButton.setText(Util.stringFromTime(0));
        }
        if (!mConfig.isGameTimerDisabled()) {
            gameTimeButton.setText(Util.stringFromTime(settings.getDuration()));
        }else{
            gameTimeButton.setText(Util.stringFromTime(0));
        }
        // Sensitivity is stored as a fraction of the seek bar maximum. With a maximum of 100, 0.37
        // becomes progress 37. A change of progress fires onProgressChanged, which writes the
        // rounded value back into GameSettings.
        sensitivitySeekbar.setProgress(Math.round(settings.getSensitivity() * sensitivitySeekbar.getMax()));

        // The label shows the current mode name from GameConfig.
        saveLoadView.setText(getResources().getString(R.string.label_game_mode) + ": " + mConfig.getGameMode()  +" |"+ getResources().getString(R.string.label_game_mode));
    }

    private void saveSettings(GameSettings settings) {
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String progValue = String.valueOf(progress);
            // Zero is shown as 000. append treats that three-character text as a fresh start, so
            // the first digit typed replaces it.
            if (progValue.equals("0")){
                sensorButton.setText("00"+progValue);
            } else {
                sensorButton.setText(progValue);
            }
            // Inverse of the scaling in attachSettings. Progress 25 with a maximum of 100 gives
            // 0.25.
            float sensitivity = (float)progress / seekBar.getMax();
            GameSettings.getInstance(SettingsActivity.this).setSensitivity(sensitivity);
        }
    };

    /**
     * Does nothing while input is already showing, so only one field is edited at a time. Each
     * case records its target and makes all five field buttons and the start button non-clickable,
     * and enter makes them clickable again.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isInputShowing()) {
                switch(v.getId()) {
                case R.id.TextView_codeButton:
                    inputTargetView = codeButton;
                    findViewById(R.id.TextView_codeButton).setClickable(false);
                    findViewById(R.id.TextView_delayButton).setClickable(false);
                    findViewById(R.id.TextView_fuseButton).setClickable(false);
                    findViewById(R.id.TextView_gameTimeButton).setClickable(false);
                    findViewById(R.id.TextView_sensorButton).setClickable(false);
                    findViewById(R.id.TextView_startGame).setClickable(false);
                    break;
                case R.id.TextView_fuseButton:
                    inputTargetView = fuseButton;
                    findViewById(R.id.TextView_codeButton).setClickable(false);
                    findViewById(R.id.TextView_delayButton).setClickable(false);
                    findViewById(R.id.TextView_fuseButton).setClickable(false);
                    findViewById(R.id.TextView_gameTimeButton).setClickable(false);
                    findViewById(R.id.TextView_sensorButton).setClickable(false);
                    findViewById(R.id.TextView_startGame).setClickable(false);
                    break;
                case R.id.TextView_delayButton:
                    inputTargetView = gameDelayButton;
                    findViewById(R.id.TextView_codeButton).setClickable(false);
                    findViewById(R.id.TextView_delayButton).setClickable(false);
                    findViewById(R.id.TextView_fuseButton).setClickable(false);
                    findViewById(R.id.TextView_gameTimeButton).setClickable(false);
                    findViewById(R.id.TextView_sensorButton).setClickable(false);
                    findViewById(R.id.TextView_startGame).setClickable(false);
                    break;
                case R.id.TextView_gameTimeButton:
                    inputTargetView = gameTimeButton;
                    findViewById(R.id.TextView_codeButton).setClickable(false);
                    findViewById(R.id.TextView_delayButton).setClickable(false);
                    findViewById(R.id.TextView_fuseButton).setClickable(false);
                    findViewById(R.id.TextView_gameTimeButton).setClickable(false);
                    findViewById(R.id.TextView_sensorButton).setClickable(false);
                    findViewById(R.id.TextView_startGame).setClickable(false);
                    break;
                case R.id.TextView_sensorButton:
                    inputTargetView = sensorButton;
                    findViewById(R.id.TextView_codeButton).setClickable(false);
                    findViewById(R.id.TextView_delayButton).setClickable(false);
                    findViewById(R.id.TextView_fuseButton).setClickable(false);
                    findViewById(R.id.TextView_gameTimeButton).setClickable(false);
                    findViewById(R.id.TextView_sensorButton).setClickable(false);
                    findViewById(R.id.TextView_startGame).setClickable(false);
                    break;
                }

                // This listener is registered only on the five ids handled above, so a target has
                // always been set by the time input opens.
                setScrollViewEnabled(false);
                showInput();
            }
        }
    };

    /**
     * Set on each game-mode dialog so keypad digits can move through its list and buttons. It
     * always returns false, so the dialog still handles the original key as well as the injected
     * one.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener(){
    	@Override
    	public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event) {
            Log.d("TEST", keyCode + " | " + event.toString());

            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                // digits 2/4/5/6/8 act as down/left/enter/right/up
                int key;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_2:
                        key = KeyEvent.KEYCODE_DPAD_DOWN;
                        break;
                    case KeyEvent.KEYCODE_4:
                        key = KeyEvent.KEYCODE_DPAD_LEFT;
                        break;
                    case KeyEvent.KEYCODE_5:
                        key = KeyEvent.KEYCODE_ENTER;
                        break;
                    case KeyEvent.KEYCODE_6:
                        key = KeyEvent.KEYCODE_DPAD_RIGHT;
                        break;
                    case KeyEvent.KEYCODE_8:
                        key = KeyEvent.KEYCODE_DPAD_UP;
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_2:
                        key = KeyEvent.KEYCODE_DPAD_DOWN;
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_4:
                        key = KeyEvent.KEYCODE_DPAD_LEFT;
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_5:
                        key = KeyEvent.KEYCODE_ENTER;
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_6:
                        key = KeyEvent.KEYCODE_DPAD_RIGHT;
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_8:
                        key = KeyEvent.KEYCODE_DPAD_UP;
                        break;
                    default:
                        return false;
                }


                // Instrumentation.sendKeyDownUpSync cannot be called from the main thread and
                // waits for the event, so it runs on a new thread. The injected D-pad or ENTER key
                // goes to whichever window has focus.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            //Simulate a press of the key
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync( key );
                        }
                        catch (Exception e) {
                            Log.e( "Exception when sendKeyDownUpSync", e.toString() );
                        }
                    }
                }.start();

            }
    		
			return false;
    	}
    	
    };

    @Override public boolean onTouchEvent(MotionEvent event) {

        if (event.getRawX() > halfWidth && isInputShowing()) {
        }
        return super.onTouchEvent(event);
    }

    @Override protected void update() {
        //not required
    }

    /**
     * Shifts one digit into the target field from the right. For the code, 1234567 followed by 8
     * gives 12345678, which is above 9999999 and so becomes 2345678. Only the code branch writes
     * to GameSettings at once. Time and sensor edits stay as text until enter commits them.
     */
    @Override protected void append(int value) {
        if (isInputShowing()) {
            GameSettings settings = GameSettings.getInstance(this);
            if (inputTargetView == codeButton) {
                int code = Integer.valueOf(codeButton.getText().toString());
                code = code * 10 + value;
                if (code > 9999999) {
                    code = code % 10000000;
                }
                settings.setDefuseCode(code);
                codeButton.setText(String.format(Locale.US, "%07d", code));
            } else if (inputTargetView == sensorButton){
                String formatted = inputTargetView.getText().toString();
                String next;
                if (formatted.length() == 1) {
                    next = formatted + value;
                } else if (formatted.length() == 3) {
                    next = ""+value;
                } else {
                    next = formatted.substring(1) + value;
                }

                inputTargetView.setText(next);
            } else {
                // Util reduces the text to its digits. The oldest digit is dropped, the new one
                // appended and the result formatted again, so the number of digits never changes.
                // Digits 0130 followed by 5 give 1305.
                String current = Util.timeNumbersFromString(inputTargetView.getText().toString());
                String next = current.substring(1) + value;
                String formatted = Util.formattedTimeFromNumbers(next);
                inputTargetView.setText(formatted);
            }

        }
    }

    /**
     * Commits the edited text to GameSettings, redraws, then closes input and restores focus and
     * clickability. The code field gets no commit here, because append has already stored each
     * digit.
     */
    @Override protected void enter() {
        if (isInputShowing()) {

            GameSettings settings = GameSettings.getInstance(this);

            // The sensor text is parsed whatever the target is and read as a percentage, so '37'
            // gives 0.37. The value is stored only when the sensor field is the target.
            int value  = Integer.parseInt(sensorButton.getText().toString());
            float sensitivity = (float)value/100;

            if (inputTargetView == sensorButton) {
                settings.setSensitivity(sensitivity);
                attachSettings(settings);
            }
            else if (inputTargetView != codeButton) {

                // Every target other than sensor and code is a time field. The final else below
                // stores the game duration.
                String formatted = inputTargetView.getText().toString();
                int time = Util.timeFromString(formatted);

                if (inputTargetView == fuseButton) {
                    settings.setDefuseTime(time);

                } else if (inputTargetView == gameDelayButton) {
                    settings.setDelay(time);

                } else {
                    settings.setDuration(time);
                }

                attachSettings(settings);
            }

            // Undoes the lockout that clickListener applied when this field was chosen.
            hideInput();
            setScrollViewEnabled(true);
            findViewById(R.id.TextView_codeButton).setClickable(true);
            findViewById(R.id.TextView_delayButton).setClickable(true);
            findViewById(R.id.TextView_fuseButton).setClickable(true);
            findViewById(R.id.TextView_gameTimeButton).setClickable(true);
            findViewById(R.id.TextView_sensorButton).setClickable(true);
            findViewById(R.id.TextView_startGame).setClickable(true);
        }
    }

    /**
     * Resets the target to zero both on screen and in GameSettings. The sensor field is the
     * exception: its text becomes 00, and its stored sensitivity is left as it is until enter.
     */
    @Override protected void clear() {

        if (isInputShowing()) {
            if (inputTargetView == codeButton) {
                inputTargetView.setText("0000000");
            } else {
                inputTargetView.setText(R.string.zero);
            }

            GameSettings settings = GameSettings.getInstance(this);
            if (inputTargetView == codeButton) {
                settings.setDefuseCode(0);
            } else if (inputTargetView == fuseButton) {
                settings.setDefuseTime(0);
            } else if (inputTargetView == gameDelayButton) {
                settings.setDelay(0);
            } else if (inputTargetView == sensorButton) {
                inputTargetView.setText("00");
            } else {
                settings.setDuration(0);
            }
        }
    }

    /**
     * Redraws from GameSettings, so any time or sensor text typed since the last enter is replaced
     * by the stored values.
     */
    @Override protected void inputWillDissappear() {
        inputTargetView = null;
        attachSettings(GameSettings.getInstance(this));
    }

    @Override protected void inputWillAppear() {
    }
    
    /**
     * Lists the stored mode names and then one extra entry for adding a mode. Choosing a name
     * opens the load, overwrite and delete dialog for that name.
     */
    private void showGameModeDialog(){
    	  AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
          builderSingle.setOnKeyListener(keyListener);
          builderSingle.setIcon(R.drawable.ic_launcher);
          builderSingle.setTitle( getResources().getString(R.string.label_chose_game_mode));
          final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item );
          
          arrayAdapter.addAll(sqliteDbController.getGameModes());
          arrayAdapter.add(getResources().getString(R.string.label_add_new_mode));
          builderSingle.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
              }
          });

          builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
            	  // the last entry is "add new mode"
            	  if (which == (arrayAdapter.getCount() -1)){
            		  showAddNewGameModeDialog();
            	  }else{
            		  showLoadSaveGameModeDialog(arrayAdapter.getItem(which));
            	  }
              }
          });
          builderSingle.show();
    }

    /**
     * Each action button runs its operation on the named mode and then dismisses the dialog. d is
     * created before the listeners so they can close it.
     */
    private void showLoadSaveGameModeDialog(String name){
    	AlertDialog.Builder adb = new AlertDialog.Builder(this);
        LayoutInflater adbInflater = getLayoutInflater();
        LinearLayout view = (LinearLayout) adbInflater.inflate(R.layout.save_load_delete_dialog, null);

        adb.setView(view);
        adb.setOnKeyListener(keyListener);
        
        Button loadB = (Button) view.findViewById(R.id.button_dialog_load);
        Button saveB= (Button) view.findViewById(R.id.button_dialog_overwrite);
        Button deleteB= (Button) view.findViewById(R.id.button_dialog_delete);
        Button cancelB= (Button) view.findViewById(R.id.button_dialog_cancel);
        final Dialog d = adb.create();

        loadB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadGameMode(name);
				d.dismiss();
			}
		});
        
        saveB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveGameMode(name);				
				d.dismiss();          
			}
		});
        
        deleteB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteGameMode(name);
				d.dismiss();
			}
		});
        
        cancelB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();				
			}
		});
        
        d.show();
    }
    
    private void showAddNewGameModeDialog(){
    	AlertDialog.Builder addNewDialogbuilder = new AlertDialog.Builder(this);
		addNewDialogbuilder.setTitle("Title");

		// Set up the input
		final EditText input = new EditText(this);
		// Plain text input
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		addNewDialogbuilder.setView(input);

		// Set up the buttons
		addNewDialogbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	// A result of -1 is treated as a name that already exists: the alert is shown and
		    	// nothing is saved. Any other id receives the current GameSettings and GameConfig
		    	// values, and the label shows the new name.
		    	int gameModeId = sqliteDbController.putGameMode(input.getText().toString());
		    	if (gameModeId == -1){
		    		showGameModeAlreadyExistsAlert();
		    	}else{
			        saveLoadView.setText(getResources().getString(R.string.label_game_mode) + ": " + input.getText().toString()  +" |"+ getResources().getString(R.string.label_game_mode));
	                GameSettings.getInstance(SettingsActivity.this).saveToSqlite(gameModeId);
	                mConfig.saveGameMode(gameModeId);
			        dialog.dismiss();
		    	}
		    }
		});
		addNewDialogbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		    }
		});
		
		addNewDialogbuilder.setOnKeyListener(keyListener);
		addNewDialogbuilder.show();

    }
    
    private void showGameModeAlreadyExistsAlert(){
		// Not cancelable, so the user must press ok to close it.
		new AlertDialog.Builder(this) 
	      .setMessage(getResources().getString(R.string.label_game_mode_exists_alert))
	      .setCancelable(false)
	      .setOnKeyListener(keyListener)
	      .setPositiveButton("ok", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int id) {
	               dialog.dismiss();
	          }
	      })
	      .create() 
	      
	      .show();
    }
    
    /**
     * Finds the mode's id by name, splits its rows by name range, hands each part to its owner,
     * records the mode name in GameConfig and redraws. attachSettings runs last because it reads
     * both GameSettings and the GameConfig timer flags.
     */
    private void loadGameMode(String gameMode){
    	int gameModeId =  sqliteDbController.getGameModeId(gameMode);
    	ArrayList<ConfigValue> list =  sqliteDbController.getConfigList(gameModeId);
        ArrayList<ConfigValue> settingsValues = new ArrayList<ConfigValue>();
        ArrayList<ConfigValue> configurationsValues = new ArrayList<ConfigValue>();
        
        for (ConfigValue cv :list){
        	// ConfigValue names from GAME_TIME through SENSITIVITY go to GameSettings; all other
        	// names go to GameConfig.
        	if ((cv.getName() >= ConfigValues.Values.GAME_TIME.getValue()) && (cv.getName() <= ConfigValues.Values.SENSITIVITY.getValue())){
        		settingsValues.add(cv);
        	}else{
        		configurationsValues.add(cv);
        	}
        }
        
        GameSettings.getInstance(this).loadForGameMode(settingsValues);
        mConfig.loadGameMode(configurationsValues);
        mConfig.setGameMode(gameMode);
        attachSettings(GameSettings.getInstance(this));
    }
    
    /**
     * Removes the mode from the database only. The current settings, the GameConfig mode name and
     * the label stay as they were.
     */
    private void deleteGameMode(String gameMode){
    	int gameModeId =  sqliteDbController.getGameModeId(gameMode);
    	sqliteDbController.deleteGameMode(gameModeId);//deleting from db
    } 
    
    /**
     * Overwrites the stored rows of an existing mode with the current GameSettings and GameConfig
     * values. It is the reverse of loadGameMode.
     */
    private void saveGameMode(String gameMode){    	
    	int gameModeId =  sqliteDbController.getGameModeId(gameMode);
        GameSettings.getInstance(this).saveToSqlite(gameModeId);
        mConfig.saveGameMode(gameModeId);
    }

    /**
     * State for detecting the back sequence in onKeyDown. It is kept across key events for the
     * life of the activity.
     */
    private boolean isBSpressed = false;
    private boolean isZerropressed = false;
    private int exitKeyCounter = 0;
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Counts DEL events in a row, and any other key resets the count. Five DELs in a row bring
    	// it above 4.
    	if (keyCode == KeyEvent.KEYCODE_DEL){
    		exitKeyCounter++;
    	}
		else{
			exitKeyCounter = 0;
    	}
    	
    	if((keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_NUMPAD_0) && event.getAction() == KeyEvent.ACTION_DOWN){
    		isZerropressed=true;
    		Log.d("BACKTEST","ZERO IS PRESSED");
    	}else if (keyCode == KeyEvent.KEYCODE_DEL){
    		// backspace keeps the zero state
    	}
    	else{
    		isZerropressed=false;
        		Log.d("BACKTEST","ZERO IS NOT PRESSED");
    	}


    	// A zero key leaves isBSpressed unchanged, just as DEL leaves isZerropressed unchanged.
    	// This is what lets either order of the two keys trigger back.
    	if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
    		Log.d("BACKTEST", "BS IS PRESSED");
    		isBSpressed = true;
    	}
    	else if (keyCode != KeyEvent.KEYCODE_0 && keyCode != KeyEvent.KEYCODE_NUMPAD_0){
    		Log.d("BACKTEST", "BS IS NOT PRESSED");
    		isBSpressed = false;
    	}
    	
    	// Back fires when the backspace and zero flags are both set, or on the fifth DEL in a row.
    	// Example: 0 then DEL, or DEL then 0, or DEL pressed five times.
    	if ((isBSpressed && isZerropressed) || exitKeyCounter > 4){
    		 // The key still goes on to the default handling after back has been triggered.
    		 onBackPressed();
    		 return super.onKeyDown(keyCode, event);
    	}
    	else {

            Log.d("TEST", ""+keyCode);

            // Same mapping as keyListener, for keys that reach the activity itself. A mapped key
            // is injected and also passed to the default handling at the end, so both keys are
            // processed.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                // digits 2/4/5/6/8 act as down/left/enter/right/up
                int key;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_2:
                        key = KeyEvent.KEYCODE_DPAD_DOWN;
                        break;
                    case KeyEvent.KEYCODE_4:
                        key = KeyEvent.KEYCODE_DPAD_LEFT;
                        break;
                    case KeyEvent.KEYCODE_5:
                        key = KeyEvent.KEYCODE_ENTER;
                        break;
                    case KeyEvent.KEYCODE_6:
                        key = KeyEvent.KEYCODE_DPAD_RIGHT;
                        break;
                    case KeyEvent.KEYCODE_8:
                        key = KeyEvent.KEYCODE_DPAD_UP;
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_2:
                        key = KeyEvent.KEYCODE_DPAD_DOWN;
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_4:
                        key = KeyEvent.KEYCODE_DPAD_LEFT;
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_5:
                        key = KeyEvent.KEYCODE_ENTER;
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_6:
                        key = KeyEvent.KEYCODE_DPAD_RIGHT;
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_8:
                        key = KeyEvent.KEYCODE_DPAD_UP;
                        break;
                    default:
                        return super.onKeyDown(keyCode, event); //not interested in any other keycode
                }


                new Thread() {
                    @Override
                    public void run() {
                        try {
                            //Simulate a press of the key
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync( key );
                        }
                        catch (Exception e) {
                            Log.e( "Exception when sendKeyDownUpSync", e.toString() );
                        }
                    }
                }.start();

            }

            return super.onKeyDown(keyCode, event);

        }

    }
}
