/*
 * Runs the whole app in one JUnit test. It starts a fresh process with the location permission,
 * places the device at fixed coordinates with a two-line address, starts MainActivity, and runs
 * the main looper until the screen is filled in. Then it draws the window into a bitmap, which
 * relies on the native graphics mode.
 */
package me.vallelia.materialweather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import me.vallelia.materialweather.stubs.DarkSkyStandIn;
import me.vallelia.materialweather.ui.MainActivity;

/**
 * The start command (README): the stand-in server, then MainActivity as a person opens it, with
 * Robolectric as its host. Saves the screen as target/screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // try-with-resources closes the server even if a step fails.
        try (DarkSkyStandIn server = new DarkSkyStandIn()) {
            Host.newProcess();
            Host.grantLocation();
            Host.deviceAt(51.5072, -0.1276, "Westminster", "London, UK");
            MainActivity activity = Host.startMain();
            // Waits for both conditions, the week list shown and the address text filled, so the
            // capture is not of a half-loaded screen.
            Host.runUntil(() -> Host.shown(activity, ResourceIds.thisWeekForecastRv)
                    && !Host.text(activity, ResourceIds.locationAddressTv).isEmpty());
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as target/screen.png. It shows:");
            for (String text : Host.texts(screen)) {
                System.out.println("  " + text);
            }
        }
    }
}
