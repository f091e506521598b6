/*
 * Immutable value for one forecast entry: time, icon key, summary and four temperatures, kept from
 * shrinking by @Keep.
 */
package me.vallelia.materialweather.data

import androidx.annotation.Keep

@Keep
data class Forecast(
        val time: Long,
        val icon: String,
        val summary: String,
        val temperature: Float,
        val apparentTemperature: Float,
        val temperatureLow: Float,
        val temperatureHigh: Float
)
