package in.quavotix.bitcoin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Robolectric's part as the app's host, shared by the screen tests: a fresh server stand-in for each
 * test with api.url pointed at it, the bound spice service, and waits on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected ApiServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        server = new ApiServer();
        // Each test gets its own server, and the app reads that server's address from api.url, so
        // no data carries over between tests.
        System.setProperty("api.url", server.start());
        app = RuntimeEnvironment.getApplication();
        // Robolectric answers a bind to this component with this service's binder, so the screens'
        // requests reach a running service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JacksonGoogleHttpClientSpiceService.class),
                Robolectric.setupService(JacksonGoogleHttpClientSpiceService.class).onBind(null));
        // GlobalData is a singleton that outlives a test. Clearing it keeps one test's sign-in
        // from leaking into the next.
        GlobalData.getInstance().userActive = null;
        GlobalData.getInstance().userPhone = null;
        GlobalData.getInstance().verificationDetail = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, its clock 50 ms on at each turn, until the condition holds, for at most
     * twenty seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline uses the real clock because replies arrive from other threads in real time.
        // The looper's clock moves only when idled.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs posted callbacks and any delayed ones that fall due within these 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // A short real pause lets background threads deliver their replies between turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until a screen is started and returns its intent: Robolectric keeps one queue of started
     * screens for the whole app, so this is the next one any screen started.
     */
    protected static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // The queue is shared, so a start no one took earlier is returned here. Callers take each
        // start before causing the next.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until Picasso has put the image Steps.pickImage made, fetched from the stand-in, into the view. */
    protected static void waitForPickedImage(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        // Checking the width tells the picked image apart from any other bitmap the view holds
        // first.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == Steps.PICKED_WIDTH);
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts. If an earlier toast with the same text is still latest,
        // this returns at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        // setup() runs create, start, resume and visible, so the screen's start-up work has begun
        // before this returns.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    protected static <T extends Activity> T launch(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Posts an operation to the stand-in directly, as another device would, and checks it is answered. */
    protected static void post(String operation) {
        try {
            HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("api.url") + "index.php").openConnection();
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(operation.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails the test, so a refused operation is never taken as
            // applied.
            if (post.getResponseCode() != 200) {
                throw new AssertionError("stand-in answered " + post.getResponseCode());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the step with api.url on a folder the stand-in does not serve, so it answers each request there 404. */
    protected static void unserved(Runnable step) {
        String root = System.getProperty("api.url");
        // Requests under this folder get 404. The finally block restores the address even if the
        // step throws, so later steps are served.
        System.setProperty("api.url", root + "missing/");
        try {
            step.run();
        } finally {
            System.setProperty("api.url", root);
        }
    }

    /** Signs in through Login as the user does, and returns the intent of the screen it opens. */
    protected Intent signIn(String phone, String password) {
        Login login = launch(Login.class);
        type(login, R.id.etLoginUsername, phone);
        type(login, R.id.etLoginPassword, password);
        click(login, R.id.btnLogin);
        // Returns whatever screen Login starts first. A refused sign-in starts none and times out
        // here after twenty seconds.
        return waitForStart(login);
    }
}
