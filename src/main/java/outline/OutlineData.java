package outline;

import java.io.Serializable;

/**
 * A PDF's table of contents in reading order, as it travels to the outline screen under the
 * "outline" extra.
 */
public class OutlineData implements Serializable {

	public final OutlineItem[] items;

	public OutlineData(OutlineItem[] items) {
		this.items = items;
	}
}
