/*
 * Background task tied to AuthActivity. It shows the progress bar before it runs, hides it when
 * done, and loads the returned string into the activity's web view when it is not null.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;
import android.view.View;

class UrlLoadTask extends AsyncTask {
    final AuthActivity owner;

    UrlLoadTask(AuthActivity activity) {
        super();
        owner = activity;
    }

    protected String fetchUrl(Void... voids) {
        int source = owner.storageSource;
        return null;
    }

    protected void onUrlLoaded(String result) {
        // Hidden whatever the result, so a null result still removes the spinner.
        owner.progressBar.setVisibility(View.GONE);
        if (result != null) {
            owner.webView.loadUrl(result);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchUrl();
    }

    @Override
    protected void onPostExecute(Object result) {
        onUrlLoaded((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.progressBar.setVisibility(View.VISIBLE);
    }
}
