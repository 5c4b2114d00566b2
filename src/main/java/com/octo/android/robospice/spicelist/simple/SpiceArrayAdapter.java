package com.octo.android.robospice.spicelist.simple;

import android.content.Context;

import com.octo.android.robospice.spicelist.BaseSpiceArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An array adapter whose requests are managed by the
 * {@link BitmapSpiceManager} provided to the constructors.
 * 
 * @param <T> The class of objects to be displayed.
 */
public abstract class SpiceArrayAdapter<T> extends BaseSpiceArrayAdapter<T> {

    // ============================================================================================
    // CONSTRUCTORS
    // ============================================================================================

    /**
     * @param context the context in which this adapter is placed
     * @param spiceManagerBinary the {@link BitmapSpiceManager} that handles
     *            communications between this adapter and a
     *            {@link BitmapSpiceService}.
     */
    public SpiceArrayAdapter(Context context, BitmapSpiceManager spiceManagerBinary) {
        // Starts with an empty, growable ArrayList, so items can be added later.
        this(context, spiceManagerBinary, new ArrayList<T>());
    }

    /**
     * @param context the context in which this adapter is placed.
     * @param spiceManagerBinary the {@link BitmapSpiceManager} that handles
     *            communications between this adapter and a
     *            {@link BitmapSpiceService}.
     * @param objects The objects to represent.
     */
    public SpiceArrayAdapter(Context context, BitmapSpiceManager spiceManagerBinary, T[] objects) {
        // Arrays.asList gives a fixed-size list backed by the array. Adding or removing through it
        // throws UnsupportedOperationException, and writes to the array show up in the adapter.
        this(context, spiceManagerBinary, Arrays.asList(objects));
    }

    /**
     * All public constructors end here, so the list given is the one the base adapter holds.
     */
    protected SpiceArrayAdapter(Context context, BitmapSpiceManager spiceManagerBinary, List<T> objects) {
        super(context, spiceManagerBinary, objects);
    }

}
