/*
 * Checks the typed phone number on the device, then hands it to the OTP step. It passes the number
 * through GlobalData's shared userPhone field rather than an intent extra, so the number reaches
 * OTP only through that shared state.
 */
package in.quavotix.bitcoin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * First step of sign-up: the phone to register. OTP checks and verifies it.
 */
public class RegistrationBegin extends AppCompatActivity {

    EditText editPhone;
    Button btnNext;
    ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_begin);
        editPhone = (EditText) findViewById(R.id.editRegistrationBeginPhone);
        btnNext = (Button) findViewById(R.id.btnRegistrationBeginNext);
        btnBack = (ImageButton) findViewById(R.id.btnRegistrationBeginBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed first, so "98765 43210" becomes "9876543210" and passes the
                // check.
                String phone = editPhone.getText().toString().replace(" ", "");
                // matches needs the whole string to be exactly ten digits. "+919876543210" (it has
                // a plus sign) and "987654321" (nine digits) are both refused.
                if (!phone.matches("\\d{10}")) {
                    Toast.makeText(RegistrationBegin.this, "Enter Valid Phone Number", Toast.LENGTH_SHORT).show();
                } else {
                    GlobalData.getInstance().userPhone = phone;
                    Intent i = new Intent(RegistrationBegin.this, OTP.class);
                    startActivity(i);
                    // Finishing removes this screen from the back stack, so going back from OTP
                    // does not return here.
                    finish();
                }
            }
        });
    }
}
