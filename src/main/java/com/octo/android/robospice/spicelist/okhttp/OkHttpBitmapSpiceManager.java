package com.octo.android.robospice.spicelist.okhttp;

import com.octo.android.robospice.SpiceManager;

/**
 * A Spice manager backed by an {@link OkHttpBitmapSpiceService} by default.
 */
public class OkHttpBitmapSpiceManager extends SpiceManager {

    // ============================================================================================
    // CONSTRUCTOR
    // ============================================================================================

    /**
     * Uses {@link OkHttpBitmapSpiceService} as the spice service.
     */
    public OkHttpBitmapSpiceManager() {
        // The service class passed here is the one the manager starts and binds to, so requests
        // sent through it run in an OkHttpBitmapSpiceService.
        super(OkHttpBitmapSpiceService.class);
    }

    /**
     * @param bitmapSpiceServiceClass the class of the spice service used.
     */
    protected OkHttpBitmapSpiceManager(Class<? extends OkHttpBitmapSpiceService> bitmapSpiceServiceClass) {
        // The bound lets a subclass swap in a subclass of OkHttpBitmapSpiceService, but not an
        // unrelated service.
        super(bitmapSpiceServiceClass);
    }

}
