/*
 * Runs a helpdesk form where the user picks a query type from a spinner, types a message and
 * submits it through RoboSpice. The spinner is filled from a string-array resource, and its
 * zero-based position plus one is sent as the query type, together with the session user's phone
 * and email. The radio group is hidden at start and on every handled selection. On a 200 reply, a
 * dialog offers to stay for another query or close. Any other status shows the server message, and
 * a request failure shows a generic toast. Either outcome first dismisses the spinner.
 */
package in.quavotix.bitcoin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataGenericStatus;
import in.quavotix.bitcoin.Requests.RequestHelpdesk;

public class HelpDesk extends AppCompatActivity {
    Spinner spinnerType;
    EditText editTextMsg;
    Button btnSubmit;
    RadioButton radioButtonRegistration, radioButtonTopup, radioButtonIDGeneration, radioButtonCombo, radioButtonJackpot;
    RadioGroup radioGroup;
    ProgressDialog progressDialog;
    /**
     * Bound in onStart and released in onStop, so requests can only be queued while the activity
     * is started.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);
        btnBack = (ImageButton) findViewById(R.id.imgHelpdeskBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        spinnerType = (Spinner) findViewById(R.id.spinnerHelpdesk);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroupHelpdesk);
        radioButtonRegistration = (RadioButton) findViewById(R.id.radioHelpdeskRegisteration);
        radioButtonTopup = (RadioButton) findViewById(R.id.radioHelpdeskTopup);
        radioButtonIDGeneration = (RadioButton) findViewById(R.id.radioHelpdeskID);
        radioButtonCombo = (RadioButton) findViewById(R.id.radioHelpdeskCombopack);
        radioButtonJackpot = (RadioButton) findViewById(R.id.radioHelpdeskJackpot);
        editTextMsg = (EditText) findViewById(R.id.editHelpdeskMsg);
        btnSubmit = (Button) findViewById(R.id.btnHelpdeskSubmit);
        // Hidden before any selection. The spinner listener keeps it hidden for positions 0 to 3
        // and when nothing is selected.
        radioGroup.setVisibility(View.GONE);
        // Entries come from the helpdesk_items resource, so their order defines the type numbers
        // sent to the server.
        String[] items = getResources().getStringArray(R.array.helpdesk_items);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(adapter);
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows the zero-based position of each selection as a toast.
                Toast.makeText(HelpDesk.this, String.valueOf(position), Toast.LENGTH_SHORT).show();
                // Every handled position sets the group to GONE. Positions above 3 leave
                // visibility unchanged, which is still GONE.
                if (position == 0) {
                    radioGroup.setVisibility(View.GONE);

                } else if (position == 1) {
                    radioGroup.setVisibility(View.GONE);

                } else if (position == 2) {
                    radioGroup.setVisibility(View.GONE);

                } else if (position == 3) {
                    radioGroup.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                radioGroup.setVisibility(View.GONE);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Shows the raw view id of the checked radio button. The group is hidden, so this
                // only fires if it is checked in code.
                Toast.makeText(HelpDesk.this, String.valueOf(checkedId), Toast.LENGTH_SHORT).show();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before counting, so "hi there" (7 chars, 6 without the space)
                // passes and "a b c d e" fails.
                if (editTextMsg.getText().toString().replace(" ", "").length()< 6) {

                    Toast.makeText(HelpDesk.this, "Enter atleat 6 characters.", Toast.LENGTH_SHORT).show();
                } else {
                    // Shown before queuing. Both listener callbacks dismiss it.
                    progressDialog.show();
                    // The type is the zero-based spinner position plus one, so the first item is
                    // sent as 1. Phone and email come from GlobalData's session user, which must
                    // already be set.
                    RequestHelpdesk helpdeskRequest = new RequestHelpdesk(GlobalData.getInstance().userActive.getUserPhone(),editTextMsg.getText().toString(),spinnerType.getSelectedItemPosition()+1,GlobalData.getInstance().userActive.getUserEmail());
                    // ALWAYS_EXPIRED treats any cached result under this key as stale, so every
                    // query goes to the server.
                    spiceManager.execute(helpdeskRequest, "json.helpdesk", DurationInMillis.ALWAYS_EXPIRED,
                            new HelpDesk.RequestHelpDeskListener());
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // Starts the manager before super.onStart. It must be running before any execute call.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Releases the service binding while the activity is stopping. Results for requests still
        // in flight are not delivered until it is started again.
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Null returns false. Otherwise the whole string must match Android's EMAIL_ADDRESS pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Non-static inner class, so the callbacks can use the activity's progressDialog and finish().
     */
    public final class RequestHelpDeskListener implements RequestListener<DataGenericStatus> {


        @Override
        public void onRequestFailure(SpiceException spiceException) {

            Toast.makeText(HelpDesk.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(DataGenericStatus result) {

            progressDialog.dismiss();
            // A 200 status in the error object marks the query as sent. Any other status shows the
            // server message and keeps the form.
            if (result.getError().getStatus() == 200) {


                AlertDialog.Builder builder;
                // Lollipop and later get the Material alert dialog theme. Older versions fall back
                // to the default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(HelpDesk.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(HelpDesk.this);
                }
                builder.setTitle("Query Sent !")
                        .setMessage("Your Query has been mailed to admin. Do you want to send more query")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // Choosing yes only closes the dialog. The message text is kept, so a
                            // second query starts from the current text.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing no closes the helpdesk screen.
                                finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            } else {
                // The form stays open so the user can edit and resubmit.
                Toast.makeText(HelpDesk.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
