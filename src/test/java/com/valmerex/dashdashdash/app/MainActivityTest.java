package com.valmerex.dashdashdash.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valmerex.dashdashdash.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsSearchOnItsEmptyPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.getActionBar());
        assertNotNull(activity.findViewById(R.id.searchView));
        ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcher);
        assertEquals(0, switcher.getDisplayedChild());
        TextView help = activity.findViewById(android.R.id.text1);
        assertTrue(help.getText().toString().startsWith("Type a pattern"));
    }
}
