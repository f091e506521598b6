package me.vallelia.materialweather.ui.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import me.vallelia.thematerialweather.R;

/**
 * The units setting, kept in the default preferences file that Preferences reads.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
