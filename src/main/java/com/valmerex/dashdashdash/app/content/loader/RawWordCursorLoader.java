/*
 * Runs the dictionary SQL built by WordCursorLoader with a plain rawQuery and no cancellation
 * signal. Once the query starts, cancelling the load does not interrupt the SQL.
 */
package com.valmerex.dashdashdash.app.content.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RawWordCursorLoader extends WordCursorLoader {
    public RawWordCursorLoader(Context context, SQLiteOpenHelper helper, String wordPattern, boolean sortByLength) {
        super(context, helper, wordPattern, sortByLength);
    }

    @Override
    protected final Cursor runQuery(SQLiteDatabase database, String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }
}
