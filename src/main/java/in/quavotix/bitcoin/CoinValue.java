/*
 * Shows the coin value layout. The back button finishes the activity, and the share image calls
 * the static shareReferenceCode. Because that method takes any Activity, other screens can share
 * the same text without an instance of this one.
 */
package in.quavotix.bitcoin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class CoinValue extends AppCompatActivity {

    ImageButton btnBack;
    ImageView share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_value);

        btnBack = (ImageButton)findViewById(R.id.btnCoinValueBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share = (ImageView) findViewById(R.id.imgCoinShare);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReferenceCode(CoinValue.this);
            }
        });
    }

    /** Shares the app's text with the signed-in user's reference code through a chooser; Settings' share uses it too. */
    static void shareReferenceCode(Activity activity) {
        // The text is built at call time from the active user's phone number, which serves as the
        // reference code, so GlobalData's userActive must already be set.
        String SHARE_STRING = "Digital Coin"
                + "\n\n" + "I am earning Bitcoin, Ethereum, Ripple and DTC Coin using DTC App.\n\n"+
                "You can also earn money daily and more by referring your Friends and Colleagues.\n"+
                "\n" +"Use my Reference code "+ GlobalData.getInstance().userActive.getUserPhone()+" on signup."+
                "\n\n" + GlobalData.APP_URL;

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, SHARE_STRING);
        // ACTION_SEND with text/plain lets any app that accepts plain text receive the message.
        // The chooser title comes from a string resource, so it follows the device's language.
        activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.share_using)));
    }
}
