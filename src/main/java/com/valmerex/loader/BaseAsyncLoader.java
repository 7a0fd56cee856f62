/*
 * The data field is the cache that deliverResult fills and onStartLoading replays. onReset cancels
 * any running load and empties the field, so the next start always loads again.
 */
package com.valmerex.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Keeps the last result and delivers it again on start; a new load runs only when there is no
 * result yet or the content changed.
 */
public abstract class BaseAsyncLoader<D> extends AsyncTaskLoader<D> {
    private D data;

    public BaseAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // A result that arrives after reset is dropped rather than cached.
        if (isReset()) {
            return;
        }
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (this.data != null) {
            deliverResult(this.data);
        }
        // After the cached result has been replayed, a change flagged while stopped still forces a
        // fresh load.
        if (takeContentChanged() || this.data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        this.data = null;
    }
}
