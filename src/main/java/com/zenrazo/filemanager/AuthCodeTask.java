/*
 * Hides the activity's web view and shows its progress bar, then hands the received string to the
 * activity's handleUrl in the background. Afterwards it clears every WebView cookie and closes the
 * activity.
 */
package com.zenrazo.filemanager;

import android.os.AsyncTask;
import android.view.View;
import android.webkit.CookieManager;

class AuthCodeTask extends AsyncTask<String, Void, Void> {
	final AuthActivity activity;

	AuthCodeTask(AuthActivity activity) {
		this.activity = activity;
	}

	protected void onPreExecute() {
		activity.webView.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	protected Void handleCode(String... params) {
		String authCode = params[0];
		
		activity.handleUrl(authCode);
		return null;
	}

	protected void finishAuth(Void result) {
		CookieManager.getInstance().removeAllCookie();
		activity.finish();
	}

	@Override
	protected Void doInBackground(String... params) {
		return handleCode(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishAuth(result);
	}
}
