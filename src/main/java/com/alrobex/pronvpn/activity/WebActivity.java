/*
 * Shows a web page in a WebView and passes links the WebView should not load to other apps.
 * onCreate reads the title, URL and payment flags from the launching intent, then runs initViews
 * and initWebView in that order, because initWebView needs the views and the URL. Non-http
 * requests, links containing platformapi and startApp, and downloads are each turned into a view
 * intent for another app. When the screen was opened for payment, leaving it by either back path
 * posts a BuyVIPEvent carrying the pay type.
 */
package com.alrobex.pronvpn.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrobex.pronvpn.AppUtils;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.bean.EventBean;
import com.p.library.util.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    private String title;
    private String url;
    /**
     * When true, the query from AppUtils.buildLoginQuery is appended to the URL before loading.
     */
    private boolean needEncrypt;
    private View backButton;
    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Set from the isPay extra; together with payType (default 0) it decides whether leaving posts
     * a BuyVIPEvent.
     */
    private boolean isPay;
    private int payType;

    @Override
    public void onBackPressed() {
        // The system back key here and the toolbar back button in initViews post the same event,
        // so either way out of a payment page reports payType.
        if (isPay) {
            EventBus.getDefault().post(new EventBean.BuyVIPEvent(payType));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        StatusBarUtils.setStatusBar(this, true);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("Url");
        needEncrypt = getIntent().getBooleanExtra("needEncrypt", false);
        payType = getIntent().getIntExtra("Type", 0);
        isPay = getIntent().getBooleanExtra("isPay", false);
        initViews();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        // Detaches child views before destroying the WebView, so it is torn down along with the
        // activity.
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);

        backButton = findViewById(R.id.view_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPay) {
                    EventBus.getDefault().post(new EventBean.BuyVIPEvent(payType));
                }
                finish();
            }
        });
        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shown on every progress update and hidden once loading reaches 100, so the bar
                // is visible only while a page is loading.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Every way out of this dialog (OK, Cancel or the back key) calls handler.cancel, so a
            // page with a certificate error is never loaded; the dialog only informs the user.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
                builder.setMessage("Ssl certificate verification failed");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Reacts only on key release so one back press is handled once, cancelling
                        // the load and closing the dialog.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                builder.create().show();
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String request) {
                try {
                    // Requests whose URL does not start with http are handed to another app
                    // through a view intent. Returning null lets the WebView go on with the
                    // request itself.
                    if (!request.startsWith("http") && !request.startsWith("https")) {
                        Uri uri = Uri.parse(request);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return null;
                    }
                    return super.shouldInterceptRequest(view, request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Links containing both platformapi and startApp are opened outside the
                    // WebView; returning true stops the WebView from navigating to them.
                    if (url.contains("platformapi") && url.contains("startApp")) {
                        openIntentUrl(url);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView saves nothing itself; the download URL is passed to whatever app
                // handles viewing it.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Appended after the WebView is configured and just before loading, so the extra query is
        // part of the first request.
        if (needEncrypt) {
            url += AppUtils.buildLoginQuery();
        }
        webView.loadUrl(url);
    }

    /**
     * Turns an intent: URI into an Intent and launches it. The intent gets the browsable category,
     * its component and selector are cleared, and every URI-grant flag is removed. As a result it
     * can only reach activities matching by action, data and category, and it passes no read or
     * write access to content URIs. Parse errors and missing handlers are caught and logged.
     */
    private void openIntentUrl(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
