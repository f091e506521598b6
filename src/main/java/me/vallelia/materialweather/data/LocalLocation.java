/*
 * Immutable saved place: a string id, a display name, and a latitude and longitude in degrees.
 * toLocation turns it into an android.location.Location, and equality and hashing cover all four
 * fields.
 */
package me.vallelia.materialweather.data;

import android.location.Location;

import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocalLocation {
    private final String id;
    private final double lat;
    private final double lng;
    private final String name;

    public LocalLocation(String id, String name, double lat, double lng) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    // Bit 1 of defaultsMask generates a random id.
    public LocalLocation(String id, String name, double lat, double lng, int defaultsMask, DefaultConstructorMarker marker) {
        // Only bit 1 is read. When it is set, the passed id is discarded and a fresh random UUID
        // string is used, so two such calls with the same other arguments give unequal locations.
        this((defaultsMask & 1) != 0 ? UUID.randomUUID().toString() : id, name, lat, lng);
    }

    public final String getId() {
        return this.id;
    }

    public final double getLat() {
        return this.lat;
    }

    public final double getLng() {
        return this.lng;
    }

    public final Location toLocation() {
        // The provider name is empty and only latitude and longitude are set; every other Location
        // field keeps its default.
        Location location = new Location("");
        location.setLatitude(this.lat);
        location.setLongitude(this.lng);
        return location;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LocalLocation) {
            LocalLocation localLocation = (LocalLocation) obj;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This
            // matches the bit-based hashing in hashCode.
            if (Intrinsics.areEqual(this.id, localLocation.id) && Intrinsics.areEqual(this.name, localLocation.name) && Double.compare(this.lat, localLocation.lat) == 0 && Double.compare(this.lng, localLocation.lng) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        String idValue = this.id;
        int i = 0;
        int idHash = (idValue != null ? idValue.hashCode() : 0) * 31;
        String nameValue = this.name;
        if (nameValue != null) {
            i = nameValue.hashCode();
        }
        int nameHash = (idHash + i) * 31;
        long latBits = Double.doubleToLongBits(this.lat);
        // Folds the 64 bits of the double into 32 by XORing the high half onto the low half, the
        // same fold Double.hashCode uses.
        int latHash = (nameHash + ((int) (latBits ^ (latBits >>> 32)))) * 31;
        long lngBits = Double.doubleToLongBits(this.lng);
        return latHash + ((int) (lngBits ^ (lngBits >>> 32)));
    }

    @Override
    public String toString() {
        return "LocalLocation(id=" + this.id + ", name=" + this.name + ", lat=" + this.lat + ", lng=" + this.lng + ")";
    }
}
