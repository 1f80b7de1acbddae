/*
 * Caches the last delivered result so a restarted loader can hand it back at once. The loader
 * reloads only when content changed or nothing is cached. Stopping cancels any load in flight, and
 * reset also drops the cache.
 */
package com.ixraren.cloudplay.asynctask;

import android.content.AsyncTaskLoader;
import android.content.Context;

public abstract class AsyncLoader<D> extends AsyncTaskLoader<D> {

    private D result;

    /**
     * Constructor
     * 
     * @param context
     *            The context to use
     */
    public AsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D d) {
        // A result that arrives after reset is discarded and not cached, so a stale load cannot
        // refill the cache.
        if (isReset()) {
            return;
        }
        result = d;
        super.deliverResult(d);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        // With a cached result and no content change, the cache is delivered and no load runs;
        // with no cache, a fresh load is forced.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
