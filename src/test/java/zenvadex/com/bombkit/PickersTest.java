/*
 * These tests drive the config screen's sound pickers. Each row opens a dialog whose selection
 * label shows the current choice, with buttons for bundled sounds, tick sounds or a user file,
 * plus preview, delete, save and cancel. The positive button must write the choice to GameConfig
 * and to the row label, while the negative button leaves the stored value alone. A started Game
 * must then load the saved sound. Loads are seen through TestHost.loaded, and previews end once
 * the main looper moves past the 200 ms duration that TestHost's provider gives every source.
 */
package zenvadex.com.bombkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvadex.com.bombkit.TestHost.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private ConfigActivity screen;
    private GameConfig config;
    /**
     * Only some tests start a game. tearDown stops it so its work does not carry on into the next
     * test.
     */
    private Game game;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        screen = TestHost.open(TestHost.start(), R.id.TextView_config, ConfigActivity.class);
        // This is read after each save to see what the screen actually stored.
        config = GameConfig.getConfig(screen);
    }

    @After
    public void tearDown() {
        if (game != null) {
            game.stop();
        }
    }

    /**
     * The click must have shown a dialog, because the latest one is returned without any check.
     */
    private AlertDialog open(int row) {
        screen.findViewById(row).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String selection(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textView_selection)).getText().toString();
    }

    /**
     * The list opened by the button becomes the latest dialog. The item is clicked there while the
     * picker dialog passed in stays open.
     */
    private static void pick(AlertDialog dialog, int button, int item) {
        dialog.findViewById(button).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(item);
    }

    /**
     * One second is well past the 200 ms duration set in TestHost.reset, so the preview's
     * completion runs and play is enabled again.
     */
    private static void finishPlaying() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void systemSoundIsPreviewedDeletedAndSaved() {
        AlertDialog dialog = open(R.id.textView_bombStart);
        assertEquals("Announcement - Bomb planted 2", selection(dialog));

        dialog.findViewById(R.id.button_fromSystem).performClick();
        ListAdapter sounds = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        // Checking the first and last of the 60 entries also fixes the list's order.
        assertEquals(60, sounds.getCount());
        assertEquals("Air Horn - Long 2", sounds.getItem(0));
        assertEquals("Explosion - Bomb 4", sounds.getItem(59));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("Alarm - 1", selection(dialog));

        // Counting loads before the click lets growth show that the preview prepared a player.
        int loaded = TestHost.loaded.size();
        dialog.findViewById(R.id.imageView_play).performClick();
        assertTrue(TestHost.loaded.size() > loaded);
        assertFalse(dialog.findViewById(R.id.imageView_play).isEnabled());
        finishPlaying();
        assertTrue(dialog.findViewById(R.id.imageView_play).isEnabled());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets posted work finish before the stored value and the row label are read.
        TestHost.idle();
        assertEquals("assets/music/Alarm - 1.mp3", config.getBombStartMusic());
        assertEquals("Alarm - 1", text(screen, R.id.textView_bombStart));

        dialog = open(R.id.textView_bombStart);
        // Delete empties the selection and disables play and delete. Saving then stores null and
        // an empty row label.
        dialog.findViewById(R.id.imageView_delete).performClick();
        assertEquals("", selection(dialog));
        assertFalse(dialog.findViewById(R.id.imageView_play).isEnabled());
        assertFalse(dialog.findViewById(R.id.imageView_delete).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertNull(config.getBombStartMusic());
        assertEquals("", text(screen, R.id.textView_bombStart));
    }

    @Test
    public void userFileIsPickedSavedAndPlayedByTheGame() {
        AlertDialog dialog = open(R.id.textView_gameStart);
        dialog.findViewById(R.id.button_userFiles).performClick();
        // The GET_CONTENT request arrives wrapped in a chooser, so the real request is read from
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("audio/*", request.getType());

        // The result is routed to the screen as the answer to that request. The dialog shows the
        // file name without its folder or extension.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Music/siren.ogg")));
        assertEquals("siren", selection(dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        // Cancelling leaves the default bundled sound in place, even though the dialog showed the
        // picked file.
        assertEquals("assets/music/Air Horn - Short 1.mp3", config.getGameStartMusic());

        dialog = open(R.id.textView_gameStart);
        dialog.findViewById(R.id.button_userFiles).performClick();
        chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Music/siren.ogg")));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        // A saved user file is stored as the plain path taken from the file URI.
        assertEquals("/sdcard/Music/siren.ogg", config.getGameStartMusic());
        assertEquals("siren", text(screen, R.id.textView_gameStart));

        game = TestHost.startGame(GameSettings.getInstance(screen));
        // played parses the bare path as a URI and matches it against what the game's player
        // loaded.
        assertTrue(TestHost.played("/sdcard/Music/siren.ogg"));
    }

    @Test
    public void aFilePickedWhileTheScreenWasRecreatedChangesNothing() {
        // A separate controller is built here, not the screen from setUp, so that it can be
        // recreated.
        ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class).setup();
        controller.get().findViewById(R.id.textView_gameStart).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_userFiles).performClick();
        // Recreating replaces the activity while its file request is still open, and the result
        // then goes to the new instance.
        controller.recreate();

        shadowOf(controller.get()).callOnActivityResult(0, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Music/siren.ogg")));
        assertEquals("assets/music/Air Horn - Short 1.mp3", config.getGameStartMusic());
        assertEquals("Air Horn - Short 1", text(controller.get(), R.id.textView_gameStart));
    }

    @Test
    public void tickIsPickedPreviewedAndSavedAndTheGameTicksWithIt() throws Exception {
        AlertDialog dialog = open(R.id.textView_gameTick);
        assertEquals("Beep 1", selection(dialog));

        // Item 7 of the tick list gives no sound: the selection is empty and preview is disabled.
        // Item 2 is Beep 3.
        pick(dialog, R.id.button_tickSounds, 7);
        assertEquals("", selection(dialog));
        assertFalse(dialog.findViewById(R.id.imageView_play).isEnabled());
        pick(dialog, R.id.button_tickSounds, 2);
        assertEquals("Beep 3", selection(dialog));
        dialog.findViewById(R.id.imageView_play).performClick();
        String beep3 = "android.resource://zenvadex.com.bombkit/" + R.raw.beep3;
        assertTrue(TestHost.played(beep3));
        assertFalse(dialog.findViewById(R.id.imageView_play).isEnabled());
        finishPlaying();
        assertTrue(dialog.findViewById(R.id.imageView_play).isEnabled());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        // Cancelling keeps the stored tick at BEEP_1 despite the Beep 3 selection.
        assertEquals(Beep.BEEP_1, config.getGameTick());

        dialog = open(R.id.textView_gameTick);
        pick(dialog, R.id.button_tickSounds, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertEquals(Beep.BEEP_3, config.getGameTick());
        assertEquals("Beep 3", text(screen, R.id.textView_gameTick));

        // The preview already loaded beep3, so clearing here leaves only the game's own load for
        // the wait below to find.
        TestHost.loaded.clear();
        game = TestHost.startGame(GameSettings.getInstance(screen));
        // The game's ticks are posted over time, so this idles the main looper repeatedly for up
        // to five seconds until beep3 is loaded.
        TestHost.waitFor(() -> TestHost.played(beep3));
    }
}
