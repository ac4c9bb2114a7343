/*
 * Base class for checkout server calls run as an AsyncTask. Subclasses put their work in
 * runInBackground, and the final doInBackground keeps a thrown PaymentException in error. The
 * final onPostExecute closes the progress dialog that onPreExecute opened, then calls onError or
 * onSuccess on the UI thread.
 */
package com.elnerio.android.lib.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.elnerio.android.lib.R;

/**
 * Runs one server call off the UI thread behind a progress dialog, then reports onSuccess with
 * the result or onError with the PaymentException kept in error.
 */
public abstract class BackgroundTask extends AsyncTask<Object, Object, Object> {

    protected PaymentException error = null;

    private ProgressDialog progressDialog;

    protected BackgroundTask(Context context) {
        progressDialog = new ProgressDialog(context);
        // BitmapLoader.preload must have run before a task is constructed, because the message is
        // looked up through the context it stores.
        progressDialog.setMessage(BitmapLoader.getString(R.string.processing));
    }

    protected abstract Object runInBackground(Object[] params) throws PaymentException;

    protected abstract void onSuccess(Object result);

    protected abstract void onError();

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            return runInBackground(params);
        } catch (PaymentException e) {
            // Only PaymentException is caught here, and onError reads it from this field.
            error = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        progressDialog.dismiss();
        // The branch depends on error alone, so a null result with no error still goes to
        // onSuccess.
        if (error != null)
            onError();
        else
            onSuccess(result);
    }
}
