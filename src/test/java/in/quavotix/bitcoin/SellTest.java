/*
 * Tests the Sell screen against the test server. openSellWithPackages redeems three coupons
 * directly at the server, signs in, waits for the status to load, chooses Bitcoin and presses
 * Sell. Each test then enters an amount and a PIN through Steps.submit. It checks the result
 * intent or toast, and the wallet stored on the server. With no package bought, the screen shows a
 * warning and disables redeeming.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;

public class SellTest extends ScreenTestBase {

    @Test
    public void lockedBeforeAnyPackage() {
        signIn("9876543210", "asha123");
        Sell sell = launch(Sell.class);
        // Waiting for the warning text ensures the status reply is handled before the enabled
        // states are read.
        waitFor(() -> text(sell, R.id.txtSellWarning).equals("Warning -- To Redeem you have to buy $2 Package First !"));
        assertFalse(sell.findViewById(R.id.btnSellRedeem).isEnabled());
        assertFalse(sell.findViewById(R.id.radioSellBitcoin).isEnabled());
    }

    @Test
    public void saleWithTheRightPinReachesTheResultAndTheWalletDrops() {
        Sell sell = openSellWithPackages();
        Steps.submit(R.id.editPopupAmount, "1500");
        Steps.submit(R.id.pinviewMPIN, "1234");

        // The result comes back as the intent Sell started, carrying the reason as an extra.
        Intent done = waitForStart(sell);
        assertEquals("Sell request placed", done.getStringExtra("reason"));
        // The seeded 5000 minus the 1500 sold leaves 3500.
        assertEquals("3500", server.account("9876543210").get("wallet"));
        // Launching RegisterDone with that intent shows the success title and a message built from
        // the amount.
        RegisterDone screen = launch(done, RegisterDone.class);
        assertEquals("Success", text(screen, R.id.txtRegisterDone));
        assertEquals("You have made a trx. Of Rs. 1500 . From your wallet to Bitcoin . Your Amount will be "
                + "credited in your account in seven working days.", text(screen, R.id.txtRegisterDoneMsg));
    }

    @Test
    public void serverRefusesAPinChangedOnAnotherDevice() {
        Sell sell = openSellWithPackages();
        // The PIN is changed on the server alone, so the 1234 this device holds no longer matches
        // there.
        post("{\"name\":\"pin_change\",\"params\":{\"phone\":\"9876543210\",\"mpin\":\"5678\",\"mpin_old\":\"1234\"}}");
        Steps.submit(R.id.editPopupAmount, "1500");
        Steps.submit(R.id.pinviewMPIN, "1234"); // still the copy this device holds

        Intent done = waitForStart(sell);
        assertFalse(done.getBooleanExtra("status", true));
        assertEquals("Wrong MPIN", done.getStringExtra("reason"));
        // The server refuses the sale, so the wallet keeps its 5000.
        assertEquals("5000", server.account("9876543210").get("wallet"));
    }

    @Test
    public void wrongPinIsRefused() {
        Sell sell = openSellWithPackages();
        Steps.submit(R.id.editPopupAmount, "1500");
        Steps.submit(R.id.pinviewMPIN, "4321");

        // A PIN that differs from the device's copy is reported as a toast rather than through a
        // result screen, and the wallet stays at 5000.
        waitForToast("Wrong Pin");
        assertEquals("5000", server.account("9876543210").get("wallet"));
    }

    /** Asha with the registration, $2 and a coin package bought, on Sell with Bitcoin chosen and Sell pressed. */
    private Sell openSellWithPackages() {
        // None of these three coupons is an account pack, which the wait on radioSellAcc below
        // relies on.
        redeem("CPN0000001", "1");
        redeem("CPN0000002", "3");
        redeem("CPN0000003", "2");
        signIn("9876543210", "asha123");
        Sell sell = launch(Sell.class);
        waitFor(() -> !sell.findViewById(R.id.radioSellAcc).isEnabled()); // status loaded: no account pack
        click(sell, R.id.radioSellBitcoin);
        click(sell, R.id.btnSellRedeem);
        return sell;
    }

    /** Redeems a coupon at the stand-in directly, as Buy would. */
    private void redeem(String coupon, String product) {
        // The JSON is built by string joining, so coupon and product must not contain quote
        // characters.
        post("{\"name\":\"redeem_coupon\",\"params\":{\"phone\":\"9876543210\",\"coupon\":\"" + coupon
                + "\",\"product\":\"" + product + "\"}}");
    }
}
