/*
 * Reports whether the device's active network is currently connected, using the
 * ConnectivityManager and NetworkInfo query.
 */
package in.quavotix.bitcoin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    public static boolean checkConnection(Context context) {

        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as offline
        // instead of throwing.
        return netInfo != null && netInfo.isConnected();
    }
}
