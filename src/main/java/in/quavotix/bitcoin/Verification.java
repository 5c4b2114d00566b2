/*
 * Shows whether the active user's bank and PAN details are verified and links to the screens that
 * submit them. Every onResume sends a verification request for the user's phone number, so the
 * status refreshes when the user comes back from VerifyPan or VerifyBank. The listener stores the
 * result in GlobalData.verificationDetail and colours each button and icon by its status flag. The
 * back key is ignored, so only the on-screen back button closes the screen.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataVerification;
import in.quavotix.bitcoin.Requests.RequestVerification;

public class Verification extends AppCompatActivity {

    ProgressDialog progressDialog;
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    ImageButton btnBack;
    Button btnPan;
    Button btnBank;
    ImageView imgBankStatus;
    ImageView imgPanStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        btnBack = (ImageButton)findViewById(R.id.imgVerifyBack);
        btnPan = (Button)findViewById(R.id.btnVerifyPan);
        btnBank = (Button)findViewById(R.id.btnVerifyBank);
        imgBankStatus = (ImageView)findViewById(R.id.imgVerifyBankStatus);
        imgPanStatus = (ImageView)findViewById(R.id.imgVerifyPanStatus);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Verification.this, VerifyPan.class);
                startActivity(i);
            }
        });
        btnBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Verification.this, VerifyBank.class);
                startActivity(i);
            }
        });

        // The dialog is configured once here, shown on every request from RequestVerify, and
        // dismissed by either listener callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // the hardware back key is ignored on this screen
    }

    /**
     * Shows the spinner and sends the request through the SpiceManager. It is called from
     * onResume, which runs after onStart has started the manager.
     */
    void RequestVerify(){
        progressDialog.show();
        RequestVerification verificationRequest = new RequestVerification(GlobalData.getInstance().userActive.getUserPhone());
        // ALWAYS_EXPIRED ignores any cached result under this key, so each resume fetches fresh
        // status.
        spiceManager.execute(verificationRequest, "json.oupdate_verification", DurationInMillis.ALWAYS_EXPIRED, new RequestVerificationListener());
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the screen is first shown and on every return to it, including after the
        // submission screens finish.
        RequestVerify();
    }

    public final class RequestVerificationListener implements RequestListener<DataVerification> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(Verification.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(DataVerification result) {
            progressDialog.dismiss();
            if(result.getError().getStatus() == 200){
                // Stored in the GlobalData singleton, replacing any earlier detail.
                GlobalData.getInstance().verificationDetail = result.getResult();

                // Only the exact string "1" counts as verified; any other value, such as "0",
                // shows the error colour and text. Both buttons keep their click listeners either
                // way, so a verified item can still be opened.
                if(result.getResult().getChequeStatus().equals("1")){
                    btnBank.setBackgroundResource(R.color.colorOk);
                    btnBank.setText("Verified");
                    imgBankStatus.setImageResource(R.drawable.tick_icon);
                }else{
                    btnBank.setBackgroundResource(R.color.colorError);
                    btnBank.setText("Not Verified (Click Here)");
                    imgBankStatus.setImageResource(R.drawable.error_icon);
                }

                // PAN status comes from the id-card flag, checked the same way and independently
                // of the bank result.
                if(result.getResult().getIdCardStatus().equals("1")){
                    btnPan.setBackgroundResource(R.color.colorOk);
                    btnPan.setText("Verified");
                    imgPanStatus.setImageResource(R.drawable.tick_icon);
                }else{
                    btnPan.setBackgroundResource(R.color.colorError);
                    btnPan.setText("Not Verified (Click Here)");
                    imgPanStatus.setImageResource(R.drawable.error_icon);
                }
            }else{
                // On a non-200 status the views keep their previous colours and texts, and only
                // the server's message is shown.
                Toast.makeText(Verification.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
