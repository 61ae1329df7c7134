package app.sync;

import java.util.ArrayList;
import java.util.List;

import app.model.Album;
import app.model.Folder;
import app.model.PageEntry;
import app.model.Row;
import app.model.Volume;
import synch.SynchDifference;

/**
 * One difference found by the comparison with the other device's copy, and what taking it does.
 * The code groups what it touches: 1x countries, 3x coins of a country, 4x the wanted list, 50
 * the settings, 6x books, 7x page entries, 9x sets and groups; in a group 0 updates, 1 removes and
 * 2 adds. ActionRunnable applies it.
 */
public class SyncEvent {

	public final int code;
	public final String description;
	public final List<SynchDifference> differences = new ArrayList<>();
	public Folder newFolder, oldFolder;
	public Row row, removedRow;
	public Album album, removedAlbum;
	public Volume volume, deletedVolume;
	public PageEntry entity, removedEntity;
	/** The page cover record of a cover change. */
	public Object coverData;

	public SyncEvent(int code, String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}
