package com.octo.android.robospice.spicelist.simple;

import com.octo.android.robospice.SpiceManager;

/**
 * A Spice manager backed by a {@link BitmapSpiceService} by default.
 */
public class BitmapSpiceManager extends SpiceManager {

    // ============================================================================================
    // CONSTRUCTOR
    // ============================================================================================

    /**
     * Constructor that sets {@link BitmapSpiceService} as
     * the service to be started with the {@link SpiceManager}.
     */
    public BitmapSpiceManager() {
        // BitmapSpiceService is the default service whose lifecycle this manager drives.
        super(BitmapSpiceService.class);
    }

    /**
     * @param bitmapSpiceServiceClass the class of the spice service used.
     */
    protected BitmapSpiceManager(Class<? extends BitmapSpiceService> bitmapSpiceServiceClass) {
        // Subclasses may supply a BitmapSpiceService subclass; other service types are rejected at
        // compile time by the bound.
        super(bitmapSpiceServiceClass);
    }

}
