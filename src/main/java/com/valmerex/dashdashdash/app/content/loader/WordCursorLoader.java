/*
 * Loads the dictionary rows whose word matches a GLOB pattern and returns them as a Cursor, on the
 * loader's background call. Subclasses only decide how the SQL runs, through runQuery. This class
 * builds the SQL, opens the readable database through the helper, and fills the cursor before
 * returning it.
 */
package com.valmerex.dashdashdash.app.content.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.valmerex.loader.BaseAsyncLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class WordCursorLoader extends BaseAsyncLoader<Cursor> {
    private static final String TAG = WordCursorLoader.class.getSimpleName();
    private final SQLiteOpenHelper helper;
    private final boolean sortByLength;
    public final String wordPattern;

    public WordCursorLoader(Context context, SQLiteOpenHelper helper, String wordPattern, boolean sortByLength) {
        super(context);
        this.helper = helper;
        this.wordPattern = wordPattern;
        this.sortByLength = sortByLength;
    }

    /**
     * With sortByLength true the clause becomes "ORDER BY LENGTH(word) DESC, word ASC", so longer
     * words come first and ties are alphabetical. With false it is just "ORDER BY word ASC". The
     * pattern is bound as an argument, so its GLOB wildcards act as wildcards and it needs no
     * quoting.
     */
    private Cursor queryWords() {
        List<String> orderTerms = new ArrayList<>(2);
        if (this.sortByLength) {
            orderTerms.add("LENGTH(word) DESC");
        }
        orderTerms.add("word ASC");
        String sql = String.format(Locale.US, "SELECT _id, word FROM dictionary WHERE word GLOB ? ORDER BY %s", TextUtils.join(", ", orderTerms));
        String[] selectionArgs = new String[]{this.wordPattern};
        Cursor cursor = null;
        try {
            cursor = runQuery(this.helper.getReadableDatabase(), sql, selectionArgs);
            // Counting fills the cursor here, on the loader's thread where the query can be
            // cancelled, and not later on the UI thread.
            cursor.getCount();
        } catch (SQLiteException e) {
            // a failed query yields no cursor
            if (cursor != null) {
                // The cursor is non-null here only when getCount threw, so it must be closed
                // before the null result is returned.
                cursor.close();
                cursor = null;
            }
        }
        // A null result comes from any SQLiteException, including one thrown while opening the
        // database. Other exceptions, such as OperationCanceledException, are not caught and reach
        // the caller.
        return cursor;
    }

    /**
     * Implementations must run sql with selectionArgs bound to its placeholder and return the
     * cursor.
     */
    protected abstract Cursor runQuery(SQLiteDatabase database, String sql, String[] selectionArgs);

    @Override
    public Cursor loadInBackground() {
        return queryWords();
    }
}
