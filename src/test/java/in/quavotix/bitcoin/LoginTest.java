/*
 * Exercises the Login screen against the seeded accounts on the test server. It checks which
 * screen opens for each account, how the Remember checkbox writes and clears the stored
 * credentials, how a refusal is reported, and the local checks on the fields. Most tests go
 * through signIn from ScreenTestBase, which types both fields, clicks Login and returns the next
 * started intent.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ScreenTestBase {

    @Test
    public void verifiedUserWithMpinOpensMain() {
        // A successful sign-in for this account leads straight to Main and records the phone in
        // GlobalData.
        Intent next = signIn("9876543210", "asha123");
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", GlobalData.getInstance().userPhone);
    }

    @Test
    public void unverifiedPhoneOpensOtpAndMissingMpinOpensMpin() {
        // Two other seeded accounts are routed elsewhere: the first to OTP, the second to MPIN.
        assertEquals(OTP.class.getName(), signIn("9000000001", "meera123").getComponent().getClassName());
        assertEquals(MPIN.class.getName(), signIn("9123456780", "vikram123").getComponent().getClassName());
    }

    @Test
    public void rememberStoresTheLoginAndUncheckedClearsIt() {
        // DigitalTempData is the preferences file that Splash and Main's logout also use for the
        // remembered login. Mode 0 is MODE_PRIVATE.
        SharedPreferences pref = app.getSharedPreferences("DigitalTempData", 0);
        Login login = launch(Login.class);
        type(login, R.id.etLoginUsername, "9876543210");
        type(login, R.id.etLoginPassword, "asha123");
        ((CheckBox) login.findViewById(R.id.cbLoginRemember)).setChecked(true);
        click(login, R.id.btnLogin);
        // The preferences are read only after the next screen has started, once the login has
        // completed.
        waitForStart(login);
        assertEquals("9876543210", pref.getString("user_name", null));
        assertEquals("asha123", pref.getString("password", null));

        // signIn never touches the checkbox, so this second login runs with it unchecked and must
        // remove both stored keys.
        signIn("9876543210", "asha123");
        assertNull(pref.getString("user_name", null));
        assertNull(pref.getString("password", null));
    }

    @Test
    public void refusalShowsTheServersMessage() {
        Login login = launch(Login.class);
        type(login, R.id.etLoginUsername, "9876543210");
        type(login, R.id.etLoginPassword, "wrong");
        click(login, R.id.btnLogin);
        // The toast carries the refusal text returned by the server, and the screen stays open for
        // another try.
        waitForToast("Invalid phone or password");
        assertFalse(login.isFinishing());
    }

    @Test
    public void blankFieldsAreRefusedAndPhoneIsCappedAtTenDigits() {
        Login login = launch(Login.class);
        // With both fields empty the check is local, so the toast is already there without any
        // waiting.
        click(login, R.id.btnLogin);
        assertEquals("Field Can't be left blank !", ShadowToast.getTextOfLatestToast());
        // Eleven digits are typed but the field keeps only the first ten, so the trailing 1 is
        // dropped.
        type(login, R.id.etLoginUsername, "98765432101");
        assertEquals("9876543210", text(login, R.id.etLoginUsername));
    }
}
