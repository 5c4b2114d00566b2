/*
 * Covers ProfilePicture reached two ways. From Settings, for a signed-in user, a successful upload
 * just finishes the screen. During sign-up after Register, the same upload opens MPIN.
 * Steps.pickImage places a picked file in the image view, and the test server stores that file's
 * name as the profile picture. unserved makes one upload fail with a 404.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ProfilePictureTest extends ScreenTestBase {

    @Test
    public void updateFromSettingsUploadsAndCloses() throws Exception {
        signIn("9876543210", "asha123");
        Settings settings = launch(Settings.class);
        click(settings, R.id.txtSettingPhoto);
        ProfilePicture update = launch(shadowOf(settings).getNextStartedActivity(), ProfilePicture.class);
        click(update, R.id.btnProfilePictureUpload);
        // Uploading with no picture chosen is refused locally.
        assertEquals("Please select a image first", ShadowToast.getTextOfLatestToast());
        Steps.pickRemoved(update, R.id.imgProfilePicture);
        // Resetting the toasts means the next assertion proves a new toast appeared after the
        // picked image was removed, not the earlier one.
        ShadowToast.reset();
        click(update, R.id.btnProfilePictureUpload);
        assertEquals("Please select a image first", ShadowToast.getTextOfLatestToast());

        File image = Steps.pickImage(update, R.id.imgProfilePicture);
        // Inside unserved the upload goes to a folder the server does not serve. The screen
        // reports failure and stays open for the retry below.
        unserved(() -> {
            click(update, R.id.btnProfilePictureUpload);
            waitForToast("Image upload failed ! Retry");
        });
        click(update, R.id.btnProfilePictureUpload);
        waitFor(update::isFinishing);

        // Nothing starts after this upload because the account already has an MPIN. In the sign-up
        // test the same upload opens MPIN.
        assertNull(shadowOf(update).getNextStartedActivity()); // the MPIN is set already
        assertEquals(image.getName(), server.account("9876543210").get("profile_pic"));
        // Signing in again reloads the account, so Settings shows the uploaded picture, fetched
        // back from the server.
        signIn("9876543210", "asha123");
        waitForPickedImage(launch(Settings.class), R.id.imgSettingProfilePic);
    }

    @Test
    public void signUpUploadsAndOpensMpin() throws Exception {
        RegistrationBegin begin = launch(RegistrationBegin.class);
        type(begin, R.id.editRegistrationBeginPhone, "9000000002");
        click(begin, R.id.btnRegistrationBeginNext);
        assertEquals(OTP.class.getName(), waitForStart(begin).getComponent().getClassName());
        Register register = launch(Register.class); // as OTP opens it once the code is verified
        type(register, R.id.edRegisterName, "Ravi Kumar");
        type(register, R.id.edRegisterPassword, "ravi123");
        type(register, R.id.edRegisterPasswordConfirm, "ravi123");
        type(register, R.id.edRegisterRefMobile, "9876543210");
        click(register, R.id.btnRegister);
        // ProfilePicture is built from the very intent Register started, so anything Register
        // passed along reaches it.
        ProfilePicture picture = launch(waitForStart(register), ProfilePicture.class);

        File image = Steps.pickImage(picture, R.id.imgProfilePicture);
        click(picture, R.id.btnProfilePictureUpload);

        Intent next = waitForStart(picture);
        assertEquals(MPIN.class.getName(), next.getComponent().getClassName());
        assertEquals(image.getName(), server.account("9000000002").get("profile_pic"));
    }
}
