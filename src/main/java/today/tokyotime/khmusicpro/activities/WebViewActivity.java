/*
 * Shows a web page in an in-app browser whose URL and title come from the launching Intent's "url"
 * and "title" extras. onCreate binds the views, wires the back button, applies the dark theme and
 * then configures and loads the WebView, in that order, because each later step uses views found
 * by initGUI. A nested WebViewClient keeps link navigation inside this WebView and drives the
 * InfoView overlay: a loading indicator while a page loads, hidden when it finishes, and the error
 * description on failure. Both the toolbar back button and the system back key step back through
 * the WebView history before closing the activity.
 */
package today.tokyotime.khmusicpro.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.utils.AppSharedPreferences;
import today.tokyotime.khmusicpro.utils.AppUtil;
import today.tokyotime.khmusicpro.views.InfoView;

public class WebViewActivity extends BaseActivity {

    private LinearLayout lnrToolbar;
    private ImageView btnBack;
    private WebView mWebView;
    private Activity mActivity;
    private String mUrl = "";
    private String mTitle = "";
    private TextView txtTitle;
    private InfoView infoView;
    /**
     * Log tag taken from the runtime class name, so it reads "WebViewActivity" unless a subclass
     * is instantiated.
     */
    private String TAG = getClass().getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mActivity = this;
        // The title is read here but applied in initGUI, so it must be set before initGUI runs.
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        initGUI();
        initEvent();
        initTheme();
        initWebView();
    }

    private void initGUI() {
        btnBack = findViewById(R.id.btn_back);
        mWebView = findViewById(R.id.webView);
        infoView = findViewById(R.id.info_view);
        txtTitle = findViewById(R.id.txt_title);
        lnrToolbar = findViewById(R.id.lnrToolbar);
        txtTitle.setText(mTitle);
    }

    /**
     * Only the dark theme changes anything; in the light theme the status bar, toolbar and title
     * keep the colours from the layout and window theme.
     */
    private void initTheme() {
        /**
         * Set Theme
         **/
        boolean is_dark_theme = AppSharedPreferences.getConstant(mActivity).getBoolean("IS_DARK_THEME");
        if (is_dark_theme) {
            //Set Status Bar Color
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so this flag must be added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.black));
            lnrToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            txtTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
        }
    }

    private void initEvent() {
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Created at field initialisation, so the listener already exists when initEvent attaches it
     * in onCreate.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                // Same logic as onBackPressed: one tap goes back one page in the WebView history,
                // and the activity closes only once there is no history left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        }
    };

    private void initWebView() {
        // JavaScript is turned on so scripted pages run; form data saving is also kept on.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

        mWebView.setScrollbarFadingEnabled(true);

        // Wide viewport plus overview mode lays the page out at its declared width and then zooms
        // out to fit the screen.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // Loading starts here, after the client is set, so the first page already triggers the
        // loading overlay from onPageStarted.
        mWebView.loadUrl(mUrl);
        AppUtil.showLog(TAG, mUrl);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mActivity.finish();
        }
    }

    /**
     * Custom web view client
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            infoView.hide();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            infoView.showLoading(mActivity);
        }

        /**
         * Every link is loaded into this same WebView and true is returned, so navigation never
         * hands off to an external browser and each page joins this WebView's back history.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * The error description text from the WebView replaces the loading overlay so the user
         * sees why the page failed.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            infoView.showInfo(description, mActivity);
        }
    }
}
