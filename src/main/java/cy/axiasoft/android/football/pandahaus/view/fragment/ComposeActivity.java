/*
 * Screen opened with its nested Intent, which carries the prefilled message and an optional HTML
 * summary as extras. setupViews fills the message field from the extras and shows the summary in a
 * web view. Post hands the trimmed text to PostService. Both buttons end through finishDone, which
 * returns RESULT_OK with the launching intent, so the caller gets back every extra it sent, the
 * transaction included.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cy.axiasoft.android.football.pandahaus.OutsideActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.r360.core.stellar.Transaction;

/**
 * Lets the payer post a message about a finished payment (TYPE_TRANSACTION): the message comes
 * prefilled and may be edited, an HTML summary is shown under it when given. Post hands the text
 * to PostService; both Post and Close return RESULT_OK with the transaction.
 */
public class ComposeActivity extends OutsideActivity implements View.OnClickListener {
    public static final String TAG = ComposeActivity.class.getSimpleName();

    public static final int TYPE_TRANSACTION = 1;

    /**
     * Extra keys shared by the nested Intent, which writes them, and setupViews, which reads them.
     */
    static final String EXTRA_TYPE = "composeType";
    static final String EXTRA_ACCOUNT_ID = "accountId";
    static final String EXTRA_POST_MESSAGE = "postMessage";
    static final String EXTRA_POST_WEBVIEW_HTML = "postWebviewHtml";
    static final String EXTRA_ASSET_NAME = "assetName";

    /** The intent that opens this screen, with its typed extras. */
    public static class Intent extends android.content.Intent {
        public Intent(Context context, int type, String accountId) {
            super(context, ComposeActivity.class);
            putExtra(EXTRA_TYPE, type);
            putExtra(EXTRA_ACCOUNT_ID, accountId);
        }

        public void putExtraTransaction(Transaction transaction) {
            // Stored under the class's canonical name as key rather than one of the keys above.
            putExtra(Transaction.class.getCanonicalName(), transaction);
        }

        public void putExtraPostMessage(String message) {
            putExtra(EXTRA_POST_MESSAGE, message);
        }

        public void putExtraPostWebviewHtml(String html) {
            putExtra(EXTRA_POST_WEBVIEW_HTML, html);
        }

        public void putExtraAssetName(String assetName) {
            putExtra(EXTRA_ASSET_NAME, assetName);
        }
    }

    EditText messageField;

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstance) {
        super.setupViews(savedInstance);
        setContentView(R.layout.activity_compose_transaction);
        messageField = (EditText) findViewById(R.id.compose_message);
        android.content.Intent intent = getIntent();
        // Prefilled only on first creation, so text the user edited is not overwritten when the
        // screen is recreated with saved state.
        if (savedInstance == null && intent != null) {
            messageField.setText(intent.getStringExtra(EXTRA_POST_MESSAGE));
        }
        // The summary is read again on every creation and stays hidden when the extra is absent.
        String html = intent != null ? intent.getStringExtra(EXTRA_POST_WEBVIEW_HTML) : null;
        if (html != null) {
            WebView webView = (WebView) findViewById(R.id.compose_webview);
            webView.loadData(html, "text/html", "UTF-8");
            webView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.compose_post).setOnClickListener(this);
        findViewById(R.id.compose_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.compose_post) {
            String text = messageField.getText().toString().trim();
            // An empty message posts nothing.
            if (text.length() > 0) {
                android.content.Intent post = new android.content.Intent(this, PostService.class);
                // Title sent empty; only the text carries the message.
                post.putExtra("text", text);
                post.putExtra("title", "");
                PostService.submitPost(this, post);
            }
            // Post finishes the screen even when nothing was posted.
            finishDone();
        } else if (v.getId() == R.id.compose_close) {
            finishDone();
        }
    }

    private void finishDone() {
        // Without a launching intent an empty one is returned, still with RESULT_OK.
        android.content.Intent result = getIntent() == null ? new android.content.Intent() : getIntent();
        setResult(Activity.RESULT_OK, result);
        // The keyboard is hidden from the message field before the screen closes.
        hideKeyboard(messageField);
        finish();
    }
}
