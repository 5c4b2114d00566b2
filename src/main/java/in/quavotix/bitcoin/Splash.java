/*
 * Picks the first screen after launch. After a one-second delay it reads the saved credentials,
 * logs in again through RoboSpice when both are present, and otherwise opens Login. The login
 * listener stores the returned user in GlobalData and chooses OTP, MPIN or Main from the user's
 * flags, falling back to Login on any error. The SpiceManager is started in onStart and asked to
 * stop in onStop, which ties network requests to the visible lifetime of this screen.
 */
package in.quavotix.bitcoin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataLogin;
import in.quavotix.bitcoin.Requests.RequestLogin;

public class Splash extends AppCompatActivity {

    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Credentials come from the private preferences file DigitalTempData; missing keys
                // read as empty strings.
                SharedPreferences pref = getApplicationContext().getSharedPreferences("DigitalTempData", MODE_PRIVATE);
                String user_name = pref.getString("user_name", "");
                String password = pref.getString("password", "");
                //if user already logged in
                if(user_name.replace(" ", "").equals("") == false && password.replace(" ", "").equals("") == false) {
                    RequestLogin loginRequest = new RequestLogin(user_name, password);
                    // ALWAYS_EXPIRED makes RoboSpice ignore any cached login result under this key
                    // and go to the network.
                    spiceManager.execute(loginRequest, "json.login", DurationInMillis.ALWAYS_EXPIRED, new RequestLoginListener());
                }else{
                    Intent i = new Intent(Splash.this, Login.class);
                    startActivity(i);
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * State for double-press-to-exit: the time of the last counted press and a press counter.
     */
    long lastBackClick = 0;
    int backclickcount = 0;

    @Override
    public void onBackPressed() {
        // Trace: the first press raises the count to 1 and falls to the else branch, which raises
        // it to 2 and records the time. A second press within 1000 ms sees 3 and exits the
        // process. A later press resets the count to 1 and starts a new window.
        backclickcount++;
        if(backclickcount > 1){
            if(lastBackClick + 1000 > System.currentTimeMillis()) {
                System.exit(0);
            } else {
                backclickcount = 1;
                lastBackClick = System.currentTimeMillis();
                Toast.makeText(this, "Click one more time to exit", Toast.LENGTH_SHORT).show();
            }
        }else{
            backclickcount++;
            lastBackClick = System.currentTimeMillis();
            Toast.makeText(this, "Click one more time to exit", Toast.LENGTH_SHORT).show();
        }
    }

    public final class RequestLoginListener implements RequestListener<DataLogin> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Intent i = new Intent(Splash.this, Login.class);
            startActivity(i);
            finish();
        }
        @Override
        public void onRequestSuccess(DataLogin result) {
            // Only status 200 in the response's error block counts as a successful login; anything
            // else returns to Login.
            if(result.getError().getStatus() == 200){
                GlobalData.getInstance().userActive = result.getResult().getUser();
                // Phone verification is checked before the MPIN flag, so a user with both flags at
                // "0" goes to OTP first.
                if(result.getResult().getUser().getPhoneVerified().equals("0")) {
                    GlobalData.getInstance().userPhone = result.getResult().getUser().getUserPhone();
                    Intent i = new Intent(Splash.this, OTP.class);
                    startActivity(i);
                    finish();
                }else if(result.getResult().getUser().getMpinUpdated().equals("0")) {
                    GlobalData.getInstance().userPhone = result.getResult().getUser().getUserPhone();
                    Intent i = new Intent(Splash.this, MPIN.class);
                    startActivity(i);
                    finish();
                }else{
                    GlobalData.getInstance().userPhone = result.getResult().getUser().getUserPhone();
                    Intent i = new Intent(Splash.this, Main.class);
                    startActivity(i);
                    finish();
                }
            }else{
                Intent i = new Intent(Splash.this, Login.class);
                startActivity(i);
                finish();
            }
        }
    }
}
