/*
 * The constructor builds the whole event list between the app's in-memory collection and the other
 * copy's database. It loads the copy's countries and returns early when there are none. Otherwise
 * it compares countries with their coins, then the wanted list, then the albums, in that order,
 * appending each event to the inherited items list. Field differences are gathered by compare as
 * pairs of display strings.
 */
package synch;

import android.content.Context;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

import java.util.List;
import java.util.Objects;

import app.actions.CoinImporter;
import app.actions.CollectionUtils;
import app.actions.ViewUtils;
import app.host.AppGlobals;
import app.model.Album;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;
import app.sync.SyncEvent;
import app.model.CoinUpdater;

/**
 * Compares the collection with the other device's copy (database): countries by name, their
 * coins, the wanted list and the sets and groups by id. Each difference becomes a SyncEvent whose
 * taking makes this collection like the copy. A copy without countries is taken for one not
 * received, and gives no difference.
 */
public class SynchTask extends SynchResult {

	/** Texts of the events, in the order: country, coin, wanted, set; new, removed, changed. */
	public final String[] texts;
	public final Context context;

	public SynchTask(Context context, PocketCollectionDatabase database) {
		this.context = context;
		// texts must be loaded before any event is built, since every event indexes it as 3 × kind
		// + change. For example, a removed coin is kind 1, change 1, giving 3 × 1 + 1 = 4.
		texts = context.getResources().getStringArray(R.array.screens_sync_events);
		List<Folder> theirs = CoinImporter.loadCountries(database);
		if (theirs.isEmpty())
			return;
		compareCountries(AppGlobals.application.items, theirs);
		// loadWanted is given the copy's countries, so it can only run after they are loaded.
		compareWanted(AppGlobals.application.wantedItems, CoinUpdater.loadWanted(database, theirs));
		compareAlbums(AppGlobals.application.countries, CoinImporter.loadCoinTypes(database));
	}

	/**
	 * The event is added to items at once and returned so the caller can fill its folder, row or
	 * album. Changed events are built directly instead, because they are added only when they hold
	 * differences.
	 */
	public final SyncEvent event(int code, int text, String name) {
		SyncEvent event = new SyncEvent(code, String.format(texts[text], name));
		items.add(event);
		return event;
	}

	/**
	 * Values are compared by their string form, so null equals an empty string and the number 5
	 * equals the text "5". A local null against a remote "" adds nothing.
	 */
	public static void compare(List<SynchDifference> out, String name, Object local, Object remote) {
		String l = local == null ? "" : String.valueOf(local), r = remote == null ? "" : String.valueOf(remote);
		if (!l.equals(r))
			out.add(new SynchDifference(name, l, r));
	}

	/**
	 * One difference is appended per differing field, in this fixed order. Diameter passes through
	 * ViewUtils.toDisplay, and position is joined from its four codes by Volume.formatPosition
	 * before comparing.
	 */
	public final void compareRow(List<SynchDifference> out, Row local, Row remote) {
		compare(out, context.getString(R.string.value), local.label, remote.label);
		compare(out, context.getString(R.string.year), local.numberText(), remote.numberText());
		compare(out, context.getString(R.string.km), local.distanceText, remote.distanceText);
		compare(out, context.getString(R.string.weight), local.depth, remote.depth);
		compare(out, context.getString(R.string.diameter), ViewUtils.toDisplay(local.height), ViewUtils.toDisplay(remote.height));
		compare(out, context.getString(R.string.copies), local.count, remote.count);
		compare(out, context.getString(R.string.valuations), local.offset, remote.offset);
		compare(out, context.getString(R.string.purchase_price), local.bonus, remote.bonus);
		compare(out, context.getString(R.string.position), Volume.formatPosition(local.zoneCode, local.blockCode, local.lotCode, local.spaceCode),
				Volume.formatPosition(remote.zoneCode, remote.blockCode, remote.lotCode, remote.spaceCode));
		compare(out, context.getString(R.string.notes), local.note, remote.note);
	}

	/**
	 * Linear search that returns the first row with this id, or null. Matching two lists with it
	 * costs their sizes multiplied.
	 */
	public static <T extends Row> T byId(List<T> rows, long id) {
		for (T row : rows)
			if (row.id == id)
				return row;
		return null;
	}

	public final void compareCountries(List<Folder> mine, List<Folder> theirs) {
		for (Folder remote : theirs) {
			// Countries are matched by name, not by id.
			Folder local = CollectionUtils.findFolder(remote.name, mine);
			if (local == null) {
				// A country missing locally gets only this event; continue skips listing its coins
				// one by one.
				event(12, 0, remote.name).newFolder = remote;
				continue;
			}
			// Built unattached and added only when at least one field differs.
			SyncEvent changed = new SyncEvent(10, String.format(texts[2], remote.name));
			compare(changed.differences, context.getString(R.string.name), local.fullName, remote.fullName);
			compare(changed.differences, context.getString(R.string.notes), local.notes, remote.notes);
			if (!changed.differences.isEmpty()) {
				changed.newFolder = remote;
				items.add(changed);
			}
			for (Row coin : remote.items) {
				// Coins are matched by id, and only within the matched country.
				Row mineCoin = byId(local.items, coin.id);
				if (mineCoin == null) {
					SyncEvent added = event(32, 3, remote.name + " " + coin.label + " " + coin.numberText());
					added.newFolder = local;
					added.row = coin;
					// A new coin is compared against an empty Row, so its differences show the
					// copy's values.
					compareRow(added.differences, new Row(), coin);
				} else {
					SyncEvent coinChanged = new SyncEvent(30, String.format(texts[5], remote.name + " " + coin.label + " " + coin.numberText()));
					compareRow(coinChanged.differences, mineCoin, coin);
					if (!coinChanged.differences.isEmpty()) {
						coinChanged.newFolder = local;
						coinChanged.row = coin;
						items.add(coinChanged);
					}
				}
			}
			// This second pass finds local coins whose id the copy lacks.
			for (Row coin : local.items) {
				if (byId(remote.items, coin.id) == null) {
					SyncEvent removed = event(31, 4, local.name + " " + coin.label + " " + coin.numberText());
					removed.oldFolder = local;
					removed.removedRow = coin;
				}
			}
		}
		// Countries found only in this collection are reported after every country of the copy has
		// been handled.
		for (Folder local : mine)
			if (CollectionUtils.findFolder(local.name, theirs) == null)
				event(11, 1, local.name).oldFolder = local;
	}

	public final void compareWanted(List<DefaultRow> mine, List<DefaultRow> theirs) {
		// A null list on either side skips the wanted comparison, so no wanted events appear.
		if (mine == null || theirs == null)
			return;
		for (DefaultRow remote : theirs) {
			DefaultRow local = byId(mine, remote.id);
			String name = remote.label + " " + remote.numberText();
			if (local == null) {
				event(42, 6, name).row = remote;
			} else {
				SyncEvent changed = new SyncEvent(40, String.format(texts[8], name));
				compareRow(changed.differences, local, remote);
				if (!changed.differences.isEmpty()) {
					changed.row = remote;
					items.add(changed);
				}
			}
		}
		for (DefaultRow local : mine)
			if (byId(theirs, local.id) == null)
				event(41, 7, local.label + " " + local.numberText()).removedRow = local;
	}

	public final void compareAlbums(List<Album> mine, List<Album> theirs) {
		if (mine == null || theirs == null)
			return;
		for (Album remote : theirs) {
			Album local = null;
			// There is no break, so the last album with an equal id wins. Objects.equals also lets
			// two null ids match.
			for (Album album : mine)
				if (Objects.equals(album.id, remote.id))
					local = album;
			if (local == null) {
				event(92, 9, remote.name).album = remote;
			} else {
				SyncEvent changed = new SyncEvent(90, String.format(texts[11], remote.name));
				compare(changed.differences, context.getString(R.string.name), local.name, remote.name);
				compare(changed.differences, context.getString(R.string.notes), local.notes, remote.notes);
				compare(changed.differences, context.getString(R.string.value), local.value, remote.value);
				// Album contents are compared only by how many coin ids each holds, so swapping
				// coins while keeping the count shows no difference.
				compare(changed.differences, context.getString(R.string.quantity), local.coinIds.size(), remote.coinIds.size());
				if (!changed.differences.isEmpty()) {
					changed.album = remote;
					items.add(changed);
				}
			}
		}
		for (Album local : mine) {
			boolean found = false;
			// found is accumulated with |= over all of the copy's albums, with no early exit.
			for (Album album : theirs)
				found |= Objects.equals(album.id, local.id);
			if (!found)
				event(91, 10, local.name).removedAlbum = local;
		}
	}
}
