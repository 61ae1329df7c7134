/*
 * Applies a confirmed dialog's input to the screen that opened it: renaming a book page, importing
 * into the nation screen, or creating a collection. Each constructor stores the objects its branch
 * will need, and onClick reads them back by casting them to the types that kind implies.
 */
package app.coin.insert;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import model.Collection;
import app.actions.ViewUtils;
import app.config.CollectionTable;
import app.host.AppGlobals;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.maschere.MascheraDialogBook;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import tasks.CreateCollectionTask;

import java.util.List;

/**
 * One click listener for three dialogs. kind, set by the constructor, selects the branch and how
 * target, arg and extra are cast.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    /**
     * The view whose Integer tag holds the page position (kind 0), the first import list (kind 1),
     * or the name field (kind 2).
     */
    public final Object arg;

    /**
     * The EditText with the new page name, the second import list, or the master Collection passed
     * on to CreateCollectionTask.
     */
    public final Object extra;

    public DialogActionListener(MascheraDialogBook.PageAdapter page, View view, EditText editText) {
        this.kind = 0;
        this.target = page;
        this.arg = view;
        this.extra = editText;
    }

    public DialogActionListener(MascheraNazione mascheraNazione, List list, List list2) {
        this.kind = 1;
        this.target = mascheraNazione;
        this.arg = list;
        this.extra = list2;
    }

    public DialogActionListener(CollectionTable collectionTable, MyEditText myEditText, Collection collectionInfo) {
        this.kind = 2;
        this.target = collectionTable;
        this.arg = myEditText;
        this.extra = collectionInfo;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(DialogInterface arg0, int msgId) {
        switch (this.kind) {
            case 0 /* TAG_BOOK */: {
                MascheraDialogBook.PageAdapter page = (MascheraDialogBook.PageAdapter) this.target;
                View view = (View) this.arg;
                EditText editText = (EditText) this.extra;
                // The view's tag must be an Integer; it indexes page.pages, so a position outside
                // that list throws.
                int posizione = ((Integer) view.getTag()).intValue();
                page.pages.get(posizione).name = ViewUtils.getText(editText);
                ((MascheraDialogBook.PageAdapter) page.dialog.pagesGallery.getAdapter()).notifyDataSetChanged();
                ViewUtils.setEnabled(page.dialog.okButton, true);
                break;
            }
            case 1 /* TAG_NATION */: {
                MascheraNazione mascheraNazione = (MascheraNazione) this.target;
                List list = (List) this.arg;
                List list2 = (List) this.extra;
                final int[][] clTabConfig = MascheraNazione.tabConfig;
                mascheraNazione.populateFromImport(list, list2);
                // Saving is enabled only when the nation screen is not read-only, and the dialog
                // is cancelled afterwards.
                ViewUtils.setEnabled(mascheraNazione.saveButton, !mascheraNazione.readOnly);
                arg0.cancel();
                break;
            }
            default: {
                CollectionTable table = (CollectionTable) this.target;
                MyEditText editText = (MyEditText) this.arg;
                Collection master = (Collection) this.extra;
                String name = ViewUtils.getText(editText);
                // An empty name only shows a message, and no collection is created.
                if (name.length() == 0) {
                    ViewUtils.showMessage(table.config, R.string.config_name_empty);
                } else {
                    try {
                        // Creation runs on the shared executor. An exception thrown while the task
                        // is built or handed off shows the creation-error message instead.
                        AppGlobals.executorHolder.executor.execute(new CreateCollectionTask(table, name, master));
                    } catch (Exception e) {
                        msgId = R.string.config_error_creating_collection;
                        ViewUtils.showMessage(table.config, msgId);
                    }
                }
                break;
            }
        }
    }
}
