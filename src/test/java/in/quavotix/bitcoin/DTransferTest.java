/*
 * Sends money from Asha to another phone on D-Transfer, confirms with the MPIN step and checks
 * wallets on the fake server. One test covers a successful send, one an amount below the minimum
 * and one a server refusal. fill does the shared sign-in and form work.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DTransferTest extends ScreenTestBase {

    @Test
    public void transferMovesTheAmountToTheOtherAccount() {
        DTransfer transfer = fill("9123456780", "1200");
        click(transfer, R.id.btnDTransferSend);
        // Send opens the MPIN entry, and Steps.submit enters 1234 in that pin view to approve.
        Steps.submit(R.id.pinviewMPIN, "1234");

        Intent done = waitForStart(transfer);
        assertTrue(done.getBooleanExtra("status", false));
        assertEquals("Transfer successful", done.getStringExtra("reason"));
        // Asha starts with 5000, as the refusal test shows, so 5000 − 1200 leaves 3800. The
        // receiver ends with exactly the 1200 sent.
        assertEquals("3800", server.account("9876543210").get("wallet"));
        assertEquals("1200", server.account("9123456780").get("wallet"));
    }

    @Test
    public void amountUnder1000IsRefused() {
        // 999 is one below the 1000 minimum, so the device refuses it and no MPIN step follows.
        DTransfer transfer = fill("9123456780", "999");
        click(transfer, R.id.btnDTransferSend);

        assertEquals("Minimum Amount is Rs. 1000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalOpensTheFailureResult() {
        // The server refuses a receiver with this phone and answers "Receiver not registered".
        DTransfer transfer = fill("9000000099", "1200");
        click(transfer, R.id.btnDTransferSend);
        Steps.submit(R.id.pinviewMPIN, "1234");

        // Builds RegisterDone from the intent the transfer started, so the screen shows the extras
        // it was given.
        RegisterDone done = launch(waitForStart(transfer), RegisterDone.class);
        assertEquals("Failed.\nReason : Receiver not registered", text(done, R.id.txtRegisterDone));
        ImageView icon = done.findViewById(R.id.imageViewRegisterDone);
        // Checks which drawable resource the icon was created from, showing the error icon is
        // used.
        assertEquals(R.drawable.error_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, done.findViewById(R.id.txtRegisterDoneMsg).getVisibility());
        // Asha's wallet keeps its 5000, so the refusal moved nothing.
        assertEquals("5000", server.account("9876543210").get("wallet"));
    }

    /** Asha on D-Transfer with the receiver, the amount and the confirm box filled in. */
    private DTransfer fill(String phone, String amount) {
        // Every test signs in as the same sender, whose phone is the first one checked in the
        // wallet asserts.
        signIn("9876543210", "asha123");
        DTransfer transfer = launch(DTransfer.class);
        type(transfer, R.id.editDTransferPhone, phone);
        type(transfer, R.id.editDTransferAmount, amount);
        ((CheckBox) transfer.findViewById(R.id.checkboxConfirm)).setChecked(true);
        return transfer;
    }
}
