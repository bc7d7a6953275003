package zenvadex.com.bombkit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Host set-up shared by the tests: a fresh app state for each test, and media information for
 * every source, as a device's codecs would give it. Every source that a player loads is kept, so
 * a test can tell which sounds were played.
 */
final class TestHost {

    static final List<DataSource> loaded = new ArrayList<>();

    private TestHost() {
    }

    static void reset() {
        clear(GameConfig.class, "mConfig");
        clear(GameSettings.class, "mGameSettings");
        clear(SqliteDbController.class, "SDC");
        clear(DBWraper.class, "dbWrapper");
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
