/*
 * Runs the redeem flow that moves wallet money to one of five destinations. On create it fetches
 * the user's buy status, which enables or disables the options and stores the counts later checks
 * use. A press on Redeem checks the chosen option against those counts, asks for an amount of at
 * least 1000, then asks for a 4-digit PIN and compares it with the active user's stored mpin. Only
 * then is a RequestSell sent, and its reply opens RegisterDone with success or failure extras. The
 * radio listener, dialogs and request listeners communicate through the shared fields selectedID,
 * productType, productAmount and dataBuyStatus.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.goodiebag.pinview.Pinview;
import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataBuyStatus;
import in.quavotix.bitcoin.Data.DataGenericStatus;
import in.quavotix.bitcoin.Requests.RequestBuyStatus;
import in.quavotix.bitcoin.Requests.RequestSell;

public class Sell extends AppCompatActivity {

    ImageButton btnBack;
    Button btnRedeem;
    TextView txtWallet, txtWarning;
    RadioGroup radioGroup;
    RadioButton radioAcc, radioBitcoin, radioEtherum, radioDTC, radioRipple;
    /**
     * Stays null until the status request returns 200; the Redeem handler reads its flags and
     * counts.
     */
    DataBuyStatus dataBuyStatus;
    /**
     * Holds the parsed amount so it can be checked against the 1000 minimum; the request itself
     * sends productAmount text.
     */
    Float amountFinal;
    /**
     * Option code sent to the server as a string: 1 Bitcoin, 2 Etherum, 3 DTC, 4 Account, 5
     * Ripple, and 0 for none selected.
     */
    Integer selectedID = 0;
    /**
     * productType is used only in the success message, while productAmount is the trimmed amount
     * text that goes into the request.
     */
    String productType, productAmount;
    ProgressDialog progressDialog;
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell);

        btnBack = (ImageButton) findViewById(R.id.btnSellBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtWallet = (TextView) findViewById(R.id.txtSellWallet);
        btnRedeem = (Button) findViewById(R.id.btnSellRedeem);
        txtWarning = (TextView) findViewById(R.id.txtSellWarning);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroupSell);
        radioAcc = (RadioButton) findViewById(R.id.radioSellAcc);
        radioBitcoin = (RadioButton) findViewById(R.id.radioSellBitcoin);
        radioEtherum = (RadioButton) findViewById(R.id.radioSellEtherum);
        radioDTC = (RadioButton) findViewById(R.id.radioSellDTC);

        radioRipple = (RadioButton) findViewById(R.id.radioSellRipple);
        // The Ripple option is shown at runtime; the status handler below never disables it.
        radioRipple.setVisibility(View.VISIBLE);

        // The wallet text comes from the user stored in GlobalData by the register or login flow.
        txtWallet.setText(GlobalData.getInstance().userActive.getWallet());

        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code of 0 means nothing is selected yet; the radio listener only assigns 1 to
                // 5.
                if (selectedID == 0 || selectedID > 5) {
                    Toast.makeText(Sell.this, "Please select an option", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        // Registration and first top-up flags equal to "0" stop the flow before
                        // any dialog opens. These fields are read before the null test below, so
                        // if the status never loaded, the exception lands in the empty catch and
                        // the amount dialog still opens.
                        if (dataBuyStatus.result.reg_top.equals("0")) {
                            Toast.makeText(Sell.this, "You have to buy registration", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (dataBuyStatus.result.ess_top.equals("0")) {
                            Toast.makeText(Sell.this, "You have to buy first topup", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (dataBuyStatus != null) {
                            // Codes 1 to 3 and 5 draw on general_count, and 4 on acc_count; for
                            // example, acc_count "0" with general_count "2" blocks Account but
                            // lets Bitcoin through.
                            if (selectedID > 0 && selectedID < 4) {
                                if (dataBuyStatus.result.general_count.equals("0")) {
                                    Toast.makeText(Sell.this, "You have 0 transaction left", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (selectedID == 4) {
                                if (dataBuyStatus.result.acc_count.equals("0")) {
                                    Toast.makeText(Sell.this, "You have 0 transaction left", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else if (selectedID == 5 ) {
                                if (dataBuyStatus.result.general_count.equals("0")) {
                                    Toast.makeText(Sell.this, "You have 0 transaction left", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }

                    } catch (Exception e) {
                    }

                    AlertDialog.Builder amountPop = new AlertDialog.Builder(Sell.this);
                    // The amount layout is inflated without a parent because the AlertDialog
                    // becomes its container.
                    View view_d = LayoutInflater.from(Sell.this).inflate(R.layout.layout_amount, null);
                    amountPop.setTitle("Enter an Amount.");
                    amountPop.setCancelable(false);
                    amountPop.setView(view_d);

                    final EditText editAmount = (EditText) view_d.findViewById(R.id.editPopupAmount);
                    editAmount.setFocusable(true);
                    amountPop.setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A field holding only spaces counts as empty and is rejected before
                            // parsing.
                            if (editAmount.getText().toString().replace(" ", "").length() > 0) {

                                try {

                                    // Non-numeric text makes Float.valueOf throw, and the catch
                                    // below shows Invalid Amount; for example, "abc" is rejected
                                    // there, "999.5" fails the minimum, and "1000" proceeds.
                                    amountFinal = Float.valueOf(editAmount.getText().toString());
                                    // The text is trimmed so the exact typed amount is what the
                                    // request and the success message show.
                                    productAmount = editAmount.getText().toString().trim();

                                    if (amountFinal < 1000) {
                                        Toast.makeText(Sell.this, "Please Enter Minimum Rs. 1000", Toast.LENGTH_SHORT).show();
                                    } else {

                                        AlertDialog.Builder pinAuth = new AlertDialog.Builder(Sell.this);
                                        // This view_d is a new inflate for the PIN layout and
                                        // hides the outer amount view within this block.
                                        View view_d = LayoutInflater.from(Sell.this).inflate(R.layout.pin_entry, null);
                                        pinAuth.setTitle("PIN required.");
                                        pinAuth.setCancelable(false);
                                        pinAuth.setView(view_d);
                                        final Pinview pin = (Pinview) view_d.findViewById(R.id.pinviewMPIN);
                                        pin.setInputType(Pinview.InputType.NUMBER);
                                        pinAuth.setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Exactly four characters are required after
                                                // removing spaces, so a partly filled PIN shows
                                                // Invalid Pin Entry without a comparison.
                                                if (pin.getValue().replace(" ", "").length() == 4) {
                                                    // The typed PIN is compared with the mpin held on
                                                    // the active user; the request is sent only on a
                                                    // match, and it also carries the PIN.
                                                    if (pin.getValue().equals(GlobalData.getInstance().userActive.mpin)) {

                                                        Toast.makeText(Sell.this, "Sending Request", Toast.LENGTH_SHORT).show();

                                                        try {
                                                            // Hides the soft keyboard, if a view has focus,
                                                            // before the spinner appears; any exception here is
                                                            // ignored so the request is still sent.
                                                            View view = Sell.this.getCurrentFocus();
                                                            if (view != null) {
                                                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                            }
                                                        } catch (Exception e) {
                                                        }

                                                        // The dialog shown here is dismissed by
                                                        // RequestSellListener on both failure and success.
                                                        progressDialog.show();
                                                        // Sends phone, amount text, option code and PIN;
                                                        // selectedID is read now, so the option checked at
                                                        // this moment is the one submitted.
                                                        RequestSell sellRequest = new RequestSell(GlobalData.getInstance().userActive.getUserPhone(), productAmount, selectedID.toString(), pin.getValue());
                                                        // ALWAYS_EXPIRED makes any cached result under this
                                                        // key stale, so each confirmed sale goes to the
                                                        // network.
                                                        spiceManager.execute(sellRequest, "json.sell", DurationInMillis.ALWAYS_EXPIRED, new RequestSellListener());


                                                    } else {
                                                        Toast.makeText(Sell.this, "Wrong Pin", Toast.LENGTH_SHORT).show();
                                                    }

                                                } else {
                                                    Toast.makeText(Sell.this, "Invalid Pin Entry", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });

                                        pinAuth.show();


                                    }
                                } catch (Exception e) {
                                    Toast.makeText(Sell.this, "Invalid Amount", Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                Toast.makeText(Sell.this, "Invalid Amount Entry", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    amountPop.show();
                }
            }
        });

        // Maps the checked radio to a code and label; the code numbering differs from the order
        // the options appear, for example Account is 4 while Bitcoin is 1.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radioSellAcc) {
                    selectedID = 4;
                    productType = "Account";
                } else if (checkedId == R.id.radioSellDTC) {
                    selectedID = 3;
                    productType = "DTC";
                } else if (checkedId == R.id.radioSellBitcoin) {
                    selectedID = 1;
                    productType = "Bitcoin";
                } else if (checkedId == R.id.radioSellEtherum) {
                    selectedID = 2;
                    productType = "Etherum";
                }else if (checkedId == R.id.radioSellRipple) {
                    selectedID = 5;
                    productType = "Ripple";
                } else {
                    selectedID = 0;
                }

            }
        });

        // The dialog must exist before GetStatus below, which calls show() on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        GetStatus();
    }

    /**
     * Shows the spinner and asks for the active user's buy status; RequestSellGetStatusListener
     * dismisses the spinner and applies the result to the controls.
     */
    public void GetStatus() {
        progressDialog.show();
        RequestBuyStatus buyStatusRequest = new RequestBuyStatus(GlobalData.getInstance().userActive.getUserPhone());
        spiceManager.execute(buyStatusRequest, "json.buyStatus", DurationInMillis.ALWAYS_EXPIRED, new RequestSellGetStatusListener());
    }

    @Override
    protected void onStart() {

        super.onStart();
        spiceManager.start(this);
    }

    @Override
    protected void onStop() {

        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Handles the status reply; on failure, dataBuyStatus stays null and every control stays
     * enabled.
     */
    public final class RequestSellGetStatusListener implements RequestListener<DataBuyStatus> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            Toast.makeText(Sell.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

        }

        @Override
        public void onRequestSuccess(DataBuyStatus result) {

            progressDialog.dismiss();
            // Only a 200 reply is stored; the redeem checks then use these flags and counts.
            if (result.error.getStatus() == 200) {

                dataBuyStatus = result;
                boolean isAccGone = false;

                // A missing first top-up disables the Account, Bitcoin, Etherum and DTC options,
                // the warning text and the Redeem button.
                if(result.result.ess_top.equals("0")){
                    Toast.makeText(Sell.this, "To Redeem you have to buy $2 Package First !", Toast.LENGTH_SHORT).show();
                    radioAcc.setEnabled(false);
                    radioBitcoin.setEnabled(false);
                    radioEtherum.setEnabled(false);
                    radioDTC.setEnabled(false);
                    txtWarning.setEnabled(false);
                    btnRedeem.setEnabled(false);
                    txtWarning.setText("Warning -- To Redeem you have to buy $2 Package First !");
                }
                else if(result.result.reg_top.equals("0")){
                    Toast.makeText(Sell.this, "To Redeem you have to buy $59 Package First !", Toast.LENGTH_SHORT).show();
                    radioAcc.setEnabled(false);
                    radioBitcoin.setEnabled(false);
                    radioEtherum.setEnabled(false);
                    radioDTC.setEnabled(false);
                    txtWarning.setEnabled(false);
                    btnRedeem.setEnabled(false);
                    txtWarning.setText("Warning -- To Redeem you have to buy $59 Package First !");
                }
                else if(result.result.ess_top.equals("0")){
                    Toast.makeText(Sell.this, "To Redeem you have to buy $2 Package First", Toast.LENGTH_SHORT).show();
                    radioAcc.setEnabled(false);
                    radioBitcoin.setEnabled(false);
                    radioEtherum.setEnabled(false);
                    radioDTC.setEnabled(false);
                    txtWarning.setEnabled(false);
                    btnRedeem.setEnabled(false);
                    txtWarning.setText("Warning -- To Redeem you have to buy $2 Package First");
                }
                else{


                    // isAccGone records an empty account count so that Redeem is disabled only
                    // when both counts are "0". For example, if acc_count is "0" and general_count
                    // is "3", only Account is disabled. If both are "0", all of those options and
                    // the button are disabled, and the general warning overwrites the account one.
                    if(result.result.acc_count.equals("0")){
                        isAccGone=true;
                        radioAcc.setEnabled(false);
                        txtWarning.setText("Warning -- You have zero transaction left for Account Transfer");
                    }
                    if(result.result.general_count.equals("0")){
                        radioBitcoin.setEnabled(false);
                        radioEtherum.setEnabled(false);
                        radioDTC.setEnabled(false);
                        if(isAccGone){
                            txtWarning.setEnabled(false);
                            btnRedeem.setEnabled(false);
                        }
                        txtWarning.setText("Warning -- You have zero transaction left");
                    }

                }

            } else if (result.error.getStatus() == 105) {
                radioAcc.setEnabled(false);
                radioBitcoin.setEnabled(false);
                radioEtherum.setEnabled(false);
                radioDTC.setEnabled(false);
                txtWarning.setEnabled(false);
                btnRedeem.setEnabled(false);
                txtWarning.setText("Warning -- To Redeem you have to buy $2 Package First !");
            } else {
                // Any other status only shows the server message; the controls stay enabled and
                // dataBuyStatus stays null.
                Toast.makeText(Sell.this, result.error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the sell reply: both a 200 and any other status open RegisterDone and then close
     * this screen, while a transport failure only shows a toast and keeps the screen.
     */
    public final class RequestSellListener implements RequestListener<DataGenericStatus> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            Toast.makeText(Sell.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

        }

        @Override
        public void onRequestSuccess(DataGenericStatus result) {

            progressDialog.dismiss();
            if (result.getError().getStatus() == 200) {
                Intent i = new Intent(Sell.this, RegisterDone.class);
                // status and status_text set to true make RegisterDone show reason_text; for
                // example, 1500 to Bitcoin gives "You have made a trx. Of Rs. 1500 . From your
                // wallet to Bitcoin ..."
                i.putExtra("status", true);
                i.putExtra("reason", result.getError().getMessage());
                i.putExtra("reason_text", "You have made a trx. Of Rs. " + productAmount + " . From your wallet to " + productType + " . Your Amount will be credited in your account in seven working days.");
                i.putExtra("status_text", true);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(Sell.this, RegisterDone.class);
                // status_text and reason_text are omitted, so RegisterDone defaults status_text to
                // false, hides its detail line and shows only the server's reason.
                i.putExtra("status", false);
                i.putExtra("reason", result.getError().getMessage());
                startActivity(i);
                finish();
            }
        }
    }
}
