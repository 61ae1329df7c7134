package app.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;

import app.dispatch.DeferredAction;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Row;
import it.dv.pocket.engine.R;
import model.Currency;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Background request to a coin site. It starts as soon as it is built: the screen's session keeps
 * it, a progress dialog shows while it runs, and when it ends the screen is told through
 * DeferredAction. What is read is left in the static fields below for the screen to show.
 * Modes: 2 edge and shape lists, 3 and 10 country lists (catalogue and Colnect), 7 and 11 the
 * coins of a country (params[0]), 20 nothing (samples).
 */
public abstract class AbstractAdapter implements Runnable {

	/** True while a request runs, so a recreated screen shows the dialog again. */
	public static boolean running;
	public static ProgressDialog progressDialog;
	public static int maxProgress;
	public static int progress;

	/** Coins read by the last country request. */
	public static List<Row> currentItems = new ArrayList<Row>();
	/** Last picture read. */
	public static Bitmap lastBitmap;
	/** Edge and shape names read by finishLoad. */
	public static List<String> cachedNames;
	public static List<String> cachedValues;
	/** Exchange rates and the date they hold for. */
	public static ArrayList<Currency> exchangeRates;
	public static String rateDate;
	/** Sort and reserved positions for a save request, set by the download screen. */
	public static int sortMode;
	public static boolean ascending;
	public static List<int[]> reservedSlots;

	public final BasicMenuActivity context;
	public final int mode;
	public final boolean compact;
	public final List<String> params;
	/** 1 success, 0 error, -1 no network. */
	public int result;

	public AbstractAdapter(BasicMenuActivity context, int mode, boolean compact, List<String> params) {
		this.context = context;
		this.mode = mode;
		this.compact = compact;
		this.params = params;
		running = true;
		maxProgress = 1;
		progress = 0;
		context.viewModel.adapter = this;
		showDialog(context);
		((ThreadPoolExecutor) AppGlobals.executorHolder.executor).execute(this);
	}

	public abstract Bitmap createBitmap(String[] fields);

	public abstract int loadPicture(String imagePath);

	public abstract byte[] downloadPicture(String imagePath) throws IOException;

	public abstract int loadItemDetails(String pageUrl);

	public abstract int loadCountries();

	public abstract void finishLoad();

	public abstract void fillItem(Row row, String[] fields);

	@Override
	public void run() {
		try {
			switch (mode) {
				case 2:
					finishLoad();
					result = 1;
					break;
				case 3:
				case 10:
					result = loadCountries();
					if (result == 1) {
						// loadCountries leaves the folders in application.items
						if (mode == 10) AppGlobals.application.collectionItems = (List) AppGlobals.application.items;
						else AppGlobals.application.catalogItems = (List) AppGlobals.application.items;
					}
					break;
				case 7:
				case 11:
					result = loadItemDetails(params.get(0));
					break;
				default:
					result = 0;
			}
		} catch (Throwable e) {
			ViewUtils.logError("AbstractAdapter.run - Error", e);
			result = 0;
		}
		((Handler) AppGlobals.handlerHolder.handler).post(new Runnable() {
			@Override
			public void run() {
				running = false;
				if (progressDialog != null) progressDialog.dismiss();
				new DeferredAction(AbstractAdapter.this).run();
			}
		});
	}

	/** Shows the progress dialog of the running request on this screen. */
	public void showDialog(Activity activity) {
		if (progressDialog != null) progressDialog.dismiss();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(activity.getString(R.string.wait));
		progressDialog.setCancelable(false);
		progressDialog.setMax(maxProgress);
		progressDialog.setProgress(progress);
		progressDialog.show();
	}

	public static void setMaxProgress(int max) {
		maxProgress = max;
		progress = 0;
		final ProgressDialog dialog = progressDialog;
		if (dialog != null) {
			((Handler) AppGlobals.handlerHolder.handler).post(new Runnable() {
				@Override
				public void run() {
					dialog.setMax(maxProgress);
					dialog.setProgress(0);
				}
			});
		}
	}

	public static void advanceProgress() {
		progress++;
		final ProgressDialog dialog = progressDialog;
		if (dialog != null) {
			((Handler) AppGlobals.handlerHolder.handler).post(new Runnable() {
				@Override
				public void run() {
					dialog.setProgress(progress);
				}
			});
		}
	}

	/** Two-letter code of the language the site texts are read in. */
	public String getLanguage2() {
		return Locale.getDefault().getLanguage();
	}

	public byte[] downloadImage(String url) throws IOException {
		return ViewUtils.readBytes(new URL(url).openStream());
	}

	/** The lines of a text page, blank ones left out; null when it cannot be read. */
	public List<String> readPageList(String url) {
		try {
			InputStream in = new URL(url).openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			List<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) lines.add(line.trim());
			}
			reader.close();
			return lines;
		} catch (Throwable e) {
			ViewUtils.logError("AbstractAdapter.readPageList - Error", e);
			return null;
		}
	}
}
