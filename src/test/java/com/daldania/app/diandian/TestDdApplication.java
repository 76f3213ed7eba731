package com.daldania.app.diandian;

import server.DdServerStandIn;

/**
 * The application under Robolectric (robolectric.properties): the app's own start-up, with the
 * server stand-in started at the address the app is set to call.
 */
public class TestDdApplication extends DdApplication {

    @Override
    public void onCreate() {
        DdServerStandIn.start(getString(R.string.dd_server_url));
        super.onCreate();
    }
}
