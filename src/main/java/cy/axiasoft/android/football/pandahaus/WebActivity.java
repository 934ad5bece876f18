/*
 * Shows a web page in a WebView inside the app's toolbar screen. The URL, an optional query string
 * (postData) and a toolbar title come from intent extras or saved state; the WebView's own history
 * is saved and restored alongside them, so a restored page is not reloaded. A blank URL shows a
 * toast and finishes as canceled. When a page asks for a file, FileChooserClient keeps the page's
 * callback and starts a system chooser with request code 1, and onActivityResult hands the picked
 * URI, or null, back to that callback. The loading view is hidden once a page finishes.
 */
package cy.axiasoft.android.football.pandahaus;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

public class WebActivity extends OutsideActivity
        implements View.OnClickListener {

    public static final String TAG = WebActivity.class.getSimpleName();

    String url;
    String postData;
    String barTitle;

    WebView webView;
    /**
     * Holds the page's pending file request between onShowFileChooser and onActivityResult. It is
     * given exactly one value and then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    View loadingView;

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        Intent resultIntent = getIntent();
        // The result starts as canceled, so any exit that does not set a result reports a cancel.
        setResult(RESULT_CANCELED, resultIntent);

        setContentView(R.layout.activity_web);

        webView = (WebView) findViewById(R.id.id_web_view);
        boolean restored = false;

        if (savedInstanceState != null) {
            barTitle = savedInstanceState.getString("barTitle");
            url = savedInstanceState.getString("url");
            postData = savedInstanceState.getString("postData");

            // restoreState returns null when the bundle holds no WebView state. The flag then
            // skips the load below, so the restored history page stays.
            restored = webView.restoreState(savedInstanceState) != null;

        } else if (getIntent() != null && getIntent().getExtras() != null) {
            barTitle = getIntent().getExtras().getString("barTitle");
            url = getIntent().getExtras().getString("url");
            postData = getIntent().getExtras().getString("postData");
        }

        if (barTitle != null) {
            // The title is set one second later on the main thread, not immediately.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTitle(barTitle);
                }
            }, 1000);
        }

        loadingView = findViewById(R.id.loading);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);

        // Pages are always fetched from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may read neither other file URLs nor content from other
            // origins.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
            webSettings.setDisplayZoomControls(false);
        }

        webView.setWebChromeClient(new FileChooserClient(
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        });

        // A null or blank URL has nothing to load. The toast and the canceled finish run 200 ms
        // later.
        if (url == null || url.trim().length() <= 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShortResource(getApplicationContext(), R.string.invalid_url);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }, 200);
        } else if (restored) {
            // The restored history already holds the current page.
        } else if (postData != null && postData.trim().length() > 0) {
            // postData is appended as a query string, not sent as a POST body. For example, a URL
            // ending in "/pay" with postData "a=1" loads ".../pay?a=1".
            webView.loadUrl(url + "?" + postData);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the one FileChooserClient uses. Other results, or a result with no pending
        // request, go to the superclass.
        if (requestCode == 1 && filePathCallback != null) {
            String urlString;
            Uri[] uris = null;

            // uris stays null on cancel or when no data URI comes back, and a null value tells the
            // WebView that no file was chosen.
            if (resultCode == RESULT_OK && data != null && (urlString = data.getDataString()) != null) {
                uris = new Uri[]{Uri.parse(urlString)};
            }
            filePathCallback.onReceiveValue(uris);
            // Cleared so the next file request starts without an already-answered callback.
            filePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Home finishes as canceled. The method returns true for every item.
            setResult(RESULT_CANCELED);
            finish();
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            barTitle = savedInstanceState.getString("barTitle");
            url = savedInstanceState.getString("url");
            postData = savedInstanceState.getString("postData");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("barTitle", barTitle);
        outState.putString("url", url);
        outState.putString("postData", postData);
        if (webView != null) {
            // Writes the back/forward history into the same bundle that setupViews passes to
            // restoreState.
            webView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onTitleClicked() {
        // no-op
    }

    @Override
    public void onReloginSuccess() {
    }

    @Override
    public void refresh() {
    }

    public class FileChooserClient extends WebChromeClient {
        private String downloadDirectory;

        FileChooserClient(String downloadDirectory) {
            this.downloadDirectory = downloadDirectory;
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // A request the page is still waiting on is answered with null first, so it ends
            // before the new callback replaces it.
            if (WebActivity.this.filePathCallback != null) {
                WebActivity.this.filePathCallback.onReceiveValue(null);
            }
            WebActivity.this.filePathCallback = filePathCallback;

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // Offers openable content of any MIME type.
            contentSelectionIntent.setType("*/*");

            Intent[] intentArray = new Intent[]{};

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose File");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, 1);

            // Returning true tells the WebView that the app owns the request and will answer the
            // callback.
            return true;
        }
    }
}
