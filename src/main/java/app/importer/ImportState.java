package app.importer;

import app.host.AppGlobals;
import app.model.AlbumEntity;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Volume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an import has read so far and what went wrong, shared by the parser and the screen that
 * reports the result.
 */
public class ImportState {

	/** Line of the CSV file being imported, -1 before the first. */
	public static int currentRow = -1;

	public final ProgressTicker importNotifier;
	public final List<String> errors = new ArrayList<String>();
	public final Map<String, String> configParams = new HashMap<String, String>();
	/** The countries of the collection, that imported coins are matched to by code. */
	public final List<Folder> folders = new ArrayList<Folder>(AppGlobals.application.items);
	public final List<Volume> books = new ArrayList<Volume>();
	public final List<AlbumEntity> albums = new ArrayList<AlbumEntity>();
	public final List<DefaultRow> wantedRows = new ArrayList<DefaultRow>();
	public final Map<String, List<Long>> pictureIds = new HashMap<String, List<Long>>();

	public ImportState(ProgressTicker importNotifier) {
		this.importNotifier = importNotifier;
	}
}
