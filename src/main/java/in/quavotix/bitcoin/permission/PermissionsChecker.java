/*
 * Checks runtime permissions against the context it was built with, one permission at a time.
 */
package in.quavotix.bitcoin.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether any of the given runtime permissions is not granted yet.
 */
public class PermissionsChecker {

    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true at the first permission that is denied. With no arguments the loop never runs
     * and the result is false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
