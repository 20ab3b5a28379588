// Stand-in for the Fabric SDK's io.fabric.sdk.android.services.concurrency.AsyncTask (not served by a
// registry): runs doInBackground on a new thread.
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground(params);
            }
        }).start();
        return this;
    }
}
