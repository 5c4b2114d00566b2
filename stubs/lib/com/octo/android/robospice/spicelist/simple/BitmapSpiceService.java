// Stand-in for the RoboSpice spice-list module's bitmap service
// (com.octo.android.robospice.spicelist.simple.BitmapSpiceService), which the package registry
// does not serve. This is a stand-in, not the module: a SpiceService whose cache stores
// Bitmaps as files in the application's cache folder.
package com.octo.android.robospice.spicelist.simple;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.binary.InFileBitmapObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

public class BitmapSpiceService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();
        cacheManager.addPersister(new InFileBitmapObjectPersister(application));
        return cacheManager;
    }
}
