/*
 * A Row built either with no folder or with a given folder.
 */
package app.model;

public class DefaultRow extends Row {

	public DefaultRow() {
		super(null);
	}

	public DefaultRow(Folder folder) {
		super(folder);
	}

}
