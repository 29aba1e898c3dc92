/*
 * Displays the bundled impressum page in a WebView.
 */
package net.gartevex.infoapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.gartevex.swb.R;

/** Shows the impressum page shipped as assets/impressum.html. */
public class ImpressumActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.impressum);

		WebView webView = (WebView) findViewById(R.id.impressum_webview);
		webView.loadUrl("file:///android_asset/impressum.html");
	}
}
