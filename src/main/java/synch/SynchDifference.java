package synch;

/**
 * One field that differs between this collection and the other device's copy: its name, the
 * local value (hint) and the other one (extra).
 */
public class SynchDifference {

	public final String name;
	public final String hint;
	public final String extra;
	public int number;

	public SynchDifference(String name, String hint, String extra) {
		this.name = name;
		this.hint = hint;
		this.extra = extra;
	}
}
