/*
 * Runs a password-recovery form that takes a phone number and an email and sends them through
 * RoboSpice. A text watcher caps the phone field at 10 characters, and the Submit handler checks
 * phone length, then email presence, then email format. Only input that passes every check shows
 * the spinner and queues a RequestForgetPassword. The nested listener hides the spinner. A 200
 * status moves to RegisterDone and closes this screen, while any other status leaves the form open
 * with the server message as a toast.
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
import android.widget.ImageButton;
import android.widget.Toast;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataGenericStatus;
import in.quavotix.bitcoin.Requests.RequestForgetPassword;

public class ForgetPassword extends AppCompatActivity {
    EditText editPhone,editEmail;
    Button btnSubmit;
    ProgressDialog progressDialog;
    ImageButton imgBack;
    /**
     * Started in onStart and stopped in onStop. Submit only works while the activity is started.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        imgBack = (ImageButton) findViewById(R.id.btnForgetPasswordBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editPhone = (EditText) findViewById(R.id.editForgetPhone);
        editEmail = (EditText) findViewById(R.id.editForgetEmail);
        btnSubmit = (Button) findViewById(R.id.btnForgetSubmit);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncates input longer than 10 characters. setText re-enters this watcher with
                // 10 characters, which stops the loop.
                if (s.length() > 10) {
                    editPhone.setText(s.subSequence(0, 10));
                    editPhone.setSelection(editPhone.getText().length());
                    Toast.makeText(getApplicationContext(),
                            "Phone No exceeded 10 Digits !", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the watcher capping the field at 10, this test means exactly 10 non-space
                // characters. "98765 4321" (10 chars, 9 digits) fails.
                if (!(editPhone.getText().toString().replace(" ", "").length() >= 10)) {

                    Toast.makeText(ForgetPassword.this, "Enter Valid Phone Number", Toast.LENGTH_SHORT).show();
                } else if (!(editEmail.getText().toString().replace(" ", "").length() >=1)) {

                    Toast.makeText(ForgetPassword.this, "Enter Valid Email", Toast.LENGTH_SHORT).show();
                } else if (!isValidEmail(editEmail.getText().toString())&&editEmail.getText().toString().replace(" ", "").length()>0) {

                    Toast.makeText(ForgetPassword.this, "Invalid Email", Toast.LENGTH_SHORT).show();
                } else {
                    // Shown before queuing. Both listener callbacks dismiss it.
                    progressDialog.show();
                    RequestForgetPassword forgetPasswordRequest = new RequestForgetPassword(editPhone.getText().toString(), editEmail.getText().toString());
                    // ALWAYS_EXPIRED treats any cached result under this key as stale, so every
                    // submit goes to the server.
                    spiceManager.execute(forgetPasswordRequest, "json.forget_password", DurationInMillis.ALWAYS_EXPIRED,
                            new RequestForgetPasswordListener());
                }
            }
        });
        // Built after the listeners are attached. That is fine because the Submit handler can only
        // run once onCreate has returned.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        // Starts the manager before super.onStart. It must be running before any execute call.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    public boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    public final class RequestForgetPasswordListener implements RequestListener<DataGenericStatus> {


        @Override
        public void onRequestFailure(SpiceException spiceException) {

            Toast.makeText(ForgetPassword.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(DataGenericStatus result) {

            progressDialog.dismiss();
            // A 200 status in the error object means the reset was accepted. Only then does the
            // screen hand off and finish.
            if (result.getError().getStatus() == 200) {
                Intent i = new Intent(ForgetPassword.this,RegisterDone.class);
                i.putExtra("status", true);
                i.putExtra("reason", result.getError().getMessage());
                startActivity(i);
                finish();
            } else {
                // Other statuses keep the form open so the user can correct the input and
                // resubmit.
                Toast.makeText(ForgetPassword.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
