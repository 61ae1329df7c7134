package synch;

import it.dv.pocket.engine.adapter.synch.MascheraSynch;

/**
 * The synchronisation screen a confirmed difference is applied for.
 */
public class SynchRequest {

	public final MascheraSynch mascheraSynch;

	public SynchRequest(MascheraSynch mascheraSynch) {
		this.mascheraSynch = mascheraSynch;
	}
}
