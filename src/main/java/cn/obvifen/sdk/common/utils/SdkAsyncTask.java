package cn.obvifen.sdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 后台任务：doInBackground 在工作线程执行，结果经主线程 Looper 交给 onPostExecute；
 * 调用 cancel 后不再回调 onPostExecute，改为在主线程回调 onCancelled。
 * 所属 Activity 已 finish 时照常回调：不少流程先启动任务再关闭页面，登录结果要在那之后送达。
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

    public void execute() {
        worker = new Thread(new Runnable() {
            public void run() {
                final T result = cancelled ? null : doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        finished = true;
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
            worker.interrupt();
        }
        return true;
    }
}
