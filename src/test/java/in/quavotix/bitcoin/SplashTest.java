package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class SplashTest extends ScreenTestBase {

    @Test
    public void withoutRememberedLoginOpensLogin() {
        Splash splash = launch(Splash.class);
        Intent next = waitForStart(splash);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }
}
