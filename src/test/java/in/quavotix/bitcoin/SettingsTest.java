package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        for (int k = 0; k < items.length; k++) {
            click(settings, items[k]);
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[k].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void coinValueSharesTextWithReferenceCode() {
        signIn("9876543210", "asha123");
        CoinValue coinValue = launch(CoinValue.class);
        click(coinValue, R.id.imgCoinShare);
        Intent chooser = shadowOf(coinValue).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Use my Reference code 9876543210 on signup."));
    }

    @Test
    public void coinUnitClosesOnBack() {
        CoinUnit coinUnit = launch(CoinUnit.class);
        click(coinUnit, R.id.btnCoinUnitBack);
        assertTrue(coinUnit.isFinishing());
    }
}
