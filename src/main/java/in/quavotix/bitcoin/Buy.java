/*
 * Lets the signed-in user pick one of five purchase options and enter a coupon, then sends a
 * redeem request through a RoboSpice manager that runs between onStart and onStop. The radio click
 * handlers store an option code in selectedRadio, and the Buy click turns that code into
 * finalAmount and finalBuyType before calling Redeem. A redeem response with status 200 opens
 * RegisterDone with a success flag; any other outcome shows a toast and stays here. A second path
 * takes a transaction id and hash from a server response, builds payment parameters for the
 * PayUmoney flow and starts it, and onActivityResult sends that flow's outcome on to RegisterDone.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import in.quavotix.bitcoin.Data.DataBuyHash;
import in.quavotix.bitcoin.Data.DataGenericStatus;
import in.quavotix.bitcoin.Requests.RequestRedeem;

public class Buy extends AppCompatActivity {

    /**
     * Holds the payment parameters built by launchPayUMoneyFlow; it is assigned only once the
     * builder succeeds.
     */
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;

    ImageButton btnBuyBack;
    Button btnBuy;
    EditText editTextCoupon;
    ProgressDialog progressDialog;

    RadioButton radio1, radio2, radio3, radio4, radio5;
    /**
     * Option code from 1 to 5, written by the radio handlers. It is not the button index: radio1
     * writes 3 and radio3 writes 1, while radio2, radio4 and radio5 write their own number.
     */
    int selectedRadio;

    /**
     * Set on every Buy click and read again by launchPayUMoneyFlow, so the payment amount is
     * whatever the last click chose.
     */
    Double finalAmount;
    String finalBuyType;

    /**
     * Requests can only run while this manager is started, which ties them to the visible part of
     * the activity's lifecycle.
     */
    private SpiceManager spiceManager = new SpiceManager(
            JacksonGoogleHttpClientSpiceService.class);

    String hashRaw = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        btnBuyBack = (ImageButton) findViewById(R.id.btnBuyBack);

        btnBuy = (Button) findViewById(R.id.btnBuyBuy);

        btnBuyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editTextCoupon = (EditText) findViewById(R.id.editBuyRedeemCode);

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The 10.00 default is replaced for every code from 1 to 5. It only survives when
                // the code is out of range, and that branch stops at a toast. Example: radio3 is
                // checked, so the code is 1, finalAmount becomes 4100 and finalBuyType becomes
                // "1".
                finalAmount = 10.00d;
                // This is computed before the range check, so even a rejected click updates
                // finalBuyType.
                finalBuyType= String.valueOf(selectedRadio);
                if (selectedRadio < 1 || selectedRadio > 5) {
                    Toast.makeText(Buy.this, "Please select an option first.", Toast.LENGTH_SHORT).show();
                } else {
                    if(selectedRadio == 1){
                        finalAmount = 4100d;
                    }
                    else if(selectedRadio == 2){
                        finalAmount = 2100d;
                    }
                    else if(selectedRadio == 3){
                        finalAmount = 130d;
                    }
                    else if(selectedRadio == 4){
                        finalAmount = 20500d;
                    }
                    else if(selectedRadio == 5){
                        finalAmount = 41000d;
                    }

                    // Spaces are removed only for the length check. "ABCDE 12345" counts as 10 and
                    // passes, but the text sent on the next call still contains the space.
                    if(editTextCoupon.getText().toString().replace(" ", "").length()!=10){
                        Toast.makeText(Buy.this, "Enter Valid coupon", Toast.LENGTH_SHORT).show();
                    }else {
                        // Double.toString turns the amount into a string such as "4100.0".
                        Redeem(finalAmount.toString(), finalBuyType, editTextCoupon.getText().toString());
                    }
                }
            }
        });

        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        radio4 = (RadioButton) findViewById(R.id.radio4);
        radio5 = (RadioButton) findViewById(R.id.radio5);

        // The starting state pairs radio1 with code 3, the same code its handler writes. Tapping
        // Buy without touching a radio therefore selects the 130 option.
        radio1.setChecked(true);
        selectedRadio = 3;

        // Each handler sets the checked state of all five buttons itself, so exactly one stays
        // checked, and then records that button's code.
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setChecked(true);
                radio2.setChecked(false);
                radio3.setChecked(false);
                radio4.setChecked(false);
                radio5.setChecked(false);
                selectedRadio = 3;
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setChecked(false);
                radio2.setChecked(true);
                radio3.setChecked(false);
                radio4.setChecked(false);
                radio5.setChecked(false);
                selectedRadio = 2;
            }
        });
        radio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(true);
                radio4.setChecked(false);
                radio5.setChecked(false);
                selectedRadio = 1;
            }
        });
        radio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(false);
                radio4.setChecked(true);
                radio5.setChecked(false);
                selectedRadio = 4;
            }
        });
        radio5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(false);
                radio4.setChecked(false);
                radio5.setChecked(true);
                selectedRadio = 5;
            }
        });

        // The dialog is built before any click can reach Redeem. Redeem shows it, and both
        // listener callbacks dismiss it. Touches outside the dialog do not close it while a
        // request is pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Builds the redeem request from the active user's phone and email plus the coupon and option
     * code. ALWAYS_EXPIRED means a cached result under this key is never reused, so every call
     * goes to the network. The reply goes to RequestRedeemListener.
     */
    void Redeem(String amount, String type, String coupon) {
        progressDialog.show();
        RequestRedeem redeemRequest = new RequestRedeem(GlobalData.getInstance().userActive.getUserPhone(), coupon, type, GlobalData.getInstance().userActive.getUserEmail());
        spiceManager.execute(redeemRequest, "json.generate_hash", DurationInMillis.ALWAYS_EXPIRED, new RequestRedeemListener());
    }

    @Override
    protected void onStart() {
        // The manager is started before the superclass callback runs, so it is ready before the
        // activity becomes visible.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops the manager when the activity leaves the screen; it is started again on the next
        // onStart.
        spiceManager.shouldStop();
        super.onStop();
    }

     /**
      * Fills the payment builder with the stored finalAmount, with finalBuyType as the product
      * name, and with the active user's details. All ten udf fields are empty strings. The success
      * URL carries the transaction id and hash as query parameters.
      */
     private void launchPayUMoneyFlow(String _txId, String _hash) {

         PayUmoneyConfig.getInstance();

         PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

         Double amount = finalAmount;

         String txnId=_txId;
         String phone=GlobalData.getInstance().userActive.getUserPhone();
         String productName=finalBuyType;
         // Spaces are removed from the user's name, so "A B" is sent as "AB".
         String firstName=GlobalData.getInstance().userActive.getUserName().replace(" ", "");
         String email= GlobalData.getInstance().userActive.getUserEmail();
         String udf1="";
         String udf2="";
         String udf3="";
         String udf4="";
         String udf5="";
         String udf6="";
         String udf7="";
         String udf8="";
         String udf9="";
         String udf10="";

         String key = "YOUR_MERCHANT_KEY";
         String merchantId= "YOUR_MERCHANT_ID";

         builder.setAmount(amount)
                 .setTxnId(txnId)
                 .setPhone(phone)
                 .setProductName(productName)
                 .setFirstName(firstName)
                 .setEmail(email)
                 .setsUrl("http://www.payments.example/api/transaction_success.php?txid="+txnId+"&hash="+_hash)
                 .setfUrl("http://www.payments.example/api/transaction_fail.php")
                 .setUdf1(udf1)
                 .setUdf2(udf2)
                 .setUdf3(udf3)
                 .setUdf4(udf4)
                 .setUdf5(udf5)
                 .setUdf6(udf6)
                 .setUdf7(udf7)
                 .setUdf8(udf8)
                 .setUdf9(udf9)
                 .setUdf10(udf10)
                 .setIsDebug(false)
                 .setKey(key)
                 .setMerchantId(merchantId);

         // If build or the flow start throws, the exception message is shown as a long toast and
         // no payment flow starts.
         try {
             mPaymentParams = builder.build();

             // The merchant hash is set on the built object, after build, not through the builder.
             mPaymentParams.setMerchantHash(_hash);

             // Passing this activity makes the flow's result come back to onActivityResult with
             // REQUEST_CODE_PAYMENT.
             PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, this, R.style.AppTheme_default, true);

         } catch (Exception e) {
             // some exception occurred
             Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
         }
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         Log.d("MainActivity", "request code "+ requestCode + " resultcode " + resultCode);

         // Only a payment result with RESULT_OK and a non-null intent is handled. Cancelled
         // results and other request codes leave the user on this screen.
         if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
             TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
             // Two extras are read. The transaction response is checked first; the ResultModel
             // error is only logged.
             ResultModel resultModel = data.getParcelableExtra("result");

             // Check which object is non-null
             if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                 // Any status other than SUCCESSFUL counts as a failure. Both branches finish this
                 // activity, so going back from RegisterDone does not return here.
                 if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                     Intent i = new Intent(this, RegisterDone.class);
                     i.putExtra("status", true);
                     i.putExtra("reason", "Payment Successfully Received.");
                     startActivity(i);
                     finish();
                 } else {
                     Intent i = new Intent(this, RegisterDone.class);
                     i.putExtra("status", false);
                     i.putExtra("reason", "Payment Failed.");
                     startActivity(i);
                     finish();
                 }

                 transactionResponse.getPayuResponse();
                 transactionResponse.getTransactionDetails();


             } else if (resultModel != null && resultModel.getError() != null) {
                 String reason = resultModel.getError().getTransactionResponse();
                 Log.d("TAG", "Error response : " + reason);
             } else {
                 Log.d("TAG", "Both objects are null!");
             }
         }
     }

    /**
     * Handles the redeem reply. Both callbacks dismiss the dialog that Redeem showed.
     */
    public final class RequestRedeemListener implements RequestListener<DataGenericStatus> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(Buy.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(DataGenericStatus result) {
            progressDialog.dismiss();
            // Status 200 in the error object marks success. Any other status shows the server's
            // message and keeps the screen open so the user can try again.
            if (result.getError().getStatus() == 200) {

                Intent i = new Intent(Buy.this, RegisterDone.class);
                i.putExtra("status", true);
                i.putExtra("reason", "Purchase Successful");
                startActivity(i);
                finish();

            } else {
                Toast.makeText(Buy.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles a reply that carries a transaction id and hash. With status 200 it passes them to
     * launchPayUMoneyFlow, which uses the finalAmount and finalBuyType from the last Buy click.
     */
    public final class RequestGenerateHashListener implements RequestListener<DataBuyHash> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(Buy.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(DataBuyHash result) {
            progressDialog.dismiss();
            if (result.error.getStatus() == 200) {

               launchPayUMoneyFlow(result.result.txid, result.result.hash);

            } else {
                Toast.makeText(Buy.this, result.error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
