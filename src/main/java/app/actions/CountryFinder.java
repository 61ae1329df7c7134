package app.actions;

import java.util.List;

import app.model.Folder;
import app.model.Row;

/**
 * Completes the countries once they are all loaded.
 */
public final class CountryFinder {

    private CountryFinder() {
    }

    /**
     * Gives every row its value in the reference currency: 0 when flagged, otherwise its weight
     * times its country's factor, as Row.copyOf computes it.
     */
    public static void resolveAll(List<Folder> folders) {
        for (Folder folder : folders) {
            if (folder.items == null) continue;
            for (Row row : folder.items) {
                row.adjustedWeight = row.flagged ? 0 : row.weight * folder.factor;
            }
        }
    }
}
