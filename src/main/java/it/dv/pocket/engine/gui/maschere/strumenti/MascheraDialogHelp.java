/*
 * A help window built around one WebView. It shows the calling screen's help text, the FAQ, a news
 * page or a forum, and can export a PDF that it then opens in MascheraSchede. The FAQ, news, forum
 * and PDF buttons are also state markers: a button is set to GONE while its content is on screen.
 * onKeyDown reads those markers to decide whether to go back to the starting help, step back
 * through forum pages or let the base class handle the key. onStart restores the starting state
 * and is reused by onKeyDown for that purpose.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;

import colors.ColorHelper;

import app.host.BasicMenuActivity;

import app.actions.PdfExporter;
import app.actions.ViewUtils;

import app.dispatch.ActivityLauncher;

/**
 * Maschera About
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class MascheraDialogHelp extends BasicMenuActivity implements View.OnClickListener {

    /**
     * Single WebView that every content switch loads into, through loadDataWithBaseURL for local
     * text or loadPage for remote pages.
     */
    public WebView helpView;

    /**
     * News button. GONE means the news page is currently shown.
     */
    public View newsPanel;

    /**
     * FAQ button, despite the field name. GONE means the FAQ is shown, and loadPage makes it
     * visible again.
     */
    public View helpPanel;

    /**
     * Forum button. GONE means the forum is shown, which enables in-page back navigation in
     * onKeyDown.
     */
    public View forumPanel;

    /**
     * PDF export button, hidden while the FAQ, news or forum is shown.
     */
    public View pdfPanel;

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.closeButton) {
            finish();
        } else if (v.getId() == R.id.faqButton) {
            // Sets the changed text
            helpView.loadDataWithBaseURL(
                    "file:///android_res/drawable/",
                    getStyleHtml() + "<a name='top'><b>" + getString(R.string.faq) + "</b></a><br>"
                            + ViewUtils.toHtml(this, getString(R.string.help_faq)), "text/html", "utf-8",
                    null);
            // Hiding the FAQ button records that the FAQ is displayed. Any key press then returns
            // to the starting help through onKeyDown.
            helpPanel.setVisibility(View.GONE);
            newsPanel.setVisibility(View.VISIBLE);
            forumPanel.setVisibility(View.VISIBLE);
            pdfPanel.setVisibility(View.GONE);
        } else if (v.getId() == R.id.feedbackButton) {
            ActivityLauncher.launch(MascheraFeedback.class, null, this);
        } else if (v.getId() == R.id.newsButton) {
            // News loads with JavaScript off and hides its own button as the state marker.
            loadPage("https://forum-host.example/resources/news.php", false);
            newsPanel.setVisibility(View.GONE);
            forumPanel.setVisibility(View.VISIBLE);
            pdfPanel.setVisibility(View.GONE);
        } else if (v.getId() == R.id.forumButton) {
            openForum();
        } else if (v.getId() == R.id.downloadPdf) {
            // Export failures are only logged, and the window stays open.
            try {
                PdfExporter exporter = new PdfExporter(MascheraDialogHelp.this, null);
                exporter.export();
                androidx.documentfile.provider.DocumentFile output = exporter.output;
                // The result screen opens only when the exporter produced a document.
                if (output != null) {
                    MascheraSchede.start(MascheraDialogHelp.this, null, output.getUri());
                }
            } catch (Exception ex) {
                ViewUtils.logError("Error in exportPdf - ", ex);
            }
        }
    }

    @Override
    public void onStart() {
        // Resets to the starting state: JavaScript off and all four buttons visible. onKeyDown
        // calls this method to return here.
        super.onStart();
        helpView.getSettings().setJavaScriptEnabled(false);
        helpPanel.setVisibility(View.VISIBLE);
        newsPanel.setVisibility(View.VISIBLE);
        forumPanel.setVisibility(View.VISIBLE);
        pdfPanel.setVisibility(View.VISIBLE);
        // Unless "openForum" is set, the extras must carry "helpTitle" and a string resource id
        // under "resHelp". The else branch reads both from them.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("openForum")) {
            openForum();
        } else {
            // Sets the changed text
            helpView.loadDataWithBaseURL("file:///android_res/drawable/",
                    getStyleHtml() + "<b>" + getIntent().getExtras().getString("helpTitle") + "</b><br>"
                            + ViewUtils.toHtml(this, getString(getIntent().getExtras().getInt("resHelp"))), "text/html",
                    "utf-8", null);
        }
    }

    /**
     * Builds the CSS prefix for every local page. Direction follows the layout direction. The
     * colour from ColorHelper.getColor(0) is masked to its low 24 bits and printed as six hex
     * digits, so 0xFF336699 becomes "#336699". Inline images are sized to 16.
     */
    public static String getStyleHtml() {
        return "<style>"
                + "body {direction:"
                + (ViewUtils.isLeftToRight() ? "ltr" : "rtl")
                + "; color:"
                + String.format("#%06X", ColorHelper.getColor(0) & 0xFFFFFF)
                + "} img{height: 16;width: 16;}</style>";
    }

    /**
     * Loads a remote URL and installs a new WebViewClient each time. A tapped link disables the
     * toolbar and shows the progress bar, and the toolbar comes back when the page finishes or
     * fails. Returning true after loading the URL itself keeps navigation inside the WebView.
     */
    public final void loadPage(String url, boolean enableJS) {
        helpView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(final WebView view, final String url) {
                ViewUtils.setViewsEnabled(
                        (ViewGroup) findViewById(R.id.toolbar), true);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode,
                                        final String description, final String failingUrl) {
                ViewUtils.setViewsEnabled(
                        (ViewGroup) findViewById(R.id.toolbar), true);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                ViewUtils.setViewsEnabled(
                        (ViewGroup) findViewById(R.id.toolbar), false);
                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }
        });
        // The JavaScript setting is chosen per call: true for the forum and false for news.
        helpView.getSettings().setJavaScriptEnabled(enableJS);
        helpView.loadUrl(url);
        // Makes the FAQ button visible again, so the FAQ can be reached from any remote page.
        helpPanel.setVisibility(View.VISIBLE);
    }

    public final void openForum() {
        // The forum is the only page loaded with JavaScript on.
        loadPage("https://forum-host.example/phpBB3", true);
        newsPanel.setVisibility(View.VISIBLE);
        forumPanel.setVisibility(View.GONE);
        pdfPanel.setVisibility(View.GONE);
        // Clears the WebView's back list, so the history that the back key in onKeyDown walks
        // through starts with the forum.
        helpView.clearHistory();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Layout and help text are set first, so the findViewById calls below can find their
        // views.
        initActivity(savedInstanceState, R.string.help_help,
                R.layout.maschera_dialog_help, true);
        // imposta eventi
        findViewById(R.id.closeButton).setOnClickListener(this);
        // The FAQ, news, forum and PDF buttons are kept in fields because their visibility also
        // serves as state.
        helpPanel = findViewById(R.id.faqButton);
        helpPanel.setOnClickListener(this);
        newsPanel = findViewById(R.id.newsButton);
        newsPanel.setOnClickListener(this);
        forumPanel = findViewById(R.id.forumButton);
        forumPanel.setOnClickListener(this);
        pdfPanel = findViewById(R.id.downloadPdf);
        pdfPanel.setOnClickListener(this);
        findViewById(R.id.feedbackButton).setOnClickListener(this);
        // Prende la vista html
        helpView = (WebView) findViewById(R.id.webHelp);
        // Sets transparent background
        helpView.setBackgroundColor(Color.TRANSPARENT);
        // Carica il titolo con la versione di applicazione
        try {
            // The title combines the app name with the installed versionName. If the lookup fails
            // it is logged and the title keeps its layout text.
            PackageManager packageManager = getPackageManager();
            TextView txtTitolo = (TextView) findViewById(R.id.txtTitolo);
            String version = getString(R.string.app_version_help_title,
                    getString(R.string.app_name), packageManager.getPackageInfo(getPackageName(), 0).versionName);
            txtTitolo.setText(version);
        } catch (Exception ex) {
            ViewUtils.logError("MascheraDialogHelp.onCreate-Error", ex);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // While the FAQ or news is shown, any key, not only back, returns to the starting help and
        // is consumed.
        if (helpPanel.getVisibility() == View.GONE
                || newsPanel.getVisibility() == View.GONE) {
            onStart();
            return true;
        } else if (forumPanel.getVisibility() == View.GONE
                && keyCode == KeyEvent.KEYCODE_BACK) {
            // In the forum, back steps one page back only while the current index is above 1. For
            // example, at index 2 it goes back to index 1, and from index 1 the key goes to the
            // base class.
            if (helpView.canGoBack()) {
                WebBackForwardList webBackForwardList = helpView
                        .copyBackForwardList();
                if (webBackForwardList.getCurrentIndex() > 1) {
                    helpView.goBack();
                    return true;
                }
            }
        }
        // Every other case, including back on the starting help, is handled by the base class.
        return super.onKeyDown(keyCode, event);
    }
}
