package in.quavotix.bitcoin;

import android.content.Intent;

import org.junit.Test;

/**
 * The local start: `mvn -B test -Dtest=StartExample`. The base does the host's part (server
 * stand-in, api.url, the bound spice service); this remembers a seeded account, launches Splash,
 * and prints the screen it reaches and the wallet shown there.
 */
public class StartExample extends ScreenTestBase {

    @Test
    public void start() {
        app.getSharedPreferences("DigitalTempData", 0).edit()
                .putString("user_name", "9876543210").putString("password", "asha123").commit();
        Intent next = waitForStart(launch(Splash.class));
        System.out.println("Screen reached: " + next.getComponent().getShortClassName());
        // Only Main shows a wallet; for any other screen only its name is printed.
        if (next.getComponent().getClassName().equals(Main.class.getName())) {
            Main main = launch(next, Main.class);
            // Waits for any wallet text rather than a set value, since this prints whatever the
            // server holds.
            waitFor(() -> !text(main, R.id.txtMainWallet).isEmpty());
            System.out.println("Wallet shown: " + text(main, R.id.txtMainWallet));
        }
    }
}
