/*
 * Drives the Buy screen against ScreenTestBase's fake server. A valid coupon opens RegisterDone
 * and updates Asha's account. A short code is refused on the device, an unknown one by the server,
 * and neither buys anything.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BuyTest extends ScreenTestBase {

    @Test
    public void redeemsCouponForTheCheckedPackage() {
        signIn("9876543210", "asha123");
        Buy buy = launch(Buy.class);
        type(buy, R.id.editBuyRedeemCode, "CPN0000001");
        click(buy, R.id.btnBuyBuy);

        Intent done = waitForStart(buy);
        assertEquals(RegisterDone.class.getName(), done.getComponent().getClassName());
        assertTrue(done.getBooleanExtra("status", false));
        assertEquals("Purchase Successful", done.getStringExtra("reason"));
        // the checked first option is the $2 package, product 3
        assertEquals("3", server.account("9876543210").get("last_top"));
        // ess_top reads "1" after the redeem.
        assertEquals("1", server.account("9876543210").get("ess_top"));
    }

    @Test
    public void shortOrUnknownCouponIsRefused() {
        signIn("9876543210", "asha123");
        Buy buy = launch(Buy.class);
        // The toast is checked right after the click, with no waiting, which shows this
        // five-character code is refused before any request.
        type(buy, R.id.editBuyRedeemCode, "CPN01");
        click(buy, R.id.btnBuyBuy);
        assertEquals("Enter Valid coupon", ShadowToast.getTextOfLatestToast());

        // This ten-character code passes the local check, so the refusal comes from the server and
        // the test has to wait for its toast.
        type(buy, R.id.editBuyRedeemCode, "CPN0009999");
        click(buy, R.id.btnBuyBuy);
        waitForToast("Invalid coupon");
        // last_top is still empty, so neither refused code bought anything.
        assertEquals("", server.account("9876543210").get("last_top"));
    }
}
