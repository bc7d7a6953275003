/*
 * Runs the game screen for a keypad-driven bomb game. It builds a Game from the shared
 * GameSettings, registers itself as that game's GameUI and starts it. It then shows the game state
 * through three indicator views, a console text and two timers. Digits from the on-screen keypad
 * (keypadClick) or a hardware keyboard (onKeyDown) both go through append, which builds mCode and
 * mIndex; Enter and Clear go to enter and clear, and every handled input ends with update. A quit
 * dialog can stop the game and finish the activity, or stop it and build a fresh one.
 */
package zenvadex.com.bombkit;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class GameActivity extends BaseActivity implements GameUI {

	private static final String TAG = GameActivity.class.getSimpleName();

	private Game mGame;

	private GameConfig mConfig;

	private TextView consoleView;
	private TextView gameTimerView;
	private TextView bombTimerView;
	private TextView inputView;

	private TextView idelView, activeView, readyView;

	/**
	 * Digits typed so far, held as a number. Leading zeros are lost here and are restored from
	 * mIndex when the code is formatted.
	 */
	private int mCode;

	/**
	 * Count of digits typed. append caps it at DEFUSE_CODE_LENGTH (7), and zero makes enter do
	 * nothing.
	 */
	private int mIndex;

	/**
	 * Set after a rejected code so update() shows the wrong-code, auto-shutdown or auto-destruct
	 * text instead of the normal prompt.
	 */
	private boolean needsClear;

	/**
	 * Counts fade-in starts during flash; it is reset to 0 on each flash call.
	 */
	private int totalBlinks;

	final String LOG_TAG = "GameActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_game);

		mConfig = GameConfig.getConfig(this);

		consoleView = (TextView) findViewById(R.id.DigitalTextView_console);

		idelView = (TextView) findViewById(R.id.TextView_idel);
		activeView = (TextView) findViewById(R.id.TextView_active);
		readyView = (TextView) findViewById(R.id.TextView_ready);

		gameTimerView = (TextView) findViewById(R.id.DigitalTextView_gameTimer);
		bombTimerView = (TextView) findViewById(R.id.DigitalTextView_bombFuse);
		inputView = (TextView) findViewById(R.id.textView_input);
		consoleView.setTypeface(DigitalFont.getFont(this));
		gameTimerView.setTypeface(DigitalFont.getFont(this));
		bombTimerView.setTypeface(DigitalFont.getFont(this));

		// The game is built on the settings singleton; the Restart branch of questionQuit repeats
		// this same create, setUI and start sequence.
		mGame = new Game(GameActivity.this,
				GameSettings.getInstance(GameActivity.this));
		mGame.setUI(this);
		mGame.start();

		setBombSafe();

		// Zero-size layout params collapse the container so it takes no space, rather than only
		// hiding it.
		if (mConfig.isGameTimerDisabled()) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					0);
			findViewById(R.id.LinearLayout02).setLayoutParams(params);
		}
		if (mConfig.isExternalKeyboardEnabled()) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					0);
			findViewById(R.id.linearlayout_input).setLayoutParams(params);
			findViewById(R.id.linearlayout_input).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(LOG_TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Outside STANDBY_IDEL this drops the typed digits and the rejection flag, and in READY it
	 * also falls back to waiting with the safe indicator. In STANDBY_IDEL it does the same
	 * fallback but leaves mCode, mIndex and needsClear untouched.
	 */
	private void clear() {

		if (mGame.getState() != GameState.STANDBY_IDEL) {
			mCode = 0;
			mIndex = 0;
			if (mGame.getState() == GameState.READY) {
				mGame.setWaiting();
				setBombSafe();
				mGame.stopSound();
				mGame.resetStandbyDelayTimer();
			}

			needsClear = false;
			inputView.setText(R.string.console_empty);
		} else {
			mGame.setWaiting();
			setBombSafe();
			mGame.stopSound();
			mGame.resetStandbyDelayTimer();
		}
	}

	/**
	 * Does nothing when no digit has been typed. Otherwise the result depends on the game state,
	 * and states other than WAITING, ACTIVE and READY ignore the entry.
	 */
	private void enter() {

		if (mIndex == 0) {
			return;
		}
		Log.e(TAG, "enter");
		// The zero padding restores leading zeros, e.g. mIndex 3 and mCode 42 give "042".
		String code = String
				.format(Locale.US, "%0" + mIndex + "d", mCode);

		switch (mGame.getState()) {

		case WAITING:

			// A rejected code sets needsClear so update shows the wrong-code or auto-shutdown text
			// instead of the prompt.
			if (!mGame.enter(code)) {
				inputView.setText(R.string.console_empty);
				needsClear = true;
				mCode = 0;
				mIndex = 0;
				break;

			}
			// An accepted arming code lights the ready indicator when standby is enabled;
			// otherwise the bomb goes straight to armed and the input is cleared.
			if (GameConfig.getConfig(this).isStandbyEnabled() == true) {
				setBombStandBy();
			} else {
				setBombArmed();
				inputView.setText(R.string.console_empty);
				mCode = 0;
				mIndex = 0;
			}

			needsClear = false;
			break;
		case ACTIVE:

			if (!mGame.enter(code)) {
				needsClear = true;
				inputView.setText(R.string.console_empty);
				mCode = 0;
				mIndex = 0;
				break;
			}
			needsClear = false;
			setBombSafe();
			inputView.setText(R.string.console_empty);
			mCode = 0;
			mIndex = 0;
			break;

		// In READY the typed code is not checked; any non-empty entry activates the game.
		case READY:
			mGame.activate();
			setBombArmed();
			inputView.setText(R.string.console_empty);
			mCode = 0;
			mIndex = 0;
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the number in base ten, e.g. typing 0 then 5 gives mCode 5 and mIndex 2. Input stops
	 * at seven digits, so mCode stays at most 9,999,999. The keypad is also locked when no arming
	 * or disarming attempts remain and the matching lock option is set.
	 */
	private void append(int value) {
		if (mIndex == GameSettings.DEFUSE_CODE_LENGTH) {
			return;
		}

		if (mGame.getState() == GameState.WAITING
				&& mGame.getArmingNumber() < 1
				&& mConfig.isLockKeypad() == true) {
			return;

		}

		if (mGame.getState() == GameState.ACTIVE
				&& mGame.getDisarmingNumber() < 1
				&& mConfig.isLockKeypadIfDestruct() == true) {
			return;

		} else {
			mCode *= 10;
			mCode += (value);
			mIndex++;

			// Keeps the first length minus mIndex characters of the placeholder and appends the
			// digits padded to mIndex. This needs the placeholder to be at least seven characters
			// long.
			String inputDisplay = getString(R.string.console_empty);
			String stars = (String) inputDisplay.subSequence(0,
					inputDisplay.length() - mIndex);
			inputView.setText(stars
					+ String.format(Locale.US, "%0" + mIndex + "d",
							mCode));

		}

	}

	/**
	 * Each of the three indicator helpers lights exactly one view: idle here, ready in
	 * setBombStandBy, and active in setBombArmed.
	 */
	private void setBombSafe() {
		idelView.setBackgroundColor(getResources().getColor(R.color.idel_on));
		activeView.setBackgroundColor(getResources().getColor(R.color.active_off));
		readyView.setBackgroundColor(getResources().getColor(R.color.ready_off));
	}

	private void setBombStandBy() {
		idelView.setBackgroundColor(getResources().getColor(R.color.idel_off));
		activeView.setBackgroundColor(getResources().getColor(R.color.active_off));
		readyView.setBackgroundColor(getResources().getColor(R.color.ready_on));
	}

	private void setBombArmed() {

		idelView.setBackgroundColor(getResources().getColor(R.color.idel_off));
		activeView.setBackgroundColor(getResources().getColor(R.color.active_on));
		readyView.setBackgroundColor(getResources().getColor(R.color.ready_off));
	}

	/**
	 * These three fields track the key sequences that open the quit prompt.
	 */
	private boolean isBSpressed = false;
	private boolean isZerropressed = false;
	private int exitKeyCounter = 0;

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Five or more consecutive presses of the numpad dot open the quit prompt. Any other key
		// resets the count.
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
			this.exitKeyCounter++;
		} else {
			this.exitKeyCounter = 0;
		}

		// A zero-key press survives a following DEL press, and a DEL press survives a following
		// zero. So zero then delete, in either order, opens the quit prompt.
		if (((keyCode == KeyEvent.KEYCODE_0) || (keyCode == KeyEvent.KEYCODE_NUMPAD_0))
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			this.isZerropressed = true;
			Log.d("BACKTEST", "ZERO IS PRESSED");
		} else if (keyCode != KeyEvent.KEYCODE_DEL) {
			this.isZerropressed = false;
			Log.d("BACKTEST", "ZERO IS NOT PRESSED");
		}
		if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Log.d("BACKTEST", "BS IS PRESSED");
			this.isBSpressed = true;
		} else if ((keyCode != KeyEvent.KEYCODE_0) && (keyCode != KeyEvent.KEYCODE_NUMPAD_0)) {
			Log.d("BACKTEST", "BS IS NOT PRESSED");
			this.isBSpressed = false;
		}
		// A quit sequence only shows the prompt; the key is still passed to the superclass and is
		// not treated as game input.
		if (((this.isBSpressed) && (this.isZerropressed)) || (this.exitKeyCounter > 4)) {
			onBackPressed();
			return super.onKeyDown(keyCode, event);
		} else {

			Log.d("TEST", "" + keyCode);

			// Back opens the confirmation prompt instead of leaving the activity directly.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onBackPressed();
				return super.onKeyDown(keyCode, event);
			}

			int input = -1;
			GameState state = mGame.getState();

			// In IDEL or NONE every other key is consumed with no effect and no redraw.
			if (state == GameState.IDEL || state == GameState.NONE) {
				return true;
			}

			// Without the external-keyboard option, hardware keys are consumed here, so codes can
			// only come from the on-screen keypad.
			if (mConfig.isExternalKeyboardEnabled() == false) {
				return true;
			}

			// digit keys and their numpad counterparts
			switch (keyCode) {
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_NUMPAD_0:
				input = 0;
				break;
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_NUMPAD_1:
				input = 1;
				break;
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_NUMPAD_2:
				input = 2;
				break;
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_NUMPAD_3:
				input = 3;
				break;
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_NUMPAD_4:
				input = 4;
				break;
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_NUMPAD_5:
				input = 5;
				break;
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_NUMPAD_6:
				input = 6;
				break;
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_NUMPAD_7:
				input = 7;
				break;
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_NUMPAD_8:
				input = 8;
				break;
			case KeyEvent.KEYCODE_9:
			case KeyEvent.KEYCODE_NUMPAD_9:
				input = 9;
				break;

			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_NUMPAD_ENTER:
				enter();
				break;
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
				clear();
				break;

			// The dot key also clears input. Five presses in a row are caught earlier by
			// exitKeyCounter.
			case KeyEvent.KEYCODE_NUMPAD_DOT:
				clear();
				break;

			default:
				break;

			}

			// Digits are only collected in ACTIVE or WAITING; in READY and STANDBY_IDEL only Enter
			// and Clear have an effect.
			if ((input > -1)
					&& ((state == GameState.ACTIVE) || (state == GameState.WAITING))) {
				append(input);
			}

			// The console and both timers are redrawn after every key that reaches this point.
			update();
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * On-screen counterpart of onKeyDown: keypad10 enters, keypad12 clears and keypad11 types
	 * zero. Taps are ignored in IDEL or NONE.
	 */
	public void keypadClick(View v) {
		GameState state = mGame.getState();

		if (state == GameState.IDEL || state == GameState.NONE) {
			return;
		}

		int input = -1;

		switch (v.getId()) {

		case R.id.TextView_keypad10:
			enter();
			break;
		case R.id.TextView_keypad12:
			clear();
			break;

		case R.id.TextView_keypad7:
			input = 7;
			break;
		case R.id.TextView_keypad1:
			input = 1;
			break;
		case R.id.TextView_keypad2:
			input = 2;
			break;
		case R.id.TextView_keypad3:
			input = 3;
			break;
		case R.id.TextView_keypad4:
			input = 4;
			break;
		case R.id.TextView_keypad5:
			input = 5;
			break;
		case R.id.TextView_keypad6:
			input = 6;
			break;
		case R.id.TextView_keypad8:
			input = 8;
			break;
		case R.id.TextView_keypad9:
			input = 9;
			break;
		case R.id.TextView_keypad11:
			input = 0;
			break;
		}

		if ((input > -1)
				&& ((state == GameState.ACTIVE) || (state == GameState.WAITING))) {
			append(input);
		}

		update();
	}

	/**
	 * Chooses the console text from the game state. The game and defuse timers are refreshed on
	 * every call, whatever the state.
	 */
	@Override
	public void update() {
		switch (mGame.getState()) {
		case IDEL:

			int delay = mGame.getDelayRemaining();
			String consolText = getString(R.string.console_idel) + "\n"
					+ Util.stringFromTime(delay);
			consoleView.setText(consolText);

			break;

		case STANDBY_IDEL:

			int standbyDelay = mGame.getStandbyDelayRemaining();
			String standbyConsolText = getString(R.string.console_standby_idel)
					+ "\n" + Util.stringFromTime(standbyDelay);
			consoleView.setText(standbyConsolText);

			break;
		case ACTIVE:

			if (needsClear) {

				if (mGame.getDisarmingNumber() < 1) {

					consoleView.setText(R.string.auto_destruct_initiated);
				} else {
					consoleView.setText(R.string.console_worng_arming);
				}

			} else {
				consoleView.setText(R.string.console_active);

			}

			break;
		case WAITING:

			// The disconnect flag is consumed here: it is reset to false, then clear drops any
			// typed digits and the rejection message.
			if (mGame.getDisconnect()) {
				setBombSafe();
				mGame.setDisconnect(false);
				clear();
			}

			// After a rejected code, running out of arming attempts shows the auto-shutdown text;
			// otherwise the wrong-code text is shown.
			if (needsClear) {

				if (mGame.getArmingNumber() < 1) {

					consoleView.setText(R.string.auto_shutdown_initiated);
				} else {
					consoleView.setText(R.string.console_worng_arming);
				}

			} else {

				if (GameConfig.getConfig(this).isStandbyEnabled()) {

					consoleView.setText(R.string.console_waiting_standby_enabled);

				} else {
					consoleView.setText(R.string.console_waiting_standby_disabled);
				}

			}

			break;
		case READY:

			consoleView.setText(R.string.console_standby);

			break;
		case NONE:
		default:
			break;
		}

		gameTimerView.setText(Util.stringFromTime(mGame.getGameTime()));
		bombTimerView.setText(Util.stringFromTime(mGame.getDefuseTime()));
	}

	@Override
	public void timeOut() {
		update();
		flash(gameTimerView);

	}

	@Override
	public void gameOver() {
		update();
		flash(bombTimerView);
	}

	/**
	 * The fade-in waits 100 ms and runs 400 ms; its end starts the fade-out, which waits 400 ms
	 * and runs 400 ms. The fade-out's end restarts the fade-in while totalBlinks is below 3.
	 * Because totalBlinks rises on each fade-in start, this gives three cycles of about 1.3 s
	 * each.
	 */
	private void flash(final TextView view) {

		totalBlinks = 0;

		final Animation in = new AlphaAnimation(0.0f, 1.0f);
		in.setDuration(400);
		in.setStartOffset(100);
		final Animation out = new AlphaAnimation(1.0f, 0.0f);
		out.setDuration(400);
		out.setStartOffset(400);

		view.startAnimation(in);

		// fade in and out alternately, three blinks in total
		in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				totalBlinks++;

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				view.startAnimation(out);
			}
		});

		out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (totalBlinks < 3) {
					view.startAnimation(in);
				}

			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.d(LOG_TAG, "onStop");

		// The settings singleton is dropped only when the activity is really finishing, so a stop
		// caused by leaving the screen keeps it. Flushing releases the settings object that holds
		// this activity as its context.
		if (this.isFinishing()) {
			Log.d(LOG_TAG, "isFinishing");
			GameSettings.flush();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(LOG_TAG, "onDestroy");
	}

	/**
	 * Only the indicator changes here; the console text is left to the next update call.
	 */
	@Override
	public void activate() {
		setBombArmed();

	}


	// maps digit keys to navigation keys so the quit dialog can be used from the keypad
	final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, final int keyCode, KeyEvent event) {

			Log.d("TEST", keyCode + " | " + event.toString());

			// Only key-down events are remapped, so each press is translated once.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int Key;
				switch (keyCode) {
				
					case KeyEvent.KEYCODE_4:
					case KeyEvent.KEYCODE_NUMPAD_4:
						Key=KeyEvent.KEYCODE_DPAD_LEFT;
						break;
						
					case KeyEvent.KEYCODE_8:
					case KeyEvent.KEYCODE_NUMPAD_8:
						Key=KeyEvent.KEYCODE_DPAD_UP;
						break;
						
					case KeyEvent.KEYCODE_2:
					case KeyEvent.KEYCODE_NUMPAD_2:
						Key=KeyEvent.KEYCODE_DPAD_DOWN;
						break;
						
					case KeyEvent.KEYCODE_6:
					case KeyEvent.KEYCODE_NUMPAD_6:
						Key=KeyEvent.KEYCODE_DPAD_RIGHT;
						break;
						
					case KeyEvent.KEYCODE_5:
					case KeyEvent.KEYCODE_NUMPAD_5:
						Key=KeyEvent.KEYCODE_ENTER;
						break;
	
					default:
						return false;

				}
				
			    // Instrumentation.sendKeyDownUpSync blocks and cannot be called on the main
			    // thread, so the mapped key is sent from a new thread.
			    new Thread() {
			        public void run() {
			            try{
			                Instrumentation inst=new Instrumentation();
			                inst.sendKeyDownUpSync(Key);
			            }
			            catch(Exception e){
			                Log.e("Exception when sendKeyDownUpSync", e.toString());
			            }
			         }
			    }.start();

				
				// Returning false leaves the original key to the dialog's own handling as well.
				return false;
			}
			return false;

		}
	};

	@Override
	public void onBackPressed() {
		questionQuit();
	}

	/**
	 * The dialog cannot be cancelled, so one of the three items must be picked. Yes stops the game
	 * and finishes, No does nothing, and Restart replaces the game.
	 */
	public void questionQuit() {
		final CharSequence[] items = { "Yes", "No", "Restart" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setOnKeyListener(keyListener);
		builder.setTitle("Are you sure you want to stop the game and exit?");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: {
					mGame.stop();
					finish();
					break;
				}
				case 1: {

				}
					break;
				// The old game is stopped before its reference is replaced. clear and update then
				// run against the new game to reset the input and redraw the screen.
				case 2: {
					mGame.stop();

					mGame = new Game(GameActivity.this,
							GameSettings.getInstance(GameActivity.this));
					mGame.setUI(GameActivity.this);
					mGame.start();
					setBombSafe();
					clear();
					update();

					break;
				}
				}
			}

		}).show();
	}

}
