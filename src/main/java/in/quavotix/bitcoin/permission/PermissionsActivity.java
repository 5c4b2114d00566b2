/*
 * Works as a screen with no layout of its own, started through the static helper. The permissions
 * travel as a string-array extra, onCreate asks the system for them, and the system's answer is
 * folded into one result code before the activity closes.
 */
package in.quavotix.bitcoin.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for the permissions it is started with, then returns PERMISSIONS_GRANTED or
 * PERMISSIONS_DENIED to the caller.
 */
public class PermissionsActivity extends AppCompatActivity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "in.quavotix.bitcoin.permission.EXTRA_PERMISSIONS";

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation asks, so re-creation after a configuration change does not issue
        // the request a second time.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults, which the system sends when the request is interrupted, counts as
        // denied. Otherwise every entry must be granted: [granted, denied] gives
        // PERMISSIONS_DENIED.
        boolean granted = requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        // The code travels as the activity result code, so the caller reads it from
        // onActivityResult's resultCode with no intent data.
        setResult(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
        finish();
    }
}
