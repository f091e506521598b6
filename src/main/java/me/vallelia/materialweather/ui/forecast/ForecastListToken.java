/*
 * Gives Gson the full generic List type used when parsing Forecast arrays into lists.
 */
package me.vallelia.materialweather.ui.forecast;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import me.vallelia.materialweather.data.Forecast;

public final class ForecastListToken extends TypeToken<List<? extends Forecast>> {
  ForecastListToken() {}
}
