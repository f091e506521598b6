/*
 * Shows a list of Forecast entries in a RecyclerView as either hourly or daily rows, picked once
 * for the whole list by the viewType passed to the constructor. getItemViewType reports that same
 * value for every position, so onCreateViewHolder inflates a single layout kind. onBindViewHolder
 * then hands each Forecast to the matching holder's bind. Both holders look up their child views
 * once when created and on bind fill them with the formatted time, a weather icon and rounded
 * temperatures.
 */
package me.vallelia.materialweather.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.vallelia.materialweather.util.AppUtils;
import me.vallelia.materialweather.data.Forecast;
import me.vallelia.thematerialweather.R;

import kotlin.jvm.internal.Intrinsics;

public final class ForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Forecast> forecasts;
    /**
     * Fixed for all rows: 0 selects the hourly layout and 1 the daily one; any other value makes
     * onCreateViewHolder throw.
     */
    private final int viewType;

    /**
     * The list is kept as given, so later changes to it show only after the adapter is notified.
     */
    public ForecastAdapter(List<Forecast> data, int viewType) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.forecasts = data;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return forecasts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so one adapter never mixes hourly and daily rows.
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The viewType here is the value from getItemViewType, i.e. the constructor's value; the
        // default branch throws a NullPointerException through Intrinsics.throwNpe.
        switch (viewType) {
            case 0:
                View hourForecastView = inflater.inflate(R.layout.item_next_hour_forecast, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(hourForecastView, "hourForecastView");
                return new HourForecastViewHolder(hourForecastView);
            case 1:
                View dayForecastView = inflater.inflate(R.layout.item_day_forecast, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(dayForecastView, "dayForecastView");
                return new DayForecastViewHolder(dayForecastView);
            default:
                Intrinsics.throwNpe();
                throw null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Forecast forecast = forecasts.get(position);
        // The holder's class, not the position, decides which bind runs; both holders read the
        // same Forecast at this position.
        if (holder instanceof HourForecastViewHolder) {
            ((HourForecastViewHolder) holder).bind(forecast);
        } else if (holder instanceof DayForecastViewHolder) {
            ((DayForecastViewHolder) holder).bind(forecast);
        }
    }

    public static final class DayForecastViewHolder extends RecyclerView.ViewHolder {
        private final TextView dayView;
        private final ImageView iconView;
        private final TextView temperatureView;

        public DayForecastViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // Child views are found once per holder, so rebinding a recycled row does not search
            // the view tree again.
            this.dayView = itemView.findViewById(R.id.day);
            Intrinsics.checkExpressionValueIsNotNull(this.dayView, "itemView.findViewById(R.id.day)");
            this.iconView = itemView.findViewById(R.id.icon);
            Intrinsics.checkExpressionValueIsNotNull(this.iconView, "itemView.findViewById(R.id.icon)");
            this.temperatureView = itemView.findViewById(R.id.temperature);
            Intrinsics.checkExpressionValueIsNotNull(this.temperatureView, "itemView.findViewById(R.id.temperature)");
        }

        public final void bind(Forecast forecast) {
            Intrinsics.checkParameterIsNotNull(forecast, "forecast");
            // The forecast time is multiplied by 1000 before AppUtils formats it as a day.
            this.dayView.setText(AppUtils.formatDay(forecast.getTime() * 1000));
            this.iconView.setImageResource(AppUtils.getWeatherIcon(forecast.getIcon()));
            // Both ends are rounded separately, e.g. a low of 12.4 and a high of 19.6 show as "12
            // - 20".
            this.temperatureView.setText(Math.round(forecast.getTemperatureLow()) + " - " + Math.round(forecast.getTemperatureHigh()));
        }
    }

    public static final class HourForecastViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeView;
        private final ImageView iconView;
        private final TextView temperatureView;

        public HourForecastViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            this.timeView = itemView.findViewById(R.id.time);
            Intrinsics.checkExpressionValueIsNotNull(this.timeView, "itemView.findViewById(R.id.time)");
            this.iconView = itemView.findViewById(R.id.icon);
            Intrinsics.checkExpressionValueIsNotNull(this.iconView, "itemView.findViewById(R.id.icon)");
            this.temperatureView = itemView.findViewById(R.id.temperature);
            Intrinsics.checkExpressionValueIsNotNull(this.temperatureView, "itemView.findViewById(R.id.temperature)");
        }

        public final void bind(Forecast forecast) {
            Intrinsics.checkParameterIsNotNull(forecast, "forecast");
            this.timeView.setText(AppUtils.formatHour(forecast.getTime() * 1000));
            this.iconView.setImageResource(AppUtils.getWeatherIcon(forecast.getIcon()));
            // Only the single temperature is shown, rounded half up, e.g. 21.5 shows as "22" and
            // 21.4 as "21".
            this.temperatureView.setText(String.valueOf(Math.round(forecast.getTemperature())));
        }
    }
}
