/*
 * Runs the main menu screen: it keeps the display on, hides the title bar and links its buttons to
 * the settings, config, website and social page screens. It shows the app version from the package
 * manager and plays an announcement sound once on creation. onKeyDown lets a phone-style number
 * pad drive the menu by turning 8/4/5/6/2 into D-pad moves and Enter. The same method also
 * triggers back navigation on 0 plus Backspace, or on five Backspace presses in a row.
 */
package zenvadex.com.bombkit;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class MainActivity extends BaseActivity {
  TextView btnConfig;
  int toogle = 0;
  private boolean isBSpressed = false;
  private boolean isZerropressed = false;
  /**
   * Counts consecutive DEL presses; any other key resets it, so the fifth DEL in a row (count 5 >
   * 4) triggers back.
   */
  private int exitKeyCounter = 0;

  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Must run before setContentView; the platform rejects window features requested after content
    // is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_main);

    btnConfig = (TextView) findViewById(R.id.TextView_config);

    btnConfig.setEnabled(false);
    btnConfig.setEnabled(true);

    findViewById(R.id.TextView_startGame).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToGameSettings();
      }
    });

    findViewById(R.id.TextView_website).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToWebsite(getString(R.string.website));
      }
    });

    findViewById(R.id.TextView_facebook).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = getOpenFacebookIntent();
        startActivity(intent);
      }
    });

    findViewById(R.id.TextView_config).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MainActivity.this, ConfigActivity.class);
        startActivity(intent);
      }
    });


    TextView version = (TextView) findViewById(R.id.textView_version);

    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      // Adds a "(free)" line under the version name; if the own package lookup fails, the label
      // reads "Version Error".
      version.setText("Version " + pInfo.versionName + "\n (free)");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      version.setText("Version Error");
    }

    // A new player is made on each onCreate and frees itself in the completion callback, so
    // nothing else holds or releases it.
    MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.announcement);
    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer player) {
        player.release();
      }
    });
    mp.start();

  }

  public void config(View v) {


    if (v == btnConfig) {
      Intent intent = new Intent(MainActivity.this, ConfigActivity.class);
      startActivity(intent);
    }

  }

  private Intent getOpenFacebookIntent() {
    Intent intent;
    try {
      // getPackageInfo throws if the app is not installed, so the catch falls back to opening the
      // web page in a browser.
      getPackageManager().getPackageInfo("com.facebook.katana", 0);
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000"));
    } catch (Exception e) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage"));
    }
    return intent;

  }

  private void goToGameSettings() {
    Intent intent = new Intent(this, SettingsActivity.class);
    startActivity(intent);
  }

  private void goToWebsite(String url) {
    Intent i = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK starts the viewer in its own task instead of stacking it on this menu.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.setData(Uri.parse(url));
    startActivity(i);
  }

  @SuppressLint("NewApi")
  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {


    if (keyCode == KeyEvent.KEYCODE_DEL) {
      exitKeyCounter++;
    } else {
      exitKeyCounter = 0;
    }

    // Each flag survives a press of the other key, so 0 then DEL, or DEL then 0, sets both; any
    // other key clears both.
    if ((keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_NUMPAD_0) && event.getAction() == KeyEvent.ACTION_DOWN) {
      isZerropressed = true;
      Log.d("BACKTEST", "ZERO IS PRESSED");
    } else if (keyCode != KeyEvent.KEYCODE_DEL) {
      isZerropressed = false;
      Log.d("BACKTEST", "ZERO IS NOT PRESSED");
    }

    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
      Log.d("BACKTEST", "BS IS PRESSED");
      isBSpressed = true;
    } else if (keyCode != KeyEvent.KEYCODE_0 && keyCode != KeyEvent.KEYCODE_NUMPAD_0) {
      Log.d("BACKTEST", "BS IS NOT PRESSED");
      isBSpressed = false;
    }

    // Back is triggered, but the key is still passed to super.
    if ((isBSpressed && isZerropressed) || (exitKeyCounter > 4)) {
      onBackPressed();
      return super.onKeyDown(keyCode, event);
    } else {

      Log.d("TEST", keyCode + "");
      // Only key-down events are remapped, so each physical press yields one synthetic D-pad
      // event.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        int Key;

        // Number keys 8/4/5/6/2 act as D-pad up/left/enter/right/down
        switch (keyCode) {
          case KeyEvent.KEYCODE_8:
            Key = KeyEvent.KEYCODE_DPAD_UP;
            break;
          case KeyEvent.KEYCODE_2:
            Key = KeyEvent.KEYCODE_DPAD_DOWN;
            break;
          case KeyEvent.KEYCODE_4:
            Key = KeyEvent.KEYCODE_DPAD_LEFT;
            break;
          case KeyEvent.KEYCODE_6:
            Key = KeyEvent.KEYCODE_DPAD_RIGHT;
            break;
          case KeyEvent.KEYCODE_5:
            Key = KeyEvent.KEYCODE_ENTER;
            break;
          case KeyEvent.KEYCODE_NUMPAD_8:
            Key = KeyEvent.KEYCODE_DPAD_UP;
            break;
          case KeyEvent.KEYCODE_NUMPAD_2:
            Key = KeyEvent.KEYCODE_DPAD_DOWN;
            break;
          case KeyEvent.KEYCODE_NUMPAD_4:
            Key = KeyEvent.KEYCODE_DPAD_LEFT;
            break;
          case KeyEvent.KEYCODE_NUMPAD_6:
            Key = KeyEvent.KEYCODE_DPAD_RIGHT;
            break;
          case KeyEvent.KEYCODE_NUMPAD_5:
            Key = KeyEvent.KEYCODE_ENTER;
            break;
          default:
            return super.onKeyDown(keyCode, event);
        }

        // sendKeyDownUpSync waits for the injected key to be handled and cannot be called on the
        // main thread, so it runs on a new thread. The synthetic event arrives separately after
        // the original digit has gone to super.
        Thread t = new Thread() {

          public void run() {
            try {
              Instrumentation inst = new Instrumentation();

              inst.sendKeyDownUpSync(Key);

            } catch (Exception e) {
              Log.e("Exception when sendKeyDownUpSync", e.toString());
            }
          }
        };

        t.start();

      }


      // The original number key is always passed on as well, so views still receive the digit
      // itself.
      return super.onKeyDown(keyCode, event);

    }
  }


}
