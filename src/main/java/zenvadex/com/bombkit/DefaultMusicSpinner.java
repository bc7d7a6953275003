/*
 * Keeps a reference to the activity it is created with; construction does nothing else.
 */
package zenvadex.com.bombkit;

import android.app.Activity;
import android.app.AlertDialog;

public class DefaultMusicSpinner {
    AlertDialog mDialog;
    Activity mActivity;

    public DefaultMusicSpinner(Activity activity) {
        mActivity = activity;
    }
}
