package zenvadex.com.bombkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host set-up shared by the tests: a fresh app state for each test, and media information for
 * every source, as a device's codecs would give it. Every source that a player loads is kept, so
 * a test can tell which sounds were played.
 */
final class TestHost {

    static final List<DataSource> loaded = new CopyOnWriteArrayList<>();

    private TestHost() {
    }

    static void reset() throws ReflectiveOperationException {
        SqliteDbController modes = (SqliteDbController) field(SqliteDbController.class, "SDC").get(null);
        if (modes != null) {
            ((SQLiteOpenHelper) field(SqliteDbController.class, "dbh").get(modes)).close();
        }
        clear(GameConfig.class, "mConfig");
        clear(GameSettings.class, "mGameSettings");
        clear(SqliteDbController.class, "SDC");
        if (field(DBWraper.class, "dbWrapper").get(null) != null) {
            DBWraper.getInstance(null).close();
        }
        clear(DigitalFont.class, "mFont");
        loaded.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            loaded.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** True once a player has loaded the sound at path, as Game and the pickers name it. */
    static boolean played(String path) {
        return loaded.contains(DataSource.toDataSource(context(), Uri.parse(path)));
    }

    /** Settings for a game that waits long enough for a test: code 1234, ten minutes each. */
    static GameSettings gameSettings() {
        GameSettings settings = GameSettings.getInstance(context());
        settings.setDefuseCode(1234);
        settings.setDuration(600);
        settings.setDefuseTime(600);
        settings.setDelay(600);
        return settings;
    }

    /** Starts a game with no screen, for the tests that watch only the game. */
    static Game startGame(GameSettings settings) {
        Game game = new Game(context(), settings);
        game.setUI(new GameUI() {
            public void timeOut() {
            }

            public void gameOver() {
            }

            public void activate() {
            }

            public void update() {
            }
        });
        game.start();
        return game;
    }

    /** The start: the launcher activity, resolved from the manifest and launched as Android does. */
    static Activity start() throws ReflectiveOperationException {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Clicks a view that starts a screen, and launches that screen from the sent intent. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the keypad panel: digits, 'E' for enter and 'C' for clear. */
    static void keys(Activity screen, String keys) {
        for (char key : keys.toCharArray()) {
            int id = key == 'E' ? R.id.TextView_keypad10 : key == 'C' ? R.id.TextView_keypad12
                    : key == '0' ? R.id.TextView_keypad11 : KEYPAD[key - '1'];
            screen.findViewById(id).performClick();
        }
    }

    private static final int[] KEYPAD = {R.id.TextView_keypad1, R.id.TextView_keypad2,
            R.id.TextView_keypad3, R.id.TextView_keypad4, R.id.TextView_keypad5,
            R.id.TextView_keypad6, R.id.TextView_keypad7, R.id.TextView_keypad8,
            R.id.TextView_keypad9};

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the game's thread posts until the condition holds, for at most five seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        field(type, name).set(null, null);
    }

    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
