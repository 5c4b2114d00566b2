/*
 * Signs in Asha and opens Main. For each of four drawer entries it fires the menu item, checks
 * which activity was started, builds that activity from the started intent and presses its back
 * button. items and screens are matched by index: each row of items holds a drawer id and that
 * screen's back button id.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** About us, Profile page, Support and Reference chart: opened from Main's drawer, closed on back. */
public class DrawerScreensTest extends ScreenTestBase {

    @Test
    public void drawerOpensEachScreenAndBackClosesIt() {
        signIn("9876543210", "asha123");
        Main main = launch(Main.class);
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        int[][] items = {{R.id.drawer_about, R.id.btnAboutUsBack}, {R.id.drawer_profile, R.id.btnProfilePageBack},
                {R.id.drawer_support, R.id.btnSupportBack}, {R.id.drawer_reference_chart, R.id.btnReferenceChartBack}};
        Class<?>[] screens = {AboutUs.class, ProfilePage.class, Support.class, ReferenceChart.class};
        for (int k = 0; k < items.length; k++) {
            // True means the drawer's menu handled the item.
            assertTrue(drawer.getMenu().performIdentifierAction(items[k][0], 0));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[k].getName(), next.getComponent().getClassName());
            // Built from the captured intent, so the screen gets exactly what Main sent.
            Activity screen = Robolectric.buildActivity(screens[k].asSubclass(Activity.class), next).setup().get();
            // Only the profile page shows user data, read from the signed-in account.
            if (screen instanceof ProfilePage) {
                assertEquals("Asha Rao", text(screen, R.id.txtProfilePageName));
                assertEquals("9876543210", text(screen, R.id.txtProfilePagePhone));
                assertEquals("asha@example.com", text(screen, R.id.txtProfilePageEmail));
            }
            click(screen, items[k][1]);
            // Each screen's back button calls finish, which makes isFinishing true.
            assertTrue(screen.isFinishing());
        }
    }
}
