/*
 * Sets an MPIN for a seeded account. Three digits are refused locally with "Invalid Entry". Four
 * digits are saved on the test server, with mpin_updated set to 1, and Main starts next.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MPINTest extends ScreenTestBase {

    @Test
    public void fourDigitsAreSavedAndOpenMain() {
        signIn("9123456780", "vikram123");
        MPIN mpin = launch(MPIN.class);
        type(mpin, R.id.pinviewMPIN, "567");
        click(mpin, R.id.btnMPINSet);
        assertEquals("Invalid Entry", ShadowToast.getTextOfLatestToast());
        type(mpin, R.id.pinviewMPIN, "5678");
        click(mpin, R.id.btnMPINSet);
        assertEquals(Main.class.getName(), waitForStart(mpin).getComponent().getClassName());
        assertEquals("5678", server.account("9123456780").get("mpin"));
        assertEquals("1", server.account("9123456780").get("mpin_updated"));
    }
}
