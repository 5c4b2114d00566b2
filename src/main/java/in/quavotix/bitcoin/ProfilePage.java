/*
 * Fills five text views from the active user held by GlobalData and closes when its back button is
 * pressed.
 */
package in.quavotix.bitcoin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import in.quavotix.bitcoin.Data.DataUser;

/**
 * The signed-in user's details.
 */
public class ProfilePage extends AppCompatActivity {

    ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_page);

        btnBack = (ImageButton)findViewById(R.id.btnProfilePageBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The active user is read once, at creation, so later changes to it show only when the
        // screen is opened again. The id line gets an "ID - " prefix, so an id of 42 shows "ID -
        // 42".
        DataUser user = GlobalData.getInstance().userActive;
        ((TextView)findViewById(R.id.txtProfilePageName)).setText(user.getUserName());
        ((TextView)findViewById(R.id.txtProfilePagePhone)).setText(user.getUserPhone());
        ((TextView)findViewById(R.id.txtProfilePageEmail)).setText(user.getUserEmail());
        ((TextView)findViewById(R.id.txtProfilePageId)).setText("ID - " + user.getId());
        ((TextView)findViewById(R.id.txtProfilePageJoined)).setText(user.getDateOfJoining());
    }
}
