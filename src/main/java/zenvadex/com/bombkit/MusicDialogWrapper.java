/*
 * Shows a dialog for picking the sound tied to one Music entry, either from a fixed list of
 * bundled asset sounds or from an audio file chosen through the system content chooser. The dialog
 * can preview the current choice with a MediaPlayer, and Save writes it into GameConfig. mPath
 * holds the current selection and mPlayer holds the preview player. Changing the selection, Save,
 * Cancel and dismissal each stop and release the player. Constructing the object shows the dialog
 * at once. The activity starts the file chooser, so it must pass the chosen path back through
 * onActivityResult(String).
 */
package zenvadex.com.bombkit;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

public class MusicDialogWrapper {

	private static final String TAG = MusicDialogWrapper.class.getSimpleName(); 
	
	/**
	 * The Music entry whose sound this dialog edits; Save passes it to GameConfig.setMusic.
	 */
	private Music mMusic;
	/**
	 * The selected sound path, or null for no sound. Save writes whatever this holds, null
	 * included.
	 */
	private String mPath;
	private ConfigActivity mActivity;
	private AlertDialog mDialog; 
	private TextView musicNameView;
	private Button playView;
	private Button deleteView;
	/**
	 * The preview player, or null when nothing is previewing; play sets it, and updateMusic, the
	 * Save, Cancel and dismiss listeners and the completion listener clear it.
	 */
	private MediaPlayer mPlayer;
	
	GameConfig mConfig;

	public MusicDialogWrapper(ConfigActivity activity, Music music) {
		this.mActivity = activity;
		this.mMusic = music;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setOnKeyListener(keyListener);
		builder.setTitle("Change " + titleForMusic(music));
		
		// The buttons and text view are looked up before updateMusic runs below, because
		// updateMusic writes to musicNameView, deleteView and playView.
		View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_music, null);
		view.findViewById(R.id.button_fromSystem).setOnClickListener(onSystemButtonClickListener);
		view.findViewById(R.id.button_userFiles).setOnClickListener(onUserFilesButtonClickListener);
		musicNameView = (TextView)view.findViewById(R.id.textView_selection);
		
		playView = (Button)view.findViewById(R.id.imageView_play);
		playView.setOnClickListener(playClickListener);
		deleteView = (Button)view.findViewById(R.id.imageView_delete);
		deleteView.setOnClickListener(deleteClickListener);
		
		mConfig = GameConfig.getConfig(activity);
		// Starts from the path already saved in the config for this entry; null leaves the buttons
		// disabled.
		mPath = mConfig.getPathFor(music);
		updateMusic(mPath);
		
		view.requestLayout();
		builder.setView(view);
		builder.setPositiveButton("Save", onSaveClickListener);
		builder.setNegativeButton("Cancel", onCancelClickListener);
		mDialog = builder.create();
		// The dismiss listener also runs after Save or Cancel close the dialog; by then those
		// listeners have already set mPlayer to null, so its release branch is skipped.
		mDialog.setOnDismissListener(onDismissListener);
		mDialog.show();
		
	}
	
	/**
	 * Receives the file the user picked through the chooser and replaces the selection, stopping
	 * any preview of the old one.
	 */
	public void onActivityResult(String path) {
		updateMusic(path);
	}
	
	/**
	 * Asset paths are played from an asset file descriptor; any other path is parsed as a Uri and
	 * given to MediaPlayer.create. If loading fails, player stays null and mPlayer keeps its
	 * previous value.
	 */
	private void play( String path) {
		MediaPlayer player = null;
		if (path.startsWith("assets/music")) {
			// Asset paths are stored with an "assets/" prefix, but openFd takes a path relative to
			// the assets root, e.g. "assets/music/Buzzer - 1.mp3" becomes "music/Buzzer - 1.mp3".
			String s = path.replace("assets/", "");
			AssetFileDescriptor afd;
			try {
				afd = mActivity.getAssets().openFd(s);
				
				player = new MediaPlayer();
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				// The descriptor can be closed once setDataSource has returned; the player keeps
				// what it needs to read the data.
				afd.close();
				player.prepare();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				// A player built before the failure is released, so a half-prepared player is not
				// left holding resources.
				if (player != null) {
					player.release();
					player = null;
				}
			}
			
		} else {
			// MediaPlayer.create returns null instead of throwing when the source cannot be
			// prepared, which the null check below handles.
			player = MediaPlayer.create(mActivity, Uri.parse(path));
		}
		if (player != null) {
			player.setOnCompletionListener(releaseListener);
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e(TAG, "mp error: " + what + ", extra: " + extra);
					// Returning false lets the completion listener release the player and
					// re-enable Play.
					return false;
				}
			});
			player.start();
			// Stored only after start succeeds, so playClickListener can tell from mPlayer whether
			// playback began.
			mPlayer = player;
		}
	}
	
	/**
	 * Sets the selection, sets both buttons to enabled or disabled with matching backgrounds, and
	 * stops any preview, because that preview belongs to the previous selection. A null path
	 * clears the name and disables Play and Delete.
	 */
	private void updateMusic(String path) {
		mPath = path;
		if ( mPath == null ) {
			musicNameView.setText("");
			deleteView.setEnabled(false);
			playView.setEnabled(false);
			deleteView.setBackgroundResource(R.drawable.delete_inactive);
			playView.setBackgroundResource(R.drawable.play_inactive);
		} else { 
			musicNameView.setText(Util.musicFileNameFromPath(mPath));
			deleteView.setEnabled(true);
			playView.setEnabled(true);
			deleteView.setBackgroundResource(R.drawable.delete_button_background);
			playView.setBackgroundResource(R.drawable.play_button_background);
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		
	}
	
	/**
	 * Ignores its argument and always returns the same word, so every dialog is titled "Change
	 * Sound".
	 */
	private static final String titleForMusic(Music music) {
		return "Sound";
	}
	
	/**
	 * Stops and releases the preview, stores mPath for mMusic (null clears it), then asks the
	 * activity to refresh its display.
	 */
	private DialogInterface.OnClickListener onSaveClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if ( mPlayer != null ) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
				mPlayer = null;
			}
			mConfig.setMusic(mMusic, mPath);
			mActivity.updateUI();
		}
	};
	
	/**
	 * Only stops the preview; nothing is written to the config, so any selection made in the
	 * dialog is discarded.
	 */
	private DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if ( mPlayer != null ) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
				mPlayer = null;
			}
			
		}
	};
	
	private View.OnClickListener onUserFilesButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent();
			intent.setType("audio/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			mActivity.startActivityForResult(Intent.createChooser(intent,
					"Complete action using"), 0);
		}
	};
	
	/**
	 * Runs when a preview ends, and after an error because onError returns false. Play is
	 * re-enabled only while a sound is selected, matching the disabled state updateMusic sets for
	 * null.
	 */
	private MediaPlayer.OnCompletionListener releaseListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
			mPlayer = null;
			if (mPath != null) {
				playView.setEnabled(true);
				playView.setBackgroundResource(R.drawable.play_button_background);
			}
		}
	};
	
	/**
	 * Covers closings that bypass the buttons, such as the back key, so a preview cannot keep
	 * playing after the dialog is gone.
	 */
	public DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if ( mPlayer != null ) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
				mPlayer = null;
			}
			
		}
	};
	
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// mPath is not null here, because updateMusic enables Play only for a non-null path; a
			// null path would fail at startsWith in play.
			play(mPath);
			// Play stays disabled until playback completes, which keeps a second player from
			// replacing mPlayer while the first is still running. A sound that could not be
			// loaded leaves it enabled.
			if (mPlayer != null) {
				playView.setEnabled(false);
				playView.setBackgroundResource(R.drawable.play_inactive);
			}
		}
	};
	
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clears the selection in the dialog only; the config changes only if Save is pressed
			// afterwards.
			updateMusic(null);
		}
	};
	
	// System Music Picker 

	class SystemMusicAdapter extends ArrayAdapter<CharSequence> {
		 
		  private CharSequence[] mData;
		 
		  public SystemMusicAdapter(Context context, int textViewResourceId, CharSequence[] objects) {
		   super(context, textViewResourceId, objects);
		   mData = objects;
		  }
		 
		  /**
		   * Reuses convertView when given, otherwise inflates listitem_music, whose root must be a
		   * TextView for the cast below. Because getView is overridden, the 0 passed as the text
		   * view id to the superclass is not used for these rows.
		   */
		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
		   LayoutInflater inflater = mActivity.getLayoutInflater();
		   if(convertView == null) {
		    convertView = inflater.inflate(R.layout.listitem_music, null);
		   }
		   TextView view = (TextView)convertView;
		   view.setText(mData[position]);
		   return convertView;
		  }
	};
			 
			 
	/**
	 * Built on the first System button click and reused afterwards; the list itself is never
	 * rebuilt.
	 */
	private AlertDialog spinnerDialog;
	private ArrayAdapter<CharSequence> systemMusicAdapter;
	private String[] systemMusicArray;
  
  
	private View.OnClickListener onSystemButtonClickListener = new View.OnClickListener() {
		
		public void onClick(View view) {
			if(spinnerDialog == null) {
			      AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			      systemMusicArray = mActivity.getResources().getStringArray(R.array.system_music_array);
			      systemMusicAdapter = new SystemMusicAdapter(mActivity, 0, systemMusicArray);     
			      builder.setTitle("System Sounds");
			      builder.setOnKeyListener(keyListener);
			      builder.setAdapter(systemMusicAdapter, systemMusicOnClickListener);
			      spinnerDialog = builder.create();
			}
			// Shows the cached list dialog. A pick from it is handled by
			// systemMusicOnClickListener.
			spinnerDialog.show();
		}
	};
		  
	private DialogInterface.OnClickListener systemMusicOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// which is the 0-based row position, while musicFromIndex numbers from 1. For example,
			// the first row gives which 0, then index 1, then "assets/music/Air Horn - Long
			// 2.mp3". The string array's order must match the switch, and an index with no case
			// yields null, which clears the selection.
			String path = musicFromIndex(which+1);
			updateMusic(path);
		}
	};
	
	
	// Maps digit and numpad keys to D-pad navigation keys
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			Log.d("TEST", keyCode + " | " + event.toString());

			int Key;
			
			// Only ACTION_DOWN is handled, so one press injects a single down/up pair rather than
			// one for the press and another for the release.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_2:
				case KeyEvent.KEYCODE_NUMPAD_2:
					Key = KeyEvent.KEYCODE_DPAD_DOWN;
					break;
				case KeyEvent.KEYCODE_4:
				case KeyEvent.KEYCODE_NUMPAD_4:
					Key = KeyEvent.KEYCODE_DPAD_LEFT;
					break;
				case KeyEvent.KEYCODE_5:
				case KeyEvent.KEYCODE_NUMPAD_5:
					Key = KeyEvent.KEYCODE_ENTER;
					break;
				case KeyEvent.KEYCODE_6:
				case KeyEvent.KEYCODE_NUMPAD_6:
					Key = KeyEvent.KEYCODE_DPAD_RIGHT;
					break;
				case KeyEvent.KEYCODE_8:
				case KeyEvent.KEYCODE_NUMPAD_8:
					Key = KeyEvent.KEYCODE_DPAD_UP;
					break;
				default:
					// Injected D-pad and Enter codes also land here, so they pass through without
					// triggering another injection.
					return false;
				}
				// Instrumentation.sendKeyDownUpSync cannot be called from the main thread, so the
				// injection runs on its own thread.
				new Thread() {
					public void run() {
						try {
							Instrumentation inst = new Instrumentation();
							inst.sendKeyDownUpSync(Key);
						} catch (Exception e) {
							Log.e("Exception when sendKeyDownUpSync",
									e.toString());
						}
					}
				}.start();

			}
			// Returning false leaves the original digit event unconsumed, so the dialog still
			// handles it normally.
			return false;
		}
	};
	
	/**
	 * Maps 1 to 60 to paths of bundled sounds, and any other value to null. Every path starts with
	 * "assets/music", which sends play down its asset branch.
	 */
	private static String musicFromIndex( int index ) {
		String music = null;
		switch ( index ) {
		case 1:
			music = "assets/music/Air Horn - Long 2.mp3";
			break;
		case 2:
			music = "assets/music/Air Horn - Short 1.mp3";
			break;
		case 3:
			music = "assets/music/Air Horn - Short 2.mp3";
			break;
		case 4: 
			music = "assets/music/Alarm - 1.mp3";
			break;
		case 5: 
			music = "assets/music/Alarm - 2.mp3";
			break;
		case 6: 
			music = "assets/music/Alarm - 3.mp3";
			break;
		case 7: 
			music = "assets/music/Alarm - 4.mp3";
			break;
		case 8: 
			music = "assets/music/Alarm - 5.mp3";
			break;
		case 9: 
			music = "assets/music/Alarm - 6.mp3";
			break;
		case 10: 
			music = "assets/music/Alarm - 7.mp3";
			break;
		case 11: 
			music = "assets/music/Alarm - 8.mp3";
			break;
		case 12: 
			music = "assets/music/Alarm - 9.mp3";
			break;
		case 13: 
			music = "assets/music/Alarm - 10.mp3";
			break;
		case 14: 
			music = "assets/music/Announcement - Auto Destruct Armed 1.mp3";
			break;
		case 15: 
			music = "assets/music/Announcement - Auto Shutdown 1.wav";
			break;
		case 16: 
			music = "assets/music/Announcement - Auto Shutdown 2.wav";
			break;
		case 17: 
			music = "assets/music/Announcement - Bomb defused.mp3";
			break;
		case 18: 
			music = "assets/music/Announcement - Bomb in place.wav";
			break;
		case 19: 
			music = "assets/music/Announcement - Bomb in position.wav";
			break;
		case 20: 
			music = "assets/music/Announcement - Bomb planted 1.wav";
			break;
		case 21: 
			music = "assets/music/Announcement - Bomb planted 2.mp3";
			break;
		case 22: 
			music = "assets/music/Announcement - Counter terrorists win.mp3";
			break;
		case 23: 
			music = "assets/music/Announcement - Game is starting.mp3";
			break;
		case 24: 
			music = "assets/music/Announcement - Get out of there it's gonna blow.mp3";
			break;
		case 25: 
			music = "assets/music/Announcement - Go go go.mp3";
			break;
		case 26: 
			music = "assets/music/Announcement - No mercy.mp3";
			break;
		case 27: 
			music = "assets/music/Announcement - Program loaded and ready.mp3";
			break;
		case 28: 
			music = "assets/music/Announcement - Round draw.mp3";
			break;
		case 29: 
			music = "assets/music/Announcement - Sector clear.mp3";
			break;
		case 30: 
			music = "assets/music/Announcement - Terrorists win.mp3";
			break;
		case 31: 
			music = "assets/music/Bugle Call - Adjutants Call.mp3";
			break;
		case 32: 
			music = "assets/music/Bugle Call - Assembly 1.mp3";
			break;
		case 33: 
			music = "assets/music/Bugle Call - Assembly 2.mp3";
			break;
		case 34: 
			music = "assets/music/Bugle Call - Attention 1.mp3";
			break;
		case 35: 
			music = "assets/music/Bugle Call - Attention 2.mp3";
			break;
		case 36: 
			music = "assets/music/Bugle Call - Drill Call.mp3";
			break;
		case 37: 
			music = "assets/music/Bugle Call - First Call.mp3";
			break;
		case 38: 
			music = "assets/music/Bugle Call - First Sergeants Call.mp3";
			break;
		case 39: 
			music = "assets/music/Bugle Call - Guard Mounting.mp3";
			break;
		case 40: 
			music = "assets/music/Bugle Call - Officers Call.mp3";
			break;
		case 41: 
			music = "assets/music/Bugle Call - Recall.mp3";
			break;
		case 42: 
			music = "assets/music/Bugle Call - Retreat.mp3";
			break;
		case 43: 
			music = "assets/music/Bugle Call - Reveille.mp3";
			break;
		case 44: 
			music = "assets/music/Bugle Call - Taps.mp3";
			break;
		case 45: 
			music = "assets/music/Bugle Call - Tattoo.mp3";
			break;
		case 46: 
			music = "assets/music/Bugle Call - To Arms.mp3";
			break;
		case 47: 
			music = "assets/music/Buzzer - 1.mp3";
			break;
		case 48: 
			music = "assets/music/Buzzer - 2.mp3";
			break;
		case 49: 
			music = "assets/music/Buzzer - 3.wav";
			break;
		case 50: 
			music = "assets/music/Effect - Beeping 1.wav";
			break;
		case 51: 
			music = "assets/music/Effect - Bomb wistle.wav";
			break;
		case 52: 
			music = "assets/music/Effect - Censored beep.mp3";
			break;
		case 53: 
			music = "assets/music/Effect - Power Down 1.mp3";
			break;
		case 54: 
			music = "assets/music/Effect - Power up.wav";
			break;
		case 55: 
			music = "assets/music/Effect - Dialup Modem.mp3";
			break;
		case 56: 
			music = "assets/music/Announcement - Demon Mockingbird.mp3";
			break;
		case 57: 
			music = "assets/music/Explosion - Bomb 1.mp3";
			break;
		case 58: 
			music = "assets/music/Explosion - Bomb 2.mp3";
			break;
		case 59: 
			music = "assets/music/Explosion - Bomb 3.mp3";
			break;
		case 60: 
			music = "assets/music/Explosion - Bomb 4.mp3";
			break;
		default:
			break;
		}
		return music;
	}
	
		  
}
