package com.daldania.app.diandian;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import server.DdServerStandIn;

/**
 * The application under Robolectric (robolectric.properties): the app's own start-up, with the
 * server stand-in started at the address the app is set to call.
 */
public class TestDdApplication extends DdApplication {

    @Override
    public void onCreate() {
        DdServerStandIn.start(getString(R.string.dd_server_url));
        forgetFileProviderRoots();
        super.onCreate();
    }

    /** Each test has new data folders, but FileProvider keeps the first one's for the process. */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
