/*
 * Robolectric tests that run whole games through GameActivity. They cover the pregame delay,
 * arming and defusing by keypad, the penalties for wrong codes, standby and its movement checks,
 * the quit prompt and hardware keys. setUp gives every Music entry its own fake file URI, so
 * played(music) can tell which sound ran. The Game is reached through the private mGame field.
 * Timers run in real time, so tests wait with waitFor and keep their delays short. Every activity
 * opened is listed in screens, and its game is stopped after the test.
 */
package zenvadex.com.bombkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvadex.com.bombkit.TestHost.keys;
import static zenvadex.com.bombkit.TestHost.text;
import static zenvadex.com.bombkit.TestHost.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * The code these tests treat as correct. It is typed as seven digits, followed by E to
     * confirm.
     */
    private static final String CODE = "0001234";

    private final List<GameActivity> screens = new ArrayList<>();
    private GameSettings settings;
    private GameConfig config;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        settings = TestHost.gameSettings();
        config = GameConfig.getConfig(TestHost.context());
        // Each Music entry gets a distinct URI, so a played sound can be told apart from every
        // other one.
        for (Music music : Music.values()) {
            config.setMusic(music, sound(music));
        }
    }

    @After
    public void stopGames() throws Exception {
        for (GameActivity screen : screens) {
            game(screen).stop();
        }
    }

    private static String sound(Music music) {
        return "file:///sounds/" + music.name();
    }

    private static boolean played(Music music) {
        return TestHost.played(sound(music));
    }

    /**
     * setup takes the activity through create, start and resume. It is recorded for stopGames, and
     * pending main-looper work is run so the game has started before the test acts.
     */
    private GameActivity play() {
        GameActivity screen = Robolectric.buildActivity(GameActivity.class).setup().get();
        screens.add(screen);
        TestHost.idle();
        return screen;
    }

    private static Game game(GameActivity screen) throws ReflectiveOperationException {
        Field field = GameActivity.class.getDeclaredField("mGame");
        field.setAccessible(true);
        return (Game) field.get(screen);
    }

    private static GameState state(GameActivity screen) throws ReflectiveOperationException {
        return game(screen).getState();
    }

    private static String console(GameActivity screen) {
        return text(screen, R.id.DigitalTextView_console);
    }

    /**
     * Reads the background ColorDrawable of a status light; lit compares it with the given color
     * resource.
     */
    private static int color(GameActivity screen, int light) {
        return ((ColorDrawable) screen.findViewById(light).getBackground()).getColor();
    }

    private static boolean lit(GameActivity screen, int light, int on) {
        return color(screen, light) == screen.getColor(on);
    }

    @Test
    public void startGameOnTheSettingsScreenOpensAGameThatWaitsForTheCode() throws Exception {
        // The game is reached as a user would reach it: start screen, then the settings screen,
        // then start game.
        SettingsActivity setup = TestHost.open(TestHost.start(), R.id.TextView_startGame, SettingsActivity.class);
        GameActivity screen = TestHost.open(setup, R.id.TextView_startGame, GameActivity.class);
        screens.add(screen);

        assertEquals(GameState.WAITING, state(screen));
        assertTrue(played(Music.GAME_START));
        assertTrue(lit(screen, R.id.TextView_idel, R.color.idel_on));
        // Waits until the game timer reads nine minutes and some seconds, which shows the timer is
        // counting down while the game waits for the code.
        waitFor(() -> text(screen, R.id.DigitalTextView_gameTimer).startsWith("00 : 09 : "));
        assertEquals(screen.getString(R.string.console_waiting_standby_disabled), console(screen));
    }

    @Test
    public void pregameDelayCountsDownBeforeTheGameStarts() throws Exception {
        config.setPregameTimerEnabled(true);
        // With a two-second pregame delay the game starts in IDEL, and the code typed then is
        // ignored. GAME_START must come at least one second after launch, followed by DELAY_END
        // and WAITING.
        settings.setDelay(2);
        long started = System.currentTimeMillis();
        GameActivity screen = play();

        assertEquals(GameState.IDEL, state(screen));
        assertTrue(played(Music.DELAY_START));
        waitFor(() -> console(screen).startsWith(screen.getString(R.string.console_idel)));
        keys(screen, CODE + "E");
        assertEquals(GameState.IDEL, state(screen));

        waitFor(() -> played(Music.GAME_START));
        assertTrue(System.currentTimeMillis() - started >= 1000);
        assertEquals(GameState.WAITING, state(screen));
        assertTrue(played(Music.DELAY_END));
    }

    @Test
    public void withTheGameTimerDisabledTheBombIsArmedAtOnce() throws Exception {
        // With the game timer disabled the game skips WAITING and starts armed, so the active
        // light is on and the idle light off.
        config.setGameTimerDisabled(true);
        GameActivity screen = play();

        assertEquals(GameState.ACTIVE, state(screen));
        assertTrue(played(Music.BOMB_START));
        assertTrue(lit(screen, R.id.TextView_active, R.color.active_on));
        assertTrue(lit(screen, R.id.TextView_idel, R.color.idel_off));
    }

    @Test
    public void theCodeArmsAndDefusesTheBombAndTheGameTimerStopsWhileArmedAndAfter() throws Exception {
        GameActivity screen = play();
        // Typed digits are shown on the right and padded with asterisks to seven characters, so
        // "12" shows as "*****12". C clears them before the code is entered.
        keys(screen, "12");
        assertEquals("*****12", text(screen, R.id.textView_input));
        keys(screen, "C" + CODE + "E");

        assertEquals(GameState.ACTIVE, state(screen));
        assertTrue(played(Music.BOMB_START));
        assertTrue(lit(screen, R.id.TextView_active, R.color.active_on));
        // Under the default stop options the game time must not change while the bomb is armed.
        // The sleep of 1.1 seconds, longer than one second, checks the same after the defuse.
        int gameTime = game(screen).getGameTime();
        waitFor(() -> text(screen, R.id.DigitalTextView_bombFuse).startsWith("00 : 09 : "));
        assertEquals(screen.getString(R.string.console_active), console(screen));
        assertEquals(gameTime, game(screen).getGameTime());

        keys(screen, CODE + "E");
        assertEquals(GameState.WAITING, state(screen));
        assertTrue(played(Music.BOMB_DEFUSE));
        assertTrue(lit(screen, R.id.TextView_idel, R.color.idel_on));
        assertTrue(lit(screen, R.id.TextView_active, R.color.active_off));
        Thread.sleep(1100);
        assertEquals(gameTime, game(screen).getGameTime());
    }

    @Test
    public void withoutTheStopOptionsTheGameTimerRunsWhileArmedAndAfterTheDefuse() throws Exception {
        // With both stop options off, the game time keeps falling after arming and again after the
        // defuse.
        config.stopTimerAfterActivation(false);
        config.stopTimerAfterDefuse(false);
        GameActivity screen = play();
        keys(screen, CODE + "E");
        int armed = game(screen).getGameTime();
        waitFor(() -> game(screen).getGameTime() < armed);

        keys(screen, CODE + "E");
        int defused = game(screen).getGameTime();
        waitFor(() -> game(screen).getGameTime() < defused);
    }

    @Test
    public void lastWrongArmingCodeSpeedsUpTheGameTimerAndLocksTheKeypad() throws Exception {
        // Two tries, a game-time acceleration of 1000 and the keypad lock are set. The first wrong
        // code leaves 1 try and the wrong-arming message. The second starts the auto shutdown and
        // locks the keypad, so a typed "1" is not shown. The accelerated game time then runs to
        // zero, which ends in state NONE with GAME_END and an animation on the timer.
        config.setArmingNumber(2);
        config.setGameAcceleration(1000);
        config.setLockKeypad(true);
        settings.setDuration(100);
        GameActivity screen = play();

        keys(screen, "1111111E");
        assertEquals(1, game(screen).getArmingNumber());
        assertTrue(played(Music.INVALID_ARM_DISARM_CODE));
        assertEquals(screen.getString(R.string.console_worng_arming), console(screen));

        keys(screen, "1111111E");
        assertEquals(0, game(screen).getArmingNumber());
        assertTrue(played(Music.AUTO_SHUTDOWN_INITIATED));
        assertEquals(screen.getString(R.string.auto_shutdown_initiated), console(screen));
        keys(screen, "1");
        assertEquals(screen.getString(R.string.console_empty), text(screen, R.id.textView_input));

        waitFor(() -> screen.findViewById(R.id.DigitalTextView_gameTimer).getAnimation() != null);
        assertEquals(GameState.NONE, state(screen));
        assertTrue(played(Music.GAME_END));
        assertEquals("00 : 00 : 00", text(screen, R.id.DigitalTextView_gameTimer));
    }

    @Test
    public void lastWrongDisarmingCodeSpeedsUpTheFuseAndLocksTheKeypad() throws Exception {
        // One disarming try, with fuse acceleration and the lock on destruct. A wrong defuse code
        // starts the auto destruct and locks the keypad, and the fuse runs to zero, ending in NONE
        // with BOMB_END.
        config.setDisarmingNumber(1);
        config.setBombAcceleration(1000);
        config.setLockKeypadIfDestruct(true);
        settings.setDefuseTime(100);
        GameActivity screen = play();
        keys(screen, CODE + "E");

        keys(screen, "1111111E");
        assertEquals(0, game(screen).getDisarmingNumber());
        assertTrue(played(Music.AUTO_DESTRUCT_INITIATED));
        assertEquals(screen.getString(R.string.auto_destruct_initiated), console(screen));
        keys(screen, "1");
        assertEquals(screen.getString(R.string.console_empty), text(screen, R.id.textView_input));

        waitFor(() -> screen.findViewById(R.id.DigitalTextView_bombFuse).getAnimation() != null);
        assertEquals(GameState.NONE, state(screen));
        assertTrue(played(Music.BOMB_END));
        assertEquals("00 : 00 : 00", text(screen, R.id.DigitalTextView_bombFuse));
    }

    @Test
    public void aWrongArmingCodeAfterADefusedAutoDestructShowsTheArmingCount() throws Exception {
        // An acceleration of 1 leaves time to defuse during the auto destruct. A wrong code after
        // that must show the arming message again, not the destruct one.
        config.setDisarmingNumber(1);
        config.setBombAcceleration(1);
        GameActivity screen = play();
        keys(screen, CODE + "E");
        keys(screen, "1111111E");
        assertEquals(screen.getString(R.string.auto_destruct_initiated), console(screen));
        keys(screen, CODE + "E");
        assertEquals(GameState.WAITING, state(screen));

        keys(screen, "1111111E");
        assertEquals(screen.getString(R.string.console_worng_arming), console(screen));
    }

    @Test
    public void standbyDelayThenReadyThenEnterArmsAndClearDropsBackToWaiting() throws Exception {
        // The code starts a two-second standby delay (STANDBY_IDEL, ready light on), and C cancels
        // it. After the delay the game is READY with the STANDBY sound, and C drops it back to
        // WAITING. In READY, "5E" also arms the bomb, without the code.
        config.setStandbyEnabled(true);
        config.setStandbyDelayTime(2);
        GameActivity screen = play();
        waitFor(() -> console(screen).equals(screen.getString(R.string.console_waiting_standby_enabled)));

        keys(screen, CODE + "E");
        assertEquals(GameState.STANDBY_IDEL, state(screen));
        assertTrue(played(Music.STANDBY_INITIATED));
        assertTrue(lit(screen, R.id.TextView_ready, R.color.ready_on));
        waitFor(() -> console(screen).startsWith(screen.getString(R.string.console_standby_idel)));
        keys(screen, "C");
        assertEquals(GameState.WAITING, state(screen));
        assertTrue(played(Music.STANDBY_CANCELLED));

        keys(screen, CODE + "E");
        waitFor(() -> played(Music.STANDBY));
        assertEquals(GameState.READY, state(screen));
        waitFor(() -> console(screen).equals(screen.getString(R.string.console_standby)));
        keys(screen, "C");
        assertEquals(GameState.WAITING, state(screen));
        assertTrue(lit(screen, R.id.TextView_idel, R.color.idel_on));

        keys(screen, CODE + "E");
        waitFor(() -> state(screen) == GameState.READY);
        keys(screen, "5E");
        assertEquals(GameState.ACTIVE, state(screen));
        assertTrue(lit(screen, R.id.TextView_active, R.color.active_on));
    }

    /**
     * Adds an accelerometer to the shadow sensor manager. Tests call it before play(), so the
     * sensor is already there when the screen starts.
     */
    private static SensorManager accelerometer() {
        SensorManager sensors = (SensorManager) TestHost.context().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    /**
     * Sends five accelerometer readings of 20 on each axis to all registered listeners, as one
     * strong movement.
     */
    private static void shake(SensorManager sensors) {
        for (int i = 0; i < 5; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[] {20, 20, 20}).build());
        }
    }

    @Test
    public void movementInStandbyDropsBackToWaiting() throws Exception {
        SensorManager sensors = accelerometer();
        // Both standby sensitivities are 0.5, which GameRulesTest maps to level 0.5. Movement
        // during the delay gives STANDBY_DELAY_MOVEMENT, and movement in READY gives
        // STANDBY_MODE_MOVEMENT; each drops the game back to WAITING.
        config.setStandbyEnabled(true);
        config.setStandbyDelayTime(2);
        config.setStandbyDelaySensitivity(0.5f);
        config.setStandbyModeSensitivity(0.5f);
        GameActivity screen = play();

        keys(screen, CODE + "E");
        assertEquals(GameState.STANDBY_IDEL, state(screen));
        shake(sensors);
        waitFor(() -> lit(screen, R.id.TextView_idel, R.color.idel_on));
        assertEquals(GameState.WAITING, state(screen));
        assertTrue(played(Music.STANDBY_DELAY_MOVEMENT));

        keys(screen, CODE + "E");
        waitFor(() -> state(screen) == GameState.READY);
        shake(sensors);
        waitFor(() -> played(Music.STANDBY_MODE_MOVEMENT));
        assertEquals(GameState.WAITING, state(screen));
    }

    @Test
    public void movementOnAnArmedBombSpeedsUpTheFuse() throws Exception {
        SensorManager sensors = accelerometer();
        // With no sensor delay and a factor of 1000, one shake of the armed bomb runs the fuse to
        // its end, playing the SENSOR sound and then BOMB_END.
        settings.setSensitivity(0.5f);
        config.setSensorDelay(0);
        config.setSensorFactor(1000);
        GameActivity screen = play();
        keys(screen, CODE + "E");

        shake(sensors);
        waitFor(() -> played(Music.BOMB_END));
        assertEquals(GameState.NONE, state(screen));
        assertTrue(played(Music.SENSOR));
    }

    @Test
    public void backOpensTheQuitPromptWhereNoStaysRestartStartsAgainAndYesEnds() throws Exception {
        settings.setDuration(100);
        GameActivity screen = play();
        // "13" is left typed after arming, so the emptied input after the restart below shows that
        // a restart clears it.
        keys(screen, CODE + "E13");
        Game first = game(screen);

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Prompt item 1 keeps the game running. Item 2 replaces mGame with a new game that is
        // waiting with nearly its full 100 seconds. Item 0 finishes the activity.
        shadowOf(prompt).clickOnItem(1);
        assertFalse(screen.isFinishing());
        assertEquals(GameState.ACTIVE, first.getState());

        screen.onBackPressed();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Game second = game(screen);
        screens.add(screen);
        assertTrue(second != first);
        assertEquals(GameState.WAITING, second.getState());
        assertTrue(second.getGameTime() >= 99);
        assertEquals(screen.getString(R.string.console_empty), text(screen, R.id.textView_input));
        assertEquals(screen.getString(R.string.console_waiting_standby_disabled), console(screen));
        keys(screen, CODE + "E");
        assertEquals(GameState.ACTIVE, second.getState());

        screen.onBackPressed();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void zeroThenDelOrFiveKey158PressesOpenTheQuitPrompt() throws Exception {
        GameActivity screen = play();
        // 0 followed by DEL opens the quit prompt. Key code 158 opens it only on the fifth press;
        // four presses are not enough.
        screen.onKeyDown(KeyEvent.KEYCODE_0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
        screen.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        prompt.dismiss();

        for (int i = 0; i < 4; i++) {
            screen.onKeyDown(158, new KeyEvent(KeyEvent.ACTION_DOWN, 158));
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == prompt);
        screen.onKeyDown(158, new KeyEvent(KeyEvent.ACTION_DOWN, 158));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != prompt);
    }

    @Test
    public void hardwareKeysEnterTheCodeOnlyWithTheExternalKeyboardOption() throws Exception {
        GameActivity screen = play();
        // Without the external keyboard option, hardware digits are ignored.
        screen.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        assertEquals(screen.getString(R.string.console_empty), text(screen, R.id.textView_input));

        // The option is read when a screen starts, so only the second screen gets it. There the
        // digits and ENTER arm the bomb, numpad 5 is typed, and DEL clears the whole input rather
        // than one digit.
        config.setExternalKeyboardEnabled(true);
        GameActivity external = play();
        for (char digit : CODE.toCharArray()) {
            int key = KeyEvent.KEYCODE_0 + digit - '0';
            external.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        external.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(GameState.ACTIVE, state(external));
        external.onKeyDown(KeyEvent.KEYCODE_NUMPAD_5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_5));
        assertEquals("******5", text(external, R.id.textView_input));
        external.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(screen.getString(R.string.console_empty), text(external, R.id.textView_input));
    }
}
