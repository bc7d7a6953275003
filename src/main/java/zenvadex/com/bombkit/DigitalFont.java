/*
 * Loads the DS-DIGIT typeface from assets on first request and caches it in a static field; the
 * private constructor keeps the class from being instantiated.
 */
package zenvadex.com.bombkit;

import android.content.Context;
import android.graphics.Typeface;

public class DigitalFont {
    private static Typeface mFont;

    private DigitalFont() {
    }

    public static Typeface getFont(Context context) {
        if (mFont == null) {
            mFont = Typeface.createFromAsset(context.getAssets(), "DS-DIGIT.TTF");
        }
        return mFont;
    }
}
