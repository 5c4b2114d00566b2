/*
 * Screen that shows the active user's offer figures: total, rejected and income. It queues one
 * reference-status request for the user's phone at creation and keeps a spinner up until the
 * listener answers. On status 200 the listener fills the three text views; otherwise it toasts the
 * server's message.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataRefStatus;
import in.quavotix.bitcoin.Requests.RequestGetRef;

public class MyOffer extends AppCompatActivity {

    ImageButton btnBack;
    /**
     * Captured when the activity object is constructed. Its userActive must be set before onCreate
     * builds the request.
     */
    GlobalData gv = GlobalData.getInstance();
    ProgressDialog progressDialog;
    /**
     * Started in onStart and stopped in onStop. The request queued in onCreate is handled once the
     * manager starts.
     */
    protected SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    TextView txtTotal,txtRejected,txtIncome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_offer);
        btnBack = (ImageButton)findViewById(R.id.btnMyOfferBack);
        txtIncome = (TextView)findViewById(R.id.txtMyOfferIncome);
        txtTotal = (TextView)findViewById(R.id.txtMyOfferTotal);
        txtRejected = (TextView)findViewById(R.id.txtMyOfferRejected);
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

        // The request is queued in onCreate, before onStart starts the manager, and is not
        // repeated on return to this screen. ALWAYS_EXPIRED treats any cached result as expired,
        // so the data comes from the network. Needs userActive to be set.
        progressDialog.show();
        RequestGetRef refStatusRequest = new RequestGetRef(gv.userActive.getUserPhone());
        // the request is ready, now provide a listener for the spice manager to receive the result
        spiceManager.execute(refStatusRequest,"json.statement",DurationInMillis.ALWAYS_EXPIRED, new RequestMyOfferListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The manager starts after super.onStart, and the request already queued in onCreate then
        // runs.
        spiceManager.start(this);
    }
    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    public final class RequestMyOfferListener implements RequestListener<DataRefStatus> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(MyOffer.this,"failure",Toast.LENGTH_SHORT).show();
            // On a failed request the views keep their layout values, and only a generic toast is
            // shown.
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(DataRefStatus result) {
            progressDialog.dismiss();
            // Only status 200 fills the views; any other status shows the server's own error
            // message.
            if(result.getError().getStatus() == 200)
            {
                // Income is prefixed with "Rs. ", while rejected and total are set exactly as the
                // response holds them.
                txtIncome.setText("Rs. " + result.getResult().income);
                txtRejected.setText(result.getResult().rejected);
                txtTotal.setText(result.getResult().total);
            }
            else
            {
                Toast.makeText(MyOffer.this, result.getError().getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
