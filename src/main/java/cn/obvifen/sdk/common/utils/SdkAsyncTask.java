package cn.obvifen.sdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Background task: doInBackground runs on a worker thread and its result goes to onPostExecute through the main Looper;
 * after cancel, onPostExecute is no longer called, onCancelled is called on the main thread instead.
 * Callbacks still come after the owning Activity has finished: many flows start a task and then close the page, and the login result must arrive after that.
 */
public abstract class SdkAsyncTask<T> {
    private volatile boolean cancelled;
    private volatile boolean finished;
    private Thread worker;

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }

    protected void onCancelled() {
    }

    public abstract Activity getOwnerActivity();

    /**
     * Call this only once: each call starts a new worker and replaces the previous one.
     */
    public void execute() {
        worker = new Thread(new Runnable() {
            public void run() {
                // A task cancelled before the worker runs skips doInBackground and delivers only
                // onCancelled.
                final T result = cancelled ? null : doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // finished is set on the main thread before the callback, so calling
                        // cancel from a callback returns false.
                        finished = true;
                        // The flag is checked at delivery, so a cancel after doInBackground has
                        // returned still suppresses onPostExecute.
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        }, "SdkAsyncTask");
        worker.start();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        if (finished || cancelled) {
            return false;
        }
        cancelled = true;
        if (mayInterruptIfRunning && worker != null) {
            // Interrupting only sets the thread's flag; doInBackground must check it or block in
            // interruptible calls to stop early.
            worker.interrupt();
        }
        return true;
    }
}
