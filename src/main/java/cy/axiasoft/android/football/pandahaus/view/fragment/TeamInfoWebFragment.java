/*
 * Shows a team information web page in a WebView, with a pull-to-refresh layout and a loading
 * view. The page URL is built from the IdTriple passed to newInstance and from the resolved app
 * language. It is loaded once when the view is created and again on each refresh. The
 * WebChromeClient keeps the loading view visible until progress reaches 100. The listener and
 * state methods mostly do nothing; isEditing always returns true.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.r360.core.model.IdTriple;

public class TeamInfoWebFragment extends AbstractSerializableFragment implements
        CodeMessageListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ValueListener {

    public static final String TAG = TeamInfoWebFragment.class.getSimpleName();

    @BindView(R.id.id_web_view)
    WebView webView;

    @BindView(R.id.loading)
    View loading;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onValueChanged(Object t) {

    }

    /**
     * Requires the "mapping" argument set by newInstance. The second element is used as the team
     * id and the third as the tournament id. For example, ids 12 and 34 with language "en" end the
     * URL with teamId=12&tournamentId=34&lang=en.
     */
    private String buildUrl() {
        IdTriple mapping = (IdTriple) getArguments().getSerializable("mapping");
        Long teamId = mapping.getSecond();
        Long tournamentId = mapping.getThird();
        String lang = ActivityStatus.getResolvedLanguage();
        return "http://stats.example/widgets/team/info.php?teamId=" + teamId + "&tournamentId=" + tournamentId + "&lang=" + lang;
    }

    public static TeamInfoWebFragment newInstance(IdTriple mapping) {
        TeamInfoWebFragment listFragment = new TeamInfoWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mapping", mapping);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public boolean isEditing() {
        // Always returns true, whatever the page or refresh state.
        return true;
    }

    @Override
    public void onLoaded() {

    }

    public void onStringsReceived(String id, String name) {

    }

    @Override
    public void onRefresh() {
        // The spinner is hidden 100 ms later without waiting for the page. From then on, the
        // loading view shows the reload's progress.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);

        webView.loadUrl(buildUrl());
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
    public void onClick(View v) {

    }

    @Override
    public void onMessageReceived(int code, String message) {

    }

    @Override
    public void onMessageSent(int code, String message) {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_web, null, false);
        ButterKnife.bind(this, parent);
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the page, while access to local files and
        // file-URL pages is turned off.
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);
        settings.setSaveFormData(true);
        settings.setBlockNetworkLoads(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        // The file-URL setters exist only from Jelly Bean on. The zoom-control check uses a strict
        // greater-than against Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }

        // Show the loading indicator until the page has fully loaded
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any progress below 100 shows the loading view again, so a refresh brings it back
                // until the new page finishes.
                if(newProgress==100){
                    loading.setVisibility(View.GONE);
                }
                else {
                    loading.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.loadUrl(buildUrl());
        return parent;
    }

}
