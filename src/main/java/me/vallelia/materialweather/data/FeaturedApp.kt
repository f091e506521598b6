/*
 * Gson maps the JSON keys to these fields, "package_name" to packageName, and @Keep stops
 * shrinking from removing or renaming the class.
 */
package me.vallelia.materialweather.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FeaturedApp(
        @SerializedName("name") val name: String,
        @SerializedName("image") val image: String,
        @SerializedName("package_name") val packageName: String
)
