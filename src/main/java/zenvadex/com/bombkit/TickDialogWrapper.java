/*
 * Builds and immediately shows a dialog for choosing the beep sound of one tick, starting from the
 * beep the game config already holds for it. The picker button opens a reusable list dialog whose
 * choice passes through updateBeep, which sets mBeep, the label and the Play button state. Play
 * previews the sound through a single shared mPlayer that stays disabled until the completion
 * listener releases it. Save writes mBeep for the tick back to the config and refreshes the
 * activity, while Cancel only releases any preview. A shared key listener turns number-pad keys
 * into D-pad and Enter events on both dialogs.
 */
package zenvadex.com.bombkit;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

public class TickDialogWrapper {


    private static final String TAG = TickDialogWrapper.class.getSimpleName();
    GameConfig mConfig;
    private MediaPlayer mPlayer;
    Beep mBeep;
    private Button playView;
    private AlertDialog mDialog;
    Tick mTick;
    private ConfigActivity mActivity;

    private ArrayAdapter<CharSequence> beepsAdapter;
    private String[] beepsArray;
    private AlertDialog spinnerDialog;
    private TextView beepNameView;
    private String beepName;

    public TickDialogWrapper(ConfigActivity activity, Tick tick) {
        super();
        mActivity = activity;
        mTick = tick;
        // Names are looked up by the position of a Beep in Beep.values(), so this array must list
        // names in the same order and be at least as long.
        beepsArray = mActivity.getResources().getStringArray(R.array.beep_array);
        beepsAdapter = new SystemMusicAdapter(mActivity, 0, beepsArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Change Tick Sound");

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_beep, null);
        View stopwatchImage = view.findViewById(R.id.button_tickSounds);
        stopwatchImage.setOnClickListener(onBeepButtonClickListener);
        beepNameView = (TextView) view.findViewById(R.id.textView_selection);
        playView = (Button) view.findViewById(R.id.imageView_play);
        playView.setOnClickListener(playClickListener);


        builder.setOnKeyListener(keyListener);

        mConfig = GameConfig.getConfig(activity);
        mBeep = mConfig.getBeepForTick(mTick);
        if(mBeep != null){
            // For example, the third Beep constant gives index 2 and so beepsArray[2]; beepName
            // must be set before updateBeep reads it below.
            int index = Arrays.asList(Beep.values()).indexOf(mBeep);
            beepName = beepsArray[index];
        }

        // A null beep leaves the label empty and Play disabled.
        updateBeep(mBeep);

        view.requestLayout();
        builder.setView(view);

        builder.setPositiveButton("Save", onSaveClickListener);
        builder.setNegativeButton("Cancel", onCancelClickListener);
        mDialog = builder.create();
        // Constructing the wrapper is enough to show the dialog; no separate show call is needed.
        mDialog.show();

    }

    private DialogInterface.OnClickListener onSaveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {


            // Stops and releases a running preview so it does not outlive the dialog.
            if(mPlayer != null){
                if(mPlayer.isPlaying()){
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }

            // Stores whatever updateBeep last set, including null when no beep was ever chosen.
            mConfig.setTick(mTick, mBeep);

            mActivity.updateUI();
        }
    };

    private DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            if(mPlayer != null){
                if(mPlayer.isPlaying()){
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }

        }
    };

    private void play(Beep beep){

        int resource = beep.getResource();

        // MediaPlayer.create returns null when the resource cannot be prepared, so nothing plays
        // and mPlayer stays null.
        mPlayer = MediaPlayer.create(mActivity, resource);

        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(releaseListener);
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "mp error: " + what + ", extra: " + extra);
                    // Returning false lets the completion listener release the player and
                    // re-enable Play.
                    return false;
                }
            });
            mPlayer.start();
        }
    }

    private MediaPlayer.OnCompletionListener releaseListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clearing mPlayer lets the next Play press create a fresh player; Play is re-enabled
            // only while a beep is selected.
            mp.release(); // will stop & release
            mPlayer = null;
            if(mBeep != null){
                playView.setEnabled(true);
                playView.setBackgroundResource(R.drawable.play_button_background);
            }
        }
    };


    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Change button image to gray'd out
            play(mBeep);
            // Play stays disabled while a preview runs, so only one player exists at a time. A
            // beep that could not be loaded leaves it enabled.
            if (mPlayer != null) {
                playView.setEnabled(false);
                playView.setBackgroundResource(R.drawable.play_inactive);
            }
        }
    };

    private View.OnClickListener onBeepButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            // The list dialog is built on first use and then reused for later presses.
            if (spinnerDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setOnKeyListener(keyListener);
                builder.setTitle("Beep Sounds");
                builder.setAdapter(beepsAdapter, systemMusicOnClickListener);

                spinnerDialog = builder.create();
            }

            spinnerDialog.show();

        }
    };

    private DialogInterface.OnClickListener systemMusicOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int item) {
            dialog.dismiss();
            // The list position maps straight to the Beep constant of that ordinal, and beepName
            // is set first because updateBeep displays it.
            Beep beep = Beep.values()[item];
            beepName = beepsArray[item];
            updateBeep(beep);
        }
    };

    private void updateBeep(Beep beep){
        mBeep = beep;
        // A resource id of 0 is treated the same as no beep.
        if(beep == null || beep.getResource() == 0){
            beepNameView.setText("");
            playView.setEnabled(false);
            playView.setBackgroundResource(R.drawable.play_inactive);
        }else{


            beepNameView.setText(beepName);

            playView.setEnabled(true);
            playView.setBackgroundResource(R.drawable.play_button_background);
        }
        // Choosing a new beep stops a preview in progress; after release the completion listener
        // does not run, so the Play state set above stands.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.d("TEST", keyCode+" | "+event.toString());
            // Only key-down events are mapped, so each press injects one key.
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                final int Key;
                // Map number-pad keys to directional / enter keys
                switch(keyCode){
                    case KeyEvent.KEYCODE_5:  Key = KeyEvent.KEYCODE_ENTER; break;
                    case KeyEvent.KEYCODE_8: Key = KeyEvent.KEYCODE_DPAD_UP; break;
                    case KeyEvent.KEYCODE_6: Key = KeyEvent.KEYCODE_DPAD_RIGHT; break;
                    case KeyEvent.KEYCODE_2: Key = KeyEvent.KEYCODE_DPAD_DOWN; break;
                    case KeyEvent.KEYCODE_4: Key = KeyEvent.KEYCODE_DPAD_LEFT; break;
                    case KeyEvent.KEYCODE_NUMPAD_5: Key = KeyEvent.KEYCODE_ENTER; break;
                    case KeyEvent.KEYCODE_NUMPAD_8: Key = KeyEvent.KEYCODE_DPAD_UP; break;
                    case KeyEvent.KEYCODE_NUMPAD_6: Key = KeyEvent.KEYCODE_DPAD_RIGHT; break;
                    case KeyEvent.KEYCODE_NUMPAD_2: Key = KeyEvent.KEYCODE_DPAD_DOWN; break;
                    case KeyEvent.KEYCODE_NUMPAD_4: Key = KeyEvent.KEYCODE_DPAD_LEFT; break;
                    default: return false;
                }


                // sendKeyDownUpSync waits for the event to be handled and cannot be called on the
                // main thread, so injection runs on a new thread that captures the final Key.
                new Thread()
                {
                    public void run() {
                        try{
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(Key);
                        }
                        catch(Exception e){
                            Log.e("Exception when sendKeyDownUpSync", e.toString());
                        }
                    }
                }.start();
            }

            // Returning false lets the original key continue through normal handling as well.
            return false;
        }

    };

    /**
     * Inflates its own row layout and ignores the textViewResourceId passed to the constructor.
     */
    class SystemMusicAdapter extends ArrayAdapter<CharSequence> {

        private CharSequence[] mData;

        public SystemMusicAdapter(Context context, int textViewResourceId,
                                  CharSequence[] objects) {
            super(context, textViewResourceId, objects);
            mData = objects;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = mActivity.getLayoutInflater();

            // A recycled row is reused; the root of listitem_music is cast straight to TextView.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.listitem_music, null);
            }

            TextView nameView = (TextView) convertView;
            nameView.setText(mData[position]);

            return convertView;

        }

    }
}
