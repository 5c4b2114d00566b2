/*
 * Runs the sign-up screen: it collects name, email, phone, referrer phone and a password twice,
 * checks them in a fixed order, and sends one RequestRegister through the SpiceManager. The phone
 * is prefilled from the GlobalData singleton and locked. The SpiceManager is started in onStart
 * and asked to stop in onStop, so requests are sent while the screen is visible. On a 200 reply,
 * the user data goes back into GlobalData and the ProfilePicture screen replaces this one.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataRegister;
import in.quavotix.bitcoin.Requests.RequestRegister;

public class Register extends AppCompatActivity {

    /**
     * Input fields bound in onCreate; the click handler reads their text again on every press
     * rather than caching it.
     */
    EditText txtEmail, txtName, txtPhone, txtPassword, txtPasswordConfirm, txtRef;

    Button btnRegister;

    ProgressDialog progressDialog;
    /**
     * Runs RegisterDone-style network requests off the UI thread; the listener callbacks come back
     * on the UI thread, so they can touch views and the dialog directly.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // One dialog is shared by the click handler, which shows it, and RequestRegisterListener,
        // which dismisses it on both failure and success.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        // Touches outside the dialog don't close it, so the spinner stays up until the request
        // answers.
        progressDialog.setCanceledOnTouchOutside(false);

        txtEmail = (EditText) findViewById(R.id.edRegisterEmail);
        txtName = (EditText) findViewById(R.id.edRegisterName);
        txtPhone = (EditText) findViewById(R.id.edRegisterMobile);
        txtPassword = (EditText) findViewById(R.id.edRegisterPassword);
        txtPasswordConfirm = (EditText) findViewById(R.id.edRegisterPasswordConfirm);
        txtRef = (EditText) findViewById(R.id.edRegisterRefMobile);

        // The watcher below is attached after this setText, so a preset value longer than 10
        // characters is not trimmed by it.
        txtPhone.setText(GlobalData.getInstance().userPhone);
        txtPhone.setEnabled(false);

        txtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText here runs onTextChanged again with length 10, which fails the
                // test, so there is no loop; pasting 12 digits keeps the first 10 and shows the
                // toast once.
                if (s.length() > 10) {
                    txtPhone.setText(s.subSequence(0, 10));
                    // setText moves the cursor back to the start, so it is put back at the end to
                    // let typing continue naturally.
                    txtPhone.setSelection(txtPhone.getText().length());
                    Toast.makeText(getApplicationContext(), "Mobile No exceeded 10 Digits !", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txtRef.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same 10-character cap as the phone field, applied to the referrer number the
                // user types.
                if (s.length() > 10) {
                    txtRef.setText(s.subSequence(0, 10));
                    txtRef.setSelection(txtRef.getText().length());
                    Toast.makeText(getApplicationContext(), "Mobile No exceeded 10 Digits !", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnRegister = (Button) findViewById(R.id.btnRegister);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An email is rejected only when it is non-blank and fails the pattern: "" or "
                // " passes, "abc" shows Invalid Email. The first failing check wins and the rest
                // are skipped.
                if (!isValidEmail(txtEmail.getText().toString()) && txtEmail.getText().toString().replace(" ", "").length() > 0) {
                    Toast.makeText(Register.this, "Invalid Email", Toast.LENGTH_SHORT).show();
                } else if (!Patterns.PHONE.matcher(txtPhone.getText().toString()).matches()) {
                    Toast.makeText(Register.this, "Invalid Phone", Toast.LENGTH_SHORT).show();
                } else if (!Patterns.PHONE.matcher(txtRef.getText().toString()).matches()) {
                    Toast.makeText(Register.this, "Invalid Ref Phone", Toast.LENGTH_SHORT).show();
                } else if (txtName.getText().toString().replace(" ", "").length() < 3) {
                    Toast.makeText(Register.this, "Name should have more than 2 Characters", Toast.LENGTH_SHORT).show();
                } else if (txtPassword.getText().toString().replace(" ", "").length() < 3) {
                    Toast.makeText(Register.this, "Password should have more than 2 Characters", Toast.LENGTH_SHORT).show();
                } else if (!txtPassword.getText().toString().equals(txtPasswordConfirm.getText().toString())) {
                    Toast.makeText(Register.this, "Password mismatch", Toast.LENGTH_SHORT).show();
                } else {


                    progressDialog.show();
                    RequestRegister registerRequest = new RequestRegister(txtName.getText().toString(), txtPassword.getText().toString(), txtPhone.getText().toString(), txtEmail.getText().toString(), txtRef.getText().toString());
                    // The cache key with ALWAYS_EXPIRED makes any stored result count as stale, so
                    // each valid press sends a fresh request.
                    spiceManager.execute(registerRequest, "json.login", DurationInMillis.ALWAYS_EXPIRED, new RequestRegisterListener());

                }
            }
        });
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
     * Returns false for null and otherwise defers to the Android email pattern; the click handler
     * always passes a non-null String.
     */
    public boolean isValidEmail(CharSequence target) {
        return target == null ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Receives the register reply; the dialog is dismissed on both paths so the screen is usable
     * again.
     */
    public final class RequestRegisterListener implements RequestListener<DataRegister> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            Toast.makeText(Register.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

        }

        @Override
        public void onRequestSuccess(DataRegister result) {

            progressDialog.dismiss();
            // Success is signalled by status 200 inside the reply's error object; any other code
            // shows the server's message and leaves the form filled in.
            if (result.getError().getStatus() == 200) {
                // Both GlobalData fields are set before the next screen starts, so it can read the
                // new user; finish() drops this screen from the back stack.
                GlobalData.getInstance().userPhone = result.getResult().getUserPhone();
                Intent i = new Intent(Register.this, ProfilePicture.class);
                GlobalData.getInstance().userActive = result.getResult();
                startActivity(i);
                finish();
            } else {
                Toast.makeText(Register.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


}
