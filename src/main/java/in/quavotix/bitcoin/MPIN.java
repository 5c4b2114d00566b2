/*
 * Takes a four-character MPIN from a Pinview, through the Set button or the Enter and D-pad center
 * keys. It sends the MPIN with the phone number held in GlobalData as an update request. On a 200
 * status it opens Main as a fresh task and finishes; a failure or any other status shows a toast
 * and stays here. The back key does nothing on this screen.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.goodiebag.pinview.Pinview;
import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataGenericStatus;
import in.quavotix.bitcoin.Requests.RequestUpdateMPIN;

public class MPIN extends AppCompatActivity{
    Button btnSet;
    ProgressDialog progressDialog;
    /**
     * Started in onStart and told to stop in onStop; UpdateMPIN runs its request through it.
     */
    private SpiceManager spiceManager = new SpiceManager(
            JacksonGoogleHttpClientSpiceService.class);

    Pinview pinviewMPIN;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin);
        btnSet = (Button)findViewById(R.id.btnMPINSet);
        pinviewMPIN = (Pinview)findViewById(R.id.pinviewMPIN);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBytes counts encoded bytes, so four digits give 4, and shorter or longer
                // entries get the toast instead of a request.
                if (pinviewMPIN.getValue().getBytes().length==4)
                UpdateMPIN(pinviewMPIN.getValue());
                else
                {
                    Toast.makeText(MPIN.this,"Invalid Entry",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Lets Enter or the D-pad center submit the PIN the same way the Set button does.
        pinviewMPIN.setOnKeyListener(new View.OnKeyListener() {
            //Detects if the enter key is clicked
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent action) {
                boolean handled = false;
                if (action.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (pinviewMPIN.getValue().getBytes().length==4)
                                UpdateMPIN(pinviewMPIN.getValue());
                            else
                            {
                                Toast.makeText(MPIN.this,"Invalid Entry",Toast.LENGTH_SHORT).show();
                            }
                            // Enter and center are consumed even when the entry is invalid; other
                            // keys return false and reach the view as normal.
                            handled = true;
                            break;
                    }
                }
                return handled;
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

    }



    void UpdateMPIN(String _mpin)
    {
        // The request is guarded here as well, whatever the caller checked.
        if (_mpin.getBytes().length == 4)
        {
            progressDialog.show();
            // userPhone comes from GlobalData, which Login fills in before it opens this screen.
            RequestUpdateMPIN updateMpinRequest = new RequestUpdateMPIN(GlobalData.getInstance().userPhone,_mpin);
            // ALWAYS_EXPIRED makes cached data under this key count as stale, so every submit
            // reaches the server.
            spiceManager.execute(updateMpinRequest, "json.oupdate_mpin", DurationInMillis.ALWAYS_EXPIRED, new RequestUpdateMPINListener());
        }
        else
        {
            Toast.makeText(this,"Invalid MPIN",Toast.LENGTH_SHORT).show();
        }


    }

    public final class RequestUpdateMPINListener implements RequestListener<DataGenericStatus> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(MPIN.this, "failure", Toast.LENGTH_SHORT).show();progressDialog.dismiss();

        }

        @Override
        public void onRequestSuccess(final DataGenericStatus result) {

            progressDialog.dismiss();
            if (result.getError().getStatus()==200) {

                Intent i= new Intent(MPIN.this,Main.class);
                // NEW_TASK with CLEAR_TASK removes the activities already in the task, so Back
                // from Main cannot return to this screen or to Login.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MPIN.this.startActivity(i);
                MPIN.this.finish();
            }
            else
            {
                Toast.makeText(MPIN.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }




    @Override
    protected void onStart() {
        // Binds the spice service before a request can be executed; shouldStop in onStop releases
        // it.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * An empty body overrides the default finish, so the back key leaves the user on the MPIN
     * screen.
     */
    @Override
    public void onBackPressed() {

    }
}
