package app.dispatch;

import app.actions.AppConfig;

/**
 * Stores the saved searches (the "RICERCHE" setting) off the UI thread.
 */
public final class ExternalActivityCallback implements Runnable {

	public final String value;

	public ExternalActivityCallback(String value) {
		this.value = value;
	}

	@Override
	public void run() {
		AppConfig.putConfig("RICERCHE", value);
	}
}
