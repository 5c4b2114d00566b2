// Stand-in for the RoboSpice spice-list module's OkHttp bitmap service
// (com.octo.android.robospice.spicelist.okhttp.OkHttpBitmapSpiceService), which the package
// registry does not serve. This is a stand-in, not the module: a SpiceService whose cache
// stores Bitmaps as files, in its own folder under the application's cache folder. It does not
// bring an OkHttp client; requests fetch their data themselves.
package com.octo.android.robospice.spicelist.okhttp;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.binary.InFileBitmapObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

import java.io.File;

public class OkHttpBitmapSpiceService extends SpiceService {

    private static final String CACHE_FOLDER = "okhttp-bitmap-spice-cache";

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();
        File folder = new File(application.getCacheDir(), CACHE_FOLDER);
        cacheManager.addPersister(new InFileBitmapObjectPersister(application, folder));
        return cacheManager;
    }
}
