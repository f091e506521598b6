package me.vallelia.materialweather.data.local;

import me.vallelia.materialweather.data.LocalLocation;

import java.util.List;

/**
 * Data access operations for stored {@link LocalLocation} entries.
 */
public interface LocationDao {

    /**
     * Returns every stored location, or an empty list when the table is empty.
     */
    List<LocalLocation> getAll();

    /**
     * Returns null when no row matches.
     */
    LocalLocation findById(String id);

    void insert(LocalLocation location);
}
