/*
 * Robolectric tests for ConfigActivity. Each check box, seek bar and keypad-typed field must show
 * the GameConfig value it is bound to and write every change back at once. Info icons and sound
 * rows must open their dialogs. Several tests set values on GameConfig, change them through the
 * views, then call TestHost.reset and open the screen again to check that the stored values are
 * still shown. Keypad input goes through TestHost.keys, where "C" clears and "E" confirms.
 */
package zenvadex.com.bombkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvadex.com.bombkit.TestHost.keys;
import static zenvadex.com.bombkit.TestHost.text;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * Read from TestHost's context in setUp and compared against the views after each click, so
     * ConfigActivity must write to the same stored settings that this object reads.
     */
    private GameConfig config;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        config = GameConfig.getConfig(TestHost.context());
    }

    private static ConfigActivity openConfig() throws Exception {
        return TestHost.open(TestHost.start(), R.id.TextView_config, ConfigActivity.class);
    }

    @Test
    public void checkBoxesShowTheirSettingAndStoreEachChange() throws Exception {
        // Turned on before the screen opens, so the loop below also covers boxes that start
        // checked as well as unchecked.
        config.setStandbyEnabled(true);
        config.setLockKeypad(true);
        // A LinkedHashMap keeps insertion order, so the boxes are clicked in this order. Each view
        // id maps to the getter it must mirror.
        Map<Integer, Predicate<GameConfig>> boxes = new LinkedHashMap<>();
        boxes.put(R.id.checkBox_standbyCheckbox, GameConfig::isStandbyEnabled);
        boxes.put(R.id.checkBox_muteStandby, GameConfig::isStandbyTimerMute);
        boxes.put(R.id.checkBox_stopTimerArmedCheckbox, GameConfig::isStopTimerAfterActivationEnabled);
        boxes.put(R.id.checkBox_stopTimerDisarmedCheckbox, GameConfig::isStopTimerAfterDefuseEnabled);
        boxes.put(R.id.checkBox_enablePregameTimer, GameConfig::isPregameTimerEnabled);
        boxes.put(R.id.checkBox_disableGameTimerCheckbox, GameConfig::isGameTimerDisabled);
        boxes.put(R.id.checkBox_standbyDelayTimerCheckbox, GameConfig::isStandbyTimerEnabled);
        boxes.put(R.id.checkBox_stopGameTimerCheckbox, GameConfig::isGameTimerStoped);
        boxes.put(R.id.checkBox_resetStandbyDelayCheckbox, GameConfig::isResetStandbyDelayEnabled);
        boxes.put(R.id.checkBox_lockKeyPadCheckbox, GameConfig::isLockKeypad);
        boxes.put(R.id.checkBox_lockKeyPadDestructCheckbox, GameConfig::isLockKeypadIfDestruct);
        boxes.put(R.id.checkBox_enableExternalKeyboard, GameConfig::isExternalKeyboardEnabled);
        boxes.put(R.id.checkBox_flipScreenCheckbox, GameConfig::isScreenReversed);

        ConfigActivity screen = openConfig();
        // For each box, the checked state must equal the stored value before the click, and one
        // click must flip the stored value.
        for (Map.Entry<Integer, Predicate<GameConfig>> box : boxes.entrySet()) {
            CheckBox view = screen.findViewById(box.getKey());
            boolean shown = view.isChecked();
            assertEquals(box.getValue().test(config), shown);
            view.performClick();
            assertEquals(!shown, box.getValue().test(config));
        }
        // The flip-screen box ends up on, and the activity requests reverse landscape at once,
        // without being reopened.
        assertTrue(config.isScreenReversed());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, screen.getRequestedOrientation());

        // After the reset every box still matches the stored value. The settings screen opened
        // next also takes the reversed orientation from the config.
        TestHost.reset();
        ConfigActivity again = openConfig();
        for (Map.Entry<Integer, Predicate<GameConfig>> box : boxes.entrySet()) {
            assertEquals(box.getValue().test(GameConfig.getConfig(again)),
                    ((CheckBox) again.findViewById(box.getKey())).isChecked());
        }
        SettingsActivity next = TestHost.open(TestHost.start(), R.id.TextView_startGame, SettingsActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, next.getRequestedOrientation());
    }

    @Test
    public void standbySeekBarsShowAndStoreTheirSensitivity() throws Exception {
        // Sensitivities are shown as progress and text scaled by 100: 0.53 shows as 53 and 0.59 as
        // 59.
        config.setStandbyModeSensitivity(0.53f);
        config.setStandbyDelaySensitivity(0.59f);
        ConfigActivity screen = openConfig();
        SeekBar mode = screen.findViewById(R.id.seekBar_standby_mode_sensitivity);
        assertEquals(53, mode.getProgress());
        assertEquals("53", text(screen, R.id.TextView_standby_mode_sensor));
        assertEquals("59", text(screen, R.id.TextView_standby_delay_sensor));

        // Moving the bar to 60 stores 60 / 100 = 0.6. The 0.001 tolerance absorbs float rounding.
        mode.setProgress(60);
        assertEquals(0.6f, config.getStandbyModeSensitivity(), 0.001f);
        ((SeekBar) screen.findViewById(R.id.seekBar_standby_delay_sensitivity)).setProgress(20);
        assertEquals(0.2f, config.getStandbyDelaySensitivity(), 0.001f);
        assertEquals("20", text(screen, R.id.TextView_standby_delay_sensor));
    }

    @Test
    public void numberAndTimeButtonsAreTypedOnTheKeypad() throws Exception {
        ConfigActivity screen = openConfig();
        assertEquals("4x", text(screen, R.id.TextView_factor));

        // Clicking a number field opens the on-screen keypad and makes the check boxes
        // unfocusable. They become focusable again only when E closes the keypad.
        screen.findViewById(R.id.TextView_factor).performClick();
        assertTrue(screen.isInputShowing());
        assertFalse(screen.findViewById(R.id.checkBox_standbyCheckbox).isFocusable());
        // C stores 0 and shows empty text. Each digit is stored as it is typed, so "12" stores 12
        // and shows "12x".
        keys(screen, "C");
        assertEquals(0, config.getSensorFactor());
        assertEquals("", text(screen, R.id.TextView_factor));
        keys(screen, "12");
        assertEquals(12, config.getSensorFactor());
        assertEquals("12x", text(screen, R.id.TextView_factor));
        keys(screen, "E");
        assertFalse(screen.isInputShowing());
        assertTrue(screen.findViewById(R.id.checkBox_standbyCheckbox).isFocusable());

        screen.findViewById(R.id.TextView_arming_number).performClick();
        // Typing 9999 leaves 999 stored. A typed 0 is stored as 1, and C followed by E keeps that
        // 1.
        keys(screen, "C9999");
        assertEquals(999, config.getArmingNumber());
        keys(screen, "C0");
        assertEquals(1, config.getArmingNumber());
        keys(screen, "CE");
        assertEquals(1, config.getArmingNumber());
        // Clicking the open field again closes the keypad without E. After C the value stays 1 and
        // "1" is shown.
        screen.findViewById(R.id.TextView_arming_number).performClick();
        keys(screen, "C");
        screen.findViewById(R.id.TextView_arming_number).performClick();
        assertFalse(screen.isInputShowing());
        assertEquals(1, config.getArmingNumber());
        assertEquals("1", text(screen, R.id.TextView_arming_number));

        // A time field shows the typed digits as hours, minutes and seconds (130 shows as 00 : 01
        // : 30). Switching to another field closes the keypad without storing, so the sensor delay
        // stays 0.
        screen.findViewById(R.id.TextView_sensorDelay).performClick();
        keys(screen, "C130");
        assertEquals("00 : 01 : 30", text(screen, R.id.TextView_sensorDelay));
        screen.findViewById(R.id.TextView_factor).performClick();
        assertFalse(screen.isInputShowing());
        assertEquals(0, config.getSensorDelay());

        screen.findViewById(R.id.TextView_standbyDelayTime).performClick();
        // With E the time is stored in seconds: 2 minutes 45 seconds gives 2 × 60 + 45 = 165.
        keys(screen, "C245E");
        assertEquals(165, config.getStandbyDelayTime());
        assertEquals("00 : 02 : 45", text(screen, R.id.TextView_standbyDelayTime));

        // After the reset the screen shows the typed values again, and a new Game reads the same
        // standby delay and arming number.
        TestHost.reset();
        ConfigActivity again = openConfig();
        assertEquals("12x", text(again, R.id.TextView_factor));
        assertEquals("1", text(again, R.id.TextView_arming_number));
        assertEquals(165, new Game(again, GameSettings.getInstance(again)).getStandbyDelayRemaining());
        assertEquals(1, new Game(again, GameSettings.getInstance(again)).getArmingNumber());
    }

    @Test
    public void infoViewsShowTheirTextInADialogWithDone() throws Exception {
        ConfigActivity screen = openConfig();
        // An info icon opens an AlertDialog that has the matching string as its message and a
        // neutral "Done" button.
        screen.findViewById(R.id.imageView_flipScreenInfo).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.info_flipscreen), shadowOf(info).getMessage().toString());
        assertEquals("Done", info.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        screen.findViewById(R.id.imageView_gameStartInfo).performClick();
        assertEquals(screen.getString(R.string.info_game_start),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void soundAndTickRowsShowTheChoiceAndOpenTheirDialog() throws Exception {
        ConfigActivity screen = openConfig();
        // These are the default sound names; the pregame-end row starts empty.
        assertEquals("Air Horn - Short 1", text(screen, R.id.textView_gameStart));
        assertEquals("", text(screen, R.id.textView_pregameEnd));
        assertEquals("Beep 1", text(screen, R.id.textView_gameTick));
        assertEquals("Beep 6", text(screen, R.id.textView_StandbyDelayTimerTick));

        // Sound rows open a "Change Sound" dialog and tick rows open a "Change Tick Sound" dialog.
        screen.findViewById(R.id.textView_gameStart).performClick();
        assertEquals("Change Sound", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        screen.findViewById(R.id.textView_bombTick).performClick();
        assertEquals("Change Tick Sound", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
