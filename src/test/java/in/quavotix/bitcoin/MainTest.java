/*
 * Checks the Main screen for a signed-in account. It fills the wallet, reference wallet, ID, name
 * and banner from the server, and the sync action reloads after the refresh cache lapses. The
 * drawer opens other screens and logs out. signedInMain waits for the seeded 5000 wallet, so each
 * test starts from a loaded screen.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class MainTest extends ScreenTestBase {

    private Main signedInMain() {
        signIn("9876543210", "asha123");
        Main main = launch(Main.class);
        // The wallet text reaching 5000 shows the account reply has reached the views; the other
        // fields are read only after this.
        waitFor(() -> text(main, R.id.txtMainWallet).equals("5000"));
        return main;
    }

    @Test
    public void refreshShowsTheAccountAndSyncReloadsIt() throws Exception {
        Main main = signedInMain();
        assertEquals("250", text(main, R.id.txtMainReferenceWallet));
        assertEquals("ID - 1", text(main, R.id.txtMainAccID));
        assertEquals("Asha Rao", text(main, R.id.txtMainNameSidebar));
        assertEquals("Welcome to Digital Coin", text(main, R.id.txtMainScrolling));

        // Another device moves money from this account; the sync action shows it once the
        // refresh cache (five seconds) has expired.
        post("{\"name\":\"d_transfer\",\"params\":{\"src_phone\":\"9876543210\","
                + "\"dest_phone\":\"9123456780\",\"amount\":\"1500\"}}");
        // This waits 100 ms past the five-second cache, so the sync below fetches again. The
        // expected balance is 5000 minus the 1500 moved, which gives 3500.
        Thread.sleep(5100);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.actionMainSync));
        waitFor(() -> text(main, R.id.txtMainWallet).equals("3500"));
    }

    @Test
    public void drawerItemOpensItsScreenAndLogoutClearsTheLogin() {
        // The stored credentials give the logout step below something it must remove.
        app.getSharedPreferences("DigitalTempData", 0).edit()
                .putString("user_name", "9876543210").putString("password", "asha123").commit();
        Main main = signedInMain();
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_statement, 0);
        // Robolectric only records the started intent, so Main stays the current activity for the
        // logout below.
        assertEquals(Statements.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        drawer.getMenu().performIdentifierAction(R.id.drawer_logout, 0);
        assertTrue(main.isFinishing());
        // Logout clears the in-memory user as well as the remembered login, and finishes Main.
        assertNull(GlobalData.getInstance().userActive);
        assertNull(app.getSharedPreferences("DigitalTempData", 0).getString("user_name", null));
    }
}
