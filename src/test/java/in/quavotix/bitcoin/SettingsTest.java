/*
 * Checks Settings for a signed-in user: the name and phone it shows, and the four items that each
 * start their own screen. It also checks the share icon on Settings and on CoinValue. Both start a
 * chooser wrapping a text that carries the user's phone as reference code. CoinUnit's back button
 * is checked on its own.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

public class SettingsTest extends ScreenTestBase {

    @Test
    public void showsUserAndOpensItsFourScreens() {
        signIn("9876543210", "asha123");
        Settings settings = launch(Settings.class);
        assertEquals("Asha Rao", text(settings, R.id.txtSettingUserName));
        assertEquals("9876543210", text(settings, R.id.txtSettingPhone));
        int[] items = {R.id.txtSettingPhoto, R.id.txtSettingCoinUnit, R.id.txtSettingChangePin,
                R.id.txtSettingChangePassword};
        Class<?>[] screens = {ProfilePicture.class, CoinUnit.class, ChangePin.class, PasswordChange.class};
        // Each item is paired by index with the screen it must start, so the two arrays must stay
        // in the same order.
        for (int k = 0; k < items.length; k++) {
            click(settings, items[k]);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each click is
            // checked against its own start.
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[k].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void coinValueAndSettingsShareTextWithReferenceCode() {
        signIn("9876543210", "asha123");
        Activity[] screens = {launch(CoinValue.class), launch(Settings.class)};
        int[] icons = {R.id.imgCoinShare, R.id.imgSettingShare};
        for (int k = 0; k < screens.length; k++) {
            click(screens[k], icons[k]);
            Intent chooser = shadowOf(screens[k]).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual send intent as EXTRA_INTENT, and that inner intent
            // holds the share text.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Use my Reference code 9876543210 on signup."));
        }
    }

    @Test
    public void coinUnitClosesOnBack() {
        // CoinUnit is launched without signing in, and its back button only has to finish it.
        CoinUnit coinUnit = launch(CoinUnit.class);
        click(coinUnit, R.id.btnCoinUnitBack);
        assertTrue(coinUnit.isFinishing());
    }
}
