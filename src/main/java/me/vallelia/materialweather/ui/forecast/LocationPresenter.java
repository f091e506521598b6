/*
 * Loads a weather forecast for either a saved location or the device's last known location, and
 * pushes the results into an AddLocationView. loadSavedLocation (and refresh) reads the saved
 * location id, resolves it through LocationRepository, then asks for location permissions. Once
 * they are granted, control flows to onLocationReceived, which serves a cached JSON response from
 * Preferences or downloads a new one through DarkSkyClient. Downloaded JSON is written back to the
 * cache and parsed on the background executor, and view updates from background work are posted to
 * the main thread executor. The location field is shared by the dialog callback, the repository
 * callback and the permission listener, and it decides whether the device location is used.
 */
package me.vallelia.materialweather.ui.forecast;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.vallelia.materialweather.util.AppExecutors;
import me.vallelia.materialweather.util.Preferences;
import me.vallelia.materialweather.data.Forecast;
import me.vallelia.materialweather.data.LocalLocation;
import me.vallelia.materialweather.data.remote.DarkSkyClient;
import me.vallelia.materialweather.data.local.LocationRepository;
import me.vallelia.materialweather.ui.MainActivity;
import me.vallelia.materialweather.ui.adapters.ForecastAdapter;
import me.vallelia.thematerialweather.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public final class LocationPresenter implements AddLocationDialog.LocationSelectedListener {

  private final AddLocationView view;
  private final FusedLocationProviderClient fusedLocationClient;
  /**
   * The location picked by the user or loaded from the repository; when null, the permission
   * listener falls back to the device's last known location.
   */
  private LocalLocation location;

  public LocationPresenter(AddLocationView view) {
    this.view = view;
    this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(view.getViewContext());
  }

  /**
   * Resolves the saved id before asking for permissions, so the permission listener sees the right
   * location field. With an empty id the field is left as it is; after onLocationSelected(null) it
   * is null, which leads to the device location.
   */
  public void loadSavedLocation() {
    view.showProgress();
    String id = Preferences.instance.getString(view.getViewContext(), "KEY_LOCATION_ID", "");
    if (!TextUtils.isEmpty(id)) {
      LocationRepository.factory.getRepository(view.getViewContext()).fetchLocation(id, new LocationRepository.Callback<LocalLocation>() {
        @Override public void onResult(LocalLocation item) {
          location = item;
          // Dexter is asked from the main thread: from this background thread it would loop there
          // for ever and block the executor.
          AppExecutors.instance.getMainThreadExecutor().execute(new Runnable() {
            @Override public void run() {
              requestLocationPermissions();
            }
          });
        }
      });
    } else {
      requestLocationPermissions();
    }
  }

  /**
   * Does nothing unless the hosting activity is a MainActivity.
   */
  public void openSettings() {
    Activity activity = view.getViewActivity();
    MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
    if (mainActivity != null) {
      mainActivity.showSettingsFragment();
    }
  }

  /**
   * Asks for both fine and coarse location. Only the all-granted case continues the load; a denial
   * is only logged, so no forecast or error is shown.
   */
  private void requestLocationPermissions() {
    Dexter.withActivity(view.getViewActivity())
        .withPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        .withListener(new MultiplePermissionsListener() {
          @Override
          public void onPermissionsChecked(MultiplePermissionsReport report) {
            if (report.areAllPermissionsGranted()) {
              Timber.d("[start] permissions granted");
              // A saved location supplies its own name as the address, so no geocoding is done for
              // it.
              if (location != null) {
                view.setAddress(location.getName());
                onLocationReceived(location.toLocation());
              } else {
                fetchCurrentLocation();
              }
            } else if (report.isAnyPermissionPermanentlyDenied()) {
              Timber.d( "[start] permissions permanently denied");
            } else {
              Timber.d("[start] permissions denied");
            }
          }

          @Override
          public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            // Continues the request straight away without showing any rationale to the user.
            token.continuePermissionRequest();
          }
        }).check();
  }

  /** Fetch the last known location from the fused location provider client */
  private void fetchCurrentLocation() {
    // Returns early only when both permissions are missing; either one alone is enough to go on
    // and ask for the last location.
    if (ContextCompat.checkSelfPermission(view.getViewContext(), ACCESS_FINE_LOCATION)  != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(view.getViewContext(), ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      Timber.w("[getCurrentLocation] somehow this called without asking for permission");
      return;
    }
    fusedLocationClient.getLastLocation()
        .addOnCompleteListener(new OnCompleteListener<Location>() {
          @Override public void onComplete(Task<Location> task) {
            if (task.isSuccessful()) {
              Timber.d( "[getCurrentLocation] success");
              Location location = task.getResult();
              // getLastLocation can succeed with a null result when no fix is available; that case
              // is reported as an error.
              if (location == null) {
                Timber.e( "[getCurrentLocation] location is NULL");
                view.showError();
              } else {
                // Geocoding runs on the thread pool and only fills the address, so the
                // forecast does not wait for it.
                reverseGeocode(location);
                onLocationReceived(location);
              }
            } else {
              Timber.d("[getCurrentLocation] failure");
              view.showError();
            }
          }
        });
  }

  /**
   * The dialog reports the choice back to this presenter through onLocationSelected.
   */
  public void showLocationPicker() {
    AddLocationDialog dialog = new AddLocationDialog();
    dialog.setCallback(this);
    dialog.show(view.getViewActivity().getSupportFragmentManager(), AddLocationDialog.class.getSimpleName());
  }

  /**
   * Stores the choice and its id (an empty id for null), then reloads, so a null selection
   * switches back to the device location.
   */
  @Override public void onLocationSelected(LocalLocation location) {
    this.location = location;
    Preferences.instance.putString(view.getViewContext(), "KEY_LOCATION_ID", location == null ? "" : location.getId());
    loadSavedLocation();
  }

  /**
   * Units come from the settings and default to the metric value; the API key is read from a
   * string resource.
   */
  private void fetchForecast(double latitude, double longitude) {
    String units = Preferences.instance.getString(view.getViewContext(), view.getViewContext().getString(R.string.pref_weather_units_key),
        view.getViewContext().getString(R.string.pref_weather_units_metric_value));
    DarkSkyClient.Companion.getInstance()
        .getForecast(view.getViewContext().getString(R.string.dark_sky_api),
            latitude, longitude, units, new Callback<String>() {

              // Shows a short toast and the error view; the cache is left as it was.
              @Override public void onFailure(Call<String> call, Throwable throwable) {
                Timber.d("[getForecast] onFailure");
                Toast.makeText(view.getViewContext(), "network failure", Toast.LENGTH_SHORT).show();
                view.showError();
              }

              @Override public void onResponse(Call<String> call, Response<String> response) {
                Timber.d("[getForecast] onResponse");
                Timber.d("[getForecast] response: " +  response.body().toString());
                // cacheForecast and parseForecast both take the raw body and do their work on the
                // background executor, so neither blocks this callback.
                cacheForecast(response.body());
                parseForecast(response.body());
              }
            });
  }

  /** Location to Weather data from here according to location **/
  private void onLocationReceived(Location location) {
    String cachedResponse = getCachedResponse(location);
    if (cachedResponse.isEmpty()) {
      fetchForecast(location.getLatitude(), location.getLongitude());
    } else {
      parseForecast(cachedResponse);
    }
  }

  /** Get location name using reverse geocoding */
  private void reverseGeocode(final Location currentLocation) {
    AppExecutors.instance.getThreadPool().execute(new Runnable() {
      @Override public void run() {
        Geocoder geocoder = new Geocoder(view.getViewContext(), Locale.getDefault());
        try {
          List<Address> addresses = geocoder.getFromLocation(currentLocation.getLatitude(),
              currentLocation.getLongitude(), 1);
          if (addresses != null && addresses.size() > 0) {
            final Address address = addresses.get(0);
            final StringBuilder sb = new StringBuilder();
            // Joins every address line from 0 to getMaxAddressLineIndex inclusive with a comma
            // separator, so lines "1 Main St" and "Springfield" give "1 Main St, Springfield"; an
            // index of -1 yields an empty address.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
              sb.append(address.getAddressLine(i));
              if (i != address.getMaxAddressLineIndex())
                sb.append(", ");
            }
            // The view is only touched on the main thread.
            AppExecutors.instance.getMainThreadExecutor().execute(new Runnable() {
              @Override public void run() {
                view.setAddress(sb.toString());
              }
            });
          }
        } catch (IOException e) {
          // On failure the address keeps its previous value.
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Turns the JSON into the current conditions and two adapters off the main thread, then posts
   * them to the view in one batch and hides the progress last.
   */
  private void parseForecast(final String json) {
    AppExecutors.instance.getBackgroundExecutor().execute(new Runnable() {
      @Override public void run() {
        try {
          // Needs "currently", "hourly.data" and "daily.data". A missing key throws JSONException,
          // which shows the error view instead.
          JSONObject jsonObject = new JSONObject(json);
          JSONObject currentJson = jsonObject.getJSONObject("currently");
          Gson gson = new Gson();
          final Forecast forecast = gson.fromJson(currentJson.toString(), Forecast.class);
          JSONObject hourly = jsonObject.getJSONObject("hourly");
          // The token captures the generic list type that Gson needs to build Forecast elements;
          // the unchecked casts below rely on it.
          Type type = new ForecastListToken().getType();
          // 0 marks the hourly list, 1 the daily list
          final ForecastAdapter hourlyAdapter = new ForecastAdapter(((List<Forecast>) gson.fromJson(
              hourly.getJSONArray("data").toString(), type))
              .subList(1, 24), 0);

          JSONObject daily = jsonObject.getJSONObject("daily");
          // The daily list is passed whole, with no trimming.
          List<Forecast> dailyForecasts = gson.fromJson(daily.getJSONArray("data").toString(), type);
          final ForecastAdapter dailyAdapter = new ForecastAdapter(dailyForecasts, 1);

          AppExecutors.instance.getMainThreadExecutor().execute(new Runnable() {
            @Override public void run() {
              view.setTemperature(forecast.getTemperature());
              view.setApparentTemperature(forecast.getApparentTemperature());
              view.setIcon(forecast.getIcon());
              view.setSummary(forecast.getSummary());
              view.setNextHoursForecastAdapter(hourlyAdapter);
              view.setThisWeekForecastAdapter(dailyAdapter);
              view.hideProgress();
            }
          });
        } catch (JSONException e) {
          Timber.e(e);
          AppExecutors.instance.getMainThreadExecutor().execute(new Runnable() {
            @Override public void run() {
              view.showError();
            }
          });
        }
      }
    });
  }

  /**
   * Check the cache for a forecast
   **/
  private String getCachedResponse(Location location) {
    double cachedLat = Preferences.instance.getDouble(view.getViewContext(), "KEY_LAT", 0.0);
    double cachedLng = Preferences.instance.getDouble(view.getViewContext(), "KEY_LNG", 0.0);
    long cachedTime = Preferences.instance.getLong(view.getViewContext(), "KEY_TIME", 0L);
    String cachedResponse = Preferences.instance.getString(view.getViewContext(), "KEY_RESPONSE", "");
    Calendar currentTime = Calendar.getInstance();

    // If response is older than an hour, get a new response
    if (currentTime.getTimeInMillis() - cachedTime > (60 * 60 * 1000))
      return "";

    // If the location moved more than 500m, update the forecast
    Location cachedLocation = new Location("");
    cachedLocation.setLatitude(cachedLat);
    cachedLocation.setLongitude(cachedLng);
    // distanceTo returns metres, so a new fix 600 m from the cached coordinates forces a download.
    if (location.distanceTo(cachedLocation) > 500)
      return "";

    return cachedResponse;
  }

  /**
   * Parses all four values before writing any of them, so a JSON error leaves the previous cache
   * untouched. The stored coordinates come from the response itself, not from the device fix.
   */
  private void cacheForecast(final String json) {
    AppExecutors.instance.getBackgroundExecutor().execute(new Runnable() {
      @Override public void run() {
        try {
          JSONObject jsonObject = new JSONObject(json);
          double lat = jsonObject.getDouble("latitude");
          double lng = jsonObject.getDouble("longitude");
          long epoch = jsonObject.getJSONObject("currently").getLong("time");
          Timber.d("time: " + epoch);
          Calendar calendar = Calendar.getInstance();
          // currently.time is treated as seconds and converted to milliseconds before the minutes,
          // seconds and milliseconds are zeroed.
          calendar.setTimeInMillis(epoch * 1000);
          calendar.set(Calendar.MINUTE, 0);
          calendar.set(Calendar.SECOND, 0);
          calendar.set(Calendar.MILLISECOND, 0);

          Preferences.instance.putString(view.getViewContext(), "KEY_RESPONSE", json);
          Preferences.instance.putLong(view.getViewContext(), "KEY_TIME", calendar.getTimeInMillis());
          Preferences.instance.putDouble(view.getViewContext(), "KEY_LAT", lat);
          Preferences.instance.putDouble(view.getViewContext(), "KEY_LNG", lng);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }


  /**
   * Reloads exactly as loadSavedLocation does, including the permission check and the cache
   * lookup.
   */
  public void refresh() {
    loadSavedLocation();
  }
}
