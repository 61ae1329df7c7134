package app.actions;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import app.coin.insert.AbstractSearchActivity;
import app.coin.insert.CollectionItemRemover;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.BookmarkEntry;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import palette.PaletteEntry;
import util.StringUtil;


/**
 * One listener class serves the confirmations that throw something away. Each constructor fixes
 * actionId and the type of target, and onClick casts target back to that type.
 */
public final class DeleteListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final Object target;

    public DeleteListener(UnsavedChangesPrompt prompt) {
        this.actionId = 0;
        this.target = prompt;
    }

    public DeleteListener(AbstractSearchActivity activity) {
        this.actionId = 1;
        this.target = activity;
    }

    public DeleteListener(MascheraColoriApp screen) {
        this.actionId = 2;
        this.target = screen;
    }

    public DeleteListener(MascheraSchede screen) {
        this.actionId = 3;
        this.target = screen;
    }

    public DeleteListener(MascheraNazione screen) {
        this.actionId = 4;
        this.target = screen;
    }

    /** The delete button of a book cover, tagged with the volume id and its image view. */
    public DeleteListener(View button) {
        this.actionId = 5;
        this.target = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.actionId) {
            case 0: {
                // "yes" on the unsaved-changes prompt: the changes are dropped
                dialog.dismiss();
                ((UnsavedChangesPrompt) this.target).discardChanges();
                return;
            }
            case 1: {
                // the massive-update form is reset and reloaded
                ((AbstractSearchActivity) this.target).clearFields();
                return;
            }
            case 2: {
                // the palette rows (all but the header at index 0) give way to the defaults
                MascheraColoriApp screen = (MascheraColoriApp) this.target;
                screen.table.removeViews(1, screen.table.getChildCount() - 1);
                for (PaletteEntry entry : StringUtil.parsePalettes(StringUtil.buildPaletteString(screen))) {
                    screen.addPaletteRow(entry.name, entry.colori);
                }
                screen.setSaveEnabled(true);
                return;
            }
            case 3: {
                final MascheraSchede screen = (MascheraSchede) this.target;
                final BookmarkEntry file = screen.selectedFile;
                if (file == null) return;
                AppGlobals.executorHolder.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppDatabase.instance.bookmarkDao().deleteById(file.id);
                        AppGlobals.handlerHolder.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                screen.fileEntries.remove(file);
                                screen.selectedFile = null;
                                screen.fileSpinner.setAdapter(new TintedArrayAdapter(screen, R.layout.spinner_big_layout, screen.fileEntries));
                                if (!screen.fileEntries.isEmpty()) {
                                    screen.fileSpinner.setSelection(0);
                                    screen.selectFile(screen.fileEntries.get(0));
                                }
                            }
                        });
                    }
                });
                return;
            }
            case 4: {
                // "no" on deleting a row: the row stays
                ((MascheraNazione) this.target).rowToDelete = null;
                dialog.cancel();
                return;
            }
            default: {
                View button = (View) this.target;
                long volumeId = Long.parseLong(button.getTag(R.id.layConfCoinWRear).toString());
                ((ImageView) button.getTag(R.id.layConfCoinWFront)).setImageDrawable(null);
                // the book's cover is cleared and the book stored again
                AppGlobals.executorHolder.executor.execute(new CollectionItemRemover((int) volumeId));
            }
        }
    }
}
