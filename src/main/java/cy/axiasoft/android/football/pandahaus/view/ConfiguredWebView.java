/*
 * A WebView that renders HTML strings sized to the device width and routes its client callbacks
 * through a fixed internal client. The constructor installs DelegatingWebViewClient once, and the
 * overridden setWebViewClient only records the caller's client, which the internal one forwards
 * to. configureSettings must be called separately to apply scrolling, zoom, JavaScript and layout
 * settings. setText wraps or patches the markup so that a viewport of width=device-width with user
 * scaling ends up in effect, using one of two inline scripts, and loads it with an empty base URL.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ConfiguredWebView extends DebouncedWebView {

    /**
     * Width in pixels from the last width measure spec, updated on every onMeasure.
     */
    protected int measuredWidth = 0;
    /**
     * The caller's client; while it is null the internal client falls back to WebViewClient's
     * defaults.
     */
    protected WebViewClient delegateClient = null;

    public ConfiguredWebView(Context context) {
        super(context);
        // Do not allow client overriding and handle delegation.
        super.setWebViewClient(new DelegatingWebViewClient());
    }

    /**
     * The constructor does not call this, so callers apply it themselves before loading content.
     * JavaScript is enabled because setText relies on inline scripts to fix the viewport, and wide
     * viewport with overview mode makes pages start zoomed out to fit the width.
     */
    public void configureSettings() {
        setScrollContainer(false);
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        setLongClickable(true);
        final WebSettings settings = getSettings();
        setPadding(0, 0, 0, 0);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        int sdkVersion = Build.VERSION.SDK_INT;
        // TEXT_AUTOSIZING exists from KitKat on; older versions get NORMAL.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // Pinch zoom stays on through setBuiltInZoomControls(true); only the on-screen buttons are
        // hidden.
        if (sdkVersion > Build.VERSION_CODES.HONEYCOMB) {
            // Hide zoom controls above HONEYCOMB
            settings.setDisplayZoomControls(false);
        }

        setOverScrollMode(WebView.OVER_SCROLL_NEVER);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps only the size part of the spec, whatever its mode; e.g. an EXACTLY spec of 1080 px
        // stores 1080.
        measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * Loads an HTML string through one of three paths chosen by its content; null is treated as
     * empty text and takes the fragment path, giving an empty body.
     */
    public void setText(String text) {
        final String headTagStart = "<head>";
        final String htmlTagStart = "<html>";
        final String viewport = "<meta name=\"viewport\"";
        final String scale = "width=device-width, user-scalable=yes";
        String htmlContent = text == null ? "" : text;
        String data;
        String baseUrl = "";

        // A page with its own viewport meta keeps it, but its initial-scale is stripped and
        // getViewportJS, appended after the markup, rewrites each viewport meta's content. The
        // longer patterns run first: "width=device-width, initial-scale=1.0" loses ",
        // initial-scale=1.0" whole, whereas running ", initial-scale=1" first would leave ".0"
        // behind; any other initial-scale value is renamed to nodo-scale=.
        if (htmlContent.contains(viewport)) {
            // Neutralise the page's own initial scale so the viewport script can apply.
            data = htmlContent.replaceAll(",initial-scale=1.0", "")
                    .replaceAll(", initial-scale=1.0", "")
                    .replaceAll(",initial-scale=1", "")
                    .replaceAll(", initial-scale=1", "")
                    .replaceAll("initial-scale=", "nodo-scale=")
                    + getViewportJS();
            // An empty base URL and history URL are passed, and resumeTimers, which acts on all
            // WebViews, restarts layout and JavaScript timers after each load.
            loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", "");
            resumeTimers();
        } else {
            // A full document without a viewport gets the script that creates one, but only if it
            // contains a literal <head> tag, since that script appends to the first head element;
            // "<head lang=...>" or no head at all adds nothing.
            if (htmlContent.contains(htmlTagStart)) {
                data = htmlContent + (htmlContent.contains(headTagStart) ? viewportTagScript() : "");
            } else {
                // A fragment such as "<p>Hi</p>" is wrapped in a document with its own viewport
                // meta, and the rewrite script is appended after the closing html tag.
                data = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"" + scale + "\"/></head><body>"
                        + htmlContent + "</body></html>"
                        + getViewportJS();
            }
            loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", "");
            resumeTimers();
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only records the client; the internal DelegatingWebViewClient stays installed and
        // forwards to it, and passing null restores default handling.
        delegateClient = client;
    }

    /**
     * Forwards every callback to the client set through {@link #setWebViewClient(WebViewClient)}.
     */
    private class DelegatingWebViewClient extends WebViewClient {

        /**
         * Most callbacks call the delegate and then the base implementation; onPageFinished runs
         * the base first, and the handlers that make a decision or hold a handler object use the
         * base only when no delegate is set.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (delegateClient != null) {
                delegateClient.doUpdateVisitedHistory(view, url, isReload);
            }
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Either the delegate or the base handles the messages, never both, so the base's
            // default of sending dontResend does not follow a delegate's choice.
            if (delegateClient != null) {
                delegateClient.onFormResubmission(view, dontResend, resend);
            } else {
                super.onFormResubmission(view, dontResend, resend);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (delegateClient != null) {
                delegateClient.onLoadResource(view, url);
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The base runs before the delegate here, the reverse of the other notifications.
            super.onPageFinished(view, url);
            if (delegateClient != null) {
                delegateClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (delegateClient != null) {
                delegateClient.onPageStarted(view, url, favicon);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (delegateClient != null) {
                delegateClient.onReceivedError(view, errorCode, description, failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // The delegate alone answers the auth request when present; the base default of
            // cancelling applies only without one.
            if (delegateClient != null) {
                delegateClient.onReceivedHttpAuthRequest(view, handler, host, realm);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            if (delegateClient != null) {
                delegateClient.onReceivedLoginRequest(view, realm, account, args);
            }
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (delegateClient != null) {
                delegateClient.onReceivedSslError(view, handler, error);
            }
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (delegateClient != null) {
                delegateClient.onScaleChanged(view, oldScale, newScale);
            }
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            if (delegateClient != null) {
                delegateClient.onTooManyRedirects(view, cancelMsg, continueMsg);
            }
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            if (delegateClient != null) {
                delegateClient.onUnhandledKeyEvent(view, event);
            }
            super.onUnhandledKeyEvent(view, event);
        }

        /**
         * API 21 and later call this overload; the delegate's answer, including null to load
         * normally, is returned as is.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return (delegateClient != null) ? delegateClient.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Older overload: null without a delegate lets the WebView load the resource itself.
            return (delegateClient != null) ? delegateClient.shouldInterceptRequest(view, url) : null;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return (delegateClient != null) ? delegateClient.shouldOverrideKeyEvent(view, event) : super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // false without a delegate keeps navigation inside this WebView.
            return (delegateClient != null) ? delegateClient.shouldOverrideUrlLoading(view, url) : false;
        }
    }

    private String viewportTagScript() {
        return "<script type=\"text/javascript\">\n"
                + "var viewPortTag=document.createElement('meta');\n"
                + "viewPortTag.id=\"viewport\";\n"
                + "viewPortTag.name = \"viewport\";\n"
                + "viewPortTag.content = \"width=device-width, user-scalable=yes\";\n"
                + "document.getElementsByTagName('head')[0].appendChild(viewPortTag);</script>";
    }

    private String getViewportJS() {
        return "<script type=\"text/javascript\">\n" +
                "\t\t\n" +
                "\t\tvar metaList = document.getElementsByTagName(\"meta\");\n" +
                "\t\tfor (var i = 0; i < metaList.length; i++) {\n" +
                "\t\t    if (metaList[i].name == \"viewport\") {\n" +
                "\t\t\tmetaList[i].content = \"width=device-width, user-scalable=yes\";\n" +
                "\t\t    }\n" +
                "\t\t}\n" +
                "</script>";
    }
}
