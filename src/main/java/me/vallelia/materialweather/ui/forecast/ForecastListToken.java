package me.vallelia.materialweather.ui.forecast;

import j.b.d.x.a;

import java.util.List;

import me.vallelia.materialweather.data.Forecast;

/**
 * Subclassing keeps List<? extends Forecast> readable at runtime through the generic superclass.
 */
public final class ForecastListToken extends a<List<? extends Forecast>> {
  ForecastListToken() {}
}
