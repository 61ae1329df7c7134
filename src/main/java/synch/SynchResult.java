package synch;

import java.util.ArrayList;
import java.util.List;

import app.sync.SyncEvent;

/**
 * The differences found by a comparison, in the order they are listed.
 */
public class SynchResult {

	public final List<SyncEvent> items = new ArrayList<>();
}
