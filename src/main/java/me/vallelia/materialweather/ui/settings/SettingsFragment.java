package me.vallelia.materialweather.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import me.vallelia.materialweather.util.Preferences;
import me.vallelia.thematerialweather.R;

/**
 * The units setting, kept in the default preferences file that Preferences reads.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        findPreference(getString(R.string.pref_weather_units_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The saved forecast is in the old units: the next load asks for the new ones.
                Preferences.instance.putLong(requireContext(), "KEY_TIME", 0L);
                return true;
            }
        });
    }
}
