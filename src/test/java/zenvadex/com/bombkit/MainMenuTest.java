/*
 * These tests cover the launcher screen. It must be MainActivity, show its version text, have
 * loaded the announcement sound, and send the matching intent for each menu word. The first test
 * also draws the whole window into target/main-menu.png so the rendered layout can be inspected.
 * The fixed landscape qualifiers set the size that drawing uses.
 */
package zenvadex.com.bombkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes Canvas drawing produce real pixels, which the screenshot in
 * appStartsOnTheMainMenu depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class MainMenuTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void appStartsOnTheMainMenu() throws Exception {
        Activity menu = TestHost.start();
        // Idling runs posted main-thread work, so the announcement player has been prepared before
        // played is checked.
        TestHost.idle();

        assertTrue(menu instanceof MainActivity);
        assertEquals("Version 1.0\n (free)",
                ((TextView) menu.findViewById(R.id.textView_version)).getText().toString());
        // played looks the resource URI up among the sources that TestHost's media info provider
        // recorded.
        assertTrue(TestHost.played("android.resource://zenvadex.com.bombkit/" + R.raw.announcement));

        // The decor view covers the whole window, and setup has already laid it out, so its width
        // and height are not zero.
        View screen = menu.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The PNG path is relative to the working directory, and mkdirs does nothing if target
        // already exists.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void menuWordsOpenTheirScreens() throws Exception {
        Activity menu = TestHost.start();

        menu.findViewById(R.id.TextView_startGame).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // intent from its own click.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.TextView_config).performClick();
        assertEquals(ConfigActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.TextView_website).performClick();
        Intent website = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(menu.getString(R.string.website), website.getDataString());

        menu.findViewById(R.id.TextView_facebook).performClick();
        Intent facebook = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // Unlike the website link, this address is checked against a literal string rather than a
        // string resource.
        assertEquals("https://www.facebook.com/ExamplePage", facebook.getDataString());
    }
}
