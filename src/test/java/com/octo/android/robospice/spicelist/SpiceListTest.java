/*
 * Exercises the two bitmap spice managers and the array adapter under Robolectric. runOnePixel
 * registers the service with the shadow package manager and wires bindService to a service
 * Robolectric builds, so the manager reaches a live service object. It then executes a request
 * that yields a 1×1 bitmap and waits until the listener has stored it. The adapter test checks the
 * row count and the text of one row.
 */
package com.octo.android.robospice.spicelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.spicelist.okhttp.OkHttpBitmapSpiceManager;
import com.octo.android.robospice.spicelist.okhttp.OkHttpBitmapSpiceService;
import com.octo.android.robospice.spicelist.simple.BitmapSpiceManager;
import com.octo.android.robospice.spicelist.simple.BitmapSpiceService;
import com.octo.android.robospice.spicelist.simple.SpiceArrayAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.quavotix.bitcoin.ScreenTestBase;

public class SpiceListTest extends ScreenTestBase {

    @Test
    public void bitmapSpiceManagerRunsRequestThroughItsService() {
        // A width of 1 shows that the bitmap came from OnePixel by way of the service.
        assertEquals(1, runOnePixel(new BitmapSpiceManager(), BitmapSpiceService.class).getWidth());
    }

    @Test
    public void okHttpBitmapSpiceManagerRunsRequestThroughItsService() {
        assertEquals(1, runOnePixel(new OkHttpBitmapSpiceManager(), OkHttpBitmapSpiceService.class).getWidth());
    }

    @Test
    public void spiceArrayAdapterShowsItsItems() {
        // The trailing braces create an anonymous subclass of the adapter over two items.
        SpiceArrayAdapter<String> adapter = new SpiceArrayAdapter<String>(app, new BitmapSpiceManager(),
                new String[] {"BTC", "ETH"}) { };
        assertEquals(2, adapter.getCount());
        // A null convertView makes getView build a fresh row; position 1 must show the second
        // item.
        assertEquals("ETH", ((TextView) adapter.getView(1, null, new FrameLayout(app))).getText().toString());
    }

    /** Declares and binds the service as a calling app does, then runs a request through the manager. */
    private Bitmap runOnePixel(SpiceManager manager, Class<? extends SpiceService> service) {
        ServiceInfo info = new ServiceInfo();
        info.name = service.getName();
        info.packageName = app.getPackageName();
        // Declares the service in the shadow package manager, as a manifest entry would, so
        // lookups for it succeed.
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        // bindService for this component then hands back the binder from the service's own onBind,
        // since Robolectric does not perform real binding.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.setupService(service).onBind(null));
        // A one-element array lets the anonymous listener store the result, because a captured
        // local must be effectively final.
        Bitmap[] result = new Bitmap[1];
        manager.start(app);
        manager.execute(new OnePixel(), new RequestListener<Bitmap>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // Any request failure becomes an AssertionError, with the SpiceException as its
                // cause.
                throw new AssertionError(e);
            }

            @Override
            public void onRequestSuccess(Bitmap bitmap) {
                result[0] = bitmap;
            }
        });
        // Polls until the listener has stored a bitmap; waitFor comes from ScreenTestBase.
        waitFor(() -> result[0] != null);
        // Matches the start above, so the manager is stopped after every run.
        manager.shouldStop();
        return result[0];
    }

    /**
     * Involves no network: loadDataFromNetwork builds a one-pixel ARGB_8888 bitmap, so the
     * expected result is known in advance.
     */
    static class OnePixel extends SpiceRequest<Bitmap> {
        OnePixel() {
            super(Bitmap.class);
        }

        @Override
        public Bitmap loadDataFromNetwork() {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }
}
