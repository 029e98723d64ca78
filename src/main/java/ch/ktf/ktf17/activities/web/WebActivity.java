/*
 * Shows a web page or an HTML string from the launching intent's extras in a WebView, with an
 * optional title from the same extras. A progress overlay covers the view until the WebView client
 * reports the first finished page and hides it.
 */
package ch.ktf.ktf17.activities.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.activities.BaseActionbarActivity;

public class WebActivity extends BaseActionbarActivity {

	public static final String WEB_HTML_KEY = "webHtmlKey";
	public static final String WEB_TITLE_KEY = "webTitlekey";
	public static final String WEB_URL_KEY = "webUrlkey";

	@Bind(R.id.webProgressbar)
	RelativeLayout progressBar;
	@Bind(R.id.webView)
	WebView webView;

	@Override
	protected String getScreenName() {
		return getString(R.string.google_analytics_info);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Binding has to follow setContentView, so webView exists before the load calls below use
		// it.
		ButterKnife.bind(this);

		//Set title if required
		if (getIntent().hasExtra(WEB_TITLE_KEY))
			setTitle(getIntent().getExtras().getString(WEB_TITLE_KEY));

		//load url if required
		if (getIntent().hasExtra(WEB_URL_KEY))
			loadHtmlFile(getIntent().getExtras().getString(WEB_URL_KEY));

		// When both a URL and an HTML extra are present, the HTML string is loaded after the URL.
		if (getIntent().hasExtra(WEB_HTML_KEY))
			loadHtmlString(getIntent().getExtras().getString(WEB_HTML_KEY));

		//Set webview options
		webView.setWebViewClient(webViewClient);
		// Caching is switched off so each load fetches the content again.
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}


	private void loadHtmlFile(String filename) {
		if (!filename.startsWith("http")) {
			filename = "http://" + filename;
		}

		webView.loadUrl(filename);
	}

	private void loadHtmlString(String htmlString) {
		// Base URL and history URL are both null, and the string is read as UTF-8 HTML.
		webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
	}

	////////////////////////////
	//Private properties
	///////////////////////////
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for every finished page, including pages opened later from links, and each time
			// leaves the overlay hidden.
			progressBar.setVisibility(View.GONE);
		}
	};
}
