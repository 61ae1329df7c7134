/*
 * Embeds a web view so the user can browse for a picture and pick it by long-pressing an image,
 * which asks for confirmation and hands the hit-test result to DialogClickListener2. An optional
 * folder, found from the "siglaNazione" extra, supplies the start address, and its address can be
 * replaced with the current page URL. loadAddress turns the typed text into a URL. When a page
 * whose URL contains the checked text finishes loading, a script rewrites its body.
 */
package it.dv.pocket.engine.gui.maschere;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;

import app.actions.CollectionUtils;
import app.actions.DialogClickListener2;
import app.actions.ViewUtils;

import app.dispatch.ActionRunnable;

import app.model.Folder;


@SuppressLint("SetJavaScriptEnabled")
public class MascheraFotoByWebview extends BasicMenuActivity implements OnClickListener, OnLongClickListener {
	/**
	 * Sent back with an empty intent when the close button ends the activity.
	 */
	public static final int INITIAL_RESULT_CODE = 0; 
	public WebView webView;
	public MyEditText addressField;
	public Folder bookmark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initActivity(savedInstanceState, R.string.help_download_by_web, R.layout.maschera_foto_by_web, true);
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.resetButton).setOnClickListener(this);
		findViewById(R.id.goButton).setOnClickListener(this);
		findViewById(R.id.bookmarkButton).setOnClickListener(this);
		addressField = (MyEditText) findViewById(R.id.txtIndirizzo);

		webView = (WebView) findViewById(R.id.mWebView);
		webView.setWebViewClient(new WebViewClient());
		webView.setOnLongClickListener(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// On colnect pages, reveal the lazily loaded images
				String format = "javascript:(function(){document.body.innerHTML = document.body.innerHTML.replaceAll('columns-4 hidden ', 'columns-4 ').replaceAll('data-src=', 'src=')})()";
				if (webView.getUrl() != null && webView.getUrl().contains("colnect")) { 
					view.loadUrl(format);
				} 
			}
		});
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			String siglaNazione = b.getString("siglaNazione");
			if (siglaNazione != null && siglaNazione.trim().length() > 0) {
				// The folder is searched only when the code is not blank, so bookmark stays null
				// otherwise.
				bookmark = CollectionUtils.find(siglaNazione, AppGlobals.application.items);
			}
		}

		// Without a folder the bookmark button is hidden, so its click branch never runs with a
		// null bookmark.
		if (bookmark == null) {
			findViewById(R.id.bookmarkButton).setVisibility(View.GONE);
		} else {
			// The folder's category holds the saved address; it is loaded at once only when it is
			// not blank.
			if (bookmark.category != null && bookmark.category.trim().length() > 0) {
				addressField.setText(bookmark.category);
				loadAddress();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// JavaScript must be on for the injected script and for the page's own scripts to run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates the page history, but never back to the first entry
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			// Example: with history [start, A, B] at B (index 2), back goes to A; at A (index 1),
			// it falls through to the default back handling.
			if (webView.copyBackForwardList().getCurrentIndex() > 1) {
				webView.goBack();
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.closeButton) {
			Intent i = new Intent();
			setResult(INITIAL_RESULT_CODE, i);
			finish();
		} else if (v.getId() == R.id.resetButton) {
			addressField.setText("");
			loadAddress();
		} else if (v.getId() == R.id.goButton) {
			loadAddress();
		} else if (v.getId() == R.id.bookmarkButton) {
			if (webView.getUrl() != null) {
				// Looks the folder up again by its image path, stores the current URL as its
				// category and hands it to an action on the shared executor.
				Folder entity = CollectionUtils.find(bookmark.imagePath, AppGlobals.application.items);
				entity.category = webView.getUrl();
				ActionRunnable action = new ActionRunnable(this, entity);
				AppGlobals.executorHolder.executor.execute(action);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		HitTestResult result = webView.getHitTestResult();
		// Only image hits and linked images open the dialog; any other long press returns false so
		// the web view handles it.
		if (result.getType() == HitTestResult.IMAGE_TYPE || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			new AlertDialog.Builder(this).setTitle(R.string.download_picture_title).setMessage(R.string.use_selected_picture)
			.setPositiveButton(R.string.confirm, new DialogClickListener2(this, result)).setNegativeButton(R.string.cancel, null).show();
			return true;
		}

		return false;
	}

	public final void loadAddress() {
		String indirizzo = ViewUtils.getText(addressField);
		if (indirizzo.trim().length() == 0) {
			indirizzo = "about:blank";
		} else {
			if (!indirizzo.startsWith("http")) {
				indirizzo = "https://" + indirizzo;
			}
		}

		webView.loadUrl(indirizzo);
	}
}
