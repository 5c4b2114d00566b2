/*
 * Shows the active user's profile picture, name and phone from the shared GlobalData singleton,
 * and sends taps to the screens for changing the photo, coin unit, PIN and password, plus a share
 * action. All wiring happens once in onCreate. The screen reads GlobalData.userActive but never
 * writes it, so the header shows whatever an earlier login stored there.
 */
package in.quavotix.bitcoin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class Settings extends AppCompatActivity {
    /**
     * Singleton holding the logged-in user; it is read here only to fill the header views.
     */
    GlobalData globalData;
    CircleImageView profilePic;
    TextView txtName;
    TextView txtPhone;
    TextView txtChangePassword;
    TextView txtChangePin;
    TextView txtCoinUnit;
    TextView txtChangeProfilePicture;
    ImageButton btnBack;
    ImageView imgSettingShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        globalData = GlobalData.getInstance();
        profilePic = (CircleImageView)findViewById(R.id.imgSettingProfilePic);
        txtName = (TextView)findViewById(R.id.txtSettingUserName);
        txtPhone = (TextView)findViewById(R.id.txtSettingPhone);
        txtChangePassword = (TextView)findViewById(R.id.txtSettingChangePassword);
        txtChangePin = (TextView)findViewById(R.id.txtSettingChangePin);
        txtCoinUnit = (TextView)findViewById(R.id.txtSettingCoinUnit);
        txtChangeProfilePicture = (TextView)findViewById(R.id.txtSettingPhoto);

        txtChangeProfilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Settings.this, ProfilePicture.class);
                startActivity(i);
            }
        });

        txtCoinUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Settings.this, CoinUnit.class);
                startActivity(i);
            }
        });

        txtChangePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Settings.this, ChangePin.class);
                startActivity(i);
            }
        });

        txtChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Settings.this, PasswordChange.class);
                startActivity(i);
                // Closing Settings here means that going back from the password screen does not
                // return to this screen, unlike the other entries, which leave Settings on the
                // stack.
                finish();
            }
        });

        btnBack = (ImageButton)findViewById(R.id.btnSettingBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgSettingShare = (ImageView)findViewById(R.id.imgSettingShare);

        imgSettingShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing is handed to a static helper on CoinValue, which gets this activity as
                // its context.
                CoinValue.shareReferenceCode(Settings.this);
            }
        });

        // Any exception while reading userActive, for example when it was never set, is caught so
        // the screen still opens with empty header fields.
        try{
            // The picture is loaded only when a non-empty file name is stored; otherwise the
            // layout's default image stays.
            if(globalData.userActive.getProfilePic() != null && !globalData.userActive.getProfilePic().equals("")){
                // The base URL comes from the api.url system property or the given default, with
                // pro_pics/ and the stored file name appended; Picasso loads it asynchronously
                // into the circular view.
                Picasso.with(this).load(System.getProperty("api.url", "http://www.photos.example/api/") + "pro_pics/" + globalData.userActive.getProfilePic()).into(profilePic);
            }
            txtName.setText(globalData.userActive.getUserName());
            txtPhone.setText(globalData.userActive.getUserPhone());
        }catch(Exception c){}
    }
}
