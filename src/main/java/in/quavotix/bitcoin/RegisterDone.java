/*
 * Shows the outcome of an operation from four Intent extras: status picks success or failure,
 * reason is the failure text, status_text decides whether reason_text is shown, and reason_text is
 * the success message. Sell starts it after a sell request returns; Proceed just closes it.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;

public class RegisterDone extends AppCompatActivity {

    Button btnProceed;

    /**
     * Read only in onCreate; missing boolean extras default to false.
     */
    private boolean status;
    private boolean status_success;
    private String txtReason;
    TextView txt, txtMsg;

    ImageView img;

    private String txtMsgString="";
    ProgressDialog progressDialog;
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_done);

        // With no status extra the screen takes the failure branch, showing the error icon and the
        // reason.
        status = getIntent().getBooleanExtra("status", false);
        status_success = getIntent().getBooleanExtra("status_text", false);
        txtReason = getIntent().getStringExtra("reason");
        txtMsgString = getIntent().getStringExtra("reason_text");

        img = (ImageView) findViewById(R.id.imageViewRegisterDone);
        txt = (TextView) findViewById(R.id.txtRegisterDone);
        txtMsg = (TextView) findViewById(R.id.txtRegisterDoneMsg);

        // On failure, the image and main text are replaced, and the detail line is hidden. On
        // success, the image and main text stay as the layout defines them.
        if(!status) {
            img.setImageResource(R.drawable.error_icon);
            txt.setText("Failed.\nReason : " + txtReason);
            txtMsg.setVisibility(View.GONE);
        }else{
            // The detail line shows only when status_text is true; Sell sets it on success and
            // omits it on failure.
            if(status_success)
                txtMsg.setText(txtMsgString);
            else
                txtMsg.setVisibility(View.GONE);
        }

        btnProceed = (Button) findViewById(R.id.btnRegisterDoneProceed);

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to the screen under this one; Sell has already finished itself,
                // so that is the screen that opened Sell.
                finish();
            }
        });


    }

}
