/*
 * Drives MainActivity under Robolectric with AsyncTask work held on a paused executor. Each test
 * changes the query or a setting, then calls runLoads before it checks the list, subtitle,
 * headers, menu, dialogs or started intents. The helpers read state back through GlobFragment's
 * loader with id 1 and the sticky-header adapter. The executor override in start must come before
 * the activity is built.
 */
package com.valmerex.dashdashdash.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valmerex.dashdashdash.app.activity.MainActivity;
import com.valmerex.dashdashdash.app.activity.SettingsActivity;
import com.valmerex.dashdashdash.app.content.loader.WordCursorLoader;
import com.valmerex.dashdashdash.app.widget.SearchViewEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private PausedExecutorService executor;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // The loader's query runs only when the test lets it.
        executor = new PausedExecutorService();
        // This is installed before setup, so loads the activity starts while it is being created
        // also wait on this executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Stops the executor and discards any load still queued, so none is left waiting once the
        // test has ended.
        executor.shutdownNow();
    }

    private void type(String text) {
        SearchViewEx searchView = activity.findViewById(R.id.searchView);
        searchView.setQuery(text, false);
        runLoads();
    }

    private void runLoads() {
        // runAll runs the queued background queries. The idle then lets each result posted back to
        // the main looper reach the loader and adapter. Without the idle, the list would still
        // hold the previous cursor.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WordCursorLoader loader() {
        // The cast assumes that loader 1 of GlobFragment's LoaderManager is a WordCursorLoader.
        return (WordCursorLoader) activity.getFragmentManager().findFragmentById(R.id.globFragment)
                .getLoaderManager().<Cursor>getLoader(1);
    }

    private StickyListHeadersListView list() {
        return activity.findViewById(android.R.id.list);
    }

    private List<String> words() {
        StickyListHeadersAdapter adapter = list().getAdapter();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Column 1 of each row holds the word text.
            words.add(((Cursor) adapter.getItem(i)).getString(1));
        }
        return words;
    }

    private String header(int position) {
        return ((TextView) list().getAdapter().getHeaderView(position, null, list())).getText().toString();
    }

    private CharSequence subtitle() {
        return activity.getActionBar().getSubtitle();
    }

    /** The options menu as the window builds it: the activity's items and GlobFragment's, prepared. */
    private Menu menu() {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // Preparing the menu is what retitles group_by_length to match the current mode, as
        // menuItemTogglesGroupingByLength checks.
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    @Test
    public void startShowsSearchOnItsEmptyPageWithMenu() {
        assertNotNull(activity.getActionBar());
        assertNotNull(activity.findViewById(R.id.searchView));
        assertNotNull(activity.findViewById(R.id.adView));
        // On a first start the dictionary preference already holds its default of
        // american_english.db.
        assertEquals("american_english.db", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.pref_key_dictionary), null));
        ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcher);
        assertEquals(0, switcher.getDisplayedChild());
        TextView help = activity.findViewById(android.R.id.text1);
        assertTrue(help.getText().toString().startsWith("Type a pattern"));
        Menu menu = menu();
        assertEquals("Group by length", menu.findItem(R.id.group_by_length).getTitle().toString());
        assertNotNull(menu.findItem(R.id.action_settings));
    }

    @Test
    public void bannerFollowsTheLifecycle() {
        // The AdView used here ignores pause, resume and destroy, so this checks only that the
        // activity gets through every transition.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void patternListsMatchesAndEmptyQueryClears() {
        // The input filters turn "c t1" into "C-T": letters are upper-cased, the space becomes '-'
        // and the digit is dropped. The '-' at index 1 is the span checked below.
        type("c t1");

        SearchViewEx searchView = activity.findViewById(R.id.searchView);
        Spanned query = (Spanned) searchView.getQueryTextView().getText();
        assertEquals("C-T", query.toString());
        assertEquals(1, query.getSpans(1, 2, ForegroundColorSpan.class).length);
        assertEquals(List.of("CAT", "COT", "CUT"), words());
        assertEquals("3 matches", subtitle().toString());
        ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcher);
        assertEquals(1, switcher.getDisplayedChild());
        // The header shows the pattern's letters before its first unknown: "C" followed by an
        // ellipsis.
        assertEquals("C…", header(0));

        // Row 1 is COT, and its single blue span covers the 'O' at 1-2, the letter that filled the
        // '-'.
        Spanned row = (Spanned) ((TextView) list().getAdapter().getView(1, null, list())).getText();
        ForegroundColorSpan[] spans = row.getSpans(0, row.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, row.getSpanStart(spans[0]));
        assertEquals(2, row.getSpanEnd(spans[0]));
        assertEquals(activity.getColor(android.R.color.holo_blue_dark), spans[0].getForegroundColor());

        // The loader's thread runs the query: its cursor comes back already filled.
        Cursor loaded = loader().loadInBackground();
        assertTrue(((AbstractWindowedCursor) loaded).hasWindow());
        // This cursor never reaches the adapter, so the test closes it itself.
        loaded.close();

        // An empty query returns the switcher to the help page and clears the subtitle.
        type("");
        assertEquals(0, switcher.getDisplayedChild());
        assertNull(subtitle());
    }

    @Test
    public void loaderKeepsItsResultAcrossStopAndStart() {
        type("col-r");
        // Stop cancels the load and start replays the cached cursor. With no content change,
        // BaseAsyncLoader queues no new load, as the next assertion shows.
        controller.pause().stop().restart().start().resume();

        assertFalse(executor.hasQueuedTasks());
        assertEquals(List.of("COLOR"), words());
        assertEquals("1 match", subtitle().toString());

        // A content change cancels the running load while started; the reload, queued once the
        // cancelled load ends, still delivers.
        SearchViewEx searchView = activity.findViewById(R.id.searchView);
        searchView.setQuery("c-t", false);
        loader().onContentChanged();
        // Two rounds are needed: the first lets the cancelled load finish, the second runs the
        // reload that is queued after it.
        runLoads();
        runLoads();
        assertEquals(List.of("CAT", "COT", "CUT"), words());
    }

    @Test
    public void menuItemTogglesGroupingByLength() {
        type("jazz*");
        assertEquals(List.of("JAZZ", "JAZZED", "JAZZES", "JAZZING"), words());

        shadowOf(activity).clickMenuItem(R.id.group_by_length);
        runLoads();
        // Grouping by length puts longer words first: 7, 6, 6 and 4 letters. The two six-letter
        // words stay in alphabetical order, JAZZED before JAZZES.
        assertEquals(List.of("JAZZING", "JAZZED", "JAZZES", "JAZZ"), words());
        assertEquals("7 letters", header(0));
        // The title names the mode a second tap switches to.
        assertEquals("Group alphabetically", menu().findItem(R.id.group_by_length).getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.group_by_length);
        runLoads();
        assertEquals(List.of("JAZZ", "JAZZED", "JAZZES", "JAZZING"), words());
        assertEquals("Group by length", menu().findItem(R.id.group_by_length).getTitle().toString());
    }

    @Test
    public void tappedWordOffersDefineAndCopy() {
        type("c-t");
        ListView rows = list().getWrappedList();

        // Position 0 is CAT. In its dialog, item 0 starts a web search for "define: " plus the
        // word.
        rows.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("CAT", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("define: CAT", search.getStringExtra(SearchManager.QUERY));

        // Position 2 is CUT. Dialog item 1 puts the word on the clipboard.
        rows.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CUT", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void settingsChooseTheDictionarySearched() {
        type("colo*r");
        // "colo*r" finds only COLOR in the American list; the same pattern later finds only COLOUR
        // in the British one.
        assertEquals(List.of("COLOR"), words());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The main activity is paused while settings are open, as it would be when the settings
        // screen covers it.
        controller.pause();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.settingsFragment);
        ListPreference dictionary = (ListPreference) fragment.findPreference(settings.getString(R.string.pref_key_dictionary));
        assertEquals("American English", dictionary.getSummary().toString());
        dictionary.setValue("british_english.db");
        // The summary follows the label of the chosen value.
        assertEquals("British English", dictionary.getSummary().toString());

        // The query typed before is searched again in the new dictionary.
        controller.resume();
        runLoads();
        assertEquals(List.of("COLOUR"), words());
    }
}
