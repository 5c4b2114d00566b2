/*
 * Runs a transfer form: it checks a recipient phone and an amount, asks for a 4-digit PIN, and
 * sends the transfer through RoboSpice. Validation runs in order on each Send tap (phone, amount
 * present, numeric, at least 1000, confirm box checked), and only when every check passes does the
 * PIN dialog open. A matching PIN shows the spinner and queues a RequestDTransfer. The nested
 * listener then hides the spinner and, on any server reply, opens RegisterDone with a status flag
 * and the server message before closing this screen. The session user read from GlobalData
 * supplies the wallet text, the sender phone and the expected PIN.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.goodiebag.pinview.Pinview;
import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataGenericStatus;
import in.quavotix.bitcoin.Requests.RequestDTransfer;

public class DTransfer extends AppCompatActivity {
    EditText editPhone,editAmount;
    CheckBox checkBoxConfirm;
    GlobalData gv;
    /**
     * Bound to the activity in onStart and released in onStop, so requests can only be queued
     * while the activity is started.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    ImageButton btnBack;
    Button btnSend;
    TextView txtWallet;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtransfer);
        btnBack = (ImageButton) findViewById(R.id.imgDTransferBack);
        btnSend = (Button) findViewById(R.id.btnDTransferSend);
        txtWallet = (TextView) findViewById(R.id.txtDTransferWallet);
        editAmount = (EditText) findViewById(R.id.editDTransferAmount);
        checkBoxConfirm = (CheckBox) findViewById(R.id.checkboxConfirm);
        editPhone = (EditText) findViewById(R.id.editDTransferPhone);
        // Needs GlobalData's userActive to be set before this screen opens, since it is read
        // directly.
        txtWallet.setText(GlobalData.getInstance().userActive.getWallet());
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the field at 10 characters. Pasting "98765432101" (11 chars) is cut back to
                // "9876543210".
                if (s.length() > 10) {
                    // setText fires this watcher again with 10 characters, which fails the length
                    // test, so the re-entry stops after one pass.
                    editPhone.setText(s.subSequence(0, 10));
                    // setText puts the cursor back at the start, so it is moved to the end to let
                    // typing continue naturally.
                    editPhone.setSelection(editPhone.getText().length());
                    Toast.makeText(getApplicationContext(),
                            "Mobile No exceeded 10 Digits !", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each failing branch shows a toast and returns without a request. Only the fully
                // valid path reaches the PIN dialog.
                if (!Patterns.PHONE.matcher(editPhone.getText().toString()).matches()) {
                    Toast.makeText(DTransfer.this, "Invalid Phone", Toast.LENGTH_SHORT).show();
                }else if (editAmount.getText().toString().replace(" ", "").length() > 0) {
                    // Accepts plain digits with an optional fractional part. "1500" and "1500.50"
                    // pass; "1,500", ".5" and "-2000" fail.
                    if (editAmount.getText().toString().matches("\\d+(?:\\.\\d+)?")) {
                        try {
                            Float am = Float.valueOf(editAmount.getText().toString());
                            // The limit applies to the parsed float. "999.99" is rejected and
                            // "1000" is accepted.
                            if (am < 1000) {
                                Toast.makeText(DTransfer.this, "Minimum Amount is Rs. 1000", Toast.LENGTH_SHORT).show();
                            } else if (checkBoxConfirm.isChecked()) {
                                AlertDialog.Builder pinAuth = new AlertDialog.Builder(DTransfer.this);
                                final View view_d = LayoutInflater.from(DTransfer.this).inflate(R.layout.pin_entry, null);
                                pinAuth.setTitle("PIN required.");
                                // With cancel turned off, back or an outside tap cannot dismiss
                                // the dialog. SUBMIT closes it, and a wrong PIN means tapping Send
                                // again.
                                pinAuth.setCancelable(false);
                                pinAuth.setView(view_d);
                                final Pinview pin = (Pinview) view_d.findViewById(R.id.pinviewMPIN);
                                pin.setInputType(Pinview.InputType.NUMBER);
                                pinAuth.setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Spaces are removed before the length test, so only
                                        // exactly four non-space characters go on to the PIN
                                        // comparison.
                                        if (pin.getValue().replace(" ", "").length() == 4) {
                                            // Compared with the PIN held on the session user, so
                                            // no network call is made for a wrong PIN.
                                            if (pin.getValue().equals(GlobalData.getInstance().userActive.mpin)) {
                                                // Shown before the request is queued. Each listener
                                                // callback dismisses it.
                                                progressDialog.show();
                                                // gv is assigned later in onCreate, but this handler
                                                // can only run after onCreate returns, so it is set
                                                // by then. The amount goes as the raw text that
                                                // passed the regex.
                                                RequestDTransfer transferRequest = new RequestDTransfer(gv.userActive.getUserPhone(), editPhone.getText().toString(), editAmount.getText().toString());
                                                // ALWAYS_EXPIRED makes RoboSpice treat any cached
                                                // value under this key as stale, so every transfer
                                                // reaches the network.
                                                spiceManager.execute(transferRequest, "json.dtransfer", DurationInMillis.ALWAYS_EXPIRED,
                                                        new DTransfer.RequestDTransferListener());

                                            } else {
                                                Toast.makeText(DTransfer.this, "Wrong Pin", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(DTransfer.this, "Invalid Pin Entry", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                pinAuth.show();
                            } else {
                                Toast.makeText(DTransfer.this, "Please mark confirm", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(DTransfer.this, "Enter Amount in Number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DTransfer.this, "Enter Amount in Number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DTransfer.this, "Enter a amount", Toast.LENGTH_SHORT).show();
                }


            }
        });
        gv = GlobalData.getInstance();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Must run before any execute call. Requests are only accepted between start and
        // shouldStop.
        spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        // Stopped before super.onStop so the service is released while the activity is still in a
        // valid state.
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Non-static inner class, so it can reach the activity's progressDialog and start the next
     * activity.
     */
    public final class RequestDTransferListener implements RequestListener<DataGenericStatus> {


        @Override
        public void onRequestFailure(SpiceException spiceException) {

            Toast.makeText(DTransfer.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(DataGenericStatus result) {

            progressDialog.dismiss();
            // A 200 status inside the error object marks success. Any other value still opens
            // RegisterDone, with status false.
            if (result.getError().getStatus() == 200) {
                Intent i = new Intent(DTransfer.this, RegisterDone.class);
                i.putExtra("status", true);
                i.putExtra("reason", result.getError().getMessage());
                startActivity(i);
                finish();
            } else {
                // Failure also hands the server message to RegisterDone and closes this screen, so
                // the user cannot retry from here.
                Intent i = new Intent(DTransfer.this, RegisterDone.class);
                i.putExtra("status", false);
                i.putExtra("reason", result.getError().getMessage());
                startActivity(i);
                finish();

            }


        }


    }

}
