/*
 * Holds the AuthActivity it was created for; it overrides no WebChromeClient callbacks.
 */
package com.zenrazo.filemanager;

import android.webkit.WebChromeClient;

class AuthChromeClient extends WebChromeClient
{
	final AuthActivity activity;

	AuthChromeClient(AuthActivity activity)
	{
		this.activity = activity;
	}
}
