/*
 * Runs the ChangePin screen for a signed-in Asha, whose MPIN on the fake server starts as 1234. A
 * correct change stores the new MPIN. A mismatched confirm is caught on the device, and a wrong
 * old MPIN is refused by the server.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangePinTest extends ScreenTestBase {

    /**
     * Fills the three fields and presses submit. It returns the screen so a test can wait for the
     * activity it starts.
     */
    private ChangePin change(String oldPin, String newPin, String confirm) {
        ChangePin screen = launch(ChangePin.class);
        type(screen, R.id.editChangePinOldPin, oldPin);
        type(screen, R.id.editChangePinNewPin, newPin);
        type(screen, R.id.editChangePinConfirmPin, confirm);
        click(screen, R.id.btnChangePinSubmit);
        return screen;
    }

    @Test
    public void changesThePinAndShowsTheResult() {
        signIn("9876543210", "asha123");
        Intent done = waitForStart(change("1234", "5678", "5678"));
        assertTrue(done.getBooleanExtra("status", false));
        assertEquals("5678", server.account("9876543210").get("mpin"));
    }

    @Test
    public void mismatchAndWrongOldPinAreRefused() {
        signIn("9876543210", "asha123");
        change("1234", "5678", "5679");
        // The confirm differs only in its last digit, and the toast is read at once, so the check
        // happens before any request.
        assertEquals("Password Mismatch", ShadowToast.getTextOfLatestToast());
        Intent done = waitForStart(change("9999", "5678", "5678"));
        // The default of true makes this check fail if the status extra is missing.
        assertFalse(done.getBooleanExtra("status", true));
        assertEquals("Old MPIN does not match", done.getStringExtra("reason"));
    }
}
