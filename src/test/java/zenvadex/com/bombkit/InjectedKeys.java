package zenvadex.com.bombkit;

import android.hardware.input.InputManagerGlobal;
import android.view.InputEvent;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host stand-in for the device's input system, which Robolectric leaves out: it keeps the key
 * presses that the app injects through Instrumentation, as a device would receive them.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class InjectedKeys extends ShadowInputManagerGlobal {

    static final List<Integer> pressed = new CopyOnWriteArrayList<>();

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode) {
        if (event instanceof KeyEvent && ((KeyEvent) event).getAction() == KeyEvent.ACTION_DOWN) {
            pressed.add(((KeyEvent) event).getKeyCode());
        }
        return true;
    }
}
