/*
 * Robolectric tests for saving named game modes from the settings screen and loading them back.
 * The mode list dialog shows the stored modes followed by an add-new entry. Adding a mode stores
 * the current values under a name, read back through SqliteDbController, and choosing a mode opens
 * a dialog whose load, overwrite, delete and cancel buttons act on it. set and assertValues cover
 * five values split between GameSettings and GameConfig, so one round trip checks that both are
 * saved and restored.
 */
package zenvadex.com.bombkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvadex.com.bombkit.TestHost.text;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GameModesTest {

    /**
     * The settings screen opened in setUp. stored and config below are read from it, so the test
     * and the screen share the same settings.
     */
    private SettingsActivity settings;
    private GameSettings stored;
    private GameConfig config;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        settings = TestHost.open(TestHost.start(), R.id.TextView_startGame, SettingsActivity.class);
        stored = GameSettings.getInstance(settings);
        config = GameConfig.getConfig(settings);
    }

    private void set(int gameTime, int code, int standbyDelay, int armingNumber, boolean standby) {
        stored.setDuration(gameTime);
        stored.setDefuseCode(code);
        config.setStandbyDelayTime(standbyDelay);
        config.setArmingNumber(armingNumber);
        config.setStandbyEnabled(standby);
    }

    private void assertValues(int gameTime, int code, int standbyDelay, int armingNumber, boolean standby) {
        assertEquals(gameTime, stored.getDuration());
        assertEquals(code, stored.getDefuseCode());
        assertEquals(standbyDelay, config.getStandbyDelayTime());
        assertEquals(armingNumber, config.getArmingNumber());
        assertEquals(standby, config.isStandbyEnabled());
    }

    /** Opens the game-mode list and returns its entries. */
    private AlertDialog modeList() {
        settings.findViewById(R.id.TextView_SaveLoad).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The last list entry is the add-new item. The view of its dialog is the name field, OK saves,
     * and idle runs pending main-looper work so the save has finished before the test goes on.
     */
    private void addMode(String name) {
        AlertDialog list = modeList();
        shadowOf(list).clickOnItem(list.getListView().getAdapter().getCount() - 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(name);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
    }

    /**
     * Clicks the entry whose text equals name, then presses the given button in the dialog that
     * opens, and runs pending main-looper work so the action has finished.
     */
    private void choose(String name, int button) {
        AlertDialog list = modeList();
        ListAdapter entries = list.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (name.equals(entries.getItem(i))) {
                shadowOf(list).clickOnItem(i);
            }
        }
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        TestHost.idle();
    }

    @Test
    public void addedModesLoadBackWithTheirOwnValues() {
        set(100, 1111, 45, 4, true);
        // A sound is stored with Alpha, to check that music settings are saved as part of a mode
        // and restored on load.
        config.setMusic(Music.STANDBY_CANCELLED, "assets/music/Alarm - 1.mp3");
        addMode("Alpha");
        // After a mode is added, the SaveLoad label names it as the current mode.
        assertTrue(text(settings, R.id.TextView_SaveLoad).contains("Alpha"));
        set(200, 2222, 15, 7, false);
        addMode("Bravo");

        AlertDialog list = modeList();
        // Two modes plus the add-new item, which sits at index 2 after Alpha and Bravo.
        assertEquals(3, list.getListView().getAdapter().getCount());
        assertEquals("Alpha", list.getListView().getAdapter().getItem(0));
        assertEquals(settings.getString(R.string.label_add_new_mode), list.getListView().getAdapter().getItem(2));
        list.dismiss();

        set(300, 3333, 60, 9, false);
        config.setMusic(Music.STANDBY_CANCELLED, "assets/music/Alarm - 2.mp3");
        addMode("Alpha");
        assertEquals(settings.getString(R.string.label_game_mode_exists_alert),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Arrays.asList("Alpha", "Bravo"), SqliteDbController.getSqliteDbController(settings).getGameModes());

        choose("Alpha", R.id.button_dialog_load);
        assertValues(100, 1111, 45, 4, true);
        assertEquals("assets/music/Alarm - 1.mp3", config.getStandbyCancelled());
        assertEquals("Alpha", config.getGameMode());
        // The loaded code 1111 is shown padded to seven digits, and the duration of 100 seconds is
        // shown as 00 : 01 : 40.
        assertEquals("0001111", text(settings, R.id.TextView_code));
        assertEquals("00 : 01 : 40", text(settings, R.id.TextView_gameTime));

        choose("Bravo", R.id.button_dialog_load);
        assertValues(200, 2222, 15, 7, false);
        assertTrue(text(settings, R.id.TextView_SaveLoad).contains("Bravo"));
    }

    @Test
    public void overwriteStoresTheCurrentValuesAndDeleteRemovesTheMode() {
        set(100, 1111, 45, 4, true);
        addMode("Alpha");
        set(200, 2222, 15, 7, false);
        // Overwrite replaces Alpha's stored values with the current 200 / 2222 set. The 300 values
        // set next are discarded by the load.
        choose("Alpha", R.id.button_dialog_overwrite);
        set(300, 3333, 60, 9, true);
        choose("Alpha", R.id.button_dialog_load);
        assertValues(200, 2222, 15, 7, false);

        SqliteDbController modes = SqliteDbController.getSqliteDbController(settings);
        // The id is read before the delete, because the delete must remove both the name and the
        // config rows stored under that id.
        int id = modes.getGameModeId("Alpha");
        choose("Alpha", R.id.button_dialog_delete);
        assertEquals(Collections.emptyList(), modes.getGameModes());
        assertTrue(modes.getConfigList(id).isEmpty());

        addMode("Bravo");
        // Cancel only closes the dialog and leaves the mode stored.
        choose("Bravo", R.id.button_dialog_cancel);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Collections.singletonList("Bravo"), modes.getGameModes());
    }
}
