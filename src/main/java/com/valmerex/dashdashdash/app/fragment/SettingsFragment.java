/*
 * Shows the preference screen from resources and keeps the dictionary list's summary equal to its
 * chosen entry. The summary is refreshed on every resume and, while resumed, whenever the
 * dictionary preference changes; the change listener is registered only between onResume and
 * onPause.
 */
package com.valmerex.dashdashdash.app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.valmerex.dashdashdash.app.R;

/**
 * Fragment for application preferences.
 */
public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private String dictionaryKey;

    /**
     * The key must name a ListPreference on the screen; getEntry gives the label of the selected
     * value, or null when none is selected, so the summary shows the label rather than the stored
     * value.
     */
    @SuppressWarnings("deprecation")
    private void updateSummary(final String key)
    {
        final ListPreference pref = (ListPreference)this.findPreference(key);
        pref.setSummary(pref.getEntry());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.addPreferencesFromResource(R.xml.preferences);
        this.dictionaryKey = this.getString(R.string.pref_key_dictionary);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        PreferenceManager.getDefaultSharedPreferences(this.getActivity())
                         .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (this.dictionaryKey != null) {
            this.updateSummary(this.dictionaryKey);
        }

        PreferenceManager.getDefaultSharedPreferences(this.getActivity())
                         .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Changes to other keys are ignored, as only the dictionary list has its summary kept in
        // step.
        if (this.dictionaryKey != null && this.dictionaryKey.equals(key)) {
            this.updateSummary(key);
        }
    }
}
