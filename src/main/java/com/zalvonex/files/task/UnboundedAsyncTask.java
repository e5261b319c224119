package com.zalvonex.files.task;

import android.os.AsyncTask;

/**
 * An AsyncTask whose runs do not queue behind one another: each execute runs on the thread pool
 * at once instead of on AsyncTask's serial executor.
 */
public abstract class UnboundedAsyncTask<Params, Progress, Result> {

    private final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {
        @Override
        protected Result doInBackground(Params... params) {
            return UnboundedAsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            UnboundedAsyncTask.this.onPostExecute(result);
        }
    };

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
