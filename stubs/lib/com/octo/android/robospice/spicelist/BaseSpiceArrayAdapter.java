// Stand-in for the RoboSpice spice-list module's adapter base
// (com.octo.android.robospice.spicelist.BaseSpiceArrayAdapter), which the package registry does
// not serve. This is a stand-in, not the module: an ArrayAdapter that keeps the
// BitmapSpiceManager given to it and shows each item's toString() in a simple list row.
package com.octo.android.robospice.spicelist;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.octo.android.robospice.spicelist.simple.BitmapSpiceManager;

import java.util.List;

public abstract class BaseSpiceArrayAdapter<T> extends ArrayAdapter<T> {

    /** Manager through which subclasses load the items' bitmaps. */
    protected BitmapSpiceManager spiceManagerBinary;

    public BaseSpiceArrayAdapter(Context context, BitmapSpiceManager spiceManagerBinary, List<T> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.spiceManagerBinary = spiceManagerBinary;
    }
}
