/*
 * Base for activities that, on every resume, lock the landscape direction to match the saved
 * screen-reversed setting read from GameConfig.
 */
package zenvadex.com.bombkit;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Surface;

public abstract class BaseActivity extends Activity {

    /**
     * An orientation is requested only when the current rotation does not match the setting:
     * reversed forces reverse landscape from 0 or 90 degrees, and normal forces landscape from 180
     * or 270.
     */
    protected void updateOrientation(boolean screenReversed) {
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        if (screenReversed) {
            if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_90) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else {
            if (orientation == Surface.ROTATION_270 || orientation == Surface.ROTATION_180) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameConfig config = GameConfig.getConfig(this);
        updateOrientation(config.isScreenReversed());
    }
}
