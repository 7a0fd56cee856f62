package com.valmerex.dashdashdash.app.content.loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CancellableWordCursorLoader extends WordCursorLoader {
    private static final String TAG = CancellableWordCursorLoader.class.getSimpleName();
    private volatile CancellationSignal cancellationSignal;

    public CancellableWordCursorLoader(Context context, SQLiteOpenHelper helper, String wordPattern, boolean sortByLength) {
        super(context, helper, wordPattern, sortByLength);
    }

    @Override
    protected final Cursor runQuery(SQLiteDatabase database, String sql, String[] selectionArgs) {
        // This check skips the query when the load was cancelled before it started.
        if (isLoadInBackgroundCanceled()) {
            throw new OperationCanceledException();
        }
        // Each query gets a new signal, because a cancelled signal stays cancelled and a forced
        // reload runs without a new start.
        this.cancellationSignal = new CancellationSignal();
        return database.rawQuery(sql, selectionArgs, this.cancellationSignal);
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        // Cancellation may arrive before the first query has created a signal.
        if (this.cancellationSignal != null) {
            this.cancellationSignal.cancel();
        }
    }
}
