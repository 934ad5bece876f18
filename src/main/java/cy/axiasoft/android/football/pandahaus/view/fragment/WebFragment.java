/*
 * Displays a web page inside a pull-to-refresh layout, with a spinner view that follows page load
 * progress. onCreateView binds the views with ButterKnife, configures the WebView and starts the
 * first load. When the "appendToken" argument is true, the URL is loaded only after AuthTokenTask
 * returns a token and username, which are added as query parameters. A swipe repeats the same load
 * path.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.tasks.AuthTokenTask;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;

/**
 * Shows the page named by the "link" string of getArguments() in a WebView. A swipe reloads the page. The
 * listener callbacks are intentionally empty.
 */
public class WebFragment extends AbstractSerializableFragment implements CodeMessageListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ValueListener {
    public static final String TAG = WebFragment.class.getSimpleName();
    /**
     * The bound fields are not private because WebFragment_ViewBinding assigns them directly.
     */
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.id_web_view)
    WebView webView;

    boolean reloadPending = false;

    /**
     * Returns null when there is no "link" key; getArguments() must be non-null.
     */
    private String getLink() {
        return getArguments().getString("link");
    }

    /**
     * Bundle.getBoolean gives false for a missing key, so the plain load is the default.
     */
    private boolean shouldAppendToken() {
        return getArguments().getBoolean("appendToken");
    }

    private void loadUrl(final String url) {
        if (shouldAppendToken()) {
            // Fetches the auth token first and passes it with the user name as query parameters
            AuthTokenTask task = new AuthTokenTask(getHostActivity(), new AuthTokenTask.TokenCallback2() {
                @Override
                public void onTokenResult(String token, String username) {
                    if (url.indexOf("?") > 0) {
                        webView.loadUrl(url + "&token=" + Uri.encode(token) + "&username=" + Uri.encode(username));
                    } else {
                        webView.loadUrl(url + "?token=" + Uri.encode(token) + "&username=" + Uri.encode(username));
                    }
                }
            });
            task.start();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onLoaded() {

    }

    public void onResult(String eventCode, String message) {

    }

    public void onStatusReceived(int eventCode, String message) {

    }

    @Override
    public void onRefresh() {
        // The pull spinner is dismissed after 100 ms whatever the load state; from then on the
        // loading view shows progress.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);

        loadUrl(getLink());
    }

    @Override
    public boolean isEditing() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, null, false);
        ButterKnife.bind(this, rootView);
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        // JavaScript, DOM storage and form data saving are on. File and content access are
        // allowed, while cross-origin access from file URLs is turned off below. LOAD_NO_CACHE
        // makes each load go to the network.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setSaveFormData(true);
        settings.setBlockNetworkLoads(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // These setters exist only from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // Hides the on-screen zoom buttons while keeping pinch zoom; this is applied only above
        // Honeycomb.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading view stays visible for every progress value under 100 and is hidden
                // once the page reports 100.
                if (newProgress == 100) {
                    loading.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Runs on every view creation, so a recreated view loads the page again, with a fresh
        // token when appendToken is set.
        loadUrl(getLink());
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onValueChanged(Object value) {

    }

    @Override
    public void onMessageReceived(int notifyCode, String message) {

    }

    @Override
    public void onMessageSent(int notifyCode, String message) {

    }
}
