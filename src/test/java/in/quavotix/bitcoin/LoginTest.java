package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class LoginTest extends ScreenTestBase {

    @Test
    public void verifiedUserWithMpinOpensMain() {
        Intent next = signIn("9876543210", "asha123");
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", GlobalData.getInstance().userPhone);
    }
}
