/*
 * Extends the platform SearchView to expose its internal query text field, found by the
 * framework's resource name and cached after the first successful lookup.
 */
package com.valmerex.dashdashdash.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SearchView;
import android.widget.TextView;

public class SearchViewEx extends SearchView {

    private static final String TAG = SearchViewEx.class.getSimpleName();

    /**
     * Stays null until a lookup succeeds, so every failed call retries the search.
     */
    private TextView queryTextView;

    public SearchViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gets a reference to the query TextView in SearchView.
     *
     * @return QueryTextView, or null if it cannot be found
     */
    public TextView getQueryTextView() {
        if (this.queryTextView == null) {
            int id = getResources().getIdentifier("android:id/search_src_text", null, null);
            // Zero means no such id resource exists.
            if (id == 0) {
                return null;
            }
            try {
                this.queryTextView = findViewById(id);
                if (this.queryTextView == null) {
                    return null;
                }
            } catch (ClassCastException e) {
                return null;
            }
        }
        return this.queryTextView;
    }

}
