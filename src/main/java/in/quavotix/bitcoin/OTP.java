/*
 * Phone verification screen. On creation it checks the phone stored in GlobalData.userPhone with
 * the server, and whether that check succeeds or fails it then asks the server to send an OTP to
 * the same phone. A successful send starts a 15-minute countdown. A failed send or verify, or the
 * end of the countdown, swaps the countdown for a resend link that repeats the send. The verify
 * button submits a 4-byte PIN, and status 200 opens the registration screen and closes this one.
 * Every request uses ALWAYS_EXPIRED so results come from the network, and the back key is ignored.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.goodiebag.pinview.Pinview;
import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataGenericStatus;
import in.quavotix.bitcoin.Requests.RequestGenerateOTP;
import in.quavotix.bitcoin.Requests.RequestOTPVerify;
import in.quavotix.bitcoin.Requests.RequestPhoneCheck;

/**
 * Implemented OTP Request and generation
 * */
public class OTP extends AppCompatActivity {

    /**
     * Created only after a successful OTP send, and each successful send cancels the old one and
     * starts a new one. Null while no send has succeeded.
     */
    private CountDownTimer timerCountDown;
    /**
     * 1000*60*15 = 900000 ms, that is 15 minutes, the length of each countdown.
     */
    public static final long otpMax = 1000*60*15;
    Pinview pinviewOtp;
    Button btnVerify;
    TextView textViewOTPCounter,textViewOTPResend;
    ProgressDialog progressDialog;
    /**
     * Set by the phone-check listener. It is true only for status 200, and false for any other
     * status or a failed request.
     */
    boolean userExist = false;

    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        pinviewOtp = (Pinview)findViewById(R.id.pinviewOtp);
        btnVerify = (Button)findViewById(R.id.btnOtpVerify);
        textViewOTPCounter = (TextView)findViewById(R.id.txtOtpRemainingTime);
        textViewOTPResend = (TextView)findViewById(R.id.txtResentOTP);
        // The resend link starts hidden. It appears only after a failed send or verify, status 110
        // on verify, or the end of the countdown.
        textViewOTPResend.setVisibility(View.GONE);



        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the bytes of the entered value in the default charset, which for digits
                // means exactly 4 digits. Any other length makes the click do nothing.
                if(pinviewOtp.getValue().getBytes().length == 4)
                {
                    progressDialog.show();
                    RequestOTPVerify otpVerifyRequest = new RequestOTPVerify(GlobalData.getInstance().userPhone,pinviewOtp.getValue());
                    spiceManager.execute(otpVerifyRequest,"json.otp_verify",DurationInMillis.ALWAYS_EXPIRED,new RequestOTPVerifyListener());
                }
            }
        });

        textViewOTPResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend path reuses the send listener, so a successful resend restarts the
                // countdown from 15 minutes.
                progressDialog.show();
                RequestGenerateOTP otpRequest = new RequestGenerateOTP(GlobalData.getInstance().userPhone);
                spiceManager.execute(otpRequest,"json.otp_request",DurationInMillis.ALWAYS_EXPIRED,new RequestOTPSendListener());
            }
        });


        // The dialog must exist before phoneCheck below calls show on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // Starts the chain: the phone-check listener requests the OTP, and the spinner stays up
        // through both requests until the send listener dismisses it.
        phoneCheck(GlobalData.getInstance().userPhone);
    }
    /**
     * The back key does nothing here, so this screen closes only through a status-200 verify.
     */
    @Override
    public void onBackPressed() {

    }

    public void phoneCheck(String phone)
    {
        progressDialog.show();
        RequestPhoneCheck phoneCheckRequest = new RequestPhoneCheck(phone);
        spiceManager.execute(phoneCheckRequest,"json.phone_check",DurationInMillis.ALWAYS_EXPIRED,new RequestPhoneCheckListener());
    }
    @Override
    protected void onStart() {
        // The requests queued in onCreate start running once the manager is started here.
        spiceManager.start(this);
        super.onStart();
    }
    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }


    public final class RequestOTPVerifyListener implements RequestListener<DataGenericStatus> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(OTP.this,"failure",Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            textViewOTPResend.setVisibility(View.VISIBLE);
            textViewOTPCounter.setVisibility(View.GONE);
        }
        @Override
        public void onRequestSuccess(DataGenericStatus result) {
            progressDialog.dismiss();
            // On 200 it opens Register and cancels the timer so its callbacks stop updating this
            // screen, then finishes.
            if(result.getError().getStatus() == 200)
            {
                Intent i = new Intent(OTP.this, Register.class);
                startActivity(i);
                if (timerCountDown != null) timerCountDown.cancel();
                finish();
            }
            else if(result.getError().getStatus() == 110)
            {
                // Status 110 is handled like a failed request: the resend link is shown, the
                // countdown is hidden and the message is toasted. Other non-200 statuses only
                // toast and leave the countdown running.
                textViewOTPResend.setVisibility(View.VISIBLE);
                textViewOTPCounter.setVisibility(View.GONE);
                Toast.makeText(OTP.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(OTP.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class RequestPhoneCheckListener implements RequestListener<DataGenericStatus> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed check still goes on to send the OTP, with userExist false. The spinner
            // opened by phoneCheck stays up until the send listener answers.
            userExist = false;
            RequestGenerateOTP otpRequest = new RequestGenerateOTP(GlobalData.getInstance().userPhone);
            spiceManager.execute(otpRequest,"json.otp_request",DurationInMillis.ALWAYS_EXPIRED,new RequestOTPSendListener());
        }
        @Override
        public void onRequestSuccess(DataGenericStatus result) {
            if(result.getError().getStatus() == 200)
            {
                userExist = true;
            }
            else
            {
                userExist = false;
            }
            // The OTP is requested whatever status the check returned; only userExist differs.
            RequestGenerateOTP otpRequest = new RequestGenerateOTP(GlobalData.getInstance().userPhone);
            spiceManager.execute(otpRequest,"json.otp_request",DurationInMillis.ALWAYS_EXPIRED,new RequestOTPSendListener());
        }
    }

    public final class RequestOTPSendListener implements RequestListener<DataGenericStatus> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(OTP.this,"failure",Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            textViewOTPResend.setVisibility(View.VISIBLE);
            textViewOTPCounter.setVisibility(View.GONE);
        }


        @Override
        public void onRequestSuccess(DataGenericStatus result) {
            progressDialog.dismiss();
            if(result.getError().getStatus() == 200)
            {
                textViewOTPResend.setVisibility(View.GONE);
                textViewOTPCounter.setVisibility(View.VISIBLE);
                Toast.makeText(OTP.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                // The old timer is cancelled before a new one starts, so two timers never write to
                // the counter at once.
                if (timerCountDown != null) timerCountDown.cancel();
                timerCountDown = new CountDownTimer(otpMax, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Shows whole minutes, then the seconds left within the minute, without
                        // zero-padding. For example, 125000 ms gives 2 and 5, shown as "2:5".
                        textViewOTPCounter.setText(String.valueOf(millisUntilFinished / 60000) + ":" + String.valueOf((millisUntilFinished % 60000) / 1000));
                    }
                    public void onFinish() {
                        // When the countdown ends, the resend link replaces the counter so a new
                        // code can be requested.
                        textViewOTPResend.setVisibility(View.VISIBLE);
                        textViewOTPCounter.setVisibility(View.GONE);
                    }
                }.start();
            }
            else
            {
                // A non-200 send shows the server message and offers the resend link instead of a
                // countdown.
                Toast.makeText(OTP.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                textViewOTPResend.setVisibility(View.VISIBLE);
                textViewOTPCounter.setVisibility(View.GONE);
            }
        }
    }
}
