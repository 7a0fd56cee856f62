/*
 * Shows the settings screen from its layout. It applies the preference defaults, as the main
 * screen does, so they exist even if this screen opens first.
 */
package com.valmerex.dashdashdash.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valmerex.dashdashdash.app.R;

public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        setContentView(R.layout.activity_settings);
    }
}
