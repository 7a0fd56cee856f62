/*
 * Turns the text typed into a search view into a glob query over a dictionary database and shows
 * the matching words in a sticky-header list. Each query change starts or restarts a cursor loader
 * with the glob held in a bundle. The finished cursor goes to the word adapter together with the
 * loader's pattern, and the adapter's observer switches between the empty page and the list and
 * reports counts to the host activity. Shared preferences pick the dictionary and whether rows are
 * grouped by word length; a change to either reopens the database or clears the cached flag, then
 * reloads the current query.
 */
package com.valmerex.dashdashdash.app.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valmerex.dashdashdash.app.R;
import com.valmerex.dashdashdash.app.content.loader.CancellableWordCursorLoader;
import com.valmerex.dashdashdash.app.content.loader.RawWordCursorLoader;
import com.valmerex.dashdashdash.app.content.loader.WordCursorLoader;
import com.valmerex.dashdashdash.app.database.helper.DatabaseCopyHelper;
import com.valmerex.dashdashdash.app.text.filter.AllowedCharsFilter;
import com.valmerex.dashdashdash.app.text.filter.CharReplacementFilter;
import com.valmerex.dashdashdash.app.widget.SearchViewEx;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GlobFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        SharedPreferences.OnSharedPreferenceChangeListener,
        AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener
{
    /**
     * Used only to turn the whitespace mark into the loader's single-character wildcard;
     * WordCursorAdapter tests for the same '?' literal when it builds its highlight pattern.
     */
    private static final String SINGLE_CHAR_WILDCARD = "?";
    /**
     * Stands in the query for typed whitespace; WhitespaceReplacer, WordCharPredicate and
     * WildcardSpanFactory all use its first char.
     */
    static final String WHITESPACE_MARK = "-";
    static final String ANY_CHARS_WILDCARD = "*";

    private static final int WORD_LOADER_ID = 1;
    private static final String TAG = GlobFragment.class.getSimpleName();

    /**
     * Set in onAttach from the host activity and cleared in onDetach; AdapterDataObserver reads it
     * directly.
     */
    ResultCallbacks callbacks;
    /**
     * Package-visible so AdapterDataObserver can reach it; created once in onActivityCreated and
     * dropped in onDestroy, so it outlives any one view.
     */
    WordCursorAdapter adapter;
    ViewSwitcher viewSwitcher;

    /**
     * Built with the fragment itself, so it can be registered on the adapter before any view
     * exists.
     */
    private final DataSetObserver dataObserver = new AdapterDataObserver(this);
    /**
     * Typeface the query field had before monospace was applied; restored when the query becomes
     * empty.
     */
    private Typeface queryTypeface;
    private DatabaseCopyHelper database;
    private String dictionaryKey;
    /**
     * Cached "group_by_length" preference; null means not read yet or cleared by a preference
     * change.
     */
    private Boolean groupByLength;
    private StickyListHeadersListView listView;
    private SearchViewEx searchView;

    public GlobFragment()
    {

    }

    /**
     * Keeps the current helper when both names are null or its database name equals the requested
     * one; otherwise closes the old helper and opens a new one, or keeps none for a null name.
     * Example: with "en" open, openDatabase("en") does nothing, while openDatabase("fr") closes
     * "en" first. Callers see a switch by comparing the field before and after.
     */
    private void openDatabase(final String newDictionary)
    {
        if (!((newDictionary == null && database == null)
                || (newDictionary != null && database != null && newDictionary.equals(database.getDatabaseName())))) {
            if (database != null) {
                database.close();
            }

            database = newDictionary == null ? null
                    : new DatabaseCopyHelper(getActivity(), newDictionary);
        }
    }

    private void restartOrInitLoader(final String queryTerm, final boolean triggerReload)
    {
        final LoaderManager manager = getLoaderManager();

        // With no database or an empty query nothing is searched: an existing loader is destroyed,
        // or, when there is none, the adapter is invalidated directly so the observer still shows
        // the empty page and calls onCleared.
        if (database == null || TextUtils.isEmpty(queryTerm)) {
            final Loader<Cursor> loader = manager.getLoader(WORD_LOADER_ID);

            if (loader != null) {
                manager.destroyLoader(WORD_LOADER_ID);
            } else if (adapter != null) {
                adapter.notifyDataSetInvalidated();
            }

            return;
        }

        // The loader gets the query with each whitespace mark turned into '?', so "C-T*" becomes
        // "C?T*".
        final Bundle args = new Bundle(1);
        args.putString(
                "glob",
                queryTerm.replace(WHITESPACE_MARK.charAt(0), SINGLE_CHAR_WILDCARD.charAt(0))
        );

        // restartLoader replaces any running load with one for the new glob; initLoader reuses an
        // existing loader with this id, which is the path taken before the fragment is resumed.
        if (triggerReload) {
            manager.restartLoader(WORD_LOADER_ID, args, this);
        } else {
            manager.initLoader(WORD_LOADER_ID, args, this);
        }
    }

    /**
     * Reads the preference once and keeps it until onSharedPreferenceChanged clears the cache;
     * throws through getPreferences when the fragment is detached.
     */
    final boolean isGroupByLength()
    {
        if (groupByLength == null) {
            groupByLength = this.getPreferences().getBoolean("group_by_length", false);
        }

        return groupByLength;
    }

    private SharedPreferences getPreferences()
    {
        final Context ctxt = this.getActivity();

        if (ctxt == null) {
            throw new IllegalStateException();
        }

        return PreferenceManager.getDefaultSharedPreferences(ctxt);
    }

    /**
     * Returns null when no dictionary is chosen, which openDatabase treats as no database and
     * restartOrInitLoader as nothing to show.
     */
    private String getDictionaryPreference()
    {
        return this.getPreferences().getString(this.dictionaryKey, null);
    }

    /**
     * Returns null when there is no search view or no query, which restartOrInitLoader treats like
     * an empty query.
     */
    private String getQueryText()
    {
        final SearchView sv = this.searchView;

        if (sv != null) {
            final CharSequence query = sv.getQuery();

            if (query != null) {
                return query.toString();
            }
        }

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        final Context ctxt = this.getActivity();

        // Because the adapter lives across view re-creation, it is built and observed only once
        // per fragment instance, and each new list is given that same adapter.
        if (this.adapter == null) {
            this.adapter = new WordCursorAdapter(this, ctxt);
            this.adapter.registerDataSetObserver(this.dataObserver);
        }

        final StickyListHeadersListView list = this.listView;

        if (list != null) {
            list.setAdapter(adapter);
        }

        if (savedInstanceState == null) {
            // Reset the view switcher and notify the callbacks before any data is loaded.
            dataObserver.onInvalidated();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // A host activity that does not implement ResultCallbacks fails here with a
        // ClassCastException.
        callbacks = (ResultCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);
        this.dictionaryKey = this.getString(R.string.pref_key_dictionary);

        // Opens the dictionary chosen in preferences; with none chosen the field stays null and
        // every query shows the empty page.
        this.openDatabase(this.getDictionaryPreference());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // restartOrInitLoader stores the glob under "glob"; a bundle without it is rejected.
        final String glob = args.getString("glob");

        if (glob == null) {
            throw new IllegalArgumentException();
        }

        final Context ctxt = this.getActivity();

        final DatabaseCopyHelper db = this.database;

        final boolean byLength = this.isGroupByLength();
        // Devices below Jelly Bean get the raw loader and newer ones the cancellable loader, with
        // the same database, glob and grouping flag. The flag is fixed when the loader is created,
        // which is why a change to it restarts the loader.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                ? new RawWordCursorLoader(ctxt, db, glob, byLength)
                : new CancellableWordCursorLoader(ctxt, db, glob, byLength);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.glob, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_glob, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregisters before dropping the adapter so the observer no longer reaches into this
        // fragment; openDatabase(null) then closes the current helper.
        final WordCursorAdapter a = this.adapter;

        if (a != null) {
            a.unregisterDataSetObserver(this.dataObserver);
            this.adapter = null;
        }

        this.openDatabase(null);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Releases references into the destroyed view; the adapter stays for the next view.
        this.queryTypeface = null;

        this.searchView = null;

        this.listView = null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.callbacks = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Opens a word dialog for the clicked row; a clicked position with no word is treated as a
        // broken state and throws.
        final WordCursorAdapter adpt = this.adapter;

        if (adpt != null) {
            final String word = adpt.getWord(position);

            if (word == null) {
                throw new IllegalStateException();
            }

            final WordDialogFragment dialogFrag = WordDialogFragment.newInstance(word);
            dialogFrag.show(this.getFragmentManager(), null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        final WordCursorAdapter adp = this.adapter;
        if (adp != null) {
            // The cast expects the loader from onCreateLoader to be a WordCursorLoader; its
            // wordPattern drives row highlighting and the header prefix length.
            adp.applyFilter(data, ((WordCursorLoader) loader).wordPattern);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        final WordCursorAdapter adp = this.adapter;
        if (adp != null) {
            // A null cursor and pattern remove the rows and their highlighting together.
            adp.applyFilter(null, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.group_by_length:
                // Only writes the flipped preference; the listener registered in onResume then
                // clears the cache, refreshes the menu and reloads.
                this.getPreferences().edit()
                        .putBoolean("group_by_length", !this.isGroupByLength())
                        .apply();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        final SharedPreferences pref = this.getPreferences();

        // Paired with the registration in onResume, so changes made while paused are not
        // delivered; onResume rechecks the dictionary instead.
        pref.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        final MenuItem item = menu.findItem(R.id.group_by_length);

        if (item != null) {
            final int iconId;
            final int titleId;

            // The item offers the other mode: while grouping by length it shows the alphabetical
            // action, and otherwise the group-by-size action.
            if (this.isGroupByLength()) {
                iconId = R.drawable.ic_action_group_alphabetically;
                titleId = R.string.title_group_alphabetically;
            } else {
                iconId = R.drawable.ic_action_group_by_size;
                titleId = R.string.title_group_by_size;
            }

            item.setIcon(iconId);
            item.setTitle(titleId);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        final SearchViewEx sv = this.searchView;

        if (sv != null) {
            final TextView qtv = sv.getQueryTextView();
            if (qtv != null) {
                // An empty query gets back the typeface saved in onViewCreated; any text is shown
                // in monospace so wildcards line up with letters.
                if (TextUtils.isEmpty(newText)) {
                    qtv.setTypeface(this.queryTypeface);
                } else {
                    qtv.setTypeface(Typeface.MONOSPACE);
                }
            }
        }

        // Before resume the loader is only initialised, so one that already exists with this id is
        // reused; once resumed, every change restarts it.
        this.restartOrInitLoader(newText, this.isResumed());

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        final SearchView sv = this.searchView;

        if (sv != null) {
            sv.clearFocus();
        }

        // Returning false leaves the submit to the search view's default handling; the search
        // already ran on each text change.
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final SharedPreferences prefs = this.getPreferences();

        prefs.registerOnSharedPreferenceChangeListener(this);

        // Picks up a dictionary chosen while paused, and searches the query again in it.
        final String nextDict = this.getDictionaryPreference();
        final DatabaseCopyHelper previous = this.database;
        this.openDatabase(nextDict);
        // Comparing helper references tells whether openDatabase replaced it; an unchanged
        // dictionary skips the reload.
        if (this.database != previous) {
            this.restartOrInitLoader(this.getQueryText(), true);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        if ("group_by_length".equals(key)) {
            // Clearing the cache makes the next isGroupByLength read the new value, for the menu
            // and for the restarted loader alike.
            this.groupByLength = null;

            this.getActivity().invalidateOptionsMenu();
            this.restartOrInitLoader(this.getQueryText(), true);
        } else if (this.dictionaryKey != null && this.dictionaryKey.equals(key)) {
            this.openDatabase(this.getDictionaryPreference());
            this.restartOrInitLoader(this.getQueryText(), true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final Context ctxt = this.getActivity();

        this.searchView = view.findViewById(R.id.searchView);
        if (this.searchView != null) {
            final TextView queryTextView = this.searchView.getQueryTextView();
            if (queryTextView != null) {
                this.queryTypeface = queryTextView.getTypeface();

                // Filters run in order: letters are upper-cased, whitespace becomes the whitespace
                // mark, input is checked against WordCharPredicate (letters, the mark and '*'),
                // and then the mark and '*' get coloured spans. Example: typing "c t*" yields
                // "C-T*" with a blue '-' and a green '*'.
                queryTextView.setFilters(
                        new InputFilter[] {
                                new InputFilter.AllCaps(),
                                new CharReplacementFilter(new WhitespaceReplacer(this)),
                                new AllowedCharsFilter(new WordCharPredicate(this)),
                                new CharReplacementFilter(new WildcardSpanFactory(this, ctxt))
                        }
                );
            }

            this.searchView.setOnQueryTextListener(this);
        }

        this.viewSwitcher = view.findViewById(R.id.viewSwitcher);
        if (this.viewSwitcher != null) {
            // The switcher shows its starting page without running the in-animation.
            this.viewSwitcher.setAnimateFirstView(false);

            // The empty-page text is HTML from resources, set as spannable so its markup styling
            // is kept.
            final Spanned text = Html.fromHtml(this.getString(R.string.text_invalid_data_set));
            final TextView tv = this.viewSwitcher.findViewById(android.R.id.text1);

            if (tv != null) {
                tv.setText(text, TextView.BufferType.SPANNABLE);
            }
        }

        this.listView = view.findViewById(android.R.id.list);
        if (this.listView != null) {
            this.listView.setOnItemClickListener(this);
        }
    }
}
