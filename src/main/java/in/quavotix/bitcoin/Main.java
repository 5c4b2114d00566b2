/*
 * Home screen activity that shows the signed-in user's wallet, reference balance, ID, name,
 * profile picture and a scrolling message, all read from the shared GlobalData singleton. Each
 * time the screen starts, onStart starts the RoboSpice manager and calls refresh. The refresh
 * listener copies the server's user record into GlobalData.userActive and then redraws the views
 * through RefreshUI. A side drawer and the buy, sell, settings, statement and transfer controls
 * open other screens, and the drawer's logout entry clears stored credentials and the global user
 * before finishing. The scrolling text is hidden while the drawer is open and shown again when it
 * closes or an entry is picked.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import anylife.scrolltextview.ScrollTextView;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.quavotix.bitcoin.Data.DataRefresh;
import in.quavotix.bitcoin.Requests.RequestRefresh;

/**
 * Application Home page
 */
public class Main extends AppCompatActivity {

    /**
     * Links the action-bar home icon to mDrawer. It is created in onCreate and synced again in
     * onPostCreate and onConfigurationChanged, so those callbacks rely on onCreate having run
     * first.
     */
    ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawer;
    ListView mDrawerListView;
    /**
     * txtID first shows the bare ID set in onCreate, then "ID - " plus the ID once RefreshUI runs
     * after a successful refresh.
     */
    TextView txtWallet,txtReferenceWallet, txtID,txtName;
    Button btnBuy,btnSell;
    LinearLayout layoutSetting, layoutTrans, layoutDTransfer;
    CircleImageView profilePic;

    /**
     * Marquee message filled from the refresh response. It is hidden while the drawer is open so
     * it does not show over the drawer.
     */
    ScrollTextView txtScrolling;

    /**
     * Time in milliseconds of the last recorded back press. Together with backclickcount it
     * decides in onBackPressed whether a press exits the app.
     */
    long lastBackClick = 0;
    int backclickcount = 0;

    NavigationView navigationView;
    /**
     * Spinner shared by every refresh. refresh shows it, and both listener callbacks dismiss it,
     * so each shown dialog is closed whether the request succeeds or fails.
     */
    ProgressDialog progressDialog;
    /**
     * Started in onStart and told to stop in onStop. Requests are processed and results delivered
     * to listeners only between those two calls.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    /**
     * Singleton holding the signed-in user. Its userActive must already be non-null when onCreate
     * runs, because the ID is read from it outside any try.
     */
    GlobalData globalData;
    TextView messageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        globalData = GlobalData.getInstance();

        mDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        txtWallet = (TextView)findViewById(R.id.txtMainWallet);
        txtReferenceWallet = (TextView)findViewById(R.id.txtMainReferenceWallet);
        txtID = (TextView)findViewById(R.id.txtMainAccID);
        txtID.setText(globalData.userActive.getId());
        txtScrolling = (ScrollTextView)findViewById(R.id.txtMainScrolling);
        txtScrolling.setClickable(true);
        txtScrolling.setSpeed(5);
        txtScrolling.setTimes(10000);
        // Registers the scrolling view as an observer of this activity's lifecycle, so the view
        // receives the activity's start, stop and other lifecycle events.
        getLifecycle().addObserver(txtScrolling);

        // getSupportActionBar returns null when the theme has no action bar. The catch turns the
        // resulting exception into a short toast instead of a crash.
        try
        {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (Exception ex)
        {
            Toast.makeText(this,ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        NavigationView navigationView = (NavigationView)findViewById(R.id.navigation_view);
        // Each entry opens its screen, then the code after the switch closes the drawer and shows
        // the scrolling text again. Returning true marks the item as handled. Launch exceptions
        // are caught and dropped for every entry except verification.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.drawer_statement:
                        try {
                            Intent i = new Intent(Main.this, Statements.class);
                            startActivity(i);
                        }catch (Exception ex)
                        {

                        }
                        break;
                    case R.id.drawer_about:
                        try
                        {
                            Intent i = new Intent(Main.this, AboutUs.class);
                            startActivity(i);
                        }catch (Exception ex)
                        {

                        }
                        break;
                    case R.id.drawer_profile:
                        try
                        {
                            Intent i = new Intent(Main.this, ProfilePage.class);
                            startActivity(i);
                        }catch (Exception ex)
                        {

                        }
                        break;
                    case R.id.drawer_settings:
                        try
                        {
                            Intent i = new Intent(Main.this, Settings.class);
                            startActivity(i);
                        }catch (Exception ex)
                        {

                        }
                        break;
                    case R.id.drawer_quick:
                        try
                        {
                            Intent i = new Intent(Main.this, HelpDesk.class);
                            startActivity(i);
                        }catch (Exception ex)
                        {

                        }
                        break;
                    case R.id.drawer_support:
                        try
                        {
                            Intent i = new Intent(Main.this, Support.class);
                            startActivity(i);
                        }catch (Exception ex)
                        {

                        }
                        break;
                    case R.id.drawer_myoffer:
                        try
                        {
                            Intent i = new Intent(Main.this, MyOffer.class);
                            startActivity(i);
                        }catch (Exception ex)
                        {

                        }
                        break;
                    case R.id.drawer_reference_chart:
                        try
                        {
                            Intent i = new Intent(Main.this, ReferenceChart.class);
                            startActivity(i);
                        }catch (Exception ex)
                        {

                        }
                        break;
                    case R.id.drawer_coin_value:
                        try
                        {
                            Intent i = new Intent(Main.this, CoinValue.class);
                            startActivity(i);
                        }catch (Exception ex)
                        {

                        }
                        break;
                    case R.id.drawer_change_pin:
                        try
                        {
                            Intent i = new Intent(Main.this, ChangePin.class);
                            startActivity(i);
                        }catch (Exception ex)
                        {

                        }
                        break;
                    case R.id.drawer_verification:
                        Intent i = new Intent(Main.this, Verification.class);
                        startActivity(i);
                        break;
                    case R.id.drawer_logout:
                        try
                        {
                            // Logout removes the saved user_name and password from the private
                            // "DigitalTempData" preferences and clears the phone, user and
                            // verification data in GlobalData. commit writes the change
                            // synchronously before finish closes this screen.
                            SharedPreferences pref = getApplicationContext().getSharedPreferences("DigitalTempData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.remove("user_name");
                            editor.remove("password");
                            GlobalData.getInstance().userPhone = "";
                            GlobalData.getInstance().userActive = null;
                            GlobalData.getInstance().verificationDetail = null;
                            editor.commit();
                            finish();
                        }catch (Exception ex)
                        {

                        }
                        break;
                    default:
                        break;
                }
                // Runs after every entry, including logout after finish() and unknown IDs that
                // fall to default.
                mDrawer.closeDrawers();
                txtScrolling.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // The profile views live in the navigation drawer's header, so they are looked up through
        // header view 0 rather than the activity layout.
        View header = navigationView.getHeaderView(0);
        profilePic = (CircleImageView)header.findViewById(R.id.imgMainProfilePic);
        txtName = (TextView)header.findViewById(R.id.txtMainNameSidebar);
        try
        {
            // The picture loads only when the server gave a non-empty file name. Its URL is the
            // "api.url" system property, or the built-in default, plus "pro_pics/" plus that name.
            // Any exception, such as a null userActive, silently skips both the picture and the
            // name.
            if(globalData.userActive.getProfilePic() != null && !globalData.userActive.getProfilePic().equals(""))
            {
                Picasso.with(this).load(System.getProperty("api.url", "http://www.photos.example/api/") + "pro_pics/" + globalData.userActive.getProfilePic()).into(profilePic);
            }
            txtName.setText(globalData.userActive.getUserName());
        }catch (Exception ex)
        {

        }
        // app_name is used for both the open and the close accessibility strings. The overridden
        // callbacks hide the scrolling text while the drawer is open and show it again when it
        // closes.
        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawer,R.string.app_name,R.string.app_name){
            @Override
            public void onDrawerClosed(View drawerView) {
                txtScrolling.setVisibility(View.VISIBLE);
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                txtScrolling.setVisibility(View.GONE);
            }
        };
        mDrawer.setDrawerListener(mDrawerToggle);
        // Sets the toggle's indicator to match the drawer's current open or closed state.
        mDrawerToggle.syncState();

        btnBuy = (Button)findViewById(R.id.btnMainBuy);
        btnSell = (Button)findViewById(R.id.btnMainSell);
        layoutSetting = (LinearLayout)findViewById(R.id.layoutMainSetting);
        layoutTrans = (LinearLayout)findViewById(R.id.layoutMainTrans);
        layoutDTransfer = (LinearLayout)findViewById(R.id.layoutMainTransfer);

        btnSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main.this, Sell.class);
                startActivity(i);
            }
        });

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main.this, Buy.class);
                startActivity(i);
            }
        });

        layoutSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main.this, Settings.class);
                startActivity(i);
            }
        });

        layoutTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main.this, Statements.class);
                startActivity(i);
            }
        });

        layoutDTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main.this, DTransfer.class);
                startActivity(i);
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        // Tapping outside does not close the spinner, so it normally stays until a refresh
        // listener callback dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_action_bar, menu);
        return true;
    }

    /**
     * Shows the spinner and queues a refresh for the active user's phone. The result is cached
     * under "json.refresh" with a 5000 ms expiry, so a call within 5 s of a cached result may be
     * answered from cache instead of the network. userActive must be non-null.
     */
    public void refresh()
    {
        progressDialog.show();
        RequestRefresh refreshRequest = new RequestRefresh(GlobalData.getInstance().userActive.getUserPhone());
        spiceManager.execute(refreshRequest,"json.refresh",5000, new RequestRefreshListener());
    }

    @Override
    protected void onStart() {
        // The manager must be started before refresh queues its request. Because this runs on
        // every start, returning from any screen opened here reloads the user data.
        spiceManager.start(this);
        refresh();
        super.onStart();
    }
    @Override
    protected void onStop() {
        // Pairs with start in onStart, so the manager stays active only while the screen is
        // visible.
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        // The sync action is checked first. The toggle then gets the chance to consume a home
        // click, and the home case below runs only if the toggle declines it.
        if(item.getItemId() == R.id.actionMainSync)
        {
            refresh();
            result = true;
        }
        else if(mDrawerToggle.onOptionsItemSelected(item))
        {
            result = true;
        }
        else
        {
            switch (item.getItemId())
            {
                case android.R.id.home:
                    mDrawer.openDrawer(GravityCompat.START);
                    txtScrolling.setVisibility(View.GONE);
                    result = true;
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs again after the activity's saved state has been restored, so the indicator matches
        // a drawer that was restored open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its indicator for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Example trace: the first press raises the count 0→1, takes the else branch, raises it to
        // 2, records the time and shows a toast. Any later press raises it above 1. Within 1000 ms
        // of the recorded time it exits; otherwise it resets to 1, records the time and shows the
        // toast again.
        backclickcount++;
        if(backclickcount > 1)
        {
            if(lastBackClick + 1000 > System.currentTimeMillis())
            {
                System.exit(0);
            }
            else {
                backclickcount = 1;
                lastBackClick = System.currentTimeMillis();
                Toast.makeText(this,"Click one more time to exit", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            backclickcount++;
            lastBackClick = System.currentTimeMillis();
            Toast.makeText(this,"Click one more time to exit", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the user views from GlobalData.userActive, and is called from the refresh listener
     * after that object is updated. The reference balance has its own try so an exception there
     * does not stop the wallet, ID, picture and name updates.
     */
    void RefreshUI()
    {
        try
        {
            txtReferenceWallet.setText(GlobalData.getInstance().userActive.getRefBalance());
        }catch (Exception ex)
        {

        }
        txtWallet.setText(GlobalData.getInstance().userActive.getWallet());
        txtID.setText("ID - " + GlobalData.getInstance().userActive.getId());
        try
        {
            if(globalData.userActive.getProfilePic() != null && !globalData.userActive.getProfilePic().equals(""))
            {
                // Uses the same URL rule as onCreate, so a changed picture name from the server
                // takes effect here.
                Picasso.with(this).load(System.getProperty("api.url", "http://www.photos.example/api/") + "pro_pics/" + globalData.userActive.getProfilePic()).into(profilePic);
            }
            txtName.setText(globalData.userActive.getUserName());
        }catch (Exception ex)
        {

        }
    }
    /**
     * Receives refresh results on the UI thread through the SpiceManager, which is why it can
     * touch views directly.
     */
    public final class RequestRefreshListener implements RequestListener<DataRefresh> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(Main.this, "Refresh Failed !",Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(DataRefresh result) {
            progressDialog.dismiss();
            // Only status 200 changes anything. Any other status just closes the spinner, with no
            // message.
            if(result.getError().getStatus() == 200)
            {
                // Copies fields into the existing object so references held elsewhere see the new
                // values. When there is no active user, the response object itself becomes the
                // active user.
                if(GlobalData.getInstance().userActive != null)
                {
                    GlobalData.getInstance().userActive.setId(result.getResult().getId());
                    GlobalData.getInstance().userActive.setUserName(result.getResult().getUserName());
                    GlobalData.getInstance().userActive.setUserPhone(result.getResult().getUserPhone());
                    GlobalData.getInstance().userActive.setUserEmail(result.getResult().getUserEmail());
                    GlobalData.getInstance().userActive.setDateOfJoining (result.getResult().getDateOfJoining());
                    GlobalData.getInstance().userActive.setPhoneVerified (result.getResult().getPhoneVerified());
                    GlobalData.getInstance().userActive.setProfilePic (result.getResult().getProfilePic());
                    GlobalData.getInstance().userActive.setMpinUpdated (result.getResult().getMpinUpdated());
                    GlobalData.getInstance().userActive.setWallet(result.getResult().getWallet());
                    GlobalData.getInstance().userActive.setRefBalance(result.getResult().getRefBalance());
                    GlobalData.getInstance().userActive.mpin = result.getResult().mpin;
                }
                else
                {
                    GlobalData.getInstance().userActive = result.getResult();
                }
                RefreshUI();
                // The message is set after RefreshUI. requestLayout and invalidate make the
                // scrolling view re-measure and redraw for the new text.
                txtScrolling.setText(result.getResult().getMsgScroll());
                txtScrolling.requestLayout();
                txtScrolling.invalidate();
            }
        }
    }
}
