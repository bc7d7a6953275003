/*
 * These tests exercise the settings screen reached from the menu's start word. Values are typed on
 * its on-screen keypad for the code, fuse, delay, game time and sensor fields, and the sensor can
 * also be set with a seek bar. Some buttons only work when GameConfig's timer options allow them,
 * and Start Game checks minimum times before opening GameActivity. Typed values are read from the
 * GameSettings instance, and the screen is reopened both before and after GameSettings.flush with
 * the same values expected.
 */
package zenvadex.com.bombkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvadex.com.bombkit.TestHost.keys;
import static zenvadex.com.bombkit.TestHost.text;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    private static SettingsActivity openSettings() throws Exception {
        return TestHost.open(TestHost.start(), R.id.TextView_startGame, SettingsActivity.class);
    }

    @Test
    public void fieldsAreTypedOnTheKeypadAndKeptWhenTheScreenOpensAgain() throws Exception {
        // The pregame timer is switched on so that the delay button answers later in this test.
        GameConfig.getConfig(TestHost.context()).setPregameTimerEnabled(true);
        SettingsActivity settings = openSettings();
        GameSettings stored = GameSettings.getInstance(settings);

        settings.findViewById(R.id.TextView_codeButton).performClick();
        // While the keypad is showing, the other field buttons stop being clickable.
        assertTrue(settings.isInputShowing());
        assertFalse(settings.findViewById(R.id.TextView_fuseButton).isClickable());
        // The code field holds seven digits and shifts typed digits in from the right. "123" shows
        // as 0000123, and adding "45678" makes 12345678, whose first digit drops off to leave
        // 2345678.
        keys(settings, "123");
        assertEquals("0000123", text(settings, R.id.TextView_code));
        assertEquals(123, stored.getDefuseCode());
        keys(settings, "45678");
        assertEquals("2345678", text(settings, R.id.TextView_code));
        assertEquals(2345678, stored.getDefuseCode());
        keys(settings, "E");
        assertFalse(settings.isInputShowing());
        assertTrue(settings.findViewById(R.id.TextView_fuseButton).isClickable());

        settings.findViewById(R.id.TextView_fuseButton).performClick();
        // C sets the time to zero, so the digits typed next start from an empty field.
        keys(settings, "C");
        assertEquals(0, stored.getDefuseTime());
        // "130" fills the field from the right as 1 minute 30 seconds, shown as hh : mm : ss and
        // stored on E as 90 seconds.
        keys(settings, "130");
        assertEquals("00 : 01 : 30", text(settings, R.id.TextView_fuseTime));
        keys(settings, "E");
        assertEquals(90, stored.getDefuseTime());

        settings.findViewById(R.id.TextView_delayButton).performClick();
        // "245" is read as 2:45, which is 165 seconds.
        keys(settings, "C245E");
        assertEquals(165, stored.getDelay());
        assertEquals("00 : 02 : 45", text(settings, R.id.TextView_gameDelay));

        settings.findViewById(R.id.TextView_gameTimeButton).performClick();
        // "10000" is 1:00:00, or 3600 seconds. The second entry, "2000", is 20:00, or 1200
        // seconds, which replaces it.
        keys(settings, "C10000E");
        assertEquals(3600, stored.getDuration());
        settings.findViewById(R.id.TextView_gameTimeButton).performClick();
        keys(settings, "C2000E");
        assertEquals(1200, stored.getDuration());

        settings.findViewById(R.id.TextView_sensorButton).performClick();
        // The sensor field is a percentage, so 75 becomes a sensitivity of 0.75 and moves the seek
        // bar to 75.
        keys(settings, "75E");
        assertEquals(0.75f, stored.getSensitivity(), 0.001f);
        assertEquals(75, ((SeekBar) settings.findViewById(R.id.seekBar_sensitivity)).getProgress());

        ((SeekBar) settings.findViewById(R.id.seekBar_sensitivity)).setProgress(53);
        // Moving the seek bar updates both the stored sensitivity and the field's text.
        assertEquals(0.53f, stored.getSensitivity(), 0.001f);
        assertEquals("53", text(settings, R.id.TextView_sensor));

        // Cancel finishes the screen, yet the reopened screens below still show the typed values.
        settings.findViewById(R.id.TextView_cancel).performClick();
        assertTrue(settings.isFinishing());

        SettingsActivity again = openSettings();
        assertEquals("2345678", text(again, R.id.TextView_code));
        // The same values must still be shown after flush, when the screen is opened again.
        GameSettings.flush();
        again = openSettings();
        assertEquals("2345678", text(again, R.id.TextView_code));
        assertEquals("00 : 01 : 30", text(again, R.id.TextView_fuseTime));
        assertEquals("00 : 02 : 45", text(again, R.id.TextView_gameDelay));
        assertEquals("00 : 20 : 00", text(again, R.id.TextView_gameTime));
        assertEquals(53, ((SeekBar) again.findViewById(R.id.seekBar_sensitivity)).getProgress());
    }

    @Test
    public void clearZeroesTheCodeAndTheSensorFieldKeepsItsLastDigits() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.TextView_codeButton).performClick();
        // C zeroes the whole code at once, both on screen and in the stored value.
        keys(settings, "42C");
        assertEquals("0000000", text(settings, R.id.TextView_code));
        assertEquals(0, GameSettings.getInstance(settings).getDefuseCode());
        keys(settings, "E");

        settings.findViewById(R.id.TextView_sensorButton).performClick();
        // The sensor field keeps only its last two digits, so "1234" leaves 34.
        keys(settings, "1234");
        assertEquals("34", text(settings, R.id.TextView_sensor));
    }

    @Test
    public void delayAndGameTimeButtonsAnswerOnlyWhenTheirTimerIsOn() throws Exception {
        // The stored delay is 90, but with the game timer disabled both timer buttons are off and
        // show zeros.
        GameSettings.getInstance(TestHost.context()).setDelay(90);
        GameConfig.getConfig(TestHost.context()).setGameTimerDisabled(true);
        SettingsActivity settings = openSettings();

        assertFalse(settings.findViewById(R.id.TextView_delayButton).isEnabled());
        assertFalse(settings.findViewById(R.id.TextView_gameTimeButton).isEnabled());
        assertEquals("00 : 00 : 00", text(settings, R.id.TextView_gameDelay));
        assertEquals("00 : 00 : 00", text(settings, R.id.TextView_gameTime));
        // Clicking the disabled button must not bring up the keypad.
        settings.findViewById(R.id.TextView_delayButton).performClick();
        assertFalse(settings.isInputShowing());

        GameConfig.getConfig(settings).setGameTimerDisabled(false);
        GameConfig.getConfig(settings).setPregameTimerEnabled(true);
        // The screen reads the timer options when it opens, so it is reopened after they change.
        // The stored 90 seconds then shows as 00 : 01 : 30.
        settings = openSettings();
        assertTrue(settings.findViewById(R.id.TextView_delayButton).isEnabled());
        assertEquals("00 : 01 : 30", text(settings, R.id.TextView_gameDelay));
        settings.findViewById(R.id.TextView_gameTimeButton).performClick();
        assertTrue(settings.isInputShowing());
    }

    @Test
    public void startGameRefusesTooShortTimesAndOtherwiseOpensTheGame() throws Exception {
        GameSettings stored = GameSettings.getInstance(TestHost.context());
        GameConfig config = GameConfig.getConfig(TestHost.context());
        // Each case below fails one minimum in turn. A duration of 9 is under the 10 the game
        // timer needs. Then a delay of 19 with the pregame timer on is under 20. Then, with both
        // timers off, a fuse of 59 is under 60.
        stored.setDuration(9);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.TextView_startGame).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Game Timer requires a minimum setting of 10"));
        assertNull(shadowOf(settings).getNextStartedActivity());

        stored.setDuration(10);
        stored.setDelay(19);
        config.setPregameTimerEnabled(true);
        settings = openSettings();
        settings.findViewById(R.id.TextView_startGame).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Delay Timer requires a minimum setting of 20"));
        assertNull(shadowOf(settings).getNextStartedActivity());

        config.setPregameTimerEnabled(false);
        config.setGameTimerDisabled(true);
        stored.setDefuseTime(59);
        settings = openSettings();
        settings.findViewById(R.id.TextView_startGame).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Bomb Timer requires a minimum setting of 60"));
        // A refused start must show its message without starting any activity.
        assertNull(shadowOf(settings).getNextStartedActivity());

        stored.setDefuseTime(60);
        settings = openSettings();
        settings.findViewById(R.id.TextView_startGame).performClick();
        Intent game = shadowOf(settings).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // After flush, the fuse time read back is still 60.
        GameSettings.flush();
        assertEquals(60, GameSettings.getInstance(settings).getDefuseTime());
    }
}
