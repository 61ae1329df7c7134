package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.customview.GalleryForContent;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;

import app.coin.insert.BaseWantedListScreen;
import app.coin.insert.ScreenUpdater;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.Album;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.ImageEntity;
import app.sync.SyncEvent;
import synch.SynchAdapter;
import common.PersistenceHelper;

import java.util.Iterator;
import java.util.UUID;

/**
 * Brings a list up to date with what a screen returned or changed. Each constructor fixes kind
 * from the target's type, and run() casts target and payload back to them. The kinds that write
 * run on the shared executor and post their view work to the main handler; the others run there.
 */
public final class ListUpdater implements Runnable {
    public final Object target;
    public final Object payload;
    public final int kind;

    /** A wanted entry came back from the detail screen under "WANTED_FOR_DETAIL": it is saved. */
    public ListUpdater(MascheraWantedList target, Bundle extras) {
        this.kind = 0;
        this.target = target;
        this.payload = extras;
    }

    /** A picture came back under "foto": it is stored as one more picture of the coin. */
    public ListUpdater(MascheraFotoAggiuntive target, ActivityResult result) {
        this.kind = 1;
        this.target = target;
        this.payload = result;
    }

    /** The nation named by the payload was saved: the form is no longer new or changed. */
    public ListUpdater(MascheraNazione target, String name) {
        this.kind = 2;
        this.target = target;
        this.payload = name;
    }

    /** The wanted entry is ready: the detail screen returns it to its caller. */
    public ListUpdater(BaseWantedListScreen target, Bundle extras) {
        this.kind = 3;
        this.target = target;
        this.payload = extras;
    }

    /** The download selection is kept in the folder as a bookmark, which a tip confirms. */
    public ListUpdater(MascheraDownload target, Folder folder) {
        this.kind = 4;
        this.target = target;
        this.payload = folder;
    }

    /** The picture of the set is read and shown. */
    public ListUpdater(MascheraSet target, Album album) {
        this.kind = 5;
        this.target = target;
        this.payload = album;
    }

    /** The chosen document becomes the folder's default one, which a tip confirms. */
    public ListUpdater(MascheraSchede target, Folder folder) {
        this.kind = 6;
        this.target = target;
        this.payload = folder;
    }

    /** The saved wanted entry joins the list, which is filtered and shown again. */
    public ListUpdater(MascheraWantedList target, DefaultRow wanted) {
        this.kind = 7;
        this.target = target;
        this.payload = wanted;
    }

    /** The difference was applied: it leaves the list of differences. */
    public ListUpdater(MascheraSynch target, SyncEvent applied) {
        this.kind = 8;
        this.target = target;
        this.payload = applied;
    }

    /** The countries are loaded: the game starts, with the score kept in the saved state. */
    public ListUpdater(MascheraGiocoFlags target, Bundle saved) {
        this.kind = 9;
        this.target = target;
        this.payload = saved;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                MascheraWantedList screen = (MascheraWantedList) target;
                Bundle extras = (Bundle) payload;
                DefaultRow wanted = (DefaultRow) extras.getSerializable("WANTED_FOR_DETAIL");
                if (wanted == null) {
                    return;
                }
                new WantedSaveTask(wanted, extras).run();
                AppGlobals.mainHandler.handler.post(new ListUpdater(screen, wanted));
                break;
            }
            case 1: {
                MascheraFotoAggiuntive screen = (MascheraFotoAggiuntive) target;
                Intent data = ((ActivityResult) payload).getData();
                byte[] picture = data == null ? null : data.getByteArrayExtra("foto");
                if (picture == null) {
                    return;
                }
                ImageEntity image = new ImageEntity();
                image.ownerId = screen.coin.id;
                image.bytes = picture;
                image.timestamp = System.currentTimeMillis();
                // the name by which the photo screen (MascheraFoto) finds an extra picture
                image.path = UUID.randomUUID() + ".jpg";
                image.id = AppDatabase.instance.imageDao().insert(image);
                // The gallery is read again from the database, as when the screen opened.
                new ActionRunnable(screen, (GalleryForContent) screen.findViewById(R.id.galleryShow)).run();
                break;
            }
            case 2: {
                MascheraNazione screen = (MascheraNazione) target;
                screen.isNew = false;
                screen.setSaveEnabled(false);
                break;
            }
            case 3: {
                BaseWantedListScreen screen = (BaseWantedListScreen) target;
                Intent data = new Intent();
                data.putExtras((Bundle) payload);
                screen.setResult(Activity.RESULT_OK, data);
                screen.finish();
                break;
            }
            case 4: {
                PersistenceHelper.save((Folder) payload, false);
                AppGlobals.mainHandler.handler.post(new DeferredAction((MascheraDownload) target));
                break;
            }
            case 5: {
                MascheraSet screen = (MascheraSet) target;
                Album album = (Album) payload;
                byte[] photo = album.photo;
                if (photo == null) {
                    for (Album stored : AppDatabase.instance.albumDao().getAll()) {
                        if (stored.id != null && stored.id.equals(album.id)) {
                            photo = stored.photo;
                            break;
                        }
                    }
                }
                if (photo != null) {
                    AppGlobals.mainHandler.handler.post(new ActionRunnable(screen, photo));
                }
                break;
            }
            case 6: {
                PersistenceHelper.save((Folder) payload, false);
                AppGlobals.mainHandler.handler.post(new ScreenUpdater((MascheraSchede) target, 1));
                break;
            }
            case 8: {
                MascheraSynch screen = (MascheraSynch) target;
                SynchAdapter differences = (SynchAdapter) screen.listView.getAdapter();
                if (differences != null) {
                    differences.items.remove(payload);
                    differences.notifyDataSetChanged();
                }
                break;
            }
            case 9: {
                ((MascheraGiocoFlags) target).startGame((Bundle) payload);
                break;
            }
            default: {
                MascheraWantedList screen = (MascheraWantedList) target;
                DefaultRow wanted = (DefaultRow) payload;
                // an edited coin replaces the one with its key
                for (Iterator<DefaultRow> it = AppGlobals.application.wantedItems.iterator(); it.hasNext(); ) {
                    if (it.next().id == wanted.id) {
                        it.remove();
                    }
                }
                AppGlobals.application.wantedItems.add(wanted);
                screen.refresh(true);
            }
        }
    }
}
