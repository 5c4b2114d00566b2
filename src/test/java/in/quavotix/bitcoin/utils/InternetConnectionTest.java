/*
 * Checks InternetConnection.checkConnection against three active-network states set on
 * Robolectric's connectivity shadow: connected Wi-Fi, disconnected Wi-Fi, and no active network at
 * all.
 */
package in.quavotix.bitcoin.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class InternetConnectionTest {

    @Test
    public void trueOnlyForAConnectedActiveNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(InternetConnection.checkConnection(app));
        // The disconnected network info still has isAvailable set to true, so the connection state
        // alone must separate the false result here from the true one above.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(InternetConnection.checkConnection(app));
        // With no active network, checkConnection must still return false rather than fail.
        connectivity.setActiveNetworkInfo(null);
        assertFalse(InternetConnection.checkConnection(app));
    }
}
