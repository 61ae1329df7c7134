/*
 * Clears the cover image of the volume in AppConfig.subcollections whose id equals the id given at
 * construction, then hands that volume to ArrayHelper.update; with no match nothing changes.
 */
package app.coin.insert;

import app.actions.AppConfig;
import app.model.Volume;
import app.storage.ArrayHelper;

import java.util.Iterator;

public final class CollectionItemRemover implements Runnable {
    public final int volumeId;

    public CollectionItemRemover(int volumeId) {
        this.volumeId = volumeId;
    }

    @Override
    public final void run() {
        int x = this.volumeId;
        Iterator it = AppConfig.subcollections.iterator();
        while (it.hasNext()) {
            Volume volume = (Volume) it.next();
            if (volume.id == x) {
                volume.coverImage = null;
                ArrayHelper.update(volume);
                // Stops at the first match, so any later volume with the same id keeps its cover.
                return;
            }
        }
    }
}
