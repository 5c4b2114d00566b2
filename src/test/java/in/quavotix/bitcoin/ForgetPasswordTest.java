/*
 * Submits a phone and email on ForgetPassword against the fake server. A matching pair resets the
 * password and adds a mail to the server log. The device rejects a bad phone or email, and the
 * server rejects a pair that does not belong together.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordTest extends ScreenTestBase {

    /**
     * Fills both fields and presses submit, returning the screen so a test can wait for what it
     * starts.
     */
    private ForgetPassword submit(String phone, String email) {
        ForgetPassword screen = launch(ForgetPassword.class);
        type(screen, R.id.editForgetPhone, phone);
        type(screen, R.id.editForgetEmail, email);
        click(screen, R.id.btnForgetSubmit);
        return screen;
    }

    @Test
    public void resetMailsANewPasswordAndShowsTheResult() {
        Intent done = waitForStart(submit("9876543210", "asha@example.com"));
        assertEquals(RegisterDone.class.getName(), done.getComponent().getClassName());
        assertTrue(done.getBooleanExtra("status", false));
        // The server chooses the new password; the test only checks that the old one is gone.
        assertNotEquals("asha123", server.account("9876543210").get("password"));
        // The newest server log entry must be the mail sent to the account's address.
        assertTrue(server.log().get(server.log().size() - 1).startsWith("Mail to asha@example.com"));
    }

    @Test
    public void phoneAndEmailAreChecked() {
        // The email here is valid, so a five-digit phone alone is why the phone message appears.
        submit("98765", "asha@example.com");
        assertEquals("Enter Valid Phone Number", ShadowToast.getTextOfLatestToast());
        submit("9876543210", "");
        assertEquals("Enter Valid Email", ShadowToast.getTextOfLatestToast());
        // An empty email and a malformed one get different messages, so they are caught by
        // separate checks.
        submit("9876543210", "asha@");
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        submit("9876543210", "other@example.com");
        // Both fields pass the device checks, so this refusal comes from the server and must be
        // waited for.
        waitForToast("Phone and email do not match");
    }
}
