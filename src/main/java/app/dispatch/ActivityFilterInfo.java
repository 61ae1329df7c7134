package app.dispatch;

import app.actions.AppConfig;

/**
 * Stores the extra code (the "EXTRA" setting: page number and letter) off the UI thread.
 */
public final class ActivityFilterInfo implements Runnable {

	public final String value;

	public ActivityFilterInfo(String value) {
		this.value = value;
	}

	@Override
	public void run() {
		AppConfig.putConfig("EXTRA", value);
	}
}
