package me.vallelia.materialweather.ui.forecast;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import me.vallelia.materialweather.ui.adapters.ForecastAdapter;

/**
 * Host side of the forecast screen. It covers the host activity, the address, the forecast lists,
 * temperatures, summary, icon, and the loading, error and content states.
 */
public interface AddLocationView {
    public Context getViewContext();

    AppCompatActivity getViewActivity();

    public void setAddress(String text);

    public void setThisWeekForecastAdapter(ForecastAdapter adapter);

    public void setNextHoursForecastAdapter(ForecastAdapter adapter);

    public void setApparentTemperature(float apparentTemperature);

    public void setTemperature(float temperature);

    public void setSummary(String text);

    public void showProgress();

    public void hideProgress();

    public void showError();

    public void setIcon(String text);
}
