package me.vallelia.materialweather;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.vallelia.materialweather.stubs.DarkSkyStandIn;

/** A run of the app as its process starts: the stand-in server up and the location permission granted. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected DarkSkyStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new DarkSkyStandIn();
        Host.newProcess();
        Host.grantLocation();
    }

    @After
    public void stopServer() {
        server.close();
    }
}
