package outline;

import java.io.Serializable;

/**
 * One entry of a PDF's table of contents: its title, its nesting level (0 at the top) and the page
 * it points at.
 */
public class OutlineItem implements Serializable {

	public final String title;
	public final int level;
	public final int page;

	public OutlineItem(String title, int level, int page) {
		this.title = title;
		this.level = level;
		this.page = page;
	}
}
