/*
 * Robolectric tests for the access-code gate on the config screen. Opening ConfigActivity from the
 * start screen shows a code dialog, which refuses empty and unknown codes with toasts. The
 * dialog's purchased button leads to a purchase dialog, whose free-code button opens a web page. A
 * third test writes an expired access straight into the "access_codes" preferences, then checks
 * that AccessManager reports no full access, clears the stored flag, and lets the code dialog
 * appear again.
 */
package zenvadex.com.bombkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccessTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * Opens the config screen the way a user would, by clicking the config entry on the started
     * host activity, and returns the activity that TestHost.open yields.
     */
    private static ConfigActivity openConfig() throws Exception {
        return TestHost.open(TestHost.start(), R.id.TextView_config, ConfigActivity.class);
    }

    @Test
    public void theConfigScreenAsksForACodeAndRefusesEmptyAndUnknownOnes() throws Exception {
        openConfig();
        // The access dialog must be the most recent dialog right after the screen opens, so no
        // other dialog may be shown before it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText code = dialog.findViewById(R.id.txtCode);

        dialog.findViewById(R.id.btnActivate).performClick();
        assertEquals("Activation Code Required!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // After "12345" is refused, the field is emptied for a new try and no full access is
        // recorded.
        code.setText("12345");
        dialog.findViewById(R.id.btnActivate).performClick();
        assertEquals("Activation Code Invalid!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", code.getText().toString());
        assertFalse(new AccessManager(TestHost.context()).hasFullAccess());
    }

    @Test
    public void thePurchasedButtonOpensThePurchaseDialog() throws Exception {
        ConfigActivity screen = openConfig();
        Dialog access = ShadowDialog.getLatestDialog();
        // The purchased button closes the access dialog and shows the purchase dialog, which then
        // becomes the latest dialog.
        access.findViewById(R.id.btnInAppPurchased).performClick();
        assertFalse(access.isShowing());

        Dialog purchase = ShadowDialog.getLatestDialog();
        purchase.findViewById(R.id.btnFreeCode).performClick();
        Intent codes = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, codes.getAction());
        assertEquals("http://www.vendor.example/codes", codes.getDataString());
        assertFalse(purchase.isShowing());

        // showInAppPurchase reopens the purchase dialog directly; its OK button only closes it.
        screen.showInAppPurchase();
        purchase = ShadowDialog.getLatestDialog();
        purchase.findViewById(R.id.btnOk).performClick();
        assertFalse(purchase.isShowing());
    }

    @Test
    public void anAccessWhoseDateHasPassedReadsAsNone() throws Exception {
        // The stored date is one second in the past. commit writes synchronously, so the
        // AccessManager built next reads these values.
        TestHost.context().getSharedPreferences("access_codes", Context.MODE_PRIVATE).edit()
                .putBoolean("has_access", true)
                .putLong("date", System.currentTimeMillis() - 1000)
                .commit();

        assertFalse(new AccessManager(TestHost.context()).hasFullAccess());
        // The default of true in getBoolean makes this pass only when has_access is stored as
        // false, not when the key is merely missing.
        assertFalse(TestHost.context().getSharedPreferences("access_codes", Context.MODE_PRIVATE)
                .getBoolean("has_access", true));
        openConfig();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txtCode) != null);
    }
}
