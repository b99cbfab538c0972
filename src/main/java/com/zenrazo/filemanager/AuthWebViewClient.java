/*
 * Watches the authorization pages loaded in the activity's web view and reacts according to the
 * activity's storageSource value. While a page loads for any of the four known sources, the
 * progress bar is shown, and it is hidden again when the page finishes. Completion is recognized
 * from the page URL or title. An AuthCodeTask then starts with the extracted code, or with an
 * empty string when the page only signals success.
 */
package com.zenrazo.filemanager;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthWebViewClient extends WebViewClient {

	final AuthActivity activity;

	AuthWebViewClient(AuthActivity activity) {
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;
		switch (activity.storageSource) {
		case 4105:
			break;
		case 4106:
			break;
		case 4101:
			break;
		case 4102:
			break;
		}
		// The switch above sets nothing, so the return value comes entirely from the default
		// WebViewClient.
		result = super.shouldOverrideUrlLoading(view, url);
		return result;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		switch (activity.storageSource) {
		case 4105:
		case 4106:
		case 4101:
		case 4102:
			activity.progressBar.setVisibility(View.VISIBLE);
			break;
		}
		super.onPageStarted(view, url, favicon);
	}

	public void onPageFinished(WebView view, String url) {
		String title = view.getTitle();
		switch (activity.storageSource) {
		case 4105:
			activity.progressBar.setVisibility(View.GONE);
			if (url.contains("op=authorisecheck")) {
				(new AuthCodeTask(activity)).execute("");
			}
			break;
		case 4106:
			activity.progressBar.setVisibility(View.GONE);
			// The code is everything after "&code=", which is six characters long. For example,
			// ".../cb?state=x&code=ab12" passes "ab12", and any later parameters stay attached to
			// it.
			if (url.contains("&code=")) {
				(new AuthCodeTask(activity)).execute(url.substring(url.indexOf("&code=")+6));
			}
			break;
		case 4101:
			activity.progressBar.setVisibility(View.GONE);
			if (title != null && title.startsWith("Success code")) {
				// The title is split on "=", so "Success code=XYZ" yields "XYZ" as tokens[1].
				// "Success code=" yields a single token, and the activity closes without starting
				// a task.
				String[] tokens = title.split("=");
				if (tokens != null && tokens.length > 1) {
					(new AuthCodeTask(activity)).execute(tokens[1]);
				} else {
					activity.finish();
				}
			}
			if (title != null && title.startsWith("Denied error")) {
				activity.finish();
			}
			break;
		case 4102:
			activity.progressBar.setVisibility(View.GONE);
			if (title != null && title.startsWith("API Request Authorized")) {
				(new AuthCodeTask(activity)).execute("");
			}
			break;
		// For any other source, the progress bar shown by onPageStarted is left visible.
		default:
			Log.e("FileManager", "Unknown cloud storage");
			break;
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

}
