/*
 * Walks the sign-up screens against the test server, using one phone for every test:
 * RegistrationBegin, OTP, Register, ProfilePicture and MPIN. otpSent and register set
 * GlobalData.userPhone directly before launching their screen, in place of the earlier steps. In
 * the full flow, each screen is launched from the intent the previous one started. The server's
 * lastOtp gives the code that was sent, and expireOtp ages it out.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends ScreenTestBase {

    private static final String PHONE = "9555512345";

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private OTP otpSent() {
        // The phone is set before launching, so OTP finds it in GlobalData when it starts.
        GlobalData.getInstance().userPhone = PHONE;
        OTP otp = launch(OTP.class);
        waitForToast("OTP sent");
        return otp;
    }

    private Register register(String ref, String password, String confirm) {
        GlobalData.getInstance().userPhone = PHONE;
        Register register = launch(Register.class);
        type(register, R.id.edRegisterName, "Ravi Kumar");
        type(register, R.id.edRegisterEmail, "ravi@example.com");
        type(register, R.id.edRegisterPassword, password);
        type(register, R.id.edRegisterPasswordConfirm, confirm);
        type(register, R.id.edRegisterRefMobile, ref);
        click(register, R.id.btnRegister);
        return register;
    }

    @Test
    public void signUpFromLoginToMain() {
        Login login = launch(Login.class);
        click(login, R.id.textLoginSignup);
        RegistrationBegin begin = launch(waitForStart(login), RegistrationBegin.class);
        type(begin, R.id.editRegistrationBeginPhone, PHONE);
        click(begin, R.id.btnRegistrationBeginNext);
        OTP otp = launch(waitForStart(begin), OTP.class);
        waitForToast("OTP sent");

        // Expiring the sent code makes the first verify fail with a toast and reveals the resend
        // link.
        server.expireOtp(PHONE);
        type(otp, R.id.pinviewOtp, server.lastOtp(PHONE));
        click(otp, R.id.btnOtpVerify);
        waitForToast("OTP expired");
        assertEquals(View.VISIBLE, otp.findViewById(R.id.txtResentOTP).getVisibility());
        click(otp, R.id.txtResentOTP);
        // Two log entries mean both the first send and the resend were recorded, so lastOtp now
        // returns the newer code.
        waitFor(() -> server.log().size() == 2);
        type(otp, R.id.pinviewOtp, server.lastOtp(PHONE));
        click(otp, R.id.btnOtpVerify);
        Register register = launch(waitForStart(otp), Register.class);

        // Register shows the phone carried over from the OTP step.
        assertEquals(PHONE, text(register, R.id.edRegisterMobile));
        type(register, R.id.edRegisterName, "Ravi Kumar");
        type(register, R.id.edRegisterPassword, "ravi123");
        type(register, R.id.edRegisterPasswordConfirm, "ravi123");
        type(register, R.id.edRegisterRefMobile, "9876543210");
        click(register, R.id.btnRegister);
        ProfilePicture picture = launch(waitForStart(register), ProfilePicture.class);
        // Skipping the picture still moves on to MPIN.
        click(picture, R.id.btnProfilePictureSkip);
        MPIN mpin = launch(waitForStart(picture), MPIN.class);
        type(mpin, R.id.pinviewMPIN, "4321");
        click(mpin, R.id.btnMPINSet);
        assertOpens(Main.class, waitForStart(mpin));
        // The server now holds the new account as verified, with the MPIN set and the referring
        // phone saved as user_ref_no.
        assertEquals("1", server.account(PHONE).get("phone_verified"));
        assertEquals("4321", server.account(PHONE).get("mpin"));
        assertEquals("9876543210", server.account(PHONE).get("user_ref_no"));
    }

    @Test
    public void codeFromAnEarlierSmsVerifiesAfterTheSendFailed() {
        post("{\"name\":\"otp_request\",\"params\":{\"phone\":\"" + PHONE + "\"}}"); // sent on an earlier visit
        String code = server.lastOtp(PHONE);
        GlobalData.getInstance().userPhone = PHONE;
        ActivityController<OTP> screen = Robolectric.buildActivity(OTP.class).create(); // phone check built, not sent
        // Only the later lifecycle steps run inside unserved, so the send they trigger gets a 404
        // and the screen toasts "failure".
        unserved(() -> {
            screen.start().resume().visible();
            waitForToast("failure"); // the send that follows the phone check
        });
        OTP otp = screen.get();
        // The code created by the earlier request still verifies, even though the screen's own
        // send failed.
        type(otp, R.id.pinviewOtp, code);
        click(otp, R.id.btnOtpVerify);
        assertOpens(Register.class, waitForStart(otp));
    }

    @Test
    public void phoneAndCodeAreChecked() {
        RegistrationBegin begin = launch(RegistrationBegin.class);
        type(begin, R.id.editRegistrationBeginPhone, "12345");
        click(begin, R.id.btnRegistrationBeginNext);
        assertEquals("Enter Valid Phone Number", ShadowToast.getTextOfLatestToast());

        OTP otp = otpSent();
        String code = server.lastOtp(PHONE);
        // Three digits are too short; no toast is awaited for it, only for the wrong full code
        // below.
        type(otp, R.id.pinviewOtp, code.substring(0, 3));
        click(otp, R.id.btnOtpVerify);
        // This picks a four-digit code that is sure to differ from the real one.
        type(otp, R.id.pinviewOtp, code.equals("0000") ? "1111" : "0000");
        click(otp, R.id.btnOtpVerify);
        waitForToast("Wrong OTP");
    }

    @Test
    public void registerChecksItsFieldsAndTheServersReply() {
        // The first two refusals come from local checks and show at once. The third is refused by
        // the server for the given reference phone, so its toast is awaited.
        register("9876543210", "ravi123", "ravi124");
        assertEquals("Password mismatch", ShadowToast.getTextOfLatestToast());
        register("98x", "ravi123", "ravi123");
        assertEquals("Invalid Ref Phone", ShadowToast.getTextOfLatestToast());
        register("9111111111", "ravi123", "ravi123");
        waitForToast("Invalid reference");
    }
}
