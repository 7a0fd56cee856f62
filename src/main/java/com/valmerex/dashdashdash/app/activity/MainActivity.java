/*
 * Runs the main screen: it loads the layout and an ad banner, opens settings from the menu, and,
 * as a ResultCallbacks receiver, shows match counts as the action bar subtitle. onCountChanged
 * sets the subtitle from a count and onCleared removes it, both through updateSubtitle. The AdView
 * field follows the activity lifecycle: it is found and loaded in onCreate, paused and resumed
 * with the activity, then destroyed and set to null in onDestroy. Each step checks for null
 * because findViewById gives null when the layout has no such view.
 */
package com.valmerex.dashdashdash.app.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.valmerex.dashdashdash.app.R;
import com.valmerex.dashdashdash.app.fragment.ResultCallbacks;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements ResultCallbacks {
    private static final String TAG = MainActivity.class.getSimpleName();
    private AdView adView;

    private void updateSubtitle(Integer num) {
        ActionBar actionBar = getActionBar();
        CharSequence subtitle;
        if (actionBar != null) {
            // A null count clears the subtitle. Otherwise getQuantityString picks the plural form
            // for num by the locale's rules and formats num into it, so a count of 1 and a count
            // of 5 can use different wording.
            subtitle = num == null ? null : getResources().getQuantityString(R.plurals.subtitle_matches, num, num);
            actionBar.setSubtitle(subtitle);
        }
    }

    @Override
    public final void onCleared() {
        updateSubtitle(null);
    }

    @Override
    public final void onCountChanged(int matchCount) {
        updateSubtitle(matchCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoaderManager.enableDebugLogging(false);
        // With readAgain false, the defaults from the preferences XML are written only once, so
        // values the user has changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        setContentView(R.layout.activity_main);
        this.adView = findViewById(R.id.adView);
        if (this.adView != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            this.adView.loadAd(builder.build());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        // The ad pauses before super.onPause and resumes after super.onResume, in the reverse
        // order of each other.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }
}
