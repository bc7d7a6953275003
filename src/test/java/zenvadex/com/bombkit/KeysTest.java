/*
 * These tests check key handling on the main menu, settings and config screens and on their
 * dialogs. Digits pressed on a screen must come back as navigation keys, which the InjectedKeys
 * shadow records from the app's injected key-down events. Zero followed by delete, or five deletes
 * in a row, must finish the screen. Each test starts from a reset app state and an empty record.
 * assertInjected sorts both lists before comparing, so the order in which the app injects keys
 * does not matter, and then empties the record for the next round.
 */
package zenvadex.com.bombkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvadex.com.bombkit.TestHost.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registering InjectedKeys here makes every injected key-down in these tests land in
 * InjectedKeys.pressed, where assertInjected reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InjectedKeys.class)
public class KeysTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // The record is a static list that outlives each test, so it is emptied here or presses
        // left over from an earlier test would join the next comparison.
        InjectedKeys.pressed.clear();
    }

    /**
     * The list is main menu, settings, config in that order, and
     * dialogsTurnTheSameDigitsIntoNavigationKeys relies on index 1 and index 2. Each call launches
     * a new menu, so a second call gives screens that are not yet finishing.
     */
    private static List<Activity> screens() throws Exception {
        Activity menu = TestHost.start();
        return Arrays.asList(menu,
                TestHost.open(menu, R.id.TextView_startGame, SettingsActivity.class),
                TestHost.open(menu, R.id.TextView_config, ConfigActivity.class));
    }

    /**
     * Only ACTION_DOWN events are sent, straight to the activity, with no matching key-up.
     */
    private static void press(Activity screen, int... keys) {
        for (int key : keys) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    /** Waits until the injected keys, in any order, are the expected ones. */
    private static void assertInjected(Integer... keys) throws Exception {
        List<Integer> expected = new ArrayList<>(Arrays.asList(keys));
        Collections.sort(expected);
        // Injection may be handled while the main looper runs, so waitFor idles it until at least
        // the expected count has arrived. Extra keys recorded by the time of the copy make the
        // lists differ.
        waitFor(() -> InjectedKeys.pressed.size() >= expected.size());
        List<Integer> injected = new ArrayList<>(InjectedKeys.pressed);
        Collections.sort(injected);
        assertEquals(expected, injected);
        InjectedKeys.pressed.clear();
    }

    @Test
    public void digitsTwoFourFiveSixEightArriveAsNavigationKeysOnEachScreen() throws Exception {
        for (Activity screen : screens()) {
            // 2 becomes DPAD_DOWN, 4 DPAD_LEFT and 5 ENTER. 1 has no expected key, so anything it
            // injected would add a fourth entry and fail the comparison.
            press(screen, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_1);
            assertInjected(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER);
            // Keypad digits map like the top-row digits: 6 to DPAD_RIGHT and 8 to DPAD_UP.
            press(screen, KeyEvent.KEYCODE_NUMPAD_6, KeyEvent.KEYCODE_NUMPAD_8);
            assertInjected(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP);
        }
    }

    @Test
    public void zeroThenDelOrFiveDelsActAsBackAndAnotherKeyBreaksThem() throws Exception {
        for (Activity screen : screens()) {
            // The 1 between 0 and DEL breaks the zero-delete pair. This DEL plus the three on the
            // next line make four deletes in a row, and the 3 then breaks that run one short of
            // five.
            press(screen, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DEL);
            press(screen, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_3);
            assertFalse(screen.isFinishing());
            press(screen, KeyEvent.KEYCODE_NUMPAD_0, KeyEvent.KEYCODE_DEL);
            assertTrue(screen.isFinishing());
        }
        // New screens are needed because the previous ones are already finishing.
        for (Activity screen : screens()) {
            press(screen, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL);
            assertFalse(screen.isFinishing());
            press(screen, KeyEvent.KEYCODE_DEL);
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * Sending the key to the dialog itself tests the dialog's own key handling rather than the
     * activity behind it.
     */
    private static void pressIn(AlertDialog dialog, int key) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void dialogsTurnTheSameDigitsIntoNavigationKeys() throws Exception {
        List<Activity> screens = screens();
        screens.get(1).findViewById(R.id.TextView_SaveLoad).performClick();
        pressIn(ShadowAlertDialog.getLatestAlertDialog(), KeyEvent.KEYCODE_5);
        assertInjected(KeyEvent.KEYCODE_ENTER);

        screens.get(2).findViewById(R.id.textView_gameStart).performClick();
        pressIn(ShadowAlertDialog.getLatestAlertDialog(), KeyEvent.KEYCODE_8);
        assertInjected(KeyEvent.KEYCODE_DPAD_UP);

        screens.get(2).findViewById(R.id.textView_gameTick).performClick();
        pressIn(ShadowAlertDialog.getLatestAlertDialog(), KeyEvent.KEYCODE_NUMPAD_4);
        assertInjected(KeyEvent.KEYCODE_DPAD_LEFT);

        // The game screen is built directly rather than opened from the menu. Its back press shows
        // the dialog that the next key goes to.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.onBackPressed();
        pressIn(ShadowAlertDialog.getLatestAlertDialog(), KeyEvent.KEYCODE_2);
        assertInjected(KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }
}
