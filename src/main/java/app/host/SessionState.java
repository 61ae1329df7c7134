package app.host;

import app.actions.AbstractAdapter;

import androidx.lifecycle.ViewModel;

/**
 * Holds the active adapter.
 */
public class SessionState extends ViewModel {
	/**
	 * Null until an adapter is assigned.
	 */
	public AbstractAdapter adapter = null;
}
