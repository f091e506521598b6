package me.vallelia.materialweather.ui.forecast;

import android.content.Context;

import me.vallelia.materialweather.ui.adapters.ForecastAdapter;

/**
 * Host side of the add location screen. It covers the dialog, search text, suggestions,
 * coordinates, progress, messages and errors.
 */
public interface AddLocationView {
    public Context getHostContext();

    androidx.appcompat.app.c getDialog();

    public void setSearchText(String text);

    public void showSuggestion(ForecastAdapter adapter);

    public void hideSuggestion(ForecastAdapter adapter);

    public void setLatitude(float latitude);

    public void setLongitude(float longitude);

    public void showMessage(String text);

    public void showProgress();

    public void hideProgress();

    public void finish();

    public void showError(String text);
}
