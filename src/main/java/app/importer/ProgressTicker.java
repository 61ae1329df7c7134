package app.importer;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Progress dialog of a long restore or migration: one bar for the whole job and one for each
 * kind of record, with the elapsed seconds in the title. Bars may be advanced from any thread;
 * the timer runs until the job cancels it or the screen finishes, and stopping it closes the dialog.
 */
public class ProgressTicker {

	public final Activity activity;
	public final String title;
	public final Dialog dialog;
	/** Stopping the timer ends the ticker: its dialog closes. */
	public final Timer timer = new Timer() {
		@Override
		public void cancel() {
			super.cancel();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dialog != null && dialog.isShowing()) dialog.dismiss();
				}
			});
		}
	};
	public final long startTime = System.currentTimeMillis();

	public final ProgressBar mainProgress, volumeProgress, rowProgress, albumProgress, imageProgress,
			coinProgress, archiveProgress, archiveImageProgress, bookmarkProgress, collectionProgress,
			paramsProgress, booksProgress, wantedProgress;

	/** Built on the UI thread; the dialog shows at once. */
	public ProgressTicker(Activity activity, int titleRes) {
		this.activity = activity;
		this.title = activity.getString(titleRes);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		mainProgress = addBar(layout);
		volumeProgress = addBar(layout);
		rowProgress = addBar(layout);
		albumProgress = addBar(layout);
		imageProgress = addBar(layout);
		coinProgress = addBar(layout);
		archiveProgress = addBar(layout);
		archiveImageProgress = addBar(layout);
		bookmarkProgress = addBar(layout);
		collectionProgress = addBar(layout);
		paramsProgress = addBar(layout);
		booksProgress = addBar(layout);
		wantedProgress = addBar(layout);
		dialog = new Dialog(activity);
		dialog.setTitle(title);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		dialog.show();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				final long seconds = (System.currentTimeMillis() - startTime) / 1000;
				ProgressTicker.this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// the dialog goes with its screen
						if (ProgressTicker.this.activity.isFinishing()) {
							timer.cancel();
							return;
						}
						dialog.setTitle(title + " (" + seconds + " s)");
					}
				});
			}
		}, 1000, 1000);
	}

	private ProgressBar addBar(LinearLayout layout) {
		ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(1);
		layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	/** Sets the number of steps of the whole job. */
	public void setMax(int max) {
		mainProgress.setMax(max);
	}

	/** Advances a bar by one step. */
	public static void increment(ProgressBar bar) {
		bar.incrementProgressBy(1);
	}
}
