/*
 * Drives the HelpDesk screen after a real sign-in through Login. The tests check both what the
 * user sees and what the test server recorded. An accepted query ends with a "Query Sent !" dialog
 * and a mail line in the server log. A message under six characters is refused on the device, and
 * nothing is logged.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HelpDeskTest extends ScreenTestBase {

    @Test
    public void queryReachesTheStandInAndQuerySentShows() {
        signIn("9876543210", "asha123");
        HelpDesk desk = launch(HelpDesk.class);
        type(desk, R.id.editHelpdeskMsg, "Where is my payout?");
        click(desk, R.id.btnHelpdeskSubmit);

        // The progress dialog shown meanwhile is an AlertDialog too.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // The email in the expected log line is not typed anywhere in this test, so it must come
        // from the seeded account for this phone.
        assertEquals("Query Sent !", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals("Mail to admin from 9876543210 (asha@example.com), type 1: Where is my payout?",
                server.log().get(server.log().size() - 1));
    }

    @Test
    public void shortMessageIsRefused() {
        signIn("9876543210", "asha123");
        HelpDesk desk = launch(HelpDesk.class);
        type(desk, R.id.editHelpdeskMsg, "help");
        click(desk, R.id.btnHelpdeskSubmit);

        // "help" has four characters, below the six-character minimum. The empty server log shows
        // the check happens before any request is made.
        waitForToast("Enter atleat 6 characters.");
        assertEquals(0, server.log().size());
    }
}
