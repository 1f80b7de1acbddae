/*
 * Loader base that caches its last delivered result: on start it redelivers the cache at once and
 * reloads only after a content change or when nothing is cached, stopping cancels the running
 * load, and reset also drops the cache.
 */
package com.ixraren.cloudplay.mobileapi.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * run async tasks with a loader.
 * @param <D> return data type.
 */
public abstract class AsyncLoader<D> extends AsyncTaskLoader<D>{
    private D lastResult;
    public AsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // A result that arrives after reset is dropped and not cached.
        if (isReset()) return;
        this.lastResult = data;
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        lastResult = null;
    }

    @Override
    protected void onStartLoading() {
        if (lastResult != null) {
            deliverResult(lastResult);
        }
        if (takeContentChanged() || lastResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
