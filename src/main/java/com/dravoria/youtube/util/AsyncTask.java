package com.dravoria.youtube.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The part of android.os.AsyncTask's API the app uses: execute runs onPreExecute on the calling
 * thread, doInBackground on a background thread, and posts onPostExecute with the result to the
 * main looper. Tasks run one after another, in the order they were executed, like the platform
 * class's default executor, so a save followed by an update on the same row stay in order.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "youtube.util.AsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        SERIAL_EXECUTOR.execute(() -> {
            final Result result = doInBackground(params);
            mainHandler.post(() -> onPostExecute(result));
        });
        return this;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }
}
