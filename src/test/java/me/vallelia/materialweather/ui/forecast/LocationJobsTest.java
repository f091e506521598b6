/*
 * Drives the location picker dialog opened from the address text of the forecast screen. Places
 * are added through AddressActivity's name search, whose result is fed back to MainActivity by
 * hand. The tests choose a saved place or the current location and check the forecast request, the
 * address shown and KEY_LOCATION_ID across a new process. Each test sets the activity field first,
 * because the dialog, list and row helpers all read it. A separate test checks that
 * LocationAdapter clears the current-location icon when a row is rebound.
 */
package me.vallelia.materialweather.ui.forecast;

import static me.vallelia.materialweather.Host.runUntil;
import static me.vallelia.materialweather.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import me.vallelia.materialweather.AppTest;
import me.vallelia.materialweather.Host;
import me.vallelia.materialweather.ResourceIds;
import me.vallelia.materialweather.data.LocalLocation;
import me.vallelia.materialweather.ui.adapters.LocationAdapter;
import me.vallelia.materialweather.ui.MainActivity;
import me.vallelia.materialweather.ui.city.AddressActivity;
import me.vallelia.materialweather.util.Preferences;
import me.vallelia.thematerialweather.R;

public class LocationJobsTest extends AppTest {

    private MainActivity activity;

    /**
     * Waits for both the address and the temperature, so each test starts from a loaded forecast.
     */
    private MainActivity startAtHome() {
        Host.deviceAt(51.5072, -0.1276, "Westminster", "London");
        MainActivity main = Host.startMain();
        runUntil(() -> text(main, ResourceIds.locationAddressTv).equals("Westminster, London")
                && !text(main, ResourceIds.temperatureTv).isEmpty());
        return main;
    }

    /**
     * Waits for at least one laid-out row, the current-location row, before the dialog is handed
     * back.
     */
    private AddLocationDialog openPicker() {
        activity.findViewById(ResourceIds.locationAddressTv).performClick();
        runUntil(() -> dialog() != null && rows().size() > 0);
        return dialog();
    }

    private AddLocationDialog dialog() {
        // Null before the dialog opens and after it is dismissed, which the waits rely on.
        return (AddLocationDialog) activity.getSupportFragmentManager().findFragmentByTag("AddLocationDialog");
    }

    private RecyclerView list() {
        return dialog().getView().findViewById(ResourceIds.locationsRv);
    }

    /** The rows of the dialog's list, as they show. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Returns an empty list instead of failing while the dialog or its view is absent, so
        // runUntil conditions can poll it at any time.
        if (dialog() == null || dialog().getView() == null) return rows;
        RecyclerView list = list();
        // Only laid-out children are read, so rows off screen are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.locationNameTv)).getText().toString());
        }
        return rows;
    }

    /** Adds a place as a person does: addBtn, a search by name, a tap on the match. */
    private void addPlace(String name, double lat, double lng) {
        dialog().getView().findViewById(ResourceIds.addBtn).performClick();
        // The dialog starts AddressActivity for a result. Its intent builds the picker and is
        // later used to deliver the result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), request.getComponent().getClassName());
        AddressActivity picker = Robolectric.buildActivity(AddressActivity.class, request).setup().get();
        // The geocoder answer is set before the query is submitted, so the search yields exactly
        // this one address.
        Host.geocoderAnswers(Host.address(lat, lng, name));
        ((SearchView) picker.findViewById(R.id.searchView)).setQuery(name, true);
        RecyclerView matches = picker.findViewById(R.id.rvCity);
        runUntil(() -> matches.getChildCount() == 1);
        assertEquals(name, ((TextView) matches.getChildAt(0).findViewById(R.id.tvAddress)).getText().toString());
        matches.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the main activity for the same
        // request, as happens when the picker finishes.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The place counts as added only once it shows as a row.
        runUntil(() -> rows().contains(name));
    }

    @Test
    public void theAddressOpensThePickerWithTheCurrentLocationFirstAndDismissClosesIt() {
        activity = startAtHome();
        AddLocationDialog dialog = openPicker();
        assertEquals("Your current location", rows().get(0));
        assertEquals(1, rows().size());
        dialog.getView().findViewById(ResourceIds.dismissBtn).performClick();
        runUntil(() -> dialog() == null);
    }

    @Test
    public void closingThePickerBeforeItsPlacesArriveLeavesTheForecast() {
        activity = startAtHome();
        // The latch holds the places load back, so the dialog closes before its places arrive.
        CountDownLatch hold = Host.holdBackground();
        activity.findViewById(ResourceIds.locationAddressTv).performClick();
        runUntil(() -> dialog() != null && dialog().getView() != null);
        dialog().getView().findViewById(ResourceIds.dismissBtn).performClick();
        runUntil(() -> dialog() == null);
        hold.countDown();
        // Lets the held work run after the dialog is gone, and the forecast must still be shown.
        Host.drainBackground();
        assertTrue(Host.shown(activity, ResourceIds.forecastContainerSv));
    }

    @Test
    public void aRowReusedForASavedPlaceDropsTheCurrentLocationIcon() {
        List<LocalLocation> places = new ArrayList<>();
        places.add(new LocalLocation("1", "Rome, Italy", 41.9028, 12.4964));
        // Position 0 is the current-location row and saved places follow, so "Rome, Italy" at
        // places index 0 shows at position 1.
        LocationAdapter adapter = new LocationAdapter(places, null);
        LocationAdapter.LocationViewHolder row = adapter.onCreateViewHolder(new FrameLayout(Host.app()), 0);
        TextView name = row.itemView.findViewById(R.id.locationNameTv);
        adapter.onBindViewHolder(row, 0);
        // Index 0 of the compound drawables is the left one, where the current-location icon sits.
        assertNotNull(name.getCompoundDrawables()[0]);
        // Rebinding the same holder to a saved place must clear the icon set by position 0.
        adapter.onBindViewHolder(row, 1);
        assertEquals("Rome, Italy", name.getText().toString());
        assertNull(name.getCompoundDrawables()[0]);
    }

    @Test
    public void aPlaceFoundByNameIsSavedAndListed() {
        activity = startAtHome();
        openPicker();
        addPlace("Rome, Italy", 41.9028, 12.4964);
        assertEquals("Your current location", rows().get(0));
        assertEquals("Rome, Italy", rows().get(1));
    }

    @Test
    public void choosingAPlaceShowsItsForecastAndTheCurrentLocationGoesBack() throws Exception {
        activity = startAtHome();
        openPicker();
        addPlace("Rome, Italy", 41.9028, 12.4964);
        // Row 1 is the place just added, after the current location.
        list().getChildAt(1).performClick();
        runUntil(() -> dialog() == null && text(activity, ResourceIds.locationAddressTv).equals("Rome, Italy")
                && server.forecastRequests() == 2 && Host.shown(activity, ResourceIds.forecastContainerSv));
        // Choosing a place shows the interstitial, which appears as the toast.
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
        // The server echoes the requested latitude, so this confirms the second request was for
        // Rome.
        assertEquals(41.9028, new JSONObject(server.lastForecast()).getDouble("latitude"), 1e-9);
        String id = Preferences.instance.getString(activity, "KEY_LOCATION_ID", "");
        assertTrue(!id.isEmpty());

        // A new start of the app still shows the chosen place.
        Host.newProcess();
        activity = Host.startMain();
        // The chosen place comes back from KEY_LOCATION_ID, not from the device location.
        runUntil(() -> text(activity, ResourceIds.locationAddressTv).equals("Rome, Italy"));

        openPicker();
        // The device location is set before the current-location row is tapped, so the third
        // request uses London.
        Host.deviceAt(51.5072, -0.1276, "Westminster", "London");
        list().getChildAt(0).performClick();
        runUntil(() -> text(activity, ResourceIds.locationAddressTv).equals("Westminster, London")
                && server.forecastRequests() == 3);
        // The default "x" makes the check fail if the key were missing rather than set to the
        // empty string.
        assertEquals("", Preferences.instance.getString(activity, "KEY_LOCATION_ID", "x"));
        assertEquals(51.5072, new JSONObject(server.lastForecast()).getDouble("latitude"), 1e-9);
    }
}
