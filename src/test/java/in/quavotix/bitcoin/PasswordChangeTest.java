/*
 * Tests the PasswordChange screen, where change fills the three fields and submits. The result
 * comes back as the intent of the next started screen, with a status flag and, on refusal, a
 * reason. A mismatch between the new and confirm fields is caught on the device. A wrong old
 * password reaches the server and is refused there.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordChangeTest extends ScreenTestBase {

    private PasswordChange change(String oldPassword, String newPassword, String confirm) {
        PasswordChange screen = launch(PasswordChange.class);
        type(screen, R.id.editPasswordChangeOld, oldPassword);
        type(screen, R.id.editPasswordChangeNew, newPassword);
        type(screen, R.id.editPasswordChangeConfirm, confirm);
        click(screen, R.id.btnPasswordChangeSubmit);
        return screen;
    }

    @Test
    public void changesThePasswordAndShowsTheResult() {
        signIn("9876543210", "asha123");
        Intent done = waitForStart(change("asha123", "asha456", "asha456"));
        assertTrue(done.getBooleanExtra("status", false));
        // Checking the server's stored password shows the change really took effect, not only that
        // the screen reported success.
        assertEquals("asha456", server.account("9876543210").get("password"));
    }

    @Test
    public void mismatchAndWrongOldPasswordAreRefused() {
        signIn("9876543210", "asha123");
        change("asha123", "asha456", "asha457");
        // No request is made for a mismatch, so the toast is there without waiting.
        assertEquals("Password Mismatch", ShadowToast.getTextOfLatestToast());
        // The wrong old password needs the server's reply, so the test waits for the result intent
        // and reads the refusal from its extras.
        Intent done = waitForStart(change("wrong", "asha456", "asha456"));
        assertFalse(done.getBooleanExtra("status", true));
        assertEquals("Old password does not match", done.getStringExtra("reason"));
    }
}
