/*
 * Collects the old PIN, a new PIN and its confirmation, checks them locally, and sends a change
 * request through a RoboSpice manager that runs between onStart and onStop. Every server reply
 * opens RegisterDone, whatever its status. It carries a status flag from the reply's code and the
 * server's message, and this activity finishes. A network failure only shows a toast and keeps the
 * form open for another try.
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
import in.quavotix.bitcoin.Requests.RequestChangePIN;

public class ChangePin extends AppCompatActivity {

    EditText editOldPin, editNewPin, editConfirmPin;
    Button btnSubmit;
    ImageButton imgBack;

    private SpiceManager spiceManager = new SpiceManager(
            JacksonGoogleHttpClientSpiceService.class);

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);

        imgBack = (ImageButton) findViewById(R.id.btnChangePinBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editOldPin          = (EditText)findViewById(R.id.editChangePinOldPin);
        editNewPin          = (EditText)findViewById(R.id.editChangePinNewPin);
        editConfirmPin      = (EditText)findViewById(R.id.editChangePinConfirmPin);

        btnSubmit           = (Button) findViewById(R.id.btnChangePinSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and the first failure shows a toast and stops. Each
                // field only has to be non-empty once spaces are removed, so a single character
                // passes.
                if (editOldPin.getText().toString().replace(" ", "").length() < 1) {
                    Toast.makeText(ChangePin.this, "Old Pin should have more than 1 Characters", Toast.LENGTH_SHORT).show();
                } else if (editNewPin.getText().toString().replace(" ", "").length() < 1) {
                    Toast.makeText(ChangePin.this, "New Pin should have more than 1 Characters", Toast.LENGTH_SHORT).show();
                } else if (editConfirmPin.getText().toString().replace(" ", "").length() < 1) {
                    Toast.makeText(ChangePin.this, "Confirm should have more than 1 Characters", Toast.LENGTH_SHORT).show();
                } else if (!(editNewPin.getText().toString().equals(editConfirmPin.getText().toString()))) {
                    Toast.makeText(ChangePin.this, "Password Mismatch", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown before the request starts; both listener callbacks
                    // dismiss it.
                    progressDialog.show();
                    // The arguments go in the order phone, new PIN, old PIN.
                    RequestChangePIN changePinRequest = new RequestChangePIN(GlobalData.getInstance().userActive.getUserPhone(),
                            editNewPin.getText().toString(),
                            editOldPin.getText().toString());
                    // ALWAYS_EXPIRED means a cached result under this key is never reused, so
                    // every submit goes to the network.
                    spiceManager.execute(changePinRequest, "json.verify_bank", DurationInMillis.ALWAYS_EXPIRED, new RequestPinChangeListener());
                }
            }
        });

        // Progress Dialog
        progressDialog = new ProgressDialog(this);
        // Touches outside the dialog do not close it while the request is pending.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Uploading image please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onStart() {
        // The manager is started before the superclass callback, so it is running before the user
        // can tap Submit.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops the manager when the activity leaves the screen; it starts again on the next
        // onStart.
        spiceManager.shouldStop();
        super.onStop();
    }

    public final class RequestPinChangeListener implements RequestListener<DataGenericStatus> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(ChangePin.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(DataGenericStatus result) {
            progressDialog.dismiss();
            // Status 200 sets the success flag. The server's message is passed as the reason in
            // both branches.
            if (result.getError().getStatus() == 200) {

                Intent i = new Intent(ChangePin.this, RegisterDone.class);
                i.putExtra("status", true);
                i.putExtra("reason", result.getError().getMessage());
                startActivity(i);
                finish();

            } else {
                Intent i = new Intent(ChangePin.this, RegisterDone.class);
                i.putExtra("status", false);
                i.putExtra("reason", result.getError().getMessage());
                startActivity(i);
                finish();
            }
        }
    }

}
