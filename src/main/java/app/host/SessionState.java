package app.host;

import app.actions.AbstractAdapter;

import v0.SessionBase;

/**
 * Holds the active adapter.
 */
public class SessionState extends SessionBase {
	/**
	 * Null until an adapter is assigned.
	 */
	public AbstractAdapter adapter = null;
}
