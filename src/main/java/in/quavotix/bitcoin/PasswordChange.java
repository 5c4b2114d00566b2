/*
 * Lets the signed-in user change their password. The submit handler first checks the three fields
 * on the device, then sends the old and new password with the active user's phone through a
 * RoboSpice request. The SpiceManager is started in onStart and stopped in onStop, so it is only
 * running while the screen is visible. The nested listener closes the spinner; on success it
 * passes the server's status and message to RegisterDone and closes this screen.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import in.quavotix.bitcoin.Requests.ReuqestChangePassword;

public class PasswordChange extends AppCompatActivity {

    EditText editOldPassword, editNewPassword, editConfirmPassword;
    Button btnSubmit;
    ImageButton imgBack;

    /**
     * Runs requests on the Jackson-based Google HTTP client service; it must be started before
     * execute is used, and onStart does that.
     */
    private SpiceManager spiceManager = new SpiceManager(
            JacksonGoogleHttpClientSpiceService.class);

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        imgBack = (ImageButton) findViewById(R.id.btnPasswordChangeBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editOldPassword     = (EditText)findViewById(R.id.editPasswordChangeOld);
        editNewPassword     = (EditText)findViewById(R.id.editPasswordChangeNew);
        editConfirmPassword = (EditText)findViewById(R.id.editPasswordChangeConfirm);

        btnSubmit           = (Button) findViewById(R.id.btnPasswordChangeSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped only for measuring, and the passwords sent are the
                // unstripped text. For example, a new password of " ab " strips to "ab", length 2,
                // and is refused as too short; a field of only spaces counts as empty.
                if (editOldPassword.getText().toString().replace(" ", "").length() < 1) {
                    Toast.makeText(PasswordChange.this, "Enter the old password", Toast.LENGTH_SHORT).show();
                } else if (editNewPassword.getText().toString().replace(" ", "").length() < 3) {
                    Toast.makeText(PasswordChange.this, "Password should have more than 2 Characters", Toast.LENGTH_SHORT).show();
                } else if (!(editNewPassword.getText().toString().equals(editConfirmPassword.getText().toString()))) {
                    Toast.makeText(PasswordChange.this, "Password Mismatch", Toast.LENGTH_SHORT).show();
                } else {
                    // The spinner stays up until one of the listener's two callbacks dismisses it,
                    // and a tap outside cannot close it.
                    progressDialog.show();
                    ReuqestChangePassword changePasswordRequest = new ReuqestChangePassword(GlobalData.getInstance().userActive.getUserPhone(),
                            editNewPassword.getText().toString(),
                            editOldPassword.getText().toString());
                    // ALWAYS_EXPIRED means no cached result under the key json.password_change is
                    // reused, so every submit reaches the server.
                    spiceManager.execute(changePasswordRequest, "json.password_change", DurationInMillis.ALWAYS_EXPIRED, new RequestPasswordChangeListener());
                }
            }
        });

        // Built after the click listener is attached; that works because the listener only uses
        // the dialog on a later click, once onCreate has finished.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        // Paired with shouldStop in onStop, so the manager's service binding follows the screen's
        // visible lifetime.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * On failure it shows "failure" and keeps the screen open for another try.
     */
    public final class RequestPasswordChangeListener implements RequestListener<DataGenericStatus> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(PasswordChange.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(DataGenericStatus result) {
            progressDialog.dismiss();
            Intent i = new Intent(PasswordChange.this, RegisterDone.class);
            // status is true only when the embedded error object carries 200, while reason passes
            // the server's message on for both success and refusal.
            i.putExtra("status", result.getError().getStatus() == 200);
            i.putExtra("reason", result.getError().getMessage());
            startActivity(i);
            finish();
        }
    }

}
