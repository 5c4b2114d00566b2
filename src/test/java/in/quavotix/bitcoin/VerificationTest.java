/*
 * Screen tests of the Verification, VerifyPan and VerifyBank screens, run against the test server
 * held in `server`. Each test signs a phone in and launches a screen. It drives the screen by
 * typing, clicking and the Steps helpers for dialogs and the image picker. It then checks the
 * toasts, the extras of the Intent the screen starts, and the account fields the server recorded,
 * read through server.account.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class VerificationTest extends ScreenTestBase {

    @Test
    public void statusShowsTheApprovedIdAsVerified() {
        // The id card is approved before sign-in, so the first load of the status screen already
        // sees id_card_status "1". The bank side stays unapproved, which gives the contrasting
        // "Not Verified" label and error icon checked below.
        server.approveIdCard("9876543210");
        signIn("9876543210", "asha123");
        Verification verification = launch(Verification.class);
        // The labels are filled in only after the status load completes, so the test waits for the
        // PAN label to change before it reads the other views.
        waitFor(() -> text(verification, R.id.btnVerifyPan).equals("Verified"));

        // iconOf compares the resource id the drawable was created from, so this checks which icon
        // was set, not what it looks like.
        assertEquals(R.drawable.tick_icon, iconOf(verification, R.id.imgVerifyPanStatus));
        assertEquals("Not Verified (Click Here)", text(verification, R.id.btnVerifyBank));
        assertEquals(R.drawable.error_icon, iconOf(verification, R.id.imgVerifyBankStatus));
    }

    @Test
    public void verifyPanSubmitsTheIdDetails() {
        signIn("9876543210", "asha123");
        VerifyPan pan = launch(VerifyPan.class);
        type(pan, R.id.editVerifyPanIDName, "A R");
        click(pan, R.id.btnVerifyPanSubmit);
        // The first submit is expected to stop at the client's name check, shown by this toast,
        // before any confirm dialog opens.
        assertEquals("Name should have more than 2 Characters", ShadowToast.getTextOfLatestToast());

        type(pan, R.id.editVerifyPanIDName, "Asha Rao");
        type(pan, R.id.editVerifyPanIDNumber, "ABCDE1234F");
        click(pan, R.id.btnVerifyPanSubmit);
        // Steps.confirm presses the positive button of the latest dialog, which the second submit
        // opened once the fields passed.
        Steps.confirm();

        Intent done = waitForStart(pan);
        assertTrue(done.getBooleanExtra("status", false));
        // "ID details submitted" is the server's reply text, so the screen passes the server's
        // message on as the "reason" extra.
        assertEquals("ID details submitted", done.getStringExtra("reason"));
        assertEquals("ABCDE1234F", server.account("9876543210").get("id_number"));
    }

    @Test
    public void verifyPanUploadsTheIdImage() throws Exception {
        signIn("9876543210", "asha123");
        VerifyPan pan = launch(VerifyPan.class);
        click(pan, R.id.btnVerifyPanUpload);
        // Uploading before any image has been picked is refused on the client with a toast.
        assertEquals("Please select a image first", ShadowToast.getTextOfLatestToast());
        Steps.pickRemoved(pan, R.id.imgVerifyPan);
        // Two picks that leave no usable image come next. In the first, the media store has no row
        // for the uri. In the second, the row has a null path. The reset below clears the earlier
        // toast, so the next assertion passes only if the toast is shown again.
        Steps.pick(pan, R.id.imgVerifyPan, null);
        ShadowToast.reset();
        click(pan, R.id.btnVerifyPanUpload);
        assertEquals("Please select a image first", ShadowToast.getTextOfLatestToast());

        // pickImage writes a real 3×2 PNG, so this pick yields a file the screen can load.
        File image = Steps.pickImage(pan, R.id.imgVerifyPan);
        // Inside unserved, the upload is expected to end in the retry toast. The same upload is
        // then repeated without picking again and must succeed.
        unserved(() -> {
            click(pan, R.id.btnVerifyPanUpload);
            Steps.confirm();
            waitForToast("Image upload failed ! Retry");
        });
        click(pan, R.id.btnVerifyPanUpload);
        Steps.confirm();

        assertEquals("Image uploaded", waitForStart(pan).getStringExtra("reason"));
        // The server keeps only the uploaded part's file name, with its path stripped, so the
        // account's id_card equals the temp file's name.
        assertEquals(image.getName(), server.account("9876543210").get("id_card"));
    }

    @Test
    public void verifyBankUploadsChequeAndSubmitsDetailsThatPrefillItNextTime() throws Exception {
        signIn("9876543210", "asha123");
        VerifyBank bank = launch(VerifyBank.class);
        click(bank, R.id.btnVerifyBankUpload);
        assertEquals("Please select a image first", ShadowToast.getTextOfLatestToast());
        Steps.pickRemoved(bank, R.id.imgVerifyBank);
        Steps.pick(bank, R.id.imgVerifyBank, null);
        ShadowToast.reset();
        click(bank, R.id.btnVerifyBankUpload);
        assertEquals("Please select a image first", ShadowToast.getTextOfLatestToast());

        File image = Steps.pickImage(bank, R.id.imgVerifyBank);
        unserved(() -> {
            click(bank, R.id.btnVerifyBankUpload);
            Steps.confirm();
            waitForToast("Image upload failed ! Retry");
        });
        click(bank, R.id.btnVerifyBankUpload);
        Steps.confirm();
        assertEquals("Image uploaded", waitForStart(bank).getStringExtra("reason"));
        assertEquals(image.getName(), server.account("9876543210").get("cheque"));

        type(bank, R.id.edVerifyBankName, "State Bank");
        type(bank, R.id.edVerifyBankAccNo, "1234567890");
        // The confirm number differs from the account number in its last two digits (…890 against
        // …809), so the submit below is refused with the mismatch toast.
        type(bank, R.id.edVerifyBankAccNoConfirm, "1234567809");
        type(bank, R.id.edVerifyBankBranch, "MG Road");
        type(bank, R.id.edVerifyBankIfsc, "SBIN0001234");
        click(bank, R.id.btnVerifyBankSubmit);
        assertEquals("Acc No. mismatch", ShadowToast.getTextOfLatestToast());

        type(bank, R.id.edVerifyBankAccNoConfirm, "1234567890");
        click(bank, R.id.btnVerifyBankSubmit);
        Steps.confirm();
        assertEquals("Bank details submitted", waitForStart(bank).getStringExtra("reason"));
        // branch_name is the field the server fills from the request's "branch" parameter.
        assertEquals("MG Road", server.account("9876543210").get("branch_name"));

        Verification verification = launch(Verification.class);
        // The new status screen loads the verification details into GlobalData. The test waits for
        // them before it clicks, so the bank screen opened next has data to prefill from.
        waitFor(() -> GlobalData.getInstance().verificationDetail != null);
        click(verification, R.id.btnVerifyBank);
        // VerifyBank is launched with the Intent the status screen started, so it receives
        // whatever extras that click put there.
        VerifyBank again = launch(shadowOf(verification).getNextStartedActivity(), VerifyBank.class);
        assertEquals("State Bank", text(again, R.id.edVerifyBankName));
        assertEquals("1234567890", text(again, R.id.edVerifyBankAccNo));
        assertEquals("MG Road", text(again, R.id.edVerifyBankBranch));
        assertEquals("SBIN0001234", text(again, R.id.edVerifyBankIfsc));
        waitForPickedImage(again, R.id.imgVerifyBank);
    }

    private static int iconOf(Verification screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
