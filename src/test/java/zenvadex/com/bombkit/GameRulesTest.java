/*
 * Robolectric tests that drive Game directly, without its activity. They cover how an entered code
 * moves the game between states, how wrong codes count down, the tick count in playIfNeeded, and
 * the mapping from sensitivity to level. The last two tests reach private members by reflection,
 * so they depend on the names and types of beepState, totalTicks, playIfNeeded and
 * sensorSensitivityToLevel. Any game a test starts is stopped in tearDown.
 */
package zenvadex.com.bombkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * CODE is the code these tests treat as correct; WRONG differs from it.
     */
    private static final String CODE = "0001234";
    private static final String WRONG = "0009999";

    private GameSettings settings;
    private GameConfig config;
    private Game game;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        settings = TestHost.gameSettings();
        config = GameConfig.getConfig(TestHost.context());
    }

    @After
    public void tearDown() {
        // game stays null when a test fails before starting one. Otherwise stopping it keeps the
        // game from running on into later tests.
        if (game != null) {
            game.stop();
        }
    }

    private Game start() {
        game = TestHost.startGame(settings);
        return game;
    }

    @Test
    public void theCodeArmsWhileWaitingDefusesWhileArmedAndCountsAsWrongOtherwise() {
        // With the pregame timer on, the game starts in IDEL. There the code is refused without
        // counting as a wrong try, so the arming number stays 10.
        config.setPregameTimerEnabled(true);
        start();
        assertEquals(GameState.IDEL, game.getState());
        assertFalse(game.enter(CODE));
        assertEquals(GameState.IDEL, game.getState());
        assertEquals(10, game.getArmingNumber());

        // Once waiting, the code arms the bomb (ACTIVE). The same code then defuses it, back to
        // WAITING, and enter returns true both times.
        game.setWaiting();
        assertTrue(game.enter(CODE));
        assertEquals(GameState.ACTIVE, game.getState());
        assertTrue(game.enter(CODE));
        assertEquals(GameState.WAITING, game.getState());
    }

    @Test
    public void standbyGoesReadyAtOnceWithoutItsTimerAndStaysWaitingWithNoDelay() {
        // With standby on but its timer off, the code goes straight to READY. With the timer on
        // and a delay of 0, the game stays WAITING.
        config.setStandbyEnabled(true);
        config.setStandbyTimerEnabled(false);
        start();
        assertTrue(game.enter(CODE));
        assertEquals(GameState.READY, game.getState());
        game.stop();

        config.setStandbyTimerEnabled(true);
        config.setStandbyDelayTime(0);
        start();
        assertTrue(game.enter(CODE));
        assertEquals(GameState.WAITING, game.getState());
    }

    @Test
    public void wrongCodesCountDownToZeroAndThenOnlyPlayTheWrongCodeSound() {
        // With two tries, the first wrong code leaves 1 and loads the wrong-code sound once. The
        // second leaves 0 without loading it again. A third at 0 stays at 0 and loads it a second
        // time. After arming, a wrong code lowers only the disarming count.
        config.setArmingNumber(2);
        config.setDisarmingNumber(2);
        String wrongSound = "file:///sounds/wrong";
        config.setInvalidArmDisarmCodeMusic(wrongSound);
        DataSource wrong = DataSource.toDataSource(TestHost.context(), Uri.parse(wrongSound));
        start();

        assertFalse(game.enter(WRONG));
        assertEquals(1, game.getArmingNumber());
        assertEquals(1, Collections.frequency(TestHost.loaded, wrong));
        assertFalse(game.enter(WRONG));
        assertEquals(0, game.getArmingNumber());
        assertEquals(1, Collections.frequency(TestHost.loaded, wrong));
        assertFalse(game.enter(WRONG));
        assertEquals(0, game.getArmingNumber());
        assertEquals(2, Collections.frequency(TestHost.loaded, wrong));

        game.enter(CODE);
        assertFalse(game.enter(WRONG));
        assertEquals(1, game.getDisarmingNumber());
        assertEquals(0, game.getArmingNumber());
    }

    /**
     * Forces beepState, zeroes totalTicks and calls playIfNeeded once for each remaining time
     * given. It returns how many ticks were counted, so each call to ticksAfter is measured on its
     * own.
     */
    private int ticksAfter(GameState state, int... times) throws ReflectiveOperationException {
        Field beepState = Game.class.getDeclaredField("beepState");
        beepState.setAccessible(true);
        beepState.set(game, state);
        Field totalTicks = Game.class.getDeclaredField("totalTicks");
        totalTicks.setAccessible(true);
        totalTicks.set(game, 0);
        Method playIfNeeded = Game.class.getDeclaredMethod("playIfNeeded", int.class);
        playIfNeeded.setAccessible(true);
        for (int time : times) {
            playIfNeeded.invoke(game, time);
        }
        return (Integer) totalTicks.get(game);
    }

    @Test
    public void tickBudgetGrowsAsTheTimeRunsOut() throws Exception {
        game = new Game(TestHost.context(), settings);
        // The counts rise as the times fall. ACTIVE at 90, 85, 80 counts 2. WAITING at 120, 90, 80
        // counts 1, at 60 and 21 counts 2, and at 20 and 1 counts 4. READY at 30 counts 1, and 0
        // once the standby timer flag is set.
        assertEquals(2, ticksAfter(GameState.ACTIVE, 90, 85, 80));
        assertEquals(1, ticksAfter(GameState.WAITING, 120, 90, 80));
        assertEquals(2, ticksAfter(GameState.WAITING, 60, 21));
        assertEquals(4, ticksAfter(GameState.WAITING, 20, 1));
        assertEquals(1, ticksAfter(GameState.READY, 30));
        config.setStandbyTimer(true);
        assertEquals(0, ticksAfter(GameState.READY, 30, 10));
    }

    @Test
    public void lowerSensitivityNeedsMoreMovement() throws Exception {
        game = new Game(TestHost.context(), settings);
        // Lower sensitivity maps to a higher level: 0.5 → 0.5, 0.25 → 1.5, 0.15 → 2.5 and 0.05 →
        // 4.5.
        Method level = Game.class.getDeclaredMethod("sensorSensitivityToLevel", float.class);
        level.setAccessible(true);
        assertEquals(0.5f, (Float) level.invoke(game, 0.5f), 0.001f);
        assertEquals(1.5f, (Float) level.invoke(game, 0.25f), 0.001f);
        assertEquals(2.5f, (Float) level.invoke(game, 0.15f), 0.001f);
        assertEquals(4.5f, (Float) level.invoke(game, 0.05f), 0.001f);
    }
}
