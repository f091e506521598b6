package me.vallelia.materialweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.vallelia.materialweather.ResourceIds;
import me.vallelia.materialweather.ui.forecast.ForecastFragment;
import me.vallelia.thematerialweather.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheForecastScreenWithTheBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ForecastFragment);
        assertEquals("Advertisement", ((TextView) activity.findViewById(ResourceIds.adView)).getText().toString());
        assertNotNull(activity.findViewById(ResourceIds.temperatureTv));
        assertNotNull(activity.findViewById(ResourceIds.thisWeekForecastRv));
    }
}
