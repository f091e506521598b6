package me.vallelia.materialweather.data

import androidx.annotation.Keep
import j.b.d.v.c

@Keep
data class FeaturedApp(
        @c("name") val name: String,
        @c("image") val image: String,
        @c("package_name") val packageName: String
)
