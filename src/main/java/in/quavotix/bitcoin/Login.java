/*
 * Login screen: checks that the phone and password fields are not blank, then sends them as a
 * RoboSpice login request. On a 200 status it either saves or removes the credentials in
 * SharedPreferences, depending on the remember checkbox. It then puts the returned user into the
 * GlobalData singleton, opens OTP, MPIN or Main according to the user's flags, and finishes
 * itself. The SpiceManager is started in onStart and told to stop in onStop.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataLogin;
import in.quavotix.bitcoin.Requests.RequestLogin;

public class Login extends AppCompatActivity {

    TextView textSignup;
    EditText editPhone,editPassword;
    TextView txtForgotPassword;
    Button btnLogin;
    CheckBox rememberBox;ProgressDialog progressDialog;
    /**
     * Time of the last counted back press and a press counter; together they drive the
     * double-press exit in onBackPressed.
     */
    long lastBackClick = 0;
    int backclickcount = 0;
     /**
      * Snapshots taken when login is tapped and read later by the success listener, so the
      * remember-me step stores exactly what was sent.
      */
     boolean isRememberSelected=false;
   String  username,password;
    /**
     * Bound to its service in onStart and released in onStop; requests go through it only in
     * between.
     */
    private SpiceManager spiceManager = new SpiceManager(
            JacksonGoogleHttpClientSpiceService.class);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editPassword = (EditText) findViewById(R.id.etLoginPassword);
        editPhone = (EditText) findViewById(R.id.etLoginUsername);
        textSignup = (TextView) findViewById(R.id.textLoginSignup);
        rememberBox = (CheckBox)findViewById(R.id.cbLoginRemember);

        txtForgotPassword = (TextView) findViewById(R.id.txtLoginForget);
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Login.this,ForgetPassword.class);
                startActivity(i);
            }
        });


        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Past ten characters the text is cut back to the first ten, so pasting 12 digits
                // keeps digits 1 to 10. The setText call fires this watcher again with length 10,
                // which fails the check, so it does not recurse further.
                if(s.length()>10)
                {
                    editPhone.setText(s.subSequence(0,10));
                    // setText resets the cursor, so it is moved back to the end of the text.
                    editPhone.setSelection(editPhone.getText().length());
                    Toast.makeText(getApplicationContext(), "Mobile No exceeded 10 Digits !", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only plain spaces are stripped, so a field of spaces counts as blank, while tabs
                // or other whitespace do not.
                if (editPhone.getText().toString().replace(" ","").equals("") || editPassword.getText().toString().replace(" ","").equals("") )
                    Toast.makeText(Login.this, "Field Can't be left blank !", Toast.LENGTH_SHORT).show();
                else {
                    // Kept raw, spaces included, for the remember-me branch in
                    // RequestLoginListener.
                    username= editPhone.getText().toString();
                    password = editPassword.getText().toString();
                    isRememberSelected = rememberBox.isChecked();
                    // progressDialog is assigned further down in onCreate, but clicks arrive only
                    // after onCreate returns, so it exists by then.
                    progressDialog.show();
                    RequestLogin loginRequest = new RequestLogin(editPhone.getText().toString(), editPassword.getText().toString());

                    // ALWAYS_EXPIRED treats any cached result under this key as stale, so each tap
                    // goes to the network; the outcome arrives in RequestLoginListener.
                    spiceManager.execute(loginRequest, "json.login", DurationInMillis.ALWAYS_EXPIRED, new RequestLoginListener());
                }
            }
        });

        textSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login.this,RegistrationBegin.class);
                startActivity(i);
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Callbacks for the login request; both paths dismiss the dialog that was shown on click.
     */
    public final class RequestLoginListener implements RequestListener<DataLogin> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(Login.this, "failure", Toast.LENGTH_SHORT).show();
           progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(final DataLogin result) {
            progressDialog.dismiss();
                // Any status other than 200 shows the server's message and leaves the user on this
                // screen.
                if (result.getError().getStatus()==200)
                {
                    /* if remember is checked store the credentials, otherwise clear them from local storage */
                    if(isRememberSelected == true){
                        // Both branches use the same file and keys, so a later login with the box
                        // unchecked erases what an earlier checked login saved.
                        SharedPreferences pref = getApplicationContext().getSharedPreferences("DigitalTempData", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("user_name",username);
                        editor.putString("password",password);
                        editor.commit();
                    }
                    else{
                        try{
                            SharedPreferences pref = getApplicationContext().getSharedPreferences("DigitalTempData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.remove("user_name"); //removing username
                            editor.remove("password");
                            editor.commit();
                        }
                        catch(Exception e){
                            //some problem to remove
                        }

                    }
                    // Main, OTP and MPIN read the user from GlobalData, and MPIN builds its update
                    // request from userPhone set here.
                    GlobalData.getInstance().userActive = result.getResult().getUser();
                    // Phone verification is checked before the MPIN flag, so a user with both
                    // flags "0" goes to OTP first.
                    if(result.getResult().getUser().getPhoneVerified().equals("0"))
                    {   GlobalData.getInstance().userPhone=result.getResult().getUser().getUserPhone();
                        Intent i =new Intent(Login.this,OTP.class);
                        startActivity(i);
                        Login.this.finish();
                    }
                    else if(result.getResult().getUser().getMpinUpdated().equals("0"))
                    {
                        GlobalData.getInstance().userPhone=result.getResult().getUser().getUserPhone();
                        Intent i =new Intent(Login.this,MPIN.class);
                        startActivity(i);
                        Login.this.finish();
                    }
                    else
                    {
                        GlobalData.getInstance().userPhone=result.getResult().getUser().getUserPhone();
                        Intent i =new Intent(Login.this,Main.class);
                        startActivity(i);
                        Login.this.finish();
                    }
                }
                else
                {Toast.makeText(Login.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                }

        }
    }



    @Override
    protected void onStart() {
        // Binds the spice service before any request can run; shouldStop in onStop unbinds it.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        // Trace: the first press raises the count to 2 through both increments, stamps the time
        // and shows the hint. A second press within 1000 ms exits the process. If it comes later,
        // the count drops to 1 and the time is restamped, so the next press is checked against
        // that new time.
        backclickcount++;
        if (backclickcount > 1) {
            if (lastBackClick + 1000 > System.currentTimeMillis()) {
                System.exit(0);
            } else {
                backclickcount = 1;
                lastBackClick = System.currentTimeMillis();
                Toast.makeText(this, "Click one more time to exit",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            backclickcount++;
            lastBackClick = System.currentTimeMillis();
            Toast.makeText(this, "Click one more time to exit",
                    Toast.LENGTH_SHORT).show();
        }
    }

}
