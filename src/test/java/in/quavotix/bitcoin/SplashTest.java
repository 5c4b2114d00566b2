/*
 * Checks where Splash goes. With no remembered login it opens Login. With one, it signs in with
 * the stored phone and password and routes to Main or OTP, falling back to Login when the server
 * refuses. startWithRemembered writes the same preferences keys that Login's Remember box stores.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class SplashTest extends ScreenTestBase {

    private Intent startWithRemembered(String phone, String password) {
        app.getSharedPreferences("DigitalTempData", 0).edit()
                .putString("user_name", phone).putString("password", password).commit();
        return waitForStart(launch(Splash.class));
    }

    @Test
    public void withoutRememberedLoginOpensLogin() {
        Intent next = waitForStart(launch(Splash.class));
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rememberedLoginSignsInAndOpensTheAccountsScreen() {
        assertEquals(Main.class.getName(), startWithRemembered("9876543210", "asha123").getComponent().getClassName());
        // The sign-in also fills GlobalData with the account, here its user name.
        assertEquals("Asha Rao", GlobalData.getInstance().userActive.getUserName());
        assertEquals(OTP.class.getName(), startWithRemembered("9000000001", "meera123").getComponent().getClassName());
    }

    @Test
    public void refusedRememberedLoginOpensLogin() {
        assertEquals(Login.class.getName(), startWithRemembered("9876543210", "stale").getComponent().getClassName());
    }
}
