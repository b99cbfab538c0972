/*
 * Shows a full-screen web page in a WebView with a loading progress bar, using JavaScript, no
 * cache, and no saved passwords or form data. Page and progress events go to client objects that
 * each receive this activity. The activity reads an integer storage source from the launching
 * intent, defaulting to 0, and then starts a UrlLoadTask that is also given this activity.
 */
package com.zenrazo.filemanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class AuthActivity extends Activity {

	WebView webView;
	ProgressBar progressBar;
	int storageSource;

	final void handleUrl(String url) {
		int source = storageSource;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide title bar

		setContentView(R.layout.authview);

		progressBar = (ProgressBar) findViewById(R.id.loading_auth);
		webView = (WebView) findViewById(R.id.wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.setWebViewClient(new AuthWebViewClient(this));
		webView.setWebChromeClient(new AuthChromeClient(this));

		// Read before the task starts, so anything the task reads back from this activity sees the
		// intent's value.
		storageSource = getIntent().getIntExtra("STORAGE_SOURCE", 0);

		UrlLoadTask task = new UrlLoadTask(this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
