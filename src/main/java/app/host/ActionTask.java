package app.host;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import java.util.List;

import app.coin.insert.CoinInsertBase;
import app.database.AppDatabase;
import app.model.Volume;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMappa;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGioco15;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoCompare;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoIdentify;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMemory;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMine;

/**
 * Runnable for one step of screen work, picked by the constructor: starting a game from the menu,
 * updating the insert screen after a save, showing the coins found for a map, or storing a picture
 * taken for a volume.
 */
public final class ActionTask implements Runnable {

    public final int kind;
    public final Object target;
    public final int value;
    public final Bundle extras;

    /**
     * Starts the game whose menu title is gameId.
     */
    public ActionTask(BasicMenuActivity activity, int gameId) {
        this.kind = 0;
        this.target = activity;
        this.value = gameId;
        this.extras = null;
    }

    /**
     * After a save: 2 when the coin was added, 1 when it was changed.
     */
    public ActionTask(CoinInsertBase insert, int saved) {
        this.kind = 1;
        this.target = insert;
        this.value = saved;
        this.extras = null;
    }

    /**
     * Shows how many coins of the map's country were found; -1 when the map matched no country.
     */
    public ActionTask(MascheraDialogMappa map, int found) {
        this.kind = 2;
        this.target = map;
        this.value = found;
        this.extras = null;
    }

    /**
     * Stores the picture in extras ("CONTENT_IMG_FOR_SET") as the cover of volume volumeId.
     */
    public ActionTask(int volumeId, Bundle extras) {
        this.kind = 3;
        this.target = null;
        this.value = volumeId;
        this.extras = extras;
    }

    @Override
    public void run() {
        final Handler handler = AppGlobals.handlerHolder.handler;
        switch (kind) {
            case 0: {
                final BasicMenuActivity activity = (BasicMenuActivity) target;
                final Class<?> game = gameFor(value);
                handler.post(() -> activity.startTargetActivity(game, value));
                break;
            }
            case 1: {
                final CoinInsertBase insert = (CoinInsertBase) target;
                handler.post(() -> {
                    insert.countryLabelButton.setText(insert.getString(R.string.param_param_parentesi, insert.country.name, "" + insert.country.items.size()));
                    insert.setSaveEnabled(false);
                    if (value == 2 && insert.coin != null) {
                        insert.selectCoinById(insert.coin.id);
                    } else {
                        insert.selectCoin(insert.coinIndex, true);
                    }
                });
                break;
            }
            case 2: {
                final MascheraDialogMappa map = (MascheraDialogMappa) target;
                final String info = value < 0 || map.mapName == null ? ""
                        : "\n" + map.getString(R.string.items) + ' ' + map.mapName + ": " + value;
                handler.post(() -> ((TextView) map.findViewById(R.id.txtInfoNazione)).setText(info + "   "));
                break;
            }
            default: {
                byte[] picture = extras.getByteArray("CONTENT_IMG_FOR_SET");
                List<Volume> volumes = AppDatabase.instance.volumes().getAll();
                for (Volume volume : volumes) {
                    if (volume.id == value) {
                        volume.photo = picture;
                        AppDatabase.instance.volumes().insert(volume);
                        break;
                    }
                }
            }
        }
    }

    private static Class<?> gameFor(int gameId) {
        if (gameId == R.string.identify_game_title) return MascheraGiocoIdentify.class;
        if (gameId == R.string.compare_game_title) return MascheraGiocoCompare.class;
        if (gameId == R.string.fifteen_game_title) return MascheraGioco15.class;
        if (gameId == R.string.mine_game_title) return MascheraGiocoMine.class;
        if (gameId == R.string.memory_game_title) return MascheraGiocoMemory.class;
        if (gameId == R.string.identify_flag_game) return MascheraGiocoFlags.class;
        return null;
    }
}
